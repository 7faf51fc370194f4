package net.alreria.vomoznet.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.alreria.vomoznet.android.fragment.LoginFragment;

/**
 * Hosts the all-in-one LoginFragment (phone lookup, organization, password, sign-up and PIN),
 * which is a framework fragment and so goes through getFragmentManager.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, new LoginFragment()).commit();
        }
    }
}
