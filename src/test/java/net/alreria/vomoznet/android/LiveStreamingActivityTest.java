/*
 * Drives the live stream screen through its seeded streams' schedule by advancing the main
 * looper's clock. Before a stream starts, a countdown shows and the replay playlist plays; at the
 * countdown's end the live video plays; after the stream's length the replay returns. Each test
 * starts from open, which sets a logged-in session, builds the screen and waits for the backend's
 * answers, and some tests then build their own screen. The real time of the run decides whether
 * the stream is already on, so the tests wait out the countdown only when its card is visible.
 */
package net.alreria.vomoznet.android;

import static net.alreria.vomoznet.android.MediaScreens.tapRow;
import static net.alreria.vomoznet.android.MediaScreens.tapTab;
import static net.alreria.vomoznet.android.MediaScreens.waitForAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import io.realm.Realm;

import net.alreria.vomoznet.android.service.LoginStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The live stream screen (module 11) against the seeded stream of centre 1: live daily from 10:00 for 90 minutes
 * (video GraceLive01), its replay playlist PLGraceReplays before and after.
 */
@Config(qualifiers = "w360dp-h760dp")
public class LiveStreamingActivityTest extends BackendTest {

    /**
     * The screen under test, replaced each time open runs.
     */
    private LiveStreamingActivity activity;

    @Before
    public void open() {
        session(LoginStatus.LOGGED_IN);
        activity = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        waitForAnswers();
    }

    /**
     * Returns the view's text with surrounding whitespace trimmed.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    private YouTubePlayer player() {
        return ((YouTubePlayerView) activity.findViewById(R.id.youtube_view)).getPlayer();
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due, so the
     * countdown and the stream's end are reached without real waiting.
     */
    private static void timePasses(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void replayPlaysUntilTheCountdownEndsThenTheStreamUntilItStops() {
        assertEquals("Sunday Worship Live", text(R.id.sermon_title_textView));
        assertEquals("Pastor David Lee", text(R.id.sermon_preacher_textView));
        assertEquals("1 views", text(R.id.sermon_viewCount_textView));
        // Outside the stream's hours the countdown to its start shows, and the replay plays.
        if (activity.findViewById(R.id.countDownViewCard).getVisibility() == View.VISIBLE) {
            assertEquals("PLGraceReplays", player().getPlaylistId());
            assertTrue(player().isPlaying());
            // Waiting the countdown's remaining time plus one second moves the clock just past the
            // stream's start.
            timePasses(((CountdownView) activity.findViewById(R.id.countDownView)).getRemainTime() + 1000);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.countDownViewCard).getVisibility());
        assertEquals("GraceLive01", player().getVideoId());
        assertTrue(player().isPlaying());

        // 5,400,000 ms is the stream's 90 minutes; the extra second moves the clock past its end,
        // when the replay playlist comes back.
        timePasses(5400_000 + 1000);
        assertEquals("PLGraceReplays", player().getPlaylistId());
        assertTrue(player().isPlaying());
    }

    @Test
    public void streamIsLikedAndItsNoteAndPreachersNotesAreRead() {
        activity.findViewById(R.id.like_imageView).performClick();
        waitForAnswers();
        // The toast and the like count confirm the like was sent and answered before the notes are
        // checked.
        assertEquals("You liked Sunday Worship Live", ShadowToast.getTextOfLatestToast());
        assertEquals("1 likes", text(R.id.sermon_likesCount_textView));

        activity.findViewById(R.id.sermon_preachernotes_button).performClick();
        PDFView pdf = activity.findViewById(R.id.preacher_notes_pdfView);
        // The PDF loads asynchronously, so the test waits for its one page before checking that
        // the panel is shown.
        waitFor(() -> pdf.getPageCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preacher_notes_linearLayout).getVisibility());

        // Tab 1 is the notes tab, whose text panel is checked next.
        tapTab(activity.findViewById(R.id.tabs), 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notes_linearLayout).getVisibility());
        assertEquals("Order of service: worship, announcements, message, communion.", text(R.id.notes_textView));

        // Opened again, the screen shows what the backend now holds.
        open();
        // The like stays at 1, and the view count, 1 at the first opening, now reads 2.
        assertEquals("1 likes", text(R.id.sermon_likesCount_textView));
        assertEquals("2 views", text(R.id.sermon_viewCount_textView));
    }

    @Test
    public void aLikeOnTheNotesTabLeavesTheStreamToSwitchOnTime() {
        // The like is given while the notes tab is shown, to check that the stream still switches
        // at its start and end afterwards.
        tapTab(activity.findViewById(R.id.tabs), 1);
        activity.findViewById(R.id.like_imageView).performClick();
        waitForAnswers();
        if (activity.findViewById(R.id.countDownViewCard).getVisibility() == View.VISIBLE) {
            timePasses(((CountdownView) activity.findViewById(R.id.countDownView)).getRemainTime() + 1000);
            assertEquals("GraceLive01", player().getVideoId());
        }
        timePasses(5400_000 + 1000);
        assertEquals("PLGraceReplays", player().getPlaylistId());
        assertEquals("Sunday Worship Live", text(R.id.sermon_title_textView));
    }

    @Test
    public void leftWhileTheStreamIsOnNothingSwitchesAnyMore() {
        // Built through its controller, so the test can take this screen through pause, stop and
        // destroy while the stream plays.
        ActivityController<LiveStreamingActivity> controller = Robolectric.buildActivity(LiveStreamingActivity.class).setup();
        waitForAnswers();
        LiveStreamingActivity left = controller.get();
        if (left.findViewById(R.id.countDownViewCard).getVisibility() == View.VISIBLE) {
            timePasses(((CountdownView) left.findViewById(R.id.countDownView)).getRemainTime() + 1000);
        }
        YouTubePlayerView view = left.findViewById(R.id.youtube_view);
        YouTubePlayer playing = view.getPlayer();
        assertEquals("GraceLive01", playing.getVideoId());
        // After the screen is destroyed, passing the stream's end must not replace the player;
        // assertSame checks that the view still holds the same player instance.
        controller.pause().stop().destroy();
        timePasses(5400_000 + 1000);
        assertSame(playing, view.getPlayer());
    }

    @Test
    public void anOpenEndedStreamIsCountedAndStaysOnOnceStarted() {
        Realm realm = Realm.getDefaultInstance();
        // The configuration changes happen inside a Realm transaction, which Realm requires for
        // writes to managed objects; they switch to centre 2 and its user 201.
        realm.beginTransaction();
        config().setDonationCenterId(2);
        config().setDonationCenterUserId(201);
        realm.commitTransaction();
        activity = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        waitForAnswers();
        // Row 1 picks the open-ended stream, whose countdown is then waited out.
        tapRow(activity.findViewById(R.id.list), 1);
        assertEquals("Morning Prayer Live", text(R.id.sermon_title_textView));
        assertEquals("7 views", text(R.id.sermon_viewCount_textView));
        timePasses(((CountdownView) activity.findViewById(R.id.countDownView)).getRemainTime() + 1000);
        assertEquals("HopePrayer1", player().getVideoId());
        // A whole day later the same video still plays, since this stream has no end to switch at.
        timePasses(24 * 3600_000);
        assertEquals("HopePrayer1", player().getVideoId());
        assertTrue(player().isPlaying());
    }
}
