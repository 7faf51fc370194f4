package net.alreria.vomoznet.android.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Home feed banner: a caption, an image URL and the organization's logo URL.
 */
@Getter
@Setter
public class Banner {
    private String text;
    private String url;
    private String orgLogoUrl;
}
