/*
 * Holds three strings, a message to show, a recurring record id and an error text, with plain
 * accessors and no logic; each is null until set.
 */
package net.alreria.vomoznet.android.model;

public class DeleteRecurring {
    private String messageToShow;
    private String recurringRecordId;
    /**
     * Nothing ties error to the other two fields; all three can be set at once.
     */
    private String error;

    public String getMessageToShow() {
        return messageToShow;
    }

    public void setMessageToShow(String messageToShow) {
        this.messageToShow = messageToShow;
    }

    public String getRecurringRecordId() {
        return recurringRecordId;
    }

    public void setRecurringRecordId(String recurringRecordId) {
        this.recurringRecordId = recurringRecordId;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
