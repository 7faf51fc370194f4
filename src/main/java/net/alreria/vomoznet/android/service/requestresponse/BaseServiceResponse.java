package net.alreria.vomoznet.android.service.requestresponse;

/**
 * Envelope of every backend reply: {"status":{"code":..,"message":..},"responseData":{..}}.
 * On a handled error ("9999") responseData still comes, with its error field set.
 */
public class BaseServiceResponse<T> {

    private ServiceStatus status;

    private T responseData;

    public ServiceStatus getStatus() {
        return status;
    }

    public void setStatus(ServiceStatus status) {
        this.status = status;
    }

    public T getResponseData() {
        return responseData;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }
}
