/*
 * Holds the Media records returned for one donation center, plus an error string.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.Media;

public class GetMediaResponse {

    private String donationCenterId;

    private String error;

    private List<Media> returnedRecords;

    public String getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(String donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Returns the stored list without copying it; it is null until setReturnedRecords runs and may
     * also be empty.
     */
    public List<Media> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<Media> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }
}
