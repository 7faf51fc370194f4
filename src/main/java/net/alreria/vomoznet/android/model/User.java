/*
 * Mutable holder for a user's full profile, with one String per value, including dates, codes, ids
 * and URLs, so nothing is parsed or checked on the way in or out. Gson, the converter ApiClient
 * installs, fills each field from the JSON key of the same name and leaves a field null when its
 * key is absent. Each getter returns its field as stored, and each setter overwrites it.
 */
package net.alreria.vomoznet.android.model;

/**
 * Full profile of a user at a donation center (getFullUserInfo). userId is a string of digits;
 * userGroups is a "|"-separated list of topics, "0" for none.
 */
public class User {

    /**
     * Digits as text: Long.parseLong or Integer.parseInt turn it into a number and throw on null
     * or on any non-digit, and "0042" parses to 42 but does not equal "42" as a string.
     */
    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * The large and small pictures are independent fields; setting one never changes the other.
     */
    private String largeProfilePicture;
    private String smallProfilePicture;
    /**
     * Split on "\\|", not "|": String.split takes a regular expression, and a bare pipe would
     * split between every character, while "a|b" split on "\\|" gives two topics. Test for "0"
     * first, or the no-groups case yields one topic named "0".
     */
    private String userGroups;
    private String salutation;
    private String suffix;
    /**
     * Held as the text the backend sends; no mapping to words or an enum happens here.
     */
    private String genderCode;
    private String ageGroup;
    /**
     * birthDate and weddingDate are plain strings in whatever format the reply uses; this class
     * fixes no pattern, so check the data before parsing.
     */
    private String birthDate;
    private String maritalStatus;
    private String weddingDate;
    /**
     * The address spans six separate fields, from two address lines to country; none is required,
     * so any may be null.
     */
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String zipOrPostalCode;
    private String country;
    private String jobTitle;
    private String employmentStatus;
    private String occupation;
    /**
     * Emergency contacts 1 and 2 each have the same four fields (first and last name, email,
     * telephone), held independently, so one contact may be filled while the other is null.
     */
    private String emergencyContact1FirstName;
    private String emergencyContact1LastName;
    private String emergencyContact1Email;
    /**
     * Stored as sent; ApplicationUtils.cleanPhoneNumber turns "(555) 123-4567" into "5551234567"
     * when only digits are wanted.
     */
    private String emergencyContact1Telephone;
    private String emergencyContact2FirstName;
    private String emergencyContact2LastName;
    private String emergencyContact2Email;
    private String emergencyContact2Telephone;
    /**
     * rsvpUniqueUrl and extendedCheckInUniqueUrl are kept as text; nothing here checks that either
     * is a well-formed URL before it is opened.
     */
    private String rsvpUniqueUrl;
    private String extendedCheckInUniqueUrl;

    /**
     * Returns null when the reply had no userId key, so callers must handle that before parsing.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getLargeProfilePicture() {
        return largeProfilePicture;
    }

    public void setLargeProfilePicture(String largeProfilePicture) {
        this.largeProfilePicture = largeProfilePicture;
    }

    public String getSmallProfilePicture() {
        return smallProfilePicture;
    }

    public void setSmallProfilePicture(String smallProfilePicture) {
        this.smallProfilePicture = smallProfilePicture;
    }

    public String getUserGroups() {
        return userGroups;
    }

    /**
     * Stores the value as given; no "|" splitting or "0" check happens here.
     */
    public void setUserGroups(String userGroups) {
        this.userGroups = userGroups;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getGenderCode() {
        return genderCode;
    }

    public void setGenderCode(String genderCode) {
        this.genderCode = genderCode;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getWeddingDate() {
        return weddingDate;
    }

    public void setWeddingDate(String weddingDate) {
        this.weddingDate = weddingDate;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipOrPostalCode() {
        return zipOrPostalCode;
    }

    public void setZipOrPostalCode(String zipOrPostalCode) {
        this.zipOrPostalCode = zipOrPostalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getEmploymentStatus() {
        return employmentStatus;
    }

    public void setEmploymentStatus(String employmentStatus) {
        this.employmentStatus = employmentStatus;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getEmergencyContact1FirstName() {
        return emergencyContact1FirstName;
    }

    public void setEmergencyContact1FirstName(String emergencyContact1FirstName) {
        this.emergencyContact1FirstName = emergencyContact1FirstName;
    }

    public String getEmergencyContact1LastName() {
        return emergencyContact1LastName;
    }

    public void setEmergencyContact1LastName(String emergencyContact1LastName) {
        this.emergencyContact1LastName = emergencyContact1LastName;
    }

    public String getEmergencyContact1Email() {
        return emergencyContact1Email;
    }

    public void setEmergencyContact1Email(String emergencyContact1Email) {
        this.emergencyContact1Email = emergencyContact1Email;
    }

    public String getEmergencyContact1Telephone() {
        return emergencyContact1Telephone;
    }

    public void setEmergencyContact1Telephone(String emergencyContact1Telephone) {
        this.emergencyContact1Telephone = emergencyContact1Telephone;
    }

    public String getEmergencyContact2FirstName() {
        return emergencyContact2FirstName;
    }

    public void setEmergencyContact2FirstName(String emergencyContact2FirstName) {
        this.emergencyContact2FirstName = emergencyContact2FirstName;
    }

    public String getEmergencyContact2LastName() {
        return emergencyContact2LastName;
    }

    public void setEmergencyContact2LastName(String emergencyContact2LastName) {
        this.emergencyContact2LastName = emergencyContact2LastName;
    }

    public String getEmergencyContact2Email() {
        return emergencyContact2Email;
    }

    public void setEmergencyContact2Email(String emergencyContact2Email) {
        this.emergencyContact2Email = emergencyContact2Email;
    }

    public String getEmergencyContact2Telephone() {
        return emergencyContact2Telephone;
    }

    public void setEmergencyContact2Telephone(String emergencyContact2Telephone) {
        this.emergencyContact2Telephone = emergencyContact2Telephone;
    }

    public String getRsvpUniqueUrl() {
        return rsvpUniqueUrl;
    }

    public void setRsvpUniqueUrl(String rsvpUniqueUrl) {
        this.rsvpUniqueUrl = rsvpUniqueUrl;
    }

    public String getExtendedCheckInUniqueUrl() {
        return extendedCheckInUniqueUrl;
    }

    /**
     * Like every setter here, overwrites the field without checks; passing null clears it.
     */
    public void setExtendedCheckInUniqueUrl(String extendedCheckInUniqueUrl) {
        this.extendedCheckInUniqueUrl = extendedCheckInUniqueUrl;
    }
}
