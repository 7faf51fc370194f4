/*
 * Checks the logged-in home feed built by ViewItemListActivity against the test backend. The feed
 * must show the centre, its announcements, events and tiles, and it must store the modules in
 * Realm. Tapping a tile must start ViewItemDetailActivity with the module code and label as
 * extras. Tapping an announcement must open a popup whose button follows the announcement's link.
 * Two tests first edit centre 1's announcements through announcements(), then build the home
 * screen. One expects a linkless announcement to start nothing; the other expects every topic to
 * appear while the horizontal row is scrolled.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.realm.Realm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        // The feed fills in asynchronously, so the test waits for a late entry before taking the
        // single snapshot of texts that the assertions below use.
        waitFor(() -> texts(feed).contains("Virtual Attendance"));
        List<String> shown = texts(feed);
        assertTrue(shown.containsAll(Arrays.asList("Grace Community Church", "Announcements", "Easter Services", "Youth Camp",
                "Events", "Sunday Worship", "10:00", "11:30", "Prayer Requests", "Give", "Change PIN", "Live Stream", "Media")));
        // The carousel's first child is a ViewPager, and its adapter is expected to hold 2 pages.
        assertEquals(2, ((ViewPager) ((ViewGroup) home.findViewById(R.id.carouselView)).getChildAt(0)).getAdapter().getCount());
        // The test expects the load to have written exactly 18 Module rows to the default Realm.
        assertEquals(18, Realm.getDefaultInstance().where(Module.class).findAll().size());

        view(feed, "Give").performClick();
        Intent module = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewItemDetailActivity.class.getName(), module.getComponent().getClassName());
        // A default of -1 makes the assertion fail if the extra is missing instead of matching by
        // chance; the Give tile must carry code 3.
        assertEquals(3, module.getIntExtra(ViewItemDetailActivity.ITEM_MODULE_NAME, -1));
        assertEquals("Give", module.getStringExtra(ViewItemDetailActivity.ITEM_MODULE_LABEL));

        ((View) view(feed, "Easter Services").getParent().getParent()).performClick();
        // The click on the banner's grandparent view is expected to open a popup, which the
        // application shadow exposes as the latest popup window.
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View button = popup.getContentView().findViewById(R.id.category_item_button);
        assertEquals("Plan your visit", ((TextView) button).getText().toString());
        button.performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/pages/easter"));
    }

    /** Centre 1's announcements as the backend holds them. */
    private static JsonArray announcements() throws Exception {
        // The tests below edit this array in place before the home screen is built and expect the
        // feed to reflect the edits.
        return backendRecord("centers", "donationCenterId", "1").getAsJsonArray("orgDynamicBannersSlider");
    }

    @Test
    public void anAnnouncementWithoutALinkOpensNothingFromItsButtonOrTitle() throws Exception {
        // The first announcement loses its link before any session exists, so the screen built
        // next sees it without one.
        announcements().get(0).getAsJsonObject().remove("bannerHyperlinkUrl");
        session(LoginStatus.LOGGED_IN);
        ViewItemListActivity home = homeShowing("Easter Services");
        View feed = home.findViewById(R.id.viewitem_list);
        ((View) view(feed, "Easter Services").getParent().getParent()).performClick();
        View popup = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.category_item_button).performClick();
        popup.findViewById(R.id.category_item_name).performClick();
        // Neither the popup's button nor its title may start anything once the link is gone.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void everyAnnouncementShowsItsTopicAsTheRowScrolls() throws Exception {
        JsonArray announcements = announcements();
        // The first announcement gets an empty topic, so it is left out of the expected set, which
        // starts with Youth Camp only.
        announcements.get(0).getAsJsonObject().addProperty("topicString", "");
        Set<String> topics = new HashSet<>(Arrays.asList("Youth Camp"));
        for (int i = 1; i <= 6; i++) {
            // deepCopy gives each added entry its own object; adding the same object six times
            // would leave every copy with the last topic, Notice 6.
            JsonObject more = announcements.get(1).getAsJsonObject().deepCopy();
            more.addProperty("topicString", "Notice " + i);
            announcements.add(more);
            topics.add("Notice " + i);
        }
        session(LoginStatus.LOGGED_IN);
        View feed = homeShowing("Youth Camp").findViewById(R.id.viewitem_list);
        RecyclerView row = ((View) view(feed, "Announcements").getParent()).findViewById(R.id.list_appview_recyclerView);
        Set<String> shown = new HashSet<>(texts(row));
        // A RecyclerView binds only rows near the screen, so texts are collected while the row
        // moves 160 px at a time. Ten steps move it 1600 px in all, with 100 ms after each step
        // for binding.
        for (int i = 0; i < 10; i++) {
            row.scrollBy(160, 0);
            pass(100);
            shown.addAll(texts(row));
        }
        assertTrue(shown.containsAll(topics));
    }
}
