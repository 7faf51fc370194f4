/*
 * Holds the DonationCenterBanner entries for one donation center; it has no error field.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

public class GetDonationCenterBanners {

    private String donationCenterId;
    private List<DonationCenterBanner> returnedRecords;

    public String getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(String donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    /**
     * Returns the list as stored, without copying it or sorting it by banner number.
     */
    public List<DonationCenterBanner> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<DonationCenterBanner> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }
}
