/*
 * Holds one result of a spouse search: user id, first and last name, and the last four digits of a
 * phone number, each a string stored and returned unchanged.
 */
package net.alreria.vomoznet.android.model;

public class SearchSpouse {
    private String    resultUserId;
    private String    resultFirstName;
    private String    resultLastName;
    /**
     * Kept as a String, so leading zeros in the four digits survive, as in "0042".
     */
    private String    resultPhoneNumberLast4Digits;

    public String getResultUserId() {
        return resultUserId;
    }

    public void setResultUserId(String resultUserId) {
        this.resultUserId = resultUserId;
    }

    public String getResultFirstName() {
        return resultFirstName;
    }

    public void setResultFirstName(String resultFirstName) {
        this.resultFirstName = resultFirstName;
    }

    public String getResultLastName() {
        return resultLastName;
    }

    public void setResultLastName(String resultLastName) {
        this.resultLastName = resultLastName;
    }

    public String getResultPhoneNumberLast4Digits() {
        return resultPhoneNumberLast4Digits;
    }

    public void setResultPhoneNumberLast4Digits(String resultPhoneNumberLast4Digits) {
        this.resultPhoneNumberLast4Digits = resultPhoneNumberLast4Digits;
    }
}
