package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

import net.alreria.vomoznet.android.model.Module;
import net.alreria.vomoznet.android.service.LoginStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The screen is tall enough for the whole feed to be laid out. */
@Config(qualifiers = "h3000dp")
public class ViewItemListActivityTest extends ScreenTest {

    @Test
    public void theFeedShowsTheCentreAndItsTilesOpenTheirModulesAndLinks() {
        session(LoginStatus.LOGGED_IN);
        ViewItemListActivity home = Robolectric.buildActivity(ViewItemListActivity.class).setup().get();
        View feed = home.findViewById(R.id.viewitem_list);
        waitFor(() -> texts(feed).contains("Virtual Attendance"));
        List<String> shown = texts(feed);
        assertTrue(shown.containsAll(Arrays.asList("Grace Community Church", "Announcements", "Easter Services", "Youth Camp",
                "Events", "Sunday Worship", "10:00", "11:30", "Prayer Requests", "Give", "Change PIN", "Live Stream", "Media")));
        assertEquals(2, ((ViewPager) ((ViewGroup) home.findViewById(R.id.carouselView)).getChildAt(0)).getAdapter().getCount());
        assertEquals(18, Realm.getDefaultInstance().where(Module.class).findAll().size());

        view(feed, "Give").performClick();
        Intent module = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewItemDetailActivity.class.getName(), module.getComponent().getClassName());
        assertEquals(3, module.getIntExtra(ViewItemDetailActivity.ITEM_MODULE_NAME, -1));
        assertEquals("Give", module.getStringExtra(ViewItemDetailActivity.ITEM_MODULE_LABEL));

        ((View) view(feed, "Easter Services").getParent().getParent()).performClick();
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View button = popup.getContentView().findViewById(R.id.category_item_button);
        assertEquals("Plan your visit", ((TextView) button).getText().toString());
        button.performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/pages/easter"));
    }
}
