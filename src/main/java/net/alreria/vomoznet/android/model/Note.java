/*
 * Holds one sermon note as plain string fields: its own record id, a sermon record id, subject,
 * message, preacher name, a starred flag and a date. Every setter stores its argument unchanged
 * and every getter returns it, with no defaulting.
 */
package net.alreria.vomoznet.android.model;

public class Note {
    private String sermonRecordId;
    private String noteRecordId;
    private String noteSubject;
    private String noteMessage;
    private String preacherName;
    /**
     * The starred flag and the date are kept as strings, so any parsing or comparison is left to
     * the caller.
     */
    private String starredAsImportant;
    private String date;

    public String getSermonRecordId() {
        return sermonRecordId;
    }

    public void setSermonRecordId(String sermonRecordId) {
        this.sermonRecordId = sermonRecordId;
    }

    public String getNoteRecordId() {
        return noteRecordId;
    }

    public void setNoteRecordId(String noteRecordId) {
        this.noteRecordId = noteRecordId;
    }

    public String getNoteSubject() {
        return noteSubject;
    }

    public void setNoteSubject(String noteSubject) {
        this.noteSubject = noteSubject;
    }

    public String getNoteMessage() {
        return noteMessage;
    }

    public void setNoteMessage(String noteMessage) {
        this.noteMessage = noteMessage;
    }

    public String getPreacherName() {
        return preacherName;
    }

    public void setPreacherName(String preacherName) {
        this.preacherName = preacherName;
    }

    public String getStarredAsImportant() {
        return starredAsImportant;
    }

    public void setStarredAsImportant(String starredAsImportant) {
        this.starredAsImportant = starredAsImportant;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
