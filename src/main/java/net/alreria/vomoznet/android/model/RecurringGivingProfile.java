/*
 * Holds one recurring giving profile as plain strings: its record id, amount, currency, recurrence
 * type, giving code and description, and next billing date. Each setter stores its argument
 * unchanged and each getter returns it.
 */
package net.alreria.vomoznet.android.model;

public class RecurringGivingProfile {
    private String recurringRecordId;
    /**
     * The amount is a String with no numeric type or rounding here, so a caller doing arithmetic
     * must parse it together with the separate currency field.
     */
    private String amount;
    private String currency;
    private String recurringType;
    private String givingCode;
    private String givingDescription;
    /**
     * The next billing date is also a raw string that is never parsed here.
     */
    private String nextBillingDate;

    public String getRecurringRecordId() {
        return recurringRecordId;
    }

    public void setRecurringRecordId(String recurringRecordId) {
        this.recurringRecordId = recurringRecordId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRecurringType() {
        return recurringType;
    }

    public void setRecurringType(String recurringType) {
        this.recurringType = recurringType;
    }

    public String getGivingCode() {
        return givingCode;
    }

    public void setGivingCode(String givingCode) {
        this.givingCode = givingCode;
    }

    public String getGivingDescription() {
        return givingDescription;
    }

    public void setGivingDescription(String givingDescription) {
        this.givingDescription = givingDescription;
    }

    public String getNextBillingDate() {
        return nextBillingDate;
    }

    public void setNextBillingDate(String nextBillingDate) {
        this.nextBillingDate = nextBillingDate;
    }
}
