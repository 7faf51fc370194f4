/*
 * Mutable holder for the profile a login reply carries; every field is text, so ids and codes
 * compare as strings unless converted.
 */
package net.alreria.vomoznet.android.service.requestresponse;

/**
 * Profile returned by a login with password or PIN. userId arrives as a string of digits.
 */
public class LoginUserResponse {

    /**
     * A string here, while SignUpThisUserResponse carries userId as an Integer; compare the two
     * only after converting, since "42" never equals Integer 42.
     */
    private String userId;
    private String userFirstName;
    private String userLastName;
    private String userEmail;
    /**
     * Kept as sent; ApplicationUtils.cleanPhoneNumber reduces it to digits when a digits-only form
     * is needed.
     */
    private String userPhoneNumber;
    private String userGender;
    /**
     * Held as whatever text the reply sends; nothing here hashes or checks it.
     */
    private String userPIN;
    private String userGroups;
    private String userProfilePicLarge;
    /**
     * Set when the backend handled an error (status "9999"); read it before trusting the profile
     * fields, which stay null where the reply leaves them out.
     */
    private String error;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getUserPIN() {
        return userPIN;
    }

    public void setUserPIN(String userPIN) {
        this.userPIN = userPIN;
    }

    public String getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(String userGroups) {
        this.userGroups = userGroups;
    }

    public String getUserProfilePicLarge() {
        return userProfilePicLarge;
    }

    public void setUserProfilePicLarge(String userProfilePicLarge) {
        this.userProfilePicLarge = userProfilePicLarge;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
