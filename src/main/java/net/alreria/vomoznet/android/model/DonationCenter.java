/*
 * Holds one organisation's profile as a plain data object. It covers identity and owner fields,
 * contact and address text, coordinates, social and policy links, a default currency, nested lists
 * of modules, banner items and giving options, age groups, and virtual-audience settings. Each
 * getter returns its field as stored and each setter replaces it, with no validation, conversion
 * or defaulting, so values keep the exact form they arrived in. Two @SerializedName annotations
 * bind fields to Gson JSON keys that differ from the field names. Under Gson's default naming,
 * every other field is matched by its own name.
 */
package net.alreria.vomoznet.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DonationCenter {
    /**
     * Identifiers and the user fields are kept as strings with no format check; compare them with
     * equals, since two equal ids can be different String objects.
     */
    private String donationCenterId;
    private String userId;
    private String userEmail;
    private String orgFullName;
    /**
     * orgFullAddress and orgCityAndState are separate strings, and nothing keeps them consistent,
     * so updating one leaves the other as it was.
     */
    private String orgFullAddress;
    private String orgContactEmail;
    private String orgContactNumber;
    private String orgCityAndState;
    /**
     * Coordinates are stored as text, not numbers; anything placing the organisation on a map must
     * parse both values and cope with null, empty or non-numeric strings, since no conversion
     * happens here.
     */
    private String orgLatitude;
    private String orgLongitude;
    /**
     * None of the list fields has an initializer, so each stays null until a setter runs or
     * deserialization fills it; when Gson builds the object, a key missing from the JSON leaves
     * null rather than an empty list.
     */
    private List<Module> orgModules;
    /**
     * Gson fills this field from the JSON key orgDynamicBannersSlider, so the Java name can change
     * freely but the annotation text must match the incoming JSON.
     */
    @SerializedName("orgDynamicBannersSlider")
    private List<CategoryItem> orgBannersSliders;
    private String orgSquareLogo;
    private String orgShortName;
    private String orgDedicatedPortalUrl;
    /**
     * The social, website, portal and policy links are kept verbatim, with no check that they are
     * well-formed or non-empty.
     */
    private String orgFacebookUrl;
    private String orgTwitterUrl;
    private String orgInstagramUrl;
    private String orgYouTubeUrl;
    private String orgGooglePlusUrl;
    private String orgLinkedInUrl;
    private String orgWebsiteUrl;
    /**
     * Currency arrives as free text; nothing here validates it against any list of currency codes.
     */
    private String defaultCurrency;
    private List<GivingOption> orgOtherWaysToGive;
    private List<String> orgAgeGrouping;
    /**
     * Switches like this one and orgSupportVirtualAudience are strings, not booleans, so each
     * caller decides which text counts as enabled and how null is treated.
     */
    private String orgPrayerTestimonyEnableVideo;
    private String orgPrivacyPolicyUrl;
    private String orgVirtualAudienceInformation;
    private String orgVirtualAudienceLabel;
    private String orgSupportVirtualAudience;
    /**
     * Read from the JSON key VirtualAudience, with a capital V; without this annotation Gson's
     * default naming would look for virtualAudienceInfo instead.
     */
    @SerializedName("VirtualAudience")
    private VirtualAudienceInfo virtualAudienceInfo;

    public VirtualAudienceInfo getVirtualAudienceInfo() {
        return virtualAudienceInfo;
    }

    public void setVirtualAudienceInfo(VirtualAudienceInfo virtualAudienceInfo) {
        this.virtualAudienceInfo = virtualAudienceInfo;
    }

    public String getOrgSupportVirtualAudience() {
        return orgSupportVirtualAudience;
    }

    public void setOrgSupportVirtualAudience(String orgSupportVirtualAudience) {
        this.orgSupportVirtualAudience = orgSupportVirtualAudience;
    }

    public String getOrgVirtualAudienceLabel() {
        return orgVirtualAudienceLabel;
    }

    public void setOrgVirtualAudienceLabel(String orgVirtualAudienceLabel) {
        this.orgVirtualAudienceLabel = orgVirtualAudienceLabel;
    }

    public String getOrgVirtualAudienceInformation() {
        return orgVirtualAudienceInformation;
    }

    public void setOrgVirtualAudienceInformation(String orgVirtualAudienceInformation) {
        this.orgVirtualAudienceInformation = orgVirtualAudienceInformation;
    }

    public String getOrgPrivacyPolicyUrl() {
        return orgPrivacyPolicyUrl;
    }

    public void setOrgPrivacyPolicyUrl(String orgPrivacyPolicyUrl) {
        this.orgPrivacyPolicyUrl = orgPrivacyPolicyUrl;
    }

    public String getOrgTermsOfServiceUrl() {
        return orgTermsOfServiceUrl;
    }

    public void setOrgTermsOfServiceUrl(String orgTermsOfServiceUrl) {
        this.orgTermsOfServiceUrl = orgTermsOfServiceUrl;
    }

    /**
     * Declared after its accessors; field position does not matter to Java or to Gson, which
     * matches it by name like the rest.
     */
    private String orgTermsOfServiceUrl;

    public List<String> getOrgAgeGrouping() {
        return orgAgeGrouping;
    }

    public void setOrgAgeGrouping(List<String> orgAgeGrouping) {
        this.orgAgeGrouping = orgAgeGrouping;
    }

    public String getOrgPrayerTestimonyEnableVideo() {
        return orgPrayerTestimonyEnableVideo;
    }

    public void setOrgPrayerTestimonyEnableVideo(String orgPrayerTestimonyEnableVideo) {
        this.orgPrayerTestimonyEnableVideo = orgPrayerTestimonyEnableVideo;
    }

    /**
     * Returns the stored list itself, as every list getter here does, so edits made through the
     * returned list change this object.
     */
    public List<GivingOption> getOrgOtherWaysToGive() {
        return orgOtherWaysToGive;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list are seen here.
     */
    public void setOrgOtherWaysToGive(List<GivingOption> orgOtherWaysToGive) {
        this.orgOtherWaysToGive = orgOtherWaysToGive;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public String getOrgFacebookUrl() {
        return orgFacebookUrl;
    }

    public void setOrgFacebookUrl(String orgFacebookUrl) {
        this.orgFacebookUrl = orgFacebookUrl;
    }

    public String getOrgTwitterUrl() {
        return orgTwitterUrl;
    }

    public void setOrgTwitterUrl(String orgTwitterUrl) {
        this.orgTwitterUrl = orgTwitterUrl;
    }

    public String getOrgInstagramUrl() {
        return orgInstagramUrl;
    }

    public void setOrgInstagramUrl(String orgInstagramUrl) {
        this.orgInstagramUrl = orgInstagramUrl;
    }

    public String getOrgYouTubeUrl() {
        return orgYouTubeUrl;
    }

    public void setOrgYouTubeUrl(String orgYouTubeUrl) {
        this.orgYouTubeUrl = orgYouTubeUrl;
    }

    public String getOrgGooglePlusUrl() {
        return orgGooglePlusUrl;
    }

    public void setOrgGooglePlusUrl(String orgGooglePlusUrl) {
        this.orgGooglePlusUrl = orgGooglePlusUrl;
    }

    public String getOrgLinkedInUrl() {
        return orgLinkedInUrl;
    }

    public void setOrgLinkedInUrl(String orgLinkedInUrl) {
        this.orgLinkedInUrl = orgLinkedInUrl;
    }

    public String getOrgWebsiteUrl() {
        return orgWebsiteUrl;
    }

    public void setOrgWebsiteUrl(String orgWebsiteUrl) {
        this.orgWebsiteUrl = orgWebsiteUrl;
    }

    public List<CategoryItem> getOrgBannersSliders() {
        return orgBannersSliders;
    }

    public void setOrgBannersSliders(List<CategoryItem> orgBannersSliders) {
        this.orgBannersSliders = orgBannersSliders;
    }

    public List<Module> getOrgModules() {
        return orgModules;
    }

    public void setOrgModules(List<Module> orgModules) {
        this.orgModules = orgModules;
    }

    public String getOrgContactEmail() {
        return orgContactEmail;
    }

    public void setOrgContactEmail(String orgContactEmail) {
        this.orgContactEmail = orgContactEmail;
    }

    public String getOrgCityAndState() {
        return orgCityAndState;
    }

    public void setOrgCityAndState(String orgCityAndState) {
        this.orgCityAndState = orgCityAndState;
    }

    public String getOrgFullAddress() {
        return orgFullAddress;
    }

    public void setOrgFullAddress(String orgFullAddress) {
        this.orgFullAddress = orgFullAddress;
    }

    public String getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(String donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getOrgFullName() {
        return orgFullName;
    }

    public void setOrgFullName(String orgFullName) {
        this.orgFullName = orgFullName;
    }

    public String getOrgSquareLogo() {
        return orgSquareLogo;
    }

    public void setOrgSquareLogo(String orgSquareLogo) {
        this.orgSquareLogo = orgSquareLogo;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public String getOrgDedicatedPortalUrl() {
        return orgDedicatedPortalUrl;
    }

    public void setOrgDedicatedPortalUrl(String orgDedicatedPortalUrl) {
        this.orgDedicatedPortalUrl = orgDedicatedPortalUrl;
    }

    public String getOrgContactNumber() {
        return orgContactNumber;
    }

    public void setOrgContactNumber(String orgContactNumber) {
        this.orgContactNumber = orgContactNumber;
    }

    public String getOrgLatitude() {
        return orgLatitude;
    }

    public void setOrgLatitude(String orgLatitude) {
        this.orgLatitude = orgLatitude;
    }

    public String getOrgLongitude() {
        return orgLongitude;
    }

    public void setOrgLongitude(String orgLongitude) {
        this.orgLongitude = orgLongitude;
    }
}
