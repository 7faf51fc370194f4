package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.Event;

/**
 * Events this user may attend, plus an error string. The list is null until set.
 */
public class AttedanceEventsResponse {

    private List<Event> returnedRecords;
    private String error;

    public List<Event> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<Event> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
