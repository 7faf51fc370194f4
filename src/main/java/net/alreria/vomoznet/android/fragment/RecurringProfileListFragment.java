package net.alreria.vomoznet.android.fragment;

import androidx.fragment.app.Fragment;

import net.alreria.vomoznet.android.fragment.dummy.DummyContent;

/**
 * Android Studio list template left in place: ViewItemDetailActivity implements its listener,
 * but nothing shows this fragment.
 */
public class RecurringProfileListFragment extends Fragment {

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }
}
