package net.alreria.vomoznet.android.service.requestresponse;

/**
 * One HATEOAS link of a payment order: its relation ("approve", ...) and URL.
 */
public class Link {

    private String rel;
    private String href;

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
