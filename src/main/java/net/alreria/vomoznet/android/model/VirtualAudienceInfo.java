/*
 * Holds an organization's virtual audience settings: a support flag, title, description, image and
 * URL, each a string stored and returned unchanged by its setter and getter.
 */
package net.alreria.vomoznet.android.model;

public class VirtualAudienceInfo {
    /**
     * The support flag is a String rather than a boolean, so callers compare its text to decide
     * whether the feature is on; null means it was never set.
     */
    private String orgSupportVirtualAudience;
    private String orgVirtualAudienceTitle;
    private String orgVirtualAudienceDescription;
    private String orgVirtualAudienceImage;
    private String orgVirtualAudienceUrl;

    public String getOrgSupportVirtualAudience() {
        return orgSupportVirtualAudience;
    }

    public void setOrgSupportVirtualAudience(String orgSupportVirtualAudience) {
        this.orgSupportVirtualAudience = orgSupportVirtualAudience;
    }

    public String getOrgVirtualAudienceTitle() {
        return orgVirtualAudienceTitle;
    }

    public void setOrgVirtualAudienceTitle(String orgVirtualAudienceTitle) {
        this.orgVirtualAudienceTitle = orgVirtualAudienceTitle;
    }

    public String getOrgVirtualAudienceDescription() {
        return orgVirtualAudienceDescription;
    }

    public void setOrgVirtualAudienceDescription(String orgVirtualAudienceDescription) {
        this.orgVirtualAudienceDescription = orgVirtualAudienceDescription;
    }

    public String getOrgVirtualAudienceImage() {
        return orgVirtualAudienceImage;
    }

    public void setOrgVirtualAudienceImage(String orgVirtualAudienceImage) {
        this.orgVirtualAudienceImage = orgVirtualAudienceImage;
    }

    // Returns the stored URL as it is, to be opened or loaded.
    public String getOrgVirtualAudienceUrl() {
        return orgVirtualAudienceUrl;
    }

    /**
     * Stores the URL without checking its form, so an empty or null value reaches the getter
     * unchanged.
     */
    public void setOrgVirtualAudienceUrl(String orgVirtualAudienceUrl) {
        this.orgVirtualAudienceUrl = orgVirtualAudienceUrl;
    }
}
