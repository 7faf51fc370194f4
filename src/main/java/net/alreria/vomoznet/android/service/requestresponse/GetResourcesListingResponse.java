/*
 * Holds the ResourceListing entries for one donation center with an error string.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.ResourceListing;

public class GetResourcesListingResponse {

    private String donationCenterId;

    /**
     * Stored under resourcesListing rather than returnedRecords, so code reading it must use
     * getResourcesListing.
     */
    private List<ResourceListing> resourcesListing;

    private String error;

    public String getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(String donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    /**
     * Returns the list object itself; null until setResourcesListing is called.
     */
    public List<ResourceListing> getResourcesListing() {
        return resourcesListing;
    }

    public void setResourcesListing(List<ResourceListing> resourcesListing) {
        this.resourcesListing = resourcesListing;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
