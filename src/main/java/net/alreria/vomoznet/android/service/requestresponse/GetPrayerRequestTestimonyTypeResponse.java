/*
 * Holds PrayerRequestTestimonyType records for one donation center along with an error string. The
 * element type lives in this same package, so no import is needed for it.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

public class GetPrayerRequestTestimonyTypeResponse {

    private String donationCenterId;

    private String error;

    private List<PrayerRequestTestimonyType> returnedRecords;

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
     * Returns the stored list itself, which is null until set.
     */
    public List<PrayerRequestTestimonyType> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<PrayerRequestTestimonyType> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }
}
