/*
 * Drives ViewItemDetailActivity through Robolectric for modules opened by code and label. Giving
 * History (code 4) must show a ContributionListFragment, and the RSVP tile must start an
 * ACTION_VIEW intent ending in /pages/rsvp/101. Back and the toolbar home item must both navigate
 * up to ViewItemListActivity. A children check-in must still work after the activity is recreated.
 * Up navigation is seen through ShadowUpNavigation, which only the up test installs through
 * @Config and which keeps the last intent in a static field.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import net.alreria.vomoznet.android.fragment.ContributionListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The module codes that open no list of their own, and the way back. */
public class ViewItemDetailActivityTest extends ModuleTest {

    @Test
    public void givingHistoryOpensHere() {
        ViewItemDetailActivity activity = open(4, "Giving History");
        assertTrue(shown(activity) instanceof ContributionListFragment);
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void rsvpOpensTheUsersPage() {
        ViewItemDetailActivity activity = open(tile("RSVP"));
        // The browser is started for a result and may follow asynchronous work, so the test polls
        // with peek, which leaves the intent in place, then takes it with get.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent browser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/pages/rsvp/101"));
    }

    /** Records where an activity navigates up to: Robolectric keeps no task to return through. */
    @Implements(Activity.class)
    public static class ShadowUpNavigation extends ShadowActivity {
        /**
         * Static so the test can read what the activity passed. It keeps its value from one call
         * to the next until it is cleared.
         */
        static Intent up;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            up = upIntent;
            // Returning true reports that up navigation happened, although no activity is actually
            // resumed.
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowUpNavigation.class)
    public void backAndUpReturnToTheHomeScreen() {
        open(8, "Contact Us").onBackPressed();
        assertEquals(ViewItemListActivity.class.getName(), ShadowUpNavigation.up.getComponent().getClassName());

        // Cleared so the second assertion cannot pass on the intent left by the back press.
        ShadowUpNavigation.up = null;
        shadowOf(open(8, "Contact Us")).clickMenuItem(android.R.id.home);
        assertEquals(ViewItemListActivity.class.getName(), ShadowUpNavigation.up.getComponent().getClassName());
    }

    @Test
    public void afterARotationTheChildrenAreStillCheckedIn() {
        ActivityController<ViewItemDetailActivity> controller = Robolectric.buildActivity(ViewItemDetailActivity.class, module(9, "Children")).setup();
        // recreate() replaces the activity as a rotation does, and controller.get() then returns
        // the new instance, so the container is looked up on that one and not on the destroyed
        // one.
        controller.recreate();
        View screen = controller.get().findViewById(R.id.viewitem_detail_container);
        row(rows(screen, 2), 0).performClick();
        idle();
        Dialog done = dialogAfter(() -> click(screen, R.id.checkIn_MaterialButton));
        assertEquals("Checked in: Emma (Kids Church)", message(done));
    }
}
