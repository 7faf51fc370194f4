package net.alreria.vomoznet.android.utils;

import android.app.Activity;

import net.alreria.vomoznet.android.R;

import org.json.JSONObject;

/**
 * Reads the backend's reply to a picture upload for the screen of the given activity.
 */
public class ParseContent {

    private final Activity activity;

    public ParseContent(Activity activity) {
        this.activity = activity;
    }

    /**
     * The URL the backend serves the uploaded picture under, or null when the upload failed, after
     * showing why.
     */
    public String getUploadedUrl(JSONObject reply) {
        JSONObject status = reply == null ? null : reply.optJSONObject("status");
        if (status != null && "1000".equals(status.optString("code"))) {
            return reply.optJSONObject("responseData").optString("pictureUrl");
        }
        ApplicationUtils.showMessage(activity, status == null ? "Service error: the picture was not uploaded." : status.optString("message"),
                activity.getString(R.string.app_name));
        return null;
    }
}
