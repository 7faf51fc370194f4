/*
 * Checks, under Robolectric, that UpdateMyProfileActivity hosts a fragment whose root view is the
 * WebView, with JavaScript on and a fixed page loaded.
 */
package net.alreria.vomoznet.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import net.alreria.vomoznet.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateMyProfileActivityTest {

    @Test
    public void opensWithItsFragmentWhoseWebViewShowsThePage() {
        // setup() drives the activity through create, start and resume, so its fragment's view
        // exists before the lookups below.
        UpdateMyProfileActivity activity = Robolectric.buildActivity(UpdateMyProfileActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertSame(webView, activity.getSupportFragmentManager().getFragments().get(0).getView());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The shadow only records the URL handed to the WebView; no page is fetched.
        assertEquals("https://www.google.com", shadowOf(webView).getLastLoadedUrl());
    }
}
