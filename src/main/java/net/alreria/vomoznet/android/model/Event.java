/*
 * Plain data holder for one event: ten string fields, each with a getter and a setter. Nothing is
 * parsed or validated, so values that read as numbers or times, such as the id, the coordinates,
 * the start time and the duration, stay text as the server sent them.
 */
package net.alreria.vomoznet.android.model;

/**
 * An event the user may attend. eventId is a string of digits, startTime "HH:mm", duration
 * minutes as a string; userAttendanceStatus is empty or "0" when not attended.
 */
public class Event {

    private String eventId;
    private String eventName;
    private String eventDescription;
    private String eventLocationName;
    /**
     * Latitude and longitude are strings with no range check; nothing here turns them into
     * numbers.
     */
    private String eventLocationLatitude;
    private String eventLocationLongitude;
    private String fullAddress;
    /**
     * Stored as given; nothing here checks it against "HH:mm".
     */
    private String startTime;
    /**
     * Minutes as text, so a blank or non-numeric value is kept as it is.
     */
    private String duration;
    /**
     * Null until set, which is a third state besides empty and "0".
     */
    private String userAttendanceStatus;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getEventLocationName() {
        return eventLocationName;
    }

    public void setEventLocationName(String eventLocationName) {
        this.eventLocationName = eventLocationName;
    }

    public String getEventLocationLatitude() {
        return eventLocationLatitude;
    }

    public void setEventLocationLatitude(String eventLocationLatitude) {
        this.eventLocationLatitude = eventLocationLatitude;
    }

    public String getEventLocationLongitude() {
        return eventLocationLongitude;
    }

    public void setEventLocationLongitude(String eventLocationLongitude) {
        this.eventLocationLongitude = eventLocationLongitude;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUserAttendanceStatus() {
        return userAttendanceStatus;
    }

    public void setUserAttendanceStatus(String userAttendanceStatus) {
        this.userAttendanceStatus = userAttendanceStatus;
    }
}
