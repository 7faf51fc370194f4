/*
 * Holds one sermon record: ids, title, description, preacher, thumbnail and media links, sermon
 * and note types, and view and like counters, all as strings. Most accessors pass the field
 * through unchanged; only getTitle supplies text for a missing or empty title.
 */
package net.alreria.vomoznet.android.model;

import com.google.gson.annotations.SerializedName;

public class Sermon {
    private String recordId;
    private String title;
    private String description;
    private String preacherName;
    /**
     * Gson maps this field to the JSON key thumbnail_image_url instead of the field name.
     */
    @SerializedName("thumbnail_image_url")
    private String thumbnailImageUrl;
    private String sermonUrl;
    private String sermonType;
    private String noteAttached;
    private String noteType;
    private String noteUrl;
    /**
     * Both counters are strings, so incrementing them or sorting on them needs parsing first.
     */
    private String viewCounter;
    private String likeCounter;

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        // A null title gives "Title of this video is unknown" and "" gives "Unknown". Only length
        // zero counts as empty, so a title of a single space is returned as it is.
        if (title == null) {
            return "Title of this video is unknown";
        } else {
            return title.length() == 0?"Unknown":title;
        }
    }

    /**
     * The raw title is stored, so setting null and then reading returns the placeholder text, not
     * null.
     */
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

    public String getSermonUrl() {
        return sermonUrl;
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
}
