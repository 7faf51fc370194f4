/*
 * Holds the DonationEngine records returned for one donation center, with an error string; all
 * three fields start null.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.DonationEngine;

public class GetContributionEnginesResponse {

    private String donationCenterId;

    private String error;

    private List<DonationEngine> returnedRecords;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(String donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    /**
     * Returns the same list object that was set, so callers must check for null before iterating.
     */
    public List<DonationEngine> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<DonationEngine> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }
}
