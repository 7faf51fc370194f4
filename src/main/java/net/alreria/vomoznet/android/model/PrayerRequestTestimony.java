/*
 * Carries one prayer request or testimony entry: author, message, flags, creation date, approval
 * status, a prayed-for or liked counter, record and user ids, media links, and the poster's name
 * and picture. Most accessors store and return their field unchanged, but two getters substitute
 * defaults. getMessageType maps a missing or "0" type to "t", and getiPrayed4UorLikedURTestimony
 * turns a missing count into 0, so a value read back can differ from the one set.
 */
package net.alreria.vomoznet.android.model;

import java.util.Date;

public class PrayerRequestTestimony {
    private String type;
    private String name;
    private String message;
    private String tagAnonymous;
    private String markAnswered;
    private Date creationDate;
    private String approveStatus;
    /**
     * Kept as an Integer so it can be null when absent; the getter never hands that null out.
     */
    private Integer iPrayed4UorLikedURTestimony;
    private Integer recordId;
    /**
     * A primitive boolean, so an instance where it was never set reads false.
     */
    private boolean all;
    private String userId;
    private String prayedOrLikedTestimonyCheck;
    private String thumbnail;
    private String hls;
    private String userPicture;
    private String userFullname;
    private String messageType;

public String getMessageType() {
    // A null type and the string "0" both come back as "t"; any other value, such as "v", is
    // returned unchanged. Ignoring case has no effect on "0", so only that exact string is
    // remapped.
    if (messageType == null) {
        return "t";
    } else if (messageType.equalsIgnoreCase("0")) {
        return "t";
    } else {
        return messageType;
    }
}

    public String getUserFullname() {
        return userFullname;
    }

    public void setUserFullname(String userFullname) {
        this.userFullname = userFullname;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public void setUserPicture(String userPicture) {
        this.userPicture = userPicture;
    }

    /**
     * Stores the raw value, so setting "0" and reading it back gives "t".
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getHls() {
        return hls;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPrayedOrLikedTestimonyCheck() {
        return prayedOrLikedTestimonyCheck;
    }

    public void setPrayedOrLikedTestimonyCheck(String prayedOrLikedTestimonyCheck) {
        this.prayedOrLikedTestimonyCheck = prayedOrLikedTestimonyCheck;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTagAnonymous() {
        return tagAnonymous;
    }

    public void setTagAnonymous(String tagAnonymous) {
        this.tagAnonymous = tagAnonymous;
    }

    public String getMarkAnswered() {
        return markAnswered;
    }

    public void setMarkAnswered(String markAnswered) {
        this.markAnswered = markAnswered;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public Integer getiPrayed4UorLikedURTestimony() {
        // Returns 0 in place of null, so a caller that unboxes the result, for example to add one,
        // does not hit a NullPointerException.
        return iPrayed4UorLikedURTestimony == null?0:iPrayed4UorLikedURTestimony;
    }

    public void setiPrayed4UorLikedURTestimony(Integer iPrayed4UorLikedURTestimony) {
        this.iPrayed4UorLikedURTestimony = iPrayed4UorLikedURTestimony;
    }
}
