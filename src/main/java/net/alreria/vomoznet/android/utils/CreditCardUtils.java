package net.alreria.vomoznet.android.utils;

/**
 * Card helpers for the giving screens.
 */
public class CreditCardUtils {

    /**
     * Tells the card brand from the leading digits of the number: 1 Visa (4), 2 Mastercard (51-55,
     * 2221-2720), 3 Discover (6011, 622126-622925, 644-649, 65), 4 Amex (34, 37), 0 for any other
     * number.
     */
    public static int getCardType(String number) {
        if (number.startsWith("4")) {
            return 1;
        }
        if (number.matches("^(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d{2}|27[01]\\d|2720).*")) {
            return 2;
        }
        if (number.matches("^(6011|64[4-9]|65|622(12[6-9]|1[3-9]\\d|[2-8]\\d{2}|9[01]\\d|92[0-5])).*")) {
            return 3;
        }
        if (number.matches("^3[47].*")) {
            return 4;
        }
        return 0;
    }
}
