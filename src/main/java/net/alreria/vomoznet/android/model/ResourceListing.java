package net.alreria.vomoznet.android.model;

/**
 * One entry of the resources listing: its title and description, as the list shows them, and
 * the address it opens at.
 */
public class ResourceListing {

    private String title;
    private String description;
    private String resourceUrl;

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

    public String getResourceUrl() {
        return resourceUrl;
    }
}
