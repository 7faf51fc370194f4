package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

import net.alreria.vomoznet.android.model.PrayerRequestTestimony;

/**
 * Prayer requests or testimonies, plus an error string. The list is null until set.
 */
public class GetPrayerRequestTestimonyReponse {

    private List<PrayerRequestTestimony> returnedRecords;
    private String error;

    public List<PrayerRequestTestimony> getReturnedRecords() {
        return returnedRecords;
    }

    public void setReturnedRecords(List<PrayerRequestTestimony> returnedRecords) {
        this.returnedRecords = returnedRecords;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
