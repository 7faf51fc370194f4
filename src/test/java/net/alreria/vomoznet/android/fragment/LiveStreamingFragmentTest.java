package net.alreria.vomoznet.android.fragment;

import static net.alreria.vomoznet.android.fragment.SermonFragmentTest.host;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.alreria.vomoznet.android.BackendTest;
import net.alreria.vomoznet.android.MediaScreens;
import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.service.LoginStatus;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** LiveStreamingFragment hosted, against centre 1's live stream. */
@Config(qualifiers = "w360dp-h760dp")
public class LiveStreamingFragmentTest extends BackendTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void streamIsListedViewedAndLiked() {
        session(LoginStatus.LOGGED_IN);
        View view = host(LiveStreamingFragment.newInstance(null, null));
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals("Sunday Worship Live", text(view, R.id.sermon_title_textView));
        assertEquals("1 views", text(view, R.id.sermon_viewCount_textView));

        view.findViewById(R.id.like_imageView).performClick();
        MediaScreens.waitForAnswers();
        assertEquals("You liked Sunday Worship Live", ShadowToast.getTextOfLatestToast());
        assertEquals("1 likes", text(view, R.id.sermon_likesCount_textView));

        view = host(LiveStreamingFragment.newInstance(null, null));
        assertEquals("1 likes", text(view, R.id.sermon_likesCount_textView));
        assertEquals("2 views", text(view, R.id.sermon_viewCount_textView));
    }
}
