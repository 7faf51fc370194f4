/*
 * Builds a request for a user's donation centers by copying shared request fields from an existing
 * BaseServiceRequest and adding a phone number.
 */
package net.alreria.vomoznet.android.service.requestresponse;

public class GetAllUserDonationCenterRequest extends BaseServiceRequest {

    private String userPhoneNumber;

    /**
     * Copies six base fields from serviceRequest, which must not be null; the phone number stays
     * null until setUserPhoneNumber runs.
     */
    public GetAllUserDonationCenterRequest(BaseServiceRequest serviceRequest) {
        setActivitySource(serviceRequest.getActivitySource());
        setApiKey(serviceRequest.getApiKey());
        setBrowserType(serviceRequest.getBrowserType());
        setDeveloperId(serviceRequest.getDeveloperId());
        setIpAddress(serviceRequest.getIpAddress());
        setDeviceType(serviceRequest.getDeviceType());
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }
}
