package net.alreria.vomoznet.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.realm.Realm;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.model.Config;

/**
 * Contact details of the donation center the user belongs to: its name, address, email and
 * telephone, as stored in Config. Use the {@link AboutUsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AboutUsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public AboutUsFragment() {
        // Required empty public constructor
    }

    /**
     * The two parameters are kept in the arguments; nothing reads them yet.
     */
    public static AboutUsFragment newInstance(String param1, String param2) {
        AboutUsFragment fragment = new AboutUsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ((TextView) view.findViewById(R.id.org_name_textView)).setText(config.getDonationCenterName());
        ((TextView) view.findViewById(R.id.org_address_textView)).setText(config.getDonationCenterAddress() + "\n" + config.getDonationCenterCityAndState());
        ((TextView) view.findViewById(R.id.org_email_textView)).setText(config.getDonationCenterEmail());
        ((TextView) view.findViewById(R.id.org_telephone_textView)).setText(config.getDonationCenterTelephone());
        return view;
    }
}
