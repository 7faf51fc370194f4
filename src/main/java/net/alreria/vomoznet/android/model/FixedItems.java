/*
 * Wraps one untyped list that starts as an empty ArrayList, so getFixedItems returns non-null
 * until replaced.
 */
package net.alreria.vomoznet.android.model;

import java.util.ArrayList;
import java.util.List;

public class FixedItems {
    private List<Object> fixedItems = new ArrayList<Object>();

    public List<Object> getFixedItems() {
        return fixedItems;
    }

    public void setFixedItems(List<Object> fixedItems) {
        this.fixedItems = fixedItems;
    }
}
