/*
 * Holds the ContributionType records for one donation center. Unlike most sibling replies it has
 * no error field, so it carries no error text.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.ContributionType;

public class GetContributionTypeResponse {

    private String donationCenterId;

    private List<ContributionType> returnedRecords;

    public String getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(String donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    /**
     * Returns the stored list reference, which may be null.
     */
    public List<ContributionType> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<ContributionType> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }
}
