/*
 * Holds a spouse's profile data: user id, salutation, first and last name, three profile picture
 * sizes, and an error string. Each setter stores its argument unchanged and each getter returns
 * it, with no defaults.
 */
package net.alreria.vomoznet.android.model;

public class Spouse {
    private String spouseUserId;
    private String spouseSalutation;
    private String spouseFirstName;
    private String spouseLastName;
    /**
     * The large, small and original pictures are separate strings with no fallback between them,
     * so an unset size reads null even when another size is set.
     */
    private String spouseProfilePicLarge;
    private String spouseProfilePicSmall;
    private String spouseProfilePicOriginal;
    /**
     * The error field sits beside the profile fields, and nothing in this class ties it to them,
     * so a caller must check it and the spouse fields separately.
     */
    private String error;

    public String getSpouseUserId() {
        return spouseUserId;
    }

    public void setSpouseUserId(String spouseUserId) {
        this.spouseUserId = spouseUserId;
    }

    public String getSpouseSalutation() {
        return spouseSalutation;
    }

    public void setSpouseSalutation(String spouseSalutation) {
        this.spouseSalutation = spouseSalutation;
    }

    public String getSpouseFirstName() {
        return spouseFirstName;
    }

    public void setSpouseFirstName(String spouseFirstName) {
        this.spouseFirstName = spouseFirstName;
    }

    public String getSpouseLastName() {
        return spouseLastName;
    }

    public void setSpouseLastName(String spouseLastName) {
        this.spouseLastName = spouseLastName;
    }

    public String getSpouseProfilePicLarge() {
        return spouseProfilePicLarge;
    }

    public void setSpouseProfilePicLarge(String spouseProfilePicLarge) {
        this.spouseProfilePicLarge = spouseProfilePicLarge;
    }

    public String getSpouseProfilePicSmall() {
        return spouseProfilePicSmall;
    }

    public void setSpouseProfilePicSmall(String spouseProfilePicSmall) {
        this.spouseProfilePicSmall = spouseProfilePicSmall;
    }

    public String getSpouseProfilePicOriginal() {
        return spouseProfilePicOriginal;
    }

    public void setSpouseProfilePicOriginal(String spouseProfilePicOriginal) {
        this.spouseProfilePicOriginal = spouseProfilePicOriginal;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
