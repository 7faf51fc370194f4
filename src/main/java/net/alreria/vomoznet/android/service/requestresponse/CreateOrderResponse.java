package net.alreria.vomoznet.android.service.requestresponse;

import java.util.List;

/**
 * Order created by the payment backend, with its HATEOAS links (one of them "approve").
 */
public class CreateOrderResponse {

    private List<Link> links;

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
