package net.alreria.vomoznet.android.model;

/**
 * A payment method a donation center accepts; its name is "Paypal", "Card" or "Check".
 */
public class DonationEngine {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
