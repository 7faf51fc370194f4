/*
 * Mutable holder for one logged push notification; its setters store values without checks.
 */
package net.alreria.vomoznet.android.model;

/**
 * One logged push notification; date is "yyyy-MM-dd HH:mm:ss".
 */
public class PushNotification {

    private String subject;
    private String message;
    /**
     * Held as text; since the pattern is fixed-width and zero-padded, plain string order is also
     * time order, so parse only when a Date is needed.
     */
    private String date;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
