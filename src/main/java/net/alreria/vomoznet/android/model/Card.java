/*
 * Holds one payment card as plain mutable fields, each with a getter and a setter, plus one
 * derived value, the masked label from getFormattedLast4Digits. That label prefers the stored last
 * four digits and falls back to the digits of number. No field is checked when it is set.
 */
package net.alreria.vomoznet.android.model;

/**
 * A payment card: a saved one (from its "|"-separated server record, kept whole in
 * cardOrCheckParameters) or one typed into the form. position is its row in the list, -1 for a
 * new card.
 */
public class Card {

    private String cardOrCheckAutoId;
    private String attachedServiceId;
    private String cardOrCheck;
    private String last4Digits;
    private String expirationDate;
    private String firstName;
    private String lastName;
    private String cardType;
    private String cardOrCheckParameters;
    private String cvv;
    private String number;
    /**
     * An Integer, so it stays null until set; this class gives its values no meaning.
     */
    private Integer saveCard;
    /**
     * The -1 default holds until the list that shows the card sets a row.
     */
    private int position = -1;

    public String getCardOrCheckAutoId() {
        return cardOrCheckAutoId;
    }

    public void setCardOrCheckAutoId(String cardOrCheckAutoId) {
        this.cardOrCheckAutoId = cardOrCheckAutoId;
    }

    public String getAttachedServiceId() {
        return attachedServiceId;
    }

    public void setAttachedServiceId(String attachedServiceId) {
        this.attachedServiceId = attachedServiceId;
    }

    public String getCardOrCheck() {
        return cardOrCheck;
    }

    public void setCardOrCheck(String cardOrCheck) {
        this.cardOrCheck = cardOrCheck;
    }

    public String getLast4Digits() {
        return last4Digits;
    }

    public void setLast4Digits(String last4Digits) {
        this.last4Digits = last4Digits;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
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

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardOrCheckParameters() {
        return cardOrCheckParameters;
    }

    public void setCardOrCheckParameters(String cardOrCheckParameters) {
        this.cardOrCheckParameters = cardOrCheckParameters;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    /**
     * "**** " and the last four digits (the saved ones, else those of the typed number); empty
     * when there are none, as for a blank card.
     */
    public String getFormattedLast4Digits() {
        // A non-empty last4Digits is used as it is, with no check of its length or characters. For
        // example, "9876" gives "**** 9876" whatever number holds.
        String digits = last4Digits;
        if (digits == null || digits.isEmpty()) {
            // Every non-digit is removed first, so spaces and dashes don't count. For example,
            // "4111 1111-1111 1234" becomes "4111111111111234", and its last four digits, "1234",
            // give "**** 1234".
            String number = this.number == null ? "" : this.number.replaceAll("\\D", "");
            // Fewer than four digits, as in "123", give "", so the method returns an empty label.
            digits = number.length() >= 4 ? number.substring(number.length() - 4) : "";
        }
        return digits.isEmpty() ? "" : "**** " + digits;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getSaveCard() {
        return saveCard;
    }

    public void setSaveCard(Integer saveCard) {
        this.saveCard = saveCard;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
