package net.alreria.vomoznet.android.dto;

/**
 * One giving line of a payment order: giving-type code, its description and the amount.
 */
public class ContributionDTO {

    private String code;
    private String description;
    private Double amount;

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

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
