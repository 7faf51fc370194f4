/*
 * Holds the fields of a child record reply: a user, a donation center, a child id, a message for
 * display and an error text. Each field starts null and changes only through its setter, and each
 * getter returns what was last set.
 */
package net.alreria.vomoznet.android.service.requestresponse;

public class ChildResponse {

    private String userId;

    private String donationCenterId;

    private String childUniqueId;

    private String messageToShow;

    /**
     * Null until setError is called; nothing ties its value to the other fields.
     */
    private String error;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(String donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    public String getChildUniqueId() {
        return childUniqueId;
    }

    public void setChildUniqueId(String childUniqueId) {
        this.childUniqueId = childUniqueId;
    }

    public String getMessageToShow() {
        return messageToShow;
    }

    public void setMessageToShow(String messageToShow) {
        this.messageToShow = messageToShow;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
