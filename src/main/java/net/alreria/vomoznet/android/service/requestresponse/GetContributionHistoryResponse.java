/*
 * Holds contribution records, an error string and a URL for a PDF statement.
 */
package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.Contribution;

public class GetContributionHistoryResponse {

    private List<Contribution> returnedRecords;

    private String error;

    /**
     * Kept apart from the records list, so it can be set and read whether or not any records are
     * present.
     */
    private String contributionPDFStatementURL;

    /**
     * Null until setReturnedRecords runs; an empty list and a null list are both stored as given.
     */
    public List<Contribution> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<Contribution> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getContributionPDFStatementURL() {
        return contributionPDFStatementURL;
    }

    public void setContributionPDFStatementURL(String contributionPDFStatementURL) {
        this.contributionPDFStatementURL = contributionPDFStatementURL;
    }
}
