/*
 * Carries a reply's display message and error text as two independent strings, each null until its
 * setter runs.
 */
package net.alreria.vomoznet.android.service.requestresponse;

public class CreatePrayerTestimonyResponse {

    private String messageToShow;

    private String error;

    public String getMessageToShow() {
        return messageToShow;
    }

    public void setMessageToShow(String messageToShow) {
        this.messageToShow = messageToShow;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
