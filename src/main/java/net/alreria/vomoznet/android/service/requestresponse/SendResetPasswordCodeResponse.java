package net.alreria.vomoznet.android.service.requestresponse;

/**
 * Reply to a reset-code request and to a reset with that code.
 */
public class SendResetPasswordCodeResponse {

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
