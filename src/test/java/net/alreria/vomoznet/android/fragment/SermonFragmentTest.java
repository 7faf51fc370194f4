/*
 * Drives the Sermons screen (module 6) with the MediaScreens helpers: tapRow and tapTab act as
 * taps, and waitForAnswers lets backend calls finish. Results are read from the YouTube WebView,
 * the shared ExoPlayer, toasts, alert dialogs and the backend itself. Tests open the screen again
 * to show that a note or view count comes back from the backend, not from the last fragment's
 * state. savedWith's returned message tells a first save ("saved") from an edit ("updated").
 */
package net.alreria.vomoznet.android.fragment;

import static net.alreria.vomoznet.android.MediaScreens.tapRow;
import static net.alreria.vomoznet.android.MediaScreens.tapTab;
import static net.alreria.vomoznet.android.MediaScreens.waitForAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonObject;
import com.google.android.exoplayer2.ui.PlayerView;

import net.alreria.vomoznet.android.ModuleTest;
import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.ViewItemDetailActivity;
import net.alreria.vomoznet.android.model.Sermon;
import net.alreria.vomoznet.android.player.ExoPlayerManager;
import net.dankito.richtexteditor.android.RichTextEditor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Sermons tile (module 6) against centre 1's sermons: three, the newest, "The Lord's Prayer", first; no note of the user's on it yet. */
@Config(qualifiers = "w360dp-h760dp")
public class SermonFragmentTest extends ModuleTest {

    /** Opens the sermons screen as its home tile does and lets it load. */
    private static View openSermons() {
        // open returns the activity; its module container is the root the tests search for views.
        View view = open(6, "Sermons").findViewById(R.id.viewitem_detail_container);
        waitForAnswers();
        return view;
    }

    private static String savedWith(View view, String note) {
        // The editor is a web page: what is typed into it is what setHtml puts there.
        ((RichTextEditor) view.findViewById(R.id.editor)).setHtml(note);
        view.findViewById(R.id.save_notes_Button).performClick();
        waitForAnswers();
        // The save answer is shown in an alert dialog, read as the latest one.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Opens the newest sermon's notes tab on a newly opened screen: the editor shows the note the backend holds. */
    private static View notesOpenedAgain() {
        View view = openSermons();
        // Tab index 2 is the notes tab; the check that the notes layout is visible confirms the
        // switch happened.
        tapTab(view.findViewById(R.id.tabs), 2);
        assertEquals(View.VISIBLE, view.findViewById(R.id.user_notes_linearLayout).getVisibility());
        return view;
    }

    @Test
    public void sermonIsPlayedLikedAndFavouritedAndTheUsersNoteIsSavedEditedAndReadBack() {
        View view = openSermons();
        RecyclerView list = view.findViewById(R.id.list);
        // Three sermons; the player first loads the newest one, and its PlayerView is bound to the
        // player shared through ExoPlayerManager.
        assertEquals(3, list.getAdapter().getItemCount());
        WebView youTube = view.findViewById(R.id.webview_player_view);
        assertEquals("https://www.youtube.com/watch?v=GraceSermn3", shadowOf(youTube).getLastLoadedUrl());
        assertSame(ExoPlayerManager.getSharedInstance(view.getContext()).getPlayerView().getPlayer(),
                ((PlayerView) view.findViewById(R.id.mPlayerView)).getPlayer());

        // Row 2 is the oldest sermon; tapping it loads its video and counts, before the like and
        // favourite.
        tapRow(list, 2);
        assertEquals("Grace Upon Grace", text(view, R.id.sermon_title_textView));
        assertEquals("https://www.youtube.com/watch?v=GraceSermn1", shadowOf(youTube).getLastLoadedUrl());
        assertEquals("1 views", text(view, R.id.sermon_viewCount_textView));
        view.findViewById(R.id.like_imageView).performClick();
        waitForAnswers();
        assertEquals("You liked Grace Upon Grace", ShadowToast.getTextOfLatestToast());
        assertEquals("1 likes", text(view, R.id.sermon_likesCount_textView));
        // The like reloads the favourites: none yet, and the list stays shown.
        assertEquals(View.VISIBLE, list.getVisibility());
        view.findViewById(R.id.favorite_imageView).performClick();
        waitForAnswers();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" now your favorite"));
        tapTab(view.findViewById(R.id.tabs), 1);
        // Tab index 1 lists the favourites, now holding the one just added.
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.favorite_list)).getAdapter().getItemCount());
        view.findViewById(R.id.sermon_preachernotes_button).performClick();
        PDFView pdf = view.findViewById(R.id.preacher_notes_pdfView);
        // The preacher notes load as a one-page PDF, which appears only after the download.
        waitFor(() -> pdf.getPageCount() == 1);

        // A fresh screen, so the saved note below is a first save.
        view = openSermons();
        tapTab(view.findViewById(R.id.tabs), 2);
        assertEquals("Your note was saved", savedWith(view, "Grace <b>abounds</b>"));
        // Back on the list, the tab switch saves the editor's text quietly once more.
        tapTab(view.findViewById(R.id.tabs), 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.list).getVisibility());

        view = notesOpenedAgain();
        assertEquals("Grace <b>abounds</b>", ((RichTextEditor) view.findViewById(R.id.editor)).getCachedHtml());
        assertEquals("Your note was updated", savedWith(view, "Grace abounds still"));

        view = notesOpenedAgain();
        assertEquals("Grace abounds still", ((RichTextEditor) view.findViewById(R.id.editor)).getCachedHtml());
    }

    /** The views the backend has logged on centre 1's sermons. */
    private static int viewsLogged() throws Exception {
        int views = 0;
        // Sums every sermon's viewCounter, a numeric string parsed with Integer.parseInt, across
        // centre 1's recent sermons.
        for (Sermon sermon : api().getThisDCenterSermonsRecentOrByDateRange("YOUR_APP_KEY", "YOUR_API_KEY", 1, null, null, null, "30")
                .execute().body().getResponseData().getReturnedRecords()) {
            views += Integer.parseInt(sermon.getViewCounter());
        }
        return views;
    }

    @Test
    public void aSermonEndingOnTheScreenOpenedAgainPlaysOneMore() throws Exception {
        // Opened, then left with Back: its fragment is gone.
        ActivityController<?> left = Robolectric.buildActivity(ViewItemDetailActivity.class, module(6, "Sermons")).setup();
        waitForAnswers();
        left.pause().stop().destroy();
        View view = openSermons();
        int views = viewsLogged();

        // The shared player has nothing more to play: the track has ended.
        ExoPlayerManager.getSharedInstance(view.getContext()).getPlayerView().getPlayer().prepare();
        waitForAnswers();
        assertEquals(views + 1, viewsLogged());
    }

    @Test
    public void aNoteTypedAndLeftForTheListIsKept() {
        View view = openSermons();
        tapTab(view.findViewById(R.id.tabs), 2);
        ((RichTextEditor) view.findViewById(R.id.editor)).setHtml("Ask, seek, knock");
        tapTab(view.findViewById(R.id.tabs), 0);

        view = notesOpenedAgain();
        assertEquals("Ask, seek, knock", ((RichTextEditor) view.findViewById(R.id.editor)).getCachedHtml());
    }

    @Test
    public void aSermonChosenOnTheListIsLikedFromTheNotesTab() {
        View view = openSermons();
        tapRow(view.findViewById(R.id.list), 2);
        tapTab(view.findViewById(R.id.tabs), 2);
        view.findViewById(R.id.like_imageView).performClick();
        waitForAnswers();
        assertEquals("You liked Grace Upon Grace", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoteSavedAndLeftForTheListIsKeptOnce() throws Exception {
        View view = openSermons();
        tapTab(view.findViewById(R.id.tabs), 2);
        assertEquals("Your note was saved", savedWith(view, "Daily bread"));
        tapTab(view.findViewById(R.id.tabs), 0);
        waitForAnswers();
        int notes = 0;
        for (JsonObject note : backendTable("notes")) {
            // Counts the notes rows with sermonRecordId "13". Exactly one means the quiet save on
            // the tab switch updated the note instead of adding a second row.
            notes += note.get("sermonRecordId").getAsString().equals("13") ? 1 : 0;
        }
        assertEquals(1, notes);
    }
}
