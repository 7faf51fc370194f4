package net.alreria.vomoznet.android.service.requestresponse;

/**
 * Reply to a sign-up: the new user id, a message to show, or an error.
 */
public class SignUpThisUserResponse {

    private Integer userId;
    private String messageToShow;
    private String error;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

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
