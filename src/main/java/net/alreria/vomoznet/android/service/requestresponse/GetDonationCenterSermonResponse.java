/*
 * Holds a donation center's Sermon records with an error string; the fields are independent and
 * none is checked against another.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.Sermon;

public class GetDonationCenterSermonResponse {

    private String donationCenterId;
    private List<Sermon> returnedRecords;
    private String error;

    public String getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(String donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    /**
     * Returns the list reference given to setReturnedRecords, or null if that was never called.
     */
    public List<Sermon> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<Sermon> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
