/*
 * Holds the fields of a payment order, filled through setters and read through getters when the
 * order is serialized. The total is a separate field: nothing here checks it against the sum of
 * the contribution amounts.
 */
package net.alreria.vomoznet.android.dto;

import java.util.List;

/**
 * Body of a payment order (sent as JSON): currency, total, the giver, the organization
 * and the giving lines.
 */
public class CreateOrderRequestDTO {

    /**
     * Stays null until it is set.
     */
    private String currencyCode;
    /**
     * A primitive double, so an order whose amount was never set carries 0.0, while
     * ContributionDTO's Double amount can be null.
     */
    private double amount;
    private String userId;
    private String userEmail;
    private String organizationId;
    /**
     * One entry per giving type. The list is stored by reference, not copied.
     */
    private List<ContributionDTO> contributions;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public List<ContributionDTO> getContributions() {
        return contributions;
    }

    public void setContributions(List<ContributionDTO> contributions) {
        this.contributions = contributions;
    }
}
