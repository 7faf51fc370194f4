package net.alreria.vomoznet.android.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Home feed module tile: title, its "#RRGGBB" colour, an image URL and the module code that
 * ViewItemDetailActivity opens (null when the module is not available).
 */
@Getter
@Setter
public class FixedItem {
    private String title;
    private String textColor;
    private String url;
    private Integer module;
}
