/*
 * Inflates a layout holding a web view and loads a fixed page in it, with JavaScript enabled.
 */
package net.alreria.vomoznet.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import net.alreria.vomoznet.android.R;

/**
 * A fragment containing a web view.
 */
public class UpdateMyProfileActivityFragment extends Fragment {

    public UpdateMyProfileActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentUpdateMyProfileView = inflater.inflate(R.layout.fragment_update_my_profile, container, false);

        WebView webView = fragmentUpdateMyProfileView.findViewById(R.id.webview);
        webView.loadUrl("https://google.com");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());

        return fragmentUpdateMyProfileView;
    }
}
