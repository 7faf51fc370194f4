package net.alreria.vomoznet.android.fragment.dummy;

/**
 * Android Studio list template content. Only its item type is used, by the listener of
 * RecurringProfileListFragment.
 */
public class DummyContent {

    public static class DummyItem {
    }
}
