package net.alreria.vomoznet.android.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Home feed row: a title over a horizontal list of feed items (CategoryItem, FixedItem, ...).
 */
@Getter
@Setter
public class Category {
    private String title;
    private List<Object> appViewItems;
}
