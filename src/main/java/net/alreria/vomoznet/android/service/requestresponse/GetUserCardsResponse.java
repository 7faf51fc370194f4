/*
 * Holds a card list for one user phone and donation center, plus an error string.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

public class GetUserCardsResponse {

    private String donationCenterId;

    private String userPhone;

    private String error;

    /**
     * Each card is a plain String here; this class checks no structure or format.
     */
    private List<String> returnedRecords;

    public String getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(String donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Returns the stored list reference, null until setReturnedRecords is called.
     */
    public List<String> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<String> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }
}
