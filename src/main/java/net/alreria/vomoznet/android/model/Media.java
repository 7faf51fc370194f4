/*
 * Holds one media record as a plain data object: identifiers, title and description, a document
 * URL and type, sermon URL and type, preacher and source names, and view, favourite and like
 * counters, all as strings. Every accessor reads or replaces its field directly. Unlike
 * LiveStreamInfo, getSermonUrl here returns the stored value with no time-based choice.
 */
package net.alreria.vomoznet.android.model;

public class Media {

    private String recordId;
    private String title;
    private String description;
    /**
     * documentMediaUrl and documentMediaType are independent; nothing ties the type text to the
     * URL or checks either one.
     */
    private String documentMediaUrl;
    private String documentMediaType;
    private String preacherName;
    private String sermonUrl;
    private String sermonType;

    public String getViewCounter() {
        return viewCounter;
    }

    public void setViewCounter(String viewCounter) {
        this.viewCounter = viewCounter;
    }

    public String getFavoriteCounter() {
        return favoriteCounter;
    }

    public void setFavoriteCounter(String favoriteCounter) {
        this.favoriteCounter = favoriteCounter;
    }

    public String getLikeCounter() {
        return likeCounter;
    }

    public void setLikeCounter(String likeCounter) {
        this.likeCounter = likeCounter;
    }

    /**
     * Counters are strings, so arithmetic or sorting by count needs parsing, and null or
     * non-numeric values fall to the caller to handle.
     */
    private String viewCounter;
    private String favoriteCounter;
    private String likeCounter;
    private String sourceName;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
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

    public String getDocumentMediaUrl() {
        return documentMediaUrl;
    }

    public void setDocumentMediaUrl(String documentMediaUrl) {
        this.documentMediaUrl = documentMediaUrl;
    }

    public String getDocumentMediaType() {
        return documentMediaType;
    }

    public void setDocumentMediaType(String documentMediaType) {
        this.documentMediaType = documentMediaType;
    }

}
