/*
 * Holds one category item's banner image, link and link label, topic and description text, and the
 * text colors, with Lombok-generated getters and setters.
 */
package net.alreria.vomoznet.android.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CategoryItem {

    private String bannerHyperlinkUrlLabel;

    private String bannerImage;
    private String bannerHyperlinkUrl;

    private String topicString;
    private String topicTextColor;

    private String descriptionString;
    private String descriptionTextColor;
}
