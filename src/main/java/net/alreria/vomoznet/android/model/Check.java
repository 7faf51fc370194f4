/*
 * Holds one checking account as plain mutable fields, each with a getter and a setter; nothing is
 * derived or validated. accountNumber starts as an empty string and position as -1, so a new Check
 * reads as blank and not yet in a list; every other field starts null.
 */
package net.alreria.vomoznet.android.model;

/**
 * A checking account: a saved one (its server record kept whole in cardOrCheckParameters) or
 * one typed into the form. position is its row in the list, -1 for a new account.
 */
public class Check {

    private String cardOrCheckAutoId;
    private String attachedServiceId;
    private String cardOrCheck;
    private String firstName;
    private String lastName;
    private String cardType;
    private String cardOrCheckParameters;
    /**
     * Empty, not null, for a blank account: the give page reads its length.
     */
    private String accountNumber = "";
    /**
     * Starts null, unlike accountNumber; no length or format is checked.
     */
    private String routingNumber;
    /**
     * An Integer, so it stays null until set; this class gives its values no meaning.
     */
    private Integer saveCard;
    /**
     * Stays -1 until the list that shows the account sets a row.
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

    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Any value is accepted, so passing null here replaces the empty default described above.
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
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
