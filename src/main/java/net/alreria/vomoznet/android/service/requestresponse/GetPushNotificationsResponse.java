/*
 * Holds the PushNotification entries for one donation center plus an error string.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.PushNotification;

public class GetPushNotificationsResponse {

    private String donationCenterId;

    /**
     * Unlike most replies here the list is not named returnedRecords; getPushNoticationsList and
     * setPushNoticationsList are its only accessors.
     */
    private List<PushNotification> pushNoticationsList;

    private String error;

    public String getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(String donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    /**
     * Returns the stored reference, null until set.
     */
    public List<PushNotification> getPushNoticationsList() {
        return pushNoticationsList;
    }

    public void setPushNoticationsList(List<PushNotification> pushNoticationsList) {
        this.pushNoticationsList = pushNoticationsList;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
