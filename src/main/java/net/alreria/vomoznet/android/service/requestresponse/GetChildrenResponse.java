package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.Child;

/**
 * The user's children, plus an error string. The list is null until set.
 */
public class GetChildrenResponse {

    private List<Child> returnedRecords;
    private String error;

    public List<Child> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<Child> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
