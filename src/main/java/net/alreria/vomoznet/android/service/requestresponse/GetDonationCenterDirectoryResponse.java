/*
 * Holds Directory records for one donation center together with an error string, each field null
 * until set.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.Directory;

public class GetDonationCenterDirectoryResponse {

    private String donationCenterId;

    private String error;

    private List<Directory> returnedRecords;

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
     * Hands back the stored list itself, so a caller that adds or removes entries changes this
     * object's contents.
     */
    public List<Directory> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<Directory> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }
}
