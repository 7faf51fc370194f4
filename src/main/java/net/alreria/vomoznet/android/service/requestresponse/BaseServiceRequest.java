/*
 * Mutable holder for the six fields sent with each backend request;
 * ApplicationUtils.getBaseServiceRequest sets all of them, and the setters store values without
 * checks.
 */
package net.alreria.vomoznet.android.service.requestresponse;

/**
 * Fields common to the backend requests. ApplicationUtils.getBaseServiceRequest() fills them;
 * a plain new instance leaves them null, so Retrofit leaves them out of the form.
 */
public class BaseServiceRequest {

    /**
     * Filled from a fixed constant in ApplicationUtils, as is developerId.
     */
    private String apiKey;
    private String developerId;
    /**
     * May stay null even after getBaseServiceRequest, when the device has no non-loopback IPv4
     * address.
     */
    private String ipAddress;
    /**
     * getBaseServiceRequest sets deviceType to "android", browserType to "Android " plus the OS
     * release, and activitySource to "mobile".
     */
    private String deviceType;
    private String browserType;
    private String activitySource;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public String getActivitySource() {
        return activitySource;
    }

    public void setActivitySource(String activitySource) {
        this.activitySource = activitySource;
    }
}
