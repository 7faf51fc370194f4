/*
 * Describes one directory entry as read from JSON with Gson: a full name, email, phone, a list of
 * department and position strings, and two picture URLs. It also holds text and font sizes for up
 * to three thumbnail lines and two pop-up name lines. The @SerializedName annotations map JSON
 * keys to shorter field names. The thumbnail and pop-up fields carry no annotation, so Gson
 * matches them by their own names under its default naming. Values are stored and returned
 * unchanged, with no logic between setter and getter.
 */
package net.alreria.vomoznet.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills fields by reflection and by default leaves any field whose key is missing as null,
 * including positionList.
 */
public class Directory {
    /**
     * A field here can be renamed freely as long as the annotation keeps the JSON key; changing
     * the annotation's string stops that key from being read.
     */
    @SerializedName("directoryFullname")
    private String fullName;
    @SerializedName("directoryEmail")
    private String email;
    @SerializedName("directoryPhone")
    private String phone;
    /**
     * Read from a JSON array of strings; if the key is absent or null the list stays null, so
     * callers should check before iterating.
     */
    @SerializedName("directoryDepartmentAndPositionList")
    private List<String> positionList;
    @SerializedName("directoryPictureLarge")
    private String largeImageUrl;
    @SerializedName("directoryPictureSmall")
    private String smallImageUrl;

    /**
     * No annotation: Gson reads these from keys spelled exactly like the field names, so renaming
     * a field here changes which key it reads.
     */
    private String directoryThumbnailStringLine1;
    /**
     * Font sizes are held as strings; nothing here converts them to numbers, so a value that is
     * not numeric only fails where a caller parses it.
     */
    private String directoryThumbnailFontSizeLine1;
    private String directoryThumbnailStringLine2;
    private String directoryThumbnailFontSizeLine2;
    private String directoryThumbnailStringLine3;
    private String directoryThumbnailFontSizeLine3;

    /**
     * Same unannotated rule as the thumbnail fields; the pop-up has two lines, each a text and a
     * font size.
     */
    private String directoryPopUpNameStringLine1;
    private String directoryPopUpNameStringLine2;
    private String directoryPopUpNameFontSizeLine1;
    private String directoryPopUpNameFontSizeLine2;

    public String getDirectoryThumbnailStringLine1() {
        return directoryThumbnailStringLine1;
    }

    public void setDirectoryThumbnailStringLine1(String directoryThumbnailStringLine1) {
        this.directoryThumbnailStringLine1 = directoryThumbnailStringLine1;
    }

    public String getDirectoryThumbnailFontSizeLine1() {
        return directoryThumbnailFontSizeLine1;
    }

    public void setDirectoryThumbnailFontSizeLine1(String directoryThumbnailFontSizeLine1) {
        this.directoryThumbnailFontSizeLine1 = directoryThumbnailFontSizeLine1;
    }

    public String getDirectoryThumbnailStringLine2() {
        return directoryThumbnailStringLine2;
    }

    public void setDirectoryThumbnailStringLine2(String directoryThumbnailStringLine2) {
        this.directoryThumbnailStringLine2 = directoryThumbnailStringLine2;
    }

    public String getDirectoryThumbnailFontSizeLine2() {
        return directoryThumbnailFontSizeLine2;
    }

    public void setDirectoryThumbnailFontSizeLine2(String directoryThumbnailFontSizeLine2) {
        this.directoryThumbnailFontSizeLine2 = directoryThumbnailFontSizeLine2;
    }

    public String getDirectoryThumbnailStringLine3() {
        return directoryThumbnailStringLine3;
    }

    public void setDirectoryThumbnailStringLine3(String directoryThumbnailStringLine3) {
        this.directoryThumbnailStringLine3 = directoryThumbnailStringLine3;
    }

    public String getDirectoryThumbnailFontSizeLine3() {
        return directoryThumbnailFontSizeLine3;
    }

    public void setDirectoryThumbnailFontSizeLine3(String directoryThumbnailFontSizeLine3) {
        this.directoryThumbnailFontSizeLine3 = directoryThumbnailFontSizeLine3;
    }

    public String getDirectoryPopUpNameStringLine1() {
        return directoryPopUpNameStringLine1;
    }

    public void setDirectoryPopUpNameStringLine1(String directoryPopUpNameStringLine1) {
        this.directoryPopUpNameStringLine1 = directoryPopUpNameStringLine1;
    }

    public String getDirectoryPopUpNameFontSizeLine1() {
        return directoryPopUpNameFontSizeLine1;
    }

    public void setDirectoryPopUpNameFontSizeLine1(String directoryPopUpNameFontSizeLine1) {
        this.directoryPopUpNameFontSizeLine1 = directoryPopUpNameFontSizeLine1;
    }

    public String getDirectoryPopUpNameStringLine2() {
        return directoryPopUpNameStringLine2;
    }

    public void setDirectoryPopUpNameStringLine2(String directoryPopUpNameStringLine2) {
        this.directoryPopUpNameStringLine2 = directoryPopUpNameStringLine2;
    }

    public String getDirectoryPopUpNameFontSizeLine2() {
        return directoryPopUpNameFontSizeLine2;
    }

    public void setDirectoryPopUpNameFontSizeLine2(String directoryPopUpNameFontSizeLine2) {
        this.directoryPopUpNameFontSizeLine2 = directoryPopUpNameFontSizeLine2;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the held list itself, so changes made through it show up in this object.
     */
    public List<String> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<String> positionList) {
        this.positionList = positionList;
    }

}
