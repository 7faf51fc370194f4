package net.alreria.vomoznet.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.alreria.vomoznet.android.R;

public class UpdateMyProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_my_profile);

        WebView webView = findViewById(R.id.webview);
        // Loads a fixed page with default WebView settings, unlike the fragment, which enables
        // JavaScript.
        webView.loadUrl("https://www.google.com");
    }
}
