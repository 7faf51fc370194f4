/*
 * Holds the LiveStreamInfo records for one donation center and an error string; every field starts
 * null.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.LiveStreamInfo;

public class GetThisDonationCenterLiveStreamInfoResponse {

    private String donationCenterId;

    /**
     * Kept as a list, so the reply can hold zero, one or several stream entries.
     */
    private List<LiveStreamInfo> returnedRecords;

    private String error;

    public String getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(String donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<LiveStreamInfo> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<LiveStreamInfo> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
