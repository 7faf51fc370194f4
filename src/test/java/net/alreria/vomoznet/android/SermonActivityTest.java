package net.alreria.vomoznet.android;

import static net.alreria.vomoznet.android.MediaScreens.tapRow;
import static net.alreria.vomoznet.android.MediaScreens.tapTab;
import static net.alreria.vomoznet.android.MediaScreens.waitDrawn;
import static net.alreria.vomoznet.android.MediaScreens.waitForAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import net.alreria.vomoznet.android.service.LoginStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h760dp")
/** The sermons screen (module 6) against the seeded centre 1: three sermons, the newest first. */
public class SermonActivityTest extends BackendTest {

    private SermonActivity activity;

    @Before
    public void signIn() {
        session(LoginStatus.LOGGED_IN);
    }

    private void open() {
        activity = Robolectric.buildActivity(SermonActivity.class).setup().get();
        waitForAnswers();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private YouTubePlayer player() {
        return ((YouTubePlayerView) activity.findViewById(R.id.youtube_view)).getPlayer();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void newestSermonIsWatchedLikedAndFavouritedThenUnfavourited() {
        open();
        assertEquals(3, list(R.id.list).getAdapter().getItemCount());
        assertEquals("The Lord's Prayer", text(R.id.sermon_title_textView));
        assertEquals("GraceSermn3", player().getVideoId());
        assertEquals("1 views", text(R.id.sermon_viewCount_textView));

        activity.findViewById(R.id.like_imageView).performClick();
        waitForAnswers();
        assertEquals("You liked The Lord's Prayer", ShadowToast.getTextOfLatestToast());
        assertEquals("1 likes", text(R.id.sermon_likesCount_textView));
        activity.findViewById(R.id.like_imageView).performClick();
        waitForAnswers();
        assertEquals("You already liked The Lord's Prayer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        activity.findViewById(R.id.favorite_imageView).performClick();
        waitForAnswers();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" now your favorite"));
        tapTab(activity.findViewById(R.id.tabs), 1);
        assertEquals(View.VISIBLE, list(R.id.favorite_list).getVisibility());
        assertEquals(1, list(R.id.favorite_list).getAdapter().getItemCount());

        activity.findViewById(R.id.favorite_imageView).performClick();
        waitForAnswers();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" no longer your favorite"));

        // Opened again, the screen shows what the backend now holds.
        open();
        assertEquals("1 likes", text(R.id.sermon_likesCount_textView));
        assertEquals("2 views", text(R.id.sermon_viewCount_textView));
        assertNull(list(R.id.favorite_list).getAdapter());
    }

    @Test
    public void preachersNotesOpenAsPdfOrAsImage() {
        open();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Without favourites the recent list hides: the user goes through the favourites tab back to it.
        tapTab(tabs, 1);
        tapTab(tabs, 0);
        tapRow(list(R.id.list), 2);
        assertEquals("Grace Upon Grace", text(R.id.sermon_title_textView));
        assertEquals("GraceSermn1", player().getVideoId());
        activity.findViewById(R.id.sermon_preachernotes_button).performClick();
        PDFView pdf = activity.findViewById(R.id.preacher_notes_pdfView);
        waitFor(() -> pdf.getPageCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preacher_notes_linearLayout).getVisibility());
        assertEquals(View.GONE, list(R.id.list).getVisibility());

        tapTab(tabs, 1);
        tapTab(tabs, 0);
        tapRow(list(R.id.list), 1);
        assertEquals("Walking in Faith", text(R.id.sermon_title_textView));
        activity.findViewById(R.id.sermon_preachernotes_button).performClick();
        ImageView image = activity.findViewById(R.id.preacher_notes_imageView);
        waitDrawn(() -> image.getDrawable() != null);
        assertEquals(View.GONE, pdf.getVisibility());
        assertNotEquals(R.mipmap.ic_launcher_round, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
