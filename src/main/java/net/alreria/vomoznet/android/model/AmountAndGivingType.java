/*
 * Plain holder of four strings, each with a getter and a setter; nothing is checked or converted,
 * so the amount stays text as given and any field may be null.
 */
package net.alreria.vomoznet.android.model;

/**
 * One giving line: amount, giving-type code and description, and a memo. It is sent as
 * "amount|code|description|memo".
 */
public class AmountAndGivingType {

    private String amount;
    private String code;
    private String description;
    private String memo;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
