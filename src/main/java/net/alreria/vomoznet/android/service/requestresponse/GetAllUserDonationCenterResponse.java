/*
 * Holds a reply listing donation centers for a phone number, along with an error string.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.DonationCenter;

public class GetAllUserDonationCenterResponse {

    private String userPhoneNumber;
    private List<DonationCenter> returnedRecords;
    private String error;

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up here; it is
     * null until set.
     */
    public List<DonationCenter> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<DonationCenter> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
