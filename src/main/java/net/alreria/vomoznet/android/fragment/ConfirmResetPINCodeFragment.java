/*
 * Reuses the activation-code form for the PIN reset path. Creating the view records
 * CONFIRM_RESET_PIN_CODE as the login status in the Realm Config and hides the re-enter button.
 * confirmActivation compares the typed code, ignoring case, with Config's activationCode. On a
 * match it sets the login status to CHANGE_PIN and starts WelcomeActivity instead of calling a
 * listener method. The Realm instance stays open through both the comparison and the status write,
 * and is closed at the end on every path.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import io.realm.Realm;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.WelcomeActivity;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.LoginStatus;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ConfirmResetPINCodeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ConfirmResetPINCodeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The host must implement this interface for attach to succeed, although confirmActivation
     * reports success by starting an activity rather than through this listener.
     */
    private MobilePhoneFragment.OnMobilePhoneFragmentInteractionListener mListener;
    private MaterialButton confirmActivateTelephoneMaterialButton;
    private MaterialButton reenterPhoneNumberMaterialButton;
    private TextInputEditText confirmTelephoneTextInputEditText;
    private String telephone;
    private String activationCode;
    private String mParam1;
    private String mParam2;
    private Context mContext;

    public ConfirmResetPINCodeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ConfirmResetPINCodeFragment.
     */
    public static ConfirmResetPINCodeFragment newInstance() {
        // No argument bundle is set, so the parameters read in onCreate stay null.
        ConfirmResetPINCodeFragment fragment = new ConfirmResetPINCodeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_confirm_reset_pin, container, false);
        // Records the reset step in Config inside a transaction before the form is shown, then
        // closes the instance.
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        realm.beginTransaction();
        config.setLoginStatus(LoginStatus.CONFIRM_RESET_PIN_CODE.name());
        realm.copyToRealmOrUpdate(config);
        realm.commitTransaction();
        realm.close();
        confirmActivateTelephoneMaterialButton = (MaterialButton) view.findViewById(R.id.activeTelephone_Confirm_MaterialButton);
        reenterPhoneNumberMaterialButton = (MaterialButton) view.findViewById(R.id.activeTelephone_ReEnter_MaterialButton);
        // Hiding this button leaves confirm as the only action on this screen.
        reenterPhoneNumberMaterialButton.setVisibility(View.GONE);
        confirmTelephoneTextInputEditText = (TextInputEditText) view.findViewById(R.id.telephone_confirm_InputEditText);

        confirmActivateTelephoneMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmActivation();
            }
        });

        return view;
    }

    /**
     * Validates the typed code against Config. On a match it moves loginStatus to CHANGE_PIN and
     * opens WelcomeActivity; otherwise it marks the field.
     */
    public void confirmActivation() {
        if (getActivity() != null) {
            ApplicationUtils.hideKeyboard(getActivity());
        }

        // Reset errors.
        confirmTelephoneTextInputEditText.setError(null);
        // Kept open, unlike the phone-confirm screen, because the match branch updates this same
        // managed Config.
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        activationCode = config.getActivationCode();
        String confirmationValue = confirmTelephoneTextInputEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // For example, an empty entry gets the empty-code error; "x9k2" against a stored "X9K2"
        // passes because case is ignored; any other value gets the invalid-code error.
        if (Strings.isEmptyOrWhitespace(confirmationValue)) {
            confirmTelephoneTextInputEditText.setError(getString(R.string.error_empty_activation_code));
            focusView = confirmTelephoneTextInputEditText;
            cancel = true;
        } else if (!confirmationValue.equalsIgnoreCase(activationCode)) {
            confirmTelephoneTextInputEditText.setError(getString(R.string.error_invalid_activation_code));
            focusView = confirmTelephoneTextInputEditText;
            cancel = true;
        }

        // focusView is always set when cancel is true.
        if (cancel) {
            // There was an error; just focus the form field with the error.
            focusView.requestFocus();
        } else if (activationCode.equalsIgnoreCase(confirmationValue)) {
            // The status change commits before WelcomeActivity starts; this fragment's own
            // activity is not finished here.
            realm.beginTransaction();
            config.setLoginStatus(LoginStatus.CHANGE_PIN.name());
            realm.commitTransaction();
            startActivity(new Intent(getContext(), WelcomeActivity.class));
        } else {
            ApplicationUtils.showMessage(mContext, "Invalid activation code. Please enter the activation code we sent to this number: " + telephone, getString(R.string.app_name));
        }
        // Runs after every branch and closes the instance opened at the start of this method.
        realm.close();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // A host without the listener fails at attach time with a RuntimeException.
        if (context instanceof MobilePhoneFragment.OnMobilePhoneFragmentInteractionListener) {
            mListener = (MobilePhoneFragment.OnMobilePhoneFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSignUpFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no reference to the detached host is kept.
        mListener = null;
    }

}
