package net.alreria.vomoznet.android.dummy;

import java.util.HashMap;
import java.util.Map;

/**
 * Sample content of the list/detail template that ViewItemDetailFragment comes from. No item is
 * defined, so lookups in ITEM_MAP find nothing.
 */
public class DummyContent {

    public static final Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

    public static class DummyItem {
    }
}
