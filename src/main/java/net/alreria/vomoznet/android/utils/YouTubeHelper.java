package net.alreria.vomoznet.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the YouTube video id out of the links the backend sends for sermons, media and live
 * streams.
 */
public class YouTubeHelper {

    /**
     * A watch?v=, youtu.be/ or embed/ link, with the 11-character id after it.
     */
    private static final Pattern VIDEO_URL = Pattern.compile(
            "(?:watch\\?(?:[^#]*&)?v=|youtu\\.be/|/embed/)([A-Za-z0-9_-]{11})");

    private static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]{11}");

    /**
     * Returns the video id of a YouTube link, the argument itself when it is already a bare id,
     * and null when neither is found.
     */
    public String extractVideoIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (VIDEO_ID.matcher(trimmed).matches()) {
            return trimmed;
        }
        Matcher matcher = VIDEO_URL.matcher(trimmed);
        return matcher.find() ? matcher.group(1) : null;
    }
}
