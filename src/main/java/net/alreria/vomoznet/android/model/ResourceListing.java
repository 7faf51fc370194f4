package net.alreria.vomoznet.android.model;

/**
 * One entry of the resources listing: its title and description, as the list shows them.
 */
public class ResourceListing {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
