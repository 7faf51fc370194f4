package net.alreria.vomoznet.android.service.requestresponse;

/**
 * Status part of every backend reply: code "1000" on success, "9999" on a handled error
 * (the message then says why).
 */
public class ServiceStatus {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
