package net.alreria.vomoznet.android.fragment;

import static net.alreria.vomoznet.android.MediaScreens.tapTab;
import static net.alreria.vomoznet.android.MediaScreens.waitForAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import net.alreria.vomoznet.android.BackendTest;
import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.player.ExoPlayerManager;
import net.alreria.vomoznet.android.service.LoginStatus;
import net.dankito.richtexteditor.android.RichTextEditor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** SermonFragment hosted, against centre 1's sermons: the newest, "The Lord's Prayer", has no note of the user's yet. */
@Config(qualifiers = "w360dp-h760dp")
public class SermonFragmentTest extends BackendTest {

    /** A host of the media fragments, as the activity that shows one must be: it takes their row taps (none here). */
    public static class Host extends FragmentActivity implements SermonFragment.OnSermonFragmentInteractionListener,
            LiveStreamingFragment.OnLiveStreamFragmentInteractionListener {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
        }

        @Override
        public void onSermonSelected(Integer itemId) {
        }

        @Override
        public void onLiveStreamSelected(Integer selectedSermonIndex) {
        }
    }

    /** Shows the fragment in a new host and lets it load. */
    public static View host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        waitForAnswers();
        return fragment.getView();
    }

    @Before
    public void signIn() {
        session(LoginStatus.LOGGED_IN);
    }

    private static String savedWith(View view, String note) {
        // The editor is a web page: what is typed into it is what setHtml puts there.
        ((RichTextEditor) view.findViewById(R.id.editor)).setHtml(note);
        view.findViewById(R.id.save_notes_Button).performClick();
        waitForAnswers();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Opens the sermon's notes tab on a newly hosted fragment: the editor shows the note the backend holds. */
    private static View notesOpenedAgain() {
        View view = host(SermonFragment.newInstance(null, null));
        tapTab(view.findViewById(R.id.tabs), 2);
        assertEquals(View.VISIBLE, view.findViewById(R.id.user_notes_linearLayout).getVisibility());
        return view;
    }

    @Test
    public void sermonPlaysAndTheUsersNoteIsSavedEditedAndReadBack() {
        View view = host(SermonFragment.newInstance(null, null));
        assertEquals(3, ((RecyclerView) view.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.form_view).getVisibility());
        WebView youTube = view.findViewById(R.id.webview_player_view);
        assertEquals(View.VISIBLE, youTube.getVisibility());
        assertEquals("https://www.youtube.com/watch?v=GraceSermn3", shadowOf(youTube).getLastLoadedUrl());
        assertSame(ExoPlayerManager.getSharedInstance(view.getContext()).getPlayerView().getPlayer(),
                ((PlayerView) view.findViewById(R.id.mPlayerView)).getPlayer());

        tapTab(view.findViewById(R.id.tabs), 2);
        assertEquals("Your note was saved", savedWith(view, "Grace <b>abounds</b>"));
        // Back on the list, the tab switch's quiet save has no text to send.
        tapTab(view.findViewById(R.id.tabs), 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.list).getVisibility());

        view = notesOpenedAgain();
        assertEquals("Grace <b>abounds</b>", ((RichTextEditor) view.findViewById(R.id.editor)).getCachedHtml());
        assertEquals("Your note was updated", savedWith(view, "Grace abounds still"));

        view = notesOpenedAgain();
        assertEquals("Grace abounds still", ((RichTextEditor) view.findViewById(R.id.editor)).getCachedHtml());
    }
}
