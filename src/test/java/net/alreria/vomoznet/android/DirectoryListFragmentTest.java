/*
 * Tests the Directory screen against the backend's seeded directory: the three text lines of each
 * row, the popup card a tapped row opens, the call and email intents that the card's fields start,
 * and rows binding correctly after scrolling. The card helper opens the screen, taps a row and
 * returns the content of the latest popup window. It also sets the activity field, which the call
 * and email tests then read for started intents. addMembersWithoutPictures must run before the
 * screen is opened, because it changes the backend table the screen loads.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.alreria.vomoznet.android.fragment.DirectoryListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class DirectoryListFragmentTest extends ModuleTest {

    /**
     * Set by card and by the tests that open the screen themselves; the intent assertions read
     * started activities from this screen.
     */
    private ViewItemDetailActivity activity;

    /** Opens the directory and taps the member at the position: their card. */
    private View card(int position) {
        activity = open(2, "Directory");
        RecyclerView list = rows(activity.findViewById(R.id.viewitem_detail_container), 3);
        row(list, position).performClick();
        idle();
        // The card is shown in a popup window, so it is found through the application's shadow as
        // the latest popup rather than among the activity's views.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void listsTheCentresMembers() {
        activity = open(2, "Directory");
        assertTrue(shown(activity) instanceof DirectoryListFragment);
        RecyclerView list = rows(activity.findViewById(R.id.viewitem_detail_container), 3);
        assertEquals("David Lee", text(row(list, 0), R.id.directory_text_1));
        assertEquals("Elder", text(row(list, 1), R.id.directory_text_2));
        assertEquals("Adult Education", text(row(list, 1), R.id.directory_text_3));
        assertEquals("Children's Ministry", text(row(list, 2), R.id.directory_text_2));
    }

    @Test
    public void showsAMembersCard() {
        View card = card(1);
        assertEquals("Elder Sarah Kim", text(card, R.id.directory_name_1));
        assertEquals("sarah.kim@grace.example.org", text(card, R.id.directory_email));
        assertEquals("2175550102", text(card, R.id.directory_telephone));
        assertEquals("Departments", text(card, R.id.directory_positions_label));
        assertEquals("Elder\nAdult Education", text(card, R.id.directory_positions));
    }

    @Test
    public void callsAMemberOnceCallingIsAllowed() {
        View card = card(0);
        click(card, R.id.directory_telephone);
        // The first tap has no CALL_PHONE grant, so the screen asks for it instead of calling.
        // Robolectric records the request both as the last requested permission and as a started
        // REQUEST_PERMISSIONS activity, and the null check shows no call intent followed it.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(card, R.id.directory_telephone);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled belongs to row 0, the member that card(0) opened.
        assertEquals("tel:2175550101", call.getDataString());
    }

    @Test
    public void emailsAMember() {
        View card = card(2);
        click(card, R.id.directory_email);
        // The started intent carries the mailto intent as its EXTRA_INTENT, so the assertions read
        // that inner intent.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("tom.baker@grace.example.org", email.getData().getSchemeSpecificPart());
    }

    /** Adds members to centre 1's directory as the backend holds it, each with a picture that can't be had. */
    private static void addMembersWithoutPictures(int count) throws Exception {
        List<JsonObject> directory = backendTable("directory");
        // Only the path segment changes, so each picture is requested from the same server but
        // under a path other than the API's.
        String gone = RuntimeEnvironment.getApplication().getString(R.string.api_base_url).replace("/api/", "/gone/");
        for (int i = 1; i <= count; i++) {
            // Each new member starts as a deep copy of the first record, so changing the name and
            // picture leaves that record as it was.
            JsonObject member = directory.get(0).deepCopy();
            member.addProperty("directoryThumbnailStringLine1", "Member " + i);
            member.addProperty("directoryPictureLarge", gone + "member-" + i + ".png");
            directory.add(member);
        }
    }

    @Test
    public void membersWhosePicturesDidNotLoadShowAgainWhenScrolledBackTo() throws Exception {
        addMembersWithoutPictures(9);
        activity = open(2, "Directory");
        // The 9 added members plus the 3 seeded ones make 12 rows, so position 11 is the last row,
        // Member 9.
        RecyclerView list = rows(activity.findViewById(R.id.viewitem_detail_container), 12);
        // A fixed size of 1080 by 300 pixels lays out only the first rows, so scrolling makes the
        // list reuse views and bind rows whose pictures failed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        idle();
        // 100000 pixels is far more than the height of the 12 rows, so the scroll stops at the
        // end, and the scroll back stops at the top.
        list.scrollBy(0, 100000);
        idle();
        list.scrollBy(0, -100000);
        // The first row, bound again after scrolling past members whose pictures did not load,
        // still shows its own name.
        assertEquals("David Lee", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.directory_text_1));
        list.scrollBy(0, 100000);
        assertEquals("Member 9", text(list.findViewHolderForAdapterPosition(11).itemView, R.id.directory_text_1));
    }
}
