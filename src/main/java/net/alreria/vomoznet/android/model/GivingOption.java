package net.alreria.vomoznet.android.model;

/**
 * Another way to give: an HTML text and a banner image URL.
 */
public class GivingOption {

    private String content;
    private String banner;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
