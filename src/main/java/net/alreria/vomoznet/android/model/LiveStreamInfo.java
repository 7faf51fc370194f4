/*
 * Carries one sermon or live-stream entry: text details, counters, note and thumbnail links, and
 * two parallel stream sources, online and offline, each with a URL, a video id and a playlist id.
 * Most members read or replace a field, but getSermonUrl computes its answer on each call. It
 * parses the stored start and stop text, compares both with the device clock, and returns the
 * online URL inside that window, the offline URL outside it, and sermonUrl when no window is set
 * or parsing fails. getSermonUrl1 makes a similar choice with java.util dates and different
 * fallbacks. Because the result depends on the current time, one object can return different URLs
 * at different moments.
 */
package net.alreria.vomoznet.android.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LiveStreamInfo {
    /**
     * The field keeps the is prefix while its setter is setPlayList; JSON matched by field name
     * must use the key isPlayList.
     */
    private boolean isPlayList;
    private String recordId;
    private String title;
    private String description;
    private String preacherName;
    private String sermonUrl;
    private String sermonType;
    private String videoId;
    /**
     * sermonUrlToUse and videoId are stored as given; getSermonUrl neither reads nor updates them,
     * so they can disagree with the URL it picks.
     */
    private String sermonUrlToUse;
    /**
     * The timestamp, to-start, remaining-playtime and duration fields are plain text that the URL
     * choice never consults; only liveStreamDatetimeStart and liveStreamDatetimeStop drive it.
     */
    private String liveStreamDatetimeStartTimestamp;
    private String liveStreamDatetimeStopTimestamp;
    private String liveStreamToStartTime;
    private String liveStreamRemainingPlaytime;
    private String liveStreamDurationInSecs;

    /**
     * These two URLs are the candidates both getSermonUrl and getSermonUrl1 choose between once
     * the datetime strings parse.
     */
    private String liveStreamOnlineUrl;
    private String liveStreamOfflineUrl;
    /**
     * Expected in the form yyyy MMM dd HH:mm:ss.SSS z for the URL choice to use them; null, empty
     * text or the single string 0 means no window is set.
     */
    private String liveStreamDatetimeStart;
    private String liveStreamDatetimeStop;
    private String liveStreamDuration;

    /**
     * Gson fills this field from the JSON key thumbnail_image_url, the one snake_case key in this
     * class.
     */
    @SerializedName("thumbnail_image_url")
    private String thumbnailImageUrl;
    private String noteAttached;
    private String noteType;
    private String noteUrl;
    /**
     * Counters arrive as text, so sorting or adding to them needs parsing and a plan for null or
     * non-numeric values.
     */
    private String viewCounter;
    private String likeCounter;
    private String favoriteCounter;
    private String sourceName;

    public String getLiveStreamOnlineVideoId() {
        return liveStreamOnlineVideoId;
    }

    public void setLiveStreamOnlineVideoId(String liveStreamOnlineVideoId) {
        this.liveStreamOnlineVideoId = liveStreamOnlineVideoId;
    }

    public String getLiveStreamOnlinePlayListId() {
        return liveStreamOnlinePlayListId;
    }

    public void setLiveStreamOnlinePlayListId(String liveStreamOnlinePlayListId) {
        this.liveStreamOnlinePlayListId = liveStreamOnlinePlayListId;
    }

    public String getLiveStreamOfflineVideoId() {
        return liveStreamOfflineVideoId;
    }

    public void setLiveStreamOfflineVideoId(String liveStreamOfflineVideoId) {
        this.liveStreamOfflineVideoId = liveStreamOfflineVideoId;
    }

    public String getLiveStreamOfflinePlayListId() {
        return liveStreamOfflinePlayListId;
    }

    public void setLiveStreamOfflinePlayListId(String liveStreamOfflinePlayListId) {
        this.liveStreamOfflinePlayListId = liveStreamOfflinePlayListId;
    }

    /**
     * Video and playlist ids for each side are kept apart from the URLs; nothing in this class
     * derives one from the other or uses the ids to choose a source.
     */
    private String liveStreamOnlineVideoId;
    private String liveStreamOnlinePlayListId;
    private String liveStreamOfflineVideoId;
    private String liveStreamOfflinePlayListId;

    public boolean isPlayList() {
        return isPlayList;
    }

    public void setPlayList(boolean playList) {
        isPlayList = playList;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getSermonUrlToUse() {
        return sermonUrlToUse;
    }

    public void setSermonUrlToUse(String sermonUrlToUse) {
        this.sermonUrlToUse = sermonUrlToUse;
    }

    public String getLiveStreamDatetimeStartTimestamp() {
        return liveStreamDatetimeStartTimestamp;
    }

    public void setLiveStreamDatetimeStartTimestamp(String liveStreamDatetimeStartTimestamp) {
        this.liveStreamDatetimeStartTimestamp = liveStreamDatetimeStartTimestamp;
    }

    public String getLiveStreamDatetimeStopTimestamp() {
        return liveStreamDatetimeStopTimestamp;
    }

    public void setLiveStreamDatetimeStopTimestamp(String liveStreamDatetimeStopTimestamp) {
        this.liveStreamDatetimeStopTimestamp = liveStreamDatetimeStopTimestamp;
    }

    public String getLiveStreamRemainingPlaytime() {
        return liveStreamRemainingPlaytime;
    }

    public void setLiveStreamRemainingPlaytime(String liveStreamRemainingPlaytime) {
        this.liveStreamRemainingPlaytime = liveStreamRemainingPlaytime;
    }

    public String getLiveStreamToStartTime() {
        return liveStreamToStartTime;
    }

    public void setLiveStreamToStartTime(String liveStreamToStartTime) {
        this.liveStreamToStartTime = liveStreamToStartTime;
    }

    public String getLiveStreamDurationInSecs() {
        return liveStreamDurationInSecs;
    }

    public void setLiveStreamDurationInSecs(String liveStreamDurationInSecs) {
        this.liveStreamDurationInSecs = liveStreamDurationInSecs;
    }

    public String getLiveStreamOnlineUrl() {
        return liveStreamOnlineUrl;
    }

    public void setLiveStreamOnlineUrl(String liveStreamOnlineUrl) {
        this.liveStreamOnlineUrl = liveStreamOnlineUrl;
    }

    public String getLiveStreamOfflineUrl() {
        return liveStreamOfflineUrl;
    }

    public void setLiveStreamOfflineUrl(String liveStreamOfflineUrl) {
        this.liveStreamOfflineUrl = liveStreamOfflineUrl;
    }

    public String getLiveStreamDatetimeStart() {
        return liveStreamDatetimeStart;
    }

    public void setLiveStreamDatetimeStart(String liveStreamDatetimeStart) {
        this.liveStreamDatetimeStart = liveStreamDatetimeStart;
    }

    public String getLiveStreamDatetimeStop() {
        return liveStreamDatetimeStop;
    }

    public void setLiveStreamDatetimeStop(String liveStreamDatetimeStop) {
        this.liveStreamDatetimeStop = liveStreamDatetimeStop;
    }

    public String getLiveStreamDuration() {
        return liveStreamDuration;
    }

    public void setLiveStreamDuration(String liveStreamDuration) {
        this.liveStreamDuration = liveStreamDuration;
    }

    private String liveStreamUserNoteHtml;

    public String getLiveStreamUserNoteHtml() {
        return liveStreamUserNoteHtml;
    }

    public void setLiveStreamUserNoteHtml(String liveStreamUserNoteHtml) {
        this.liveStreamUserNoteHtml = liveStreamUserNoteHtml;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPreacherName() {
        return preacherName;
    }

    public void setPreacherName(String preacherName) {
        this.preacherName = preacherName;
    }

    // Picks the online or offline stream URL depending on whether now lies in the stream's time window.
    public String getSermonUrl() {
        String sDateStart = getLiveStreamDatetimeStart();
        String sDateStop = getLiveStreamDatetimeStop();

        DateTime startTime;
        DateTime endTime;

        // Four-digit year, abbreviated month name, day, 24-hour time with milliseconds, then a
        // time-zone field; Joda reads month names in the default locale.
        String DATETIME_FORMAT = "yyyy MMM dd HH:mm:ss.SSS z";
        DateTimeFormatter formatter = DateTimeFormat.forPattern(DATETIME_FORMAT);

        // Example: a start value of "0", empty or null skips parsing and returns sermonUrl
        // unchanged; TextUtils.isEmpty treats null as empty, so no exception is raised here.
        if ((TextUtils.isEmpty(sDateStart)) || (sDateStart.equalsIgnoreCase("0"))) {
            return sermonUrl;
        }

        // The same rule applies to the stop value, so both ends must be set before the online and
        // offline URLs are considered.
        if ((TextUtils.isEmpty(sDateStop)) || (sDateStop.equalsIgnoreCase("0"))) {
            return sermonUrl;
        }

        // Any exception from parsing, such as text not matching the pattern, is caught with
        // nothing done, and control drops to the sermonUrl fallback.
        try {

            startTime = formatter.parseDateTime(sDateStart);
            endTime = formatter.parseDateTime(sDateStop);

            // Joda compares instants, so differing zones in start, stop and the device's current
            // time do not skew the checks.
            DateTime now = DateTime.now();

            if (now.isBefore(startTime)) {
                return liveStreamOfflineUrl;
            }
            // Both comparisons are strict, so at exactly the start instant neither this branch nor
            // the one above matches.
            if ((now.isAfter(startTime)) && (now.isBefore(endTime))) {
                return liveStreamOnlineUrl;
            }
            // With start earlier than stop, landing exactly on the start or stop instant matches
            // no branch, and the method ends with sermonUrl.
            if (now.isAfter(endTime)) {
                return liveStreamOfflineUrl;
            }

        } catch (Exception e) {

        }

        // Reached when either datetime fails to parse or the current time sits on a window
        // boundary.
        return sermonUrl;
    }

    /**
     * Makes the same online/offline choice with SimpleDateFormat but different fallbacks: a
     * missing stop value, a parse failure, a time before the start or a boundary instant all give
     * liveStreamOfflineUrl, and only a missing start returns sermonUrl.
     */
    public String getSermonUrl1() {

        if ((TextUtils.isEmpty(getLiveStreamDatetimeStart())) || (getLiveStreamDatetimeStart().equalsIgnoreCase("0"))) {
            return sermonUrl;
        }

        if ((TextUtils.isEmpty(getLiveStreamDatetimeStop())) || (getLiveStreamDatetimeStop().equalsIgnoreCase("0"))) {
            return liveStreamOfflineUrl;
        }

        try {

            // Stop is parsed before start, and either failure throws ParseException, caught below;
            // a fresh SimpleDateFormat per parse uses the default locale for the month and reads
            // the trailing z as a zone name or offset.
            Date endDate = new SimpleDateFormat("yyyy MMM dd HH:mm:ss.SSS z").parse(getLiveStreamDatetimeStop());
            Date startDate = new SimpleDateFormat("yyyy MMM dd HH:mm:ss.SSS z").parse(getLiveStreamDatetimeStart());
            Date now = new Date();

            if (now.after(startDate) && now.before(endDate)) {
                return liveStreamOnlineUrl;
            }
            if (now.after(endDate)) {
                return  liveStreamOfflineUrl;
            }

        } catch (Exception e) {

        }

        return liveStreamOfflineUrl;
    }

    public void setSermonUrl(String sermonUrl) {
        this.sermonUrl = sermonUrl;
    }

    public String getSermonType() {
        return sermonType;
    }

    public void setSermonType(String sermonType) {
        this.sermonType = sermonType;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public String getNoteAttached() {
        return noteAttached;
    }

    public void setNoteAttached(String noteAttached) {
        this.noteAttached = noteAttached;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public String getNoteUrl() {
        return noteUrl;
    }

    public void setNoteUrl(String noteUrl) {
        this.noteUrl = noteUrl;
    }

    public String getViewCounter() {
        return viewCounter;
    }

    public void setViewCounter(String viewCounter) {
        this.viewCounter = viewCounter;
    }

    public String getLikeCounter() {
        return likeCounter;
    }

    public void setLikeCounter(String likeCounter) {
        this.likeCounter = likeCounter;
    }

    public String getFavoriteCounter() {
        return favoriteCounter;
    }

    public void setFavoriteCounter(String favoriteCounter) {
        this.favoriteCounter = favoriteCounter;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
