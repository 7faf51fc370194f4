package net.alreria.vomoznet.android.model;

/**
 * A child of the user. childUniqueId is the id the edit and check-in calls send; birthDate is
 * "yyyy-MM-dd"; gender "M" or "F"; checkInOrOutStatus is empty or "0" when not checked in.
 * selected marks the child for check-in in the list.
 */
public class Child {

    private String childUniqueId;
    private String firstName;
    private String lastName;
    private String birthDate;
    private String gender;
    private String groupOrClassroomName;
    private String checkInOrOutStatus;
    private String pic1Small;
    private boolean selected;

    public String getChildUniqueId() {
        return childUniqueId;
    }

    public void setChildUniqueId(String childUniqueId) {
        this.childUniqueId = childUniqueId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGroupOrClassroomName() {
        return groupOrClassroomName;
    }

    public void setGroupOrClassroomName(String groupOrClassroomName) {
        this.groupOrClassroomName = groupOrClassroomName;
    }

    public String getCheckInOrOutStatus() {
        return checkInOrOutStatus;
    }

    public void setCheckInOrOutStatus(String checkInOrOutStatus) {
        this.checkInOrOutStatus = checkInOrOutStatus;
    }

    public String getPic1Small() {
        return pic1Small;
    }

    public void setPic1Small(String pic1Small) {
        this.pic1Small = pic1Small;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
