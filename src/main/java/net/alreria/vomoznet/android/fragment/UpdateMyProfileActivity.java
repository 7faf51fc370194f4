package net.alreria.vomoznet.android.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import net.alreria.vomoznet.android.R;

public class UpdateMyProfileActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_my_profile);

        WebView webView = findViewById(R.id.webview);
        // The web view is the one of the fragment in the layout; this fixed page replaces the
        // fragment's.
        webView.loadUrl("https://www.google.com");
    }
}
