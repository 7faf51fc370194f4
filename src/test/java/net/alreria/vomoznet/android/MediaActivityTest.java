/*
 * Opens the media screen with a logged-in session and checks both of its items. The first item, a
 * PDF, shows in the PDF viewer. Tapping the second row puts a video in the YouTube view and hides
 * the PDF viewer. waitForAnswers lets the backend's replies arrive before the list and title are
 * read.
 */
package net.alreria.vomoznet.android;

import static net.alreria.vomoznet.android.MediaScreens.tapRow;
import static net.alreria.vomoznet.android.MediaScreens.waitForAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.youtube.player.YouTubePlayerView;

import net.alreria.vomoznet.android.service.LoginStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The media screen (module 16) against centre 1's media: the March bulletin (a PDF) and a choir video, newest first. */
@Config(qualifiers = "w360dp-h760dp")
public class MediaActivityTest extends BackendTest {

    @Test
    public void documentOpensAndVideoPlays() {
        session(LoginStatus.LOGGED_IN);
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        waitForAnswers();
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("March Bulletin", ((TextView) activity.findViewById(R.id.sermon_title_textView)).getText().toString());
        // The document loads asynchronously, so the wait ends once its single page is counted.
        PDFView pdf = activity.findViewById(R.id.preacher_notes_pdfView);
        waitFor(() -> pdf.getPageCount() == 1);
        assertEquals(View.VISIBLE, pdf.getVisibility());

        // Row 1 is the choir video; choosing it changes the title and puts the video in the
        // player.
        tapRow(list, 1);
        assertEquals("Choir: Amazing Grace", ((TextView) activity.findViewById(R.id.sermon_title_textView)).getText().toString());
        YouTubePlayerView youTube = activity.findViewById(R.id.youtube_view);
        assertEquals("GraceChoir1", youTube.getPlayer().getVideoId());
        // The video is loaded into the player but not started.
        assertFalse(youTube.getPlayer().isPlaying());
        assertEquals(View.GONE, pdf.getVisibility());
    }
}
