package net.alreria.vomoznet.android.service.requestresponse;

/**
 * One prayer request or testimony category of a donation center: its type ("p" or "t")
 * and the name sent as prayerRequestOrTestimonyName.
 */
public class PrayerRequestTestimonyType {

    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
