package net.alreria.vomoznet.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.alreria.vomoznet.android.fragment.OtherWaysToGiveListFragment;

/**
 * Other ways to give, started from GiveFragment: hosts {@link OtherWaysToGiveListFragment}.
 */
public class GivingOptionsActivity extends AppCompatActivity implements OtherWaysToGiveListFragment.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giving_options);
        // After recreation the fragment manager restores the list itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.giving_options_container, new OtherWaysToGiveListFragment()).commit();
        }
    }
}
