/*
 * Checks the notifications list and the resources grid. In the notifications list, tapping a
 * message expands it and collapses the one expanded before. In the resources grid, a tapped item
 * opens its file through an ACTION_VIEW intent.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.alreria.vomoznet.android.fragment.PushNotificationFragment;
import net.alreria.vomoznet.android.fragment.ResourceListingFragment;

import org.junit.Test;

/** The user's notifications (code 12) and resources (code 13). */
public class ListScreensTest extends ModuleTest {

    /**
     * Reads the maximum line count of the message view, which the tests use as the expanded state:
     * 20 when expanded, 1 when collapsed.
     */
    private static int lines(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.notifications_messageTextView)).getMaxLines();
    }

    @Test
    public void listsTheNotificationsAndExpandsTheOneTapped() {
        ViewItemDetailActivity activity = open(12, "Notifications");
        assertTrue(shown(activity) instanceof PushNotificationFragment);
        RecyclerView list = rows(activity.findViewById(R.id.viewitem_detail_container), 2);
        assertEquals("Thank you for your gift", text(row(list, 0), R.id.notifications_titleTextView));
        assertEquals("Welcome to Grace", text(row(list, 1), R.id.notifications_titleTextView));
        // The first notification starts expanded and the second collapsed.
        assertEquals(20, lines(list, 0));
        assertEquals(1, lines(list, 1));

        row(list, 1).performClick();
        idle();
        assertEquals(1, lines(list, 0));
        assertEquals(20, lines(list, 1));
    }

    @Test
    public void listsTheResourcesAndOpensTheOneTapped() {
        ViewItemDetailActivity activity = open(13, "Resources");
        assertTrue(shown(activity) instanceof ResourceListingFragment);
        GridView grid = activity.findViewById(R.id.list);
        // The grid's adapter is set only once the resources are loaded, so the test waits for it
        // before counting.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // getView with no view to convert builds a fresh row for position 1, which is then passed
        // to the click as the tapped child.
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("Bible Reading Plan", text(second, android.R.id.text1));
        assertEquals("Read through the Bible in a year.", text(second, android.R.id.text2));

        // Both the position and the id are 1; the screen answers by starting a view intent for the
        // file URL of the second resource.
        grid.performItemClick(second, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:8089/files/plan-802.pdf", opened.getDataString());
    }
}
