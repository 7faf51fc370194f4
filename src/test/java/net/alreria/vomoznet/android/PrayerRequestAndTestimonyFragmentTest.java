/*
 * Drives the prayer requests module (code 0) and the testimonies module (code 1) against the
 * backend's data. The tests cover the centre's list and the user's own list, posting a testimony,
 * and praying, liking and deleting after a confirmation dialog. They also cover playing a video
 * testimony in a popup player. Each test opens the module, waits for the rows, and taps views and
 * dialog buttons through ModuleTest's helpers. It then checks both what the screen shows and what
 * the backend holds, read directly through the API. Two tests first edit backend rows, so the
 * screen loads changed data.
 */
package net.alreria.vomoznet.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import net.alreria.vomoznet.android.fragment.PrayerRequestAndTestimonyFragment;
import net.alreria.vomoznet.android.model.PrayerRequestTestimony;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Inherits ModuleTest's signed-in session, so every test here acts as the same user.
 */
public class PrayerRequestAndTestimonyFragmentTest extends ModuleTest {

    private static List<PrayerRequestTestimony> mine(String type) throws Exception {
        // Reads user 101's own records straight from the backend; the tests pass "t" after posting
        // a testimony and "p" after deleting a prayer request.
        return api().getUserPrayerRequestOrTestimonies("k", "p", 1, 101, type, "30").execute().body().getResponseData().getReturnedRecords();
    }

    private static void showMine(View screen) {
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Tab 1 switches the list to the user's own records; idle lets the switch run, and the
        // rows helper then waits for the backend's answer.
        tabs.getTabAt(1).select();
        idle();
    }

    @Test
    public void listsTheCentresAndTheUsersOwnPrayerRequests() {
        ViewItemDetailActivity activity = open(0, "Prayer Requests");
        View screen = activity.findViewById(R.id.viewitem_detail_container);
        assertTrue(shown(activity) instanceof PrayerRequestAndTestimonyFragment);
        assertEquals("Prayer Requests", text(screen, R.id.label_TextView));
        // The centre's list has two rows: the first is posted anonymously, and the second by Mary
        // Smith with one person praying.
        RecyclerView list = rows(screen, 2);
        assertEquals("Wisdom for a job decision.", text(row(list, 0), R.id.message_textView));
        assertEquals("Anonymous", text(row(list, 0), R.id.personName_TextView));
        assertEquals("Mary Smith", text(row(list, 1), R.id.personName_TextView));
        assertEquals("1 person praying", text(row(list, 1), R.id.answered_textView));

        showMine(screen);
        list = rows(screen, 1);
        assertEquals("Guidance", text(row(list, 0), R.id.category_name_textView));
    }

    @Test
    public void postsATestimonyOfTheChosenType() throws Exception {
        ViewItemDetailActivity activity = open(1, "Testimonies");
        View screen = activity.findViewById(R.id.viewitem_detail_container);
        com.jaredrummler.materialspinner.MaterialSpinner types = screen.findViewById(R.id.type_MaterialSpinner);
        // The type choices come from the backend, so both items must arrive before one can be
        // chosen.
        waitFor(() -> types.getItems() != null && types.getItems().size() == 2);
        choose(types, "Provision");
        ((EditText) screen.findViewById(R.id.message_InputEditText)).setText("The rent was paid on time.");
        click(screen, R.id.submit_MaterialButton);

        // The activity finishes only after the post, so this wait also covers the backend's
        // answer.
        waitFor(activity::isFinishing);
        assertEquals("Your testimony was posted", ShadowToast.getTextOfLatestToast());
        // Reads the post back from the backend, where the new testimony is the user's first
        // record.
        PrayerRequestTestimony posted = mine("t").get(0);
        assertEquals("Provision", posted.getName());
        assertEquals("The rent was paid on time.", posted.getMessage());
    }

    @Test
    public void praysForARequestOnceConfirmed() throws Exception {
        View screen = open(0, "Prayer Requests").findViewById(R.id.viewitem_detail_container);
        RecyclerView list = rows(screen, 2);
        View marys = row(list, 1);
        // On a prayer request only the pray button shows, and the like button is gone.
        assertEquals(View.GONE, marys.findViewById(R.id.material_like_icon_button).getVisibility());
        Dialog confirm = dialogAfter(() -> click(marys, R.id.material_pray_icon_button));
        assertEquals("Do you want to pray for this prayer request?", message(confirm));
        Dialog done = dialogAfter(() -> press(confirm, DialogInterface.BUTTON_POSITIVE));

        // After confirming, the count rises from one to two people praying and the pray button
        // hides; the name check shows that the rebound row still holds Mary's request.
        assertEquals("Thank you for praying", message(done));
        assertEquals("2 people praying", text(row(list, 1), R.id.answered_textView));
        assertEquals("Mary Smith", text(row(list, 1), R.id.personName_TextView));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.material_pray_icon_button).getVisibility());
        // The backend's second centre record marks the user's prayer with "1".
        PrayerRequestTestimony held = api().getDonationCenterPrayerRequestOrTestimonies("k", "p", 1, "all", "p", "30", null, 101)
                .execute().body().getResponseData().getReturnedRecords().get(1);
        assertEquals("1", held.getPrayedOrLikedTestimonyCheck());
    }

    @Test
    public void likesATestimonyOnceConfirmed() {
        View screen = open(1, "Testimonies").findViewById(R.id.viewitem_detail_container);
        View row = row(rows(screen, 2), 1);
        // On a testimony only the like button shows, and the pray button is gone.
        assertEquals(View.GONE, row.findViewById(R.id.material_pray_icon_button).getVisibility());
        Dialog confirm = dialogAfter(() -> click(row, R.id.material_like_icon_button));
        assertEquals("Do you want to like this testimony?", message(confirm));
        Dialog done = dialogAfter(() -> press(confirm, DialogInterface.BUTTON_POSITIVE));

        assertEquals("You liked this testimony", message(done));
        assertEquals("1 person liked this", text(row(screen.findViewById(R.id.list), 1), R.id.answered_textView));
    }

    @Test
    public void playsAVideoTestimonyOnceDownloaded() throws Exception {
        View screen = open(1, "Testimonies").findViewById(R.id.viewitem_detail_container);
        View video = row(rows(screen, 2), 0);
        // Only the first row carries a video, so only it shows the media view.
        assertEquals(View.VISIBLE, video.findViewById(R.id.mediaView).getVisibility());
        click(video, R.id.videoPlay_ImageButton);
        // The player opens in a popup window, so its views are found through the application's
        // latest popup and not the activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PlayerView view = popup.findViewById(R.id.mPlayerView);
        // A player is attached only after the download, so it is awaited before the checks.
        waitFor(() -> view.getPlayer() != null);

        assertEquals(View.GONE, popup.findViewById(R.id.progressRelative).getVisibility());
        assertTrue(view.getPlayer().getPlayWhenReady());
        // The player plays a local file with the same bytes the backend serves for that video, so
        // it is the downloaded copy and not the stream.
        File played = new File(view.getPlayer().getCurrentMediaItem().playbackProperties.uri.getPath());
        try (InputStream served = new URL("http://localhost:8089/files/testimony-505.mp4").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(played.toPath()));
        }
    }

    @Test
    public void deletesTheUsersOwnRequestOnceConfirmed() throws Exception {
        View screen = open(0, "Prayer Requests").findViewById(R.id.viewitem_detail_container);
        showMine(screen);
        // The user's own list holds one request, and that request shows a delete button.
        View own = row(rows(screen, 1), 0);
        Dialog confirm = dialogAfter(() -> click(own, R.id.material_delete_icon_button));
        assertEquals("Do you want to delete this prayer request?", message(confirm));
        Dialog done = dialogAfter(() -> press(confirm, DialogInterface.BUTTON_POSITIVE));

        assertEquals("Deleted", message(done));
        // Waiting for zero rows shows the row leaves the list; the backend then holds none of the
        // user's prayer requests.
        rows(screen, 0);
        assertTrue(mine("p").isEmpty());
    }

    /** Taps the card at the position, as a user picking it does, and lets the list's animations end. */
    private static void pick(RecyclerView list, int position) {
        row(list, position).performClick();
        // Two seconds of looper time let the click and the list's item animations finish before
        // the counts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The count a card shows, or "" if it shows none. */
    private static String count(RecyclerView list, int position) {
        TextView answered = row(list, position).findViewById(R.id.answered_textView);
        // isShown is false when the view or any parent is not visible, so a hidden count reads as
        // empty.
        return answered.isShown() ? answered.getText().toString() : "";
    }

    @Test
    public void eachCardShowsItsOwnCountAsCardsArePicked() throws Exception {
        // Makes a third centre row from a copy of record 502 with id 506 and a later creation
        // date, and adds a prayer by user 103 on 502; the list then holds three rows.
        JsonObject another = backendRecord("prayerRequests", "recordId", "502").deepCopy();
        another.addProperty("recordId", "506");
        another.addProperty("creationDate", "2024-03-06T08:00:00Z");
        backendTable("prayerRequests").add(another);
        JsonObject prayer = new JsonObject();
        prayer.addProperty("recordId", "502");
        prayer.addProperty("userId", "103");
        backendTable("prayers").add(prayer);

        View screen = open(0, "Prayer Requests").findViewById(R.id.viewitem_detail_container);
        RecyclerView list = rows(screen, 3);
        // Each card is picked in turn, three rounds over, and after every pick each card must
        // still show its own count: none on the first and one person on the other two, so picking
        // a card never moves a count to another card.
        for (int position : new int[]{0, 1, 2, 0, 1, 2, 0, 1, 2}) {
            pick(list, position);
            assertEquals("", count(list, 0));
            assertEquals("1 person praying", count(list, 1));
            assertEquals("1 person praying", count(list, 2));
        }

        showMine(screen);
        RecyclerView mine = rows(screen, 2);
        // Does the same on the user's own two requests.
        for (int position : new int[]{0, 1, 0, 1, 0, 1}) {
            pick(mine, position);
            assertEquals("", count(mine, 0));
            assertEquals("1 person praying", count(mine, 1));
        }
    }

    @Test
    public void aVideoThatCannotBeDownloadedIsReportedAndNotPlayed() throws Exception {
        // Points record 505's video at a path the backend does not serve, so the download fails.
        backendRecord("prayerRequests", "recordId", "505").addProperty("hls", "http://localhost:8089/gone/testimony-505.mp4");
        View screen = open(1, "Testimonies").findViewById(R.id.viewitem_detail_container);
        View video = row(rows(screen, 2), 0);
        Dialog failed = dialogAfter(() -> click(video, R.id.videoPlay_ImageButton));
        // The failure is reported in an alert titled "Download Video" with the URL as its message;
        // the popup still opened, but its progress view is hidden and no player is attached.
        assertEquals("Download Video", shadowOf((android.app.AlertDialog) failed).getTitle().toString());
        assertEquals("http://localhost:8089/gone/testimony-505.mp4", message(failed));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.progressRelative).getVisibility());
        assertEquals(null, ((PlayerView) popup.findViewById(R.id.mPlayerView)).getPlayer());
    }

    @Test
    public void closingTheVideoReleasesItsPlayer() {
        View screen = open(1, "Testimonies").findViewById(R.id.viewitem_detail_container);
        View video = row(rows(screen, 2), 0);
        click(video, R.id.videoPlay_ImageButton);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PlayerView view = popup.findViewById(R.id.mPlayerView);
        waitFor(() -> view.getPlayer() != null);
        // The player runs playback on its own thread; that thread ending after the close button
        // shows the player was released, not only hidden.
        Thread playback = ((ExoPlayer) view.getPlayer()).getPlaybackLooper().getThread();
        assertTrue(playback.isAlive());

        click(popup, R.id.ib_close);
        waitFor(() -> !playback.isAlive());
    }
}
