package net.alreria.vomoznet.android.model;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * Display model for one contribution. getAmount and getDate reformat the stored text on each read
 * and leave it as set, so each read gives the same result.
 */
public class Contribution {
    private String amount;
    private String last4DigitsCardOrChecking;
    private String contributionTypeDescription;
    private String transactionSource;
    private String transactionId;
    /**
     * Defaults to "App" unless a setter or deserializer replaces it.
     */
    private String paymentMode = "App";
    private String date;

    private String recordId;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getAmount() {
        // Commas are removed before parsing. For example, "1,234.5" becomes 1234.5, which a US
        // English default locale shows as "$1,234.50". Any parse failure is swallowed and the
        // comma-free text is returned.
        String amount = this.amount;
        try{
            if (amount != null){
                amount = amount.replaceAll(",", "");
                Double parsed = Double.valueOf(amount);
                // Formats a copy; the stored amount stays as set.
                amount = currencyFormatter.format(parsed);
            }
        }catch(Exception e){
        }
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getContributionTypeDescription() {
        return contributionTypeDescription;
    }

    public void setContributionTypeDescription(String contributionTypeDescription) {
        this.contributionTypeDescription = contributionTypeDescription;
    }

    public String getTransactionSource() {
        return transactionSource;
    }

    public void setTransactionSource(String transactionSource) {
        this.transactionSource = transactionSource;
    }

    public String getLast4DigitsCardOrChecking() {
        return last4DigitsCardOrChecking;
    }

    public void setLast4DigitsCardOrChecking(String last4DigitsCardOrChecking) {
        this.last4DigitsCardOrChecking = last4DigitsCardOrChecking;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" input and yields weekday, month, day and year. On a
     * ParseException, or with no date, the stored string is returned unchanged; it is never
     * replaced.
     */
    public String getDate() {
        String date = this.date;
        try{
            if (date != null){
                Date parsedDate = fromSimpleDateFormat.parse(date);
                date = toSimpleDateFormat.format(parsedDate);
            }
        }catch(ParseException e){
            e.printStackTrace();
        }
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Instance fields, so each object has its own SimpleDateFormat, which is not safe to share
     * across threads.
     */
    private SimpleDateFormat fromSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat toSimpleDateFormat = new SimpleDateFormat("EEE MMM d, yyyy");

    Currency currentCurrency = Currency.getInstance(Locale.getDefault());
    /**
     * Must stay above currencyFormatter, which reads it during field initialization. The locale is
     * captured once at construction.
     */
    Locale currentLocale = Locale.getDefault();
    NumberFormat currencyFormatter = java.text.NumberFormat.getCurrencyInstance(currentLocale);
}
