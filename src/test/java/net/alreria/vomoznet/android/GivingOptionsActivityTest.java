/*
 * Follows the giving wizard to its other-ways button and checks the options screen it starts. That
 * screen is built from the very intent the wizard sent, so it gets the same extras. The wait holds
 * until the list has both rows and the second row's banner image has a drawable, and only then are
 * the two option texts compared.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import net.alreria.vomoznet.android.fragment.GivingTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GivingOptionsActivityTest extends GivingTest {

    @Test
    public void theGivingWizardLeadsToTheCentresOtherWaysWithTheirTextAndBanner() {
        open(3, "Give");
        View otherWays = top().findViewById(R.id.other_ways_button);
        until(() -> otherWays.getVisibility() == View.VISIBLE);
        click(otherWays);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GivingOptionsActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric does not start the next activity by itself, so the options screen is built
        // from the captured intent.
        GivingOptionsActivity options = Robolectric.buildActivity(GivingOptionsActivity.class, next).setup().get();
        RecyclerView list = options.findViewById(R.id.list);
        until(() -> count(list) == 2 && list.findViewHolderForAdapterPosition(1) != null
                && ((ImageView) row(list, 1, R.id.givingOption_ImageView)).getDrawable() != null);
        assertEquals("By mail: send a check to 120 Main Street, Springfield, IL 62701.", text(row(list, 0, R.id.givingOption_TextView)).trim());
        assertEquals("In person: use the giving boxes at the sanctuary doors.", text(row(list, 1, R.id.givingOption_TextView)).trim());
    }
}
