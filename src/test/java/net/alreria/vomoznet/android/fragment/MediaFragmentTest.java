package net.alreria.vomoznet.android.fragment;

import static net.alreria.vomoznet.android.MediaScreens.tapTab;
import static net.alreria.vomoznet.android.fragment.SermonFragmentTest.host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.alreria.vomoznet.android.BackendTest;
import net.alreria.vomoznet.android.MediaScreens;
import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.service.LoginStatus;
import net.dankito.richtexteditor.android.RichTextEditor;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** MediaFragment hosted: the sermons variant of the media screen, with its own notes. */
@Config(qualifiers = "w360dp-h760dp")
public class MediaFragmentTest extends BackendTest {

    @Test
    public void newInstancePlaysTheNewestSermonAndSavesTheUsersNote() {
        session(LoginStatus.LOGGED_IN);
        MediaFragment fragment = MediaFragment.newInstance(null, null);
        View view = host(fragment);
        assertEquals(3, ((RecyclerView) view.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals("The Lord's Prayer", ((TextView) view.findViewById(R.id.sermon_title_textView)).getText().toString());
        assertEquals("https://www.youtube.com/watch?v=GraceSermn3", shadowOf((WebView) view.findViewById(R.id.webview_player_view)).getLastLoadedUrl());

        tapTab(view.findViewById(R.id.tabs), 2);
        ((RichTextEditor) view.findViewById(R.id.editor)).setHtml("Pray daily");
        view.findViewById(R.id.save_notes_Button).performClick();
        MediaScreens.waitForAnswers();
        assertEquals("Your note was saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        view = host(MediaFragment.newInstance(null, null));
        tapTab(view.findViewById(R.id.tabs), 2);
        assertEquals("Pray daily", ((RichTextEditor) view.findViewById(R.id.editor)).getCachedHtml());
    }
}
