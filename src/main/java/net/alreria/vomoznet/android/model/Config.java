/*
 * Holds a locally stored record of the signed-in user and their organization as a Realm object, so
 * its fields persist between app runs. Sign-in data, PIN and token flags, a failure counter and
 * the organization's name, contacts, location and currency sit side by side.
 * setDonationCenterDetails fills the organization block in one call from a DonationCenter, while
 * the two organization ids are set separately. Two getters turn a stored null into a default, for
 * currency and login status. The rest are plain accessors, and once Realm manages an instance its
 * setters must run inside a write transaction.
 */
package net.alreria.vomoznet.android.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import net.alreria.vomoznet.android.service.LoginStatus;

/**
 * Extending RealmObject makes Realm persist each field below and requires the public no-argument
 * constructor.
 */
public class Config extends RealmObject {

    /**
     * Realm keeps configId values unique, so inserting a second object with an existing id either
     * updates the stored one or fails, depending on the insert call used.
     */
    @PrimaryKey
    private String configId;

    /**
     * Sign-in and profile details are kept as text exactly as set; no getter here trims, checks or
     * formats them.
     */
    private String telephone;
    private String password;
    private String email;
    private String lastName;
    private String firstName;
    private String gender;
    private String activationCode;
    private String envelopeID;
    /**
     * setPin does not change pinUpdated; callers must set that flag themselves.
     */
    private String pin;
    private String salutation;
    /**
     * Boxed, so it can hold null if setPinUpdated(null) is called; the constructor starts it at
     * false.
     */
    private Boolean pinUpdated;
    /**
     * The organization block, from here to the coordinates, is what setDonationCenterDetails
     * fills; latitude and longitude stay strings and are never parsed here.
     */
    private String donationCenterShortName;
    private String donationCenterLogo;
    private String donationCenterName;
    private String profileLogoUrl;
    private String donationCenterTelephone;
    private String donationCenterEmail;
    private String donationCenterCityAndState;
    private String donationCenterAddress;
    private String donationCenterLongitude;
    private String donationCenterLatitude;
    /**
     * One string, stored and returned as given; nothing here splits it into separate groups.
     */
    private String userGroups;

    /**
     * Boxed with no default, so getCountFailures returns null until set, and unboxing it then
     * throws NullPointerException.
     */
    private Integer countFailures;
    /**
     * Primitive, so it starts false and cannot be null, unlike pinUpdated.
     */
    private boolean tokenUpdated;
    private String donationCenterDefaultCurrency;
    private String rsvpUrl;
    private String userVirtualAudienceOptInStatus;
    private String checkInUrl;
    /**
     * Any string is accepted; nothing here checks that it names a LoginStatus constant.
     */
    private String loginStatus;
    /**
     * Both ids stay null until set by a caller; setDonationCenterDetails leaves them alone.
     */
    private Integer donationCenterUserId;
    private Integer donationCenterId;

    /**
     * Realm needs this public no-argument constructor; it also seeds pinUpdated so a new record
     * reads false rather than null.
     */
    public Config() {
        this.pinUpdated = false;
    }

    public String getCheckInUrl() {
        return checkInUrl;
    }

    public void setCheckInUrl(String checkInUrl) {
        this.checkInUrl = checkInUrl;
    }

    public String getUserVirtualAudienceOptInStatus() {
        return userVirtualAudienceOptInStatus;
    }

    public void setUserVirtualAudienceOptInStatus(String userVirtualAudienceOptInStatus) {
        this.userVirtualAudienceOptInStatus = userVirtualAudienceOptInStatus;
    }

    public String getRsvpUrl() {
        return rsvpUrl;
    }

    public void setRsvpUrl(String rsvpUrl) {
        this.rsvpUrl = rsvpUrl;
    }

    public String getDonationCenterDefaultCurrency() {
        // Only null falls back to "USD"; an empty string is returned as is. A DonationCenter with
        // no default currency, passed to setDonationCenterDetails, stores null here and so reads
        // back as USD.
        if (donationCenterDefaultCurrency == null){
            return "USD";
        }else{
            return donationCenterDefaultCurrency;
        }
    }

    public void setDonationCenterDefaultCurrency(String donationCenterDefaultCurrency) {
        this.donationCenterDefaultCurrency = donationCenterDefaultCurrency;
    }

    public boolean isTokenUpdated() {
        return tokenUpdated;
    }

    public void setTokenUpdated(boolean tokenUpdated) {
        this.tokenUpdated = tokenUpdated;
    }

    public Integer getCountFailures() {
        return countFailures;
    }

    public void setCountFailures(Integer countFailures) {
        this.countFailures = countFailures;
    }

    public String getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(String userGroups) {
        this.userGroups = userGroups;
    }

    /**
     * Returns the raw text; a caller needing a number must parse it and handle a null or malformed
     * value.
     */
    public String getDonationCenterLatitude() {
        return donationCenterLatitude;
    }

    public void setDonationCenterLatitude(String donationCenterLatitude) {
        this.donationCenterLatitude = donationCenterLatitude;
    }

    public String getDonationCenterLongitude() {
        return donationCenterLongitude;
    }

    public void setDonationCenterLongitude(String donationCenterLongitude) {
        this.donationCenterLongitude = donationCenterLongitude;
    }

    /**
     * Stores the organization's details: name, currency, logo, address and contacts. Its id and
     * the user's id there are left to the caller.
     */
    public void setDonationCenterDetails(DonationCenter donationCenter) {
        setDonationCenterName(donationCenter.getOrgFullName());
        setDonationCenterDefaultCurrency(donationCenter.getDefaultCurrency());
        setDonationCenterShortName(donationCenter.getOrgShortName());
        setDonationCenterLogo(donationCenter.getOrgSquareLogo());
        setDonationCenterAddress(donationCenter.getOrgFullAddress());
        setDonationCenterCityAndState(donationCenter.getOrgCityAndState());
        setDonationCenterEmail(donationCenter.getOrgContactEmail());
        setDonationCenterTelephone(donationCenter.getOrgContactNumber());
        setDonationCenterLatitude(donationCenter.getOrgLatitude());
        setDonationCenterLongitude(donationCenter.getOrgLongitude());
    }

    public String getDonationCenterAddress() {
        return donationCenterAddress;
    }

    public void setDonationCenterAddress(String donationCenterAddress) {
        this.donationCenterAddress = donationCenterAddress;
    }

    public String getDonationCenterCityAndState() {
        return donationCenterCityAndState;
    }

    public void setDonationCenterCityAndState(String donationCenterCityAndState) {
        this.donationCenterCityAndState = donationCenterCityAndState;
    }

    public String getDonationCenterEmail() {
        return donationCenterEmail;
    }

    public void setDonationCenterEmail(String donationCenterEmail) {
        this.donationCenterEmail = donationCenterEmail;
    }

    public String getDonationCenterTelephone() {
        return donationCenterTelephone;
    }

    public void setDonationCenterTelephone(String donationCenterTelephone) {
        this.donationCenterTelephone = donationCenterTelephone;
    }

    public String getProfileLogoUrl() {
        return profileLogoUrl;
    }

    public void setProfileLogoUrl(String profileLogoUrl) {
        this.profileLogoUrl = profileLogoUrl;
    }

    public String getDonationCenterName() {
        return donationCenterName;
    }

    public void setDonationCenterName(String donationCenterName) {
        this.donationCenterName = donationCenterName;
    }

    public String getDonationCenterLogo() {
        return donationCenterLogo;
    }

    public void setDonationCenterLogo(String donationCenterLogo) {
        this.donationCenterLogo = donationCenterLogo;
    }

    public String getDonationCenterShortName() {
        return donationCenterShortName;
    }

    public void setDonationCenterShortName(String donationCenterShortName) {
        this.donationCenterShortName = donationCenterShortName;
    }

    /**
     * May return null, so test it with Boolean.TRUE.equals rather than by unboxing.
     */
    public Boolean getPinUpdated() {
        return pinUpdated;
    }

    public void setPinUpdated(Boolean pinUpdated) {
        this.pinUpdated = pinUpdated;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getLoginStatus() {
        // A record with no status reads as the name of LoginStatus.UNKNOWN, so LoginStatus.valueOf
        // on the result works for it; a stored string that names no constant would still make
        // valueOf throw.
        if (loginStatus == null){
            return LoginStatus.UNKNOWN.name();
        }else{
            return loginStatus;
        }

    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public Integer getDonationCenterId() {
        return donationCenterId;
    }

    public void setDonationCenterId(Integer donationCenterId) {
        this.donationCenterId = donationCenterId;
    }

    public Integer getDonationCenterUserId() {
        return donationCenterUserId;
    }

    public void setDonationCenterUserId(Integer donationCenterUserId) {
        this.donationCenterUserId = donationCenterUserId;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getEnvelopeID() {
        return envelopeID;
    }

    public void setEnvelopeID(String envelopeID) {
        this.envelopeID = envelopeID;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Realm does not allow changing the primary key of an object it already manages, so set this
     * before the object is stored.
     */
    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The value is kept and returned exactly as passed in.
     */
    public void setPassword(String password) {
        this.password = password;
    }

}
