package net.alreria.vomoznet.android.utils;

import android.app.Activity;

/**
 * Reads the backend's reply to a picture upload for the screen of the given activity. No
 * ApiInterface call uploads a file, so there is no reply to read yet: BaseFragment keeps the
 * picked picture's URI as its uploaded URL, and the screens only create this reader.
 */
public class ParseContent {

    private final Activity activity;

    public ParseContent(Activity activity) {
        this.activity = activity;
    }
}
