package net.alreria.vomoznet.android.service.requestresponse;

/**
 * Reply to a phone activation: the code sent by SMS, which the app compares on the device.
 */
public class ActivatePhoneResponse {

    private String appCode;
    private String error;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
