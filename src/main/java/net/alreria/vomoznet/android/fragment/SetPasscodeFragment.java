package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import in.arjsna.passcodeview.PassCodeView;

import io.realm.Realm;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.LoginStatus;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceRequest;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetPinResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass where the user chooses a 4-digit PIN and enters it again to
 * confirm it. The PIN is stored in Config, and at the backend too once the user has an id there
 * (after a PIN reset). Activities that contain this fragment must implement the
 * {@link SetPasscodeFragment.OnSetPassCodeFragmentInteractionListener} interface.
 * Use the {@link SetPasscodeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SetPasscodeFragment extends Fragment {

    private static final String CHOOSE_PIN_MESSAGE = "Choose a 4-digit PIN";

    private OnSetPassCodeFragmentInteractionListener mListener;

    /**
     * Kept in a field, not in the arguments, because WelcomeActivity replaces the arguments with
     * its own Bundle. False for a new user, true when the PIN is set again after a reset.
     */
    private boolean mLogin;
    private PassCodeView passCodeView;
    private TextView messageTextView;
    private MaterialButton startOverMaterialButton;
    private String chosenPIN;

    private Context mContext;

    public SetPasscodeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param isLogin true when the PIN is set again after a PIN reset, which logs the user in.
     * @return A new instance of fragment SetPasscodeFragment.
     */
    public static SetPasscodeFragment newInstance(boolean isLogin) {
        SetPasscodeFragment fragment = new SetPasscodeFragment();
        fragment.mLogin = isLogin;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_set_passcode, container, false);

        // A PIN set again after a reset keeps the CHANGE_PIN status until it is done.
        if (!mLogin) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            Config config = realm.where(Config.class).findFirst();
            config.setLoginStatus(LoginStatus.SET_PIN.name());
            realm.copyToRealmOrUpdate(config);
            realm.commitTransaction();
        }

        passCodeView = (PassCodeView) view.findViewById(R.id.passCodeView);
        messageTextView = (TextView) view.findViewById(R.id.sub_message_TextView);
        startOverMaterialButton = (MaterialButton) view.findViewById(R.id.startOver_MaterialButton);

        messageTextView.setText(CHOOSE_PIN_MESSAGE);
        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // The first entry picks the PIN, the second confirms it.
                if ((text.length() == 4) && (chosenPIN == null)) {
                    chosenPIN = text;
                    passCodeView.reset();
                    messageTextView.setText("Please confirm the selected PIN");
                } else if ((text.length() == 4) && (chosenPIN.equals(text))) {
                    attemptSetPasscode();
                } else if (text.length() == 4) {
                    passCodeView.reset();
                    messageTextView.setText("The PIN code entered does not match. Please try again or start all over");
                }
            }
        });

        startOverMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chosenPIN = null;
                passCodeView.reset();
                messageTextView.setText(CHOOSE_PIN_MESSAGE);
            }
        });
        return view;
    }

    /**
     * Stores the confirmed PIN. A user known at the backend gets it there too before the host is
     * told; a new user has no id yet, and signs up later.
     */
    public void attemptSetPasscode() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Config config = realm.where(Config.class).findFirst();
        config.setPin(chosenPIN);
        realm.copyToRealmOrUpdate(config);
        realm.commitTransaction();

        if (config.getDonationCenterId() != null && config.getDonationCenterUserId() != null) {
            setUserPIN(config.getDonationCenterId(), config.getDonationCenterUserId(), chosenPIN);
        } else if (mListener != null) {
            mListener.onSetPINCompleted(mLogin);
        }
    }

    private void setUserPIN(Integer donationCenterId, Integer donationCenterUserId, final String pin) {
        BaseServiceRequest request = ApplicationUtils.getBaseServiceRequest();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<SetPinResponse>> call = apiService.setUserPin(request.getApiKey(), request.getDeveloperId(), donationCenterId, donationCenterUserId, pin);
        call.enqueue(new Callback<BaseServiceResponse<SetPinResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<SetPinResponse>> call, Response<BaseServiceResponse<SetPinResponse>> response) {
                if ((response.isSuccessful()) && (response.body().getStatus() != null) && (response.body().getStatus().getCode() != null) && (response.body().getResponseData() != null) && (response.body().getStatus().getCode().equals("1000"))) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    Config config = realm.where(Config.class).findFirst();
                    config.setPinUpdated(true);
                    realm.copyToRealmOrUpdate(config);
                    realm.commitTransaction();
                    if (mListener != null) {
                        mListener.onSetPINCompleted(mLogin);
                    }
                } else if ((response.isSuccessful()) && (response.body().getStatus() != null) && (response.body().getStatus().getCode() != null) && (response.body().getResponseData() != null) && (response.body().getStatus().getCode().equals("9999"))) {
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                } else {
                    ApplicationUtils.showError(mContext, "Set PIN", "Service error.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<SetPinResponse>> call, Throwable t) {
                ApplicationUtils.showMessage(mContext, "Service error: Your PIN was not set successfully", getString(R.string.app_name));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof OnSetPassCodeFragmentInteractionListener) {
            mListener = (OnSetPassCodeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSetPassCodeFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnSetPassCodeFragmentInteractionListener {
        /**
         * The PIN is stored; isLogin is the flag given to newInstance.
         */
        void onSetPINCompleted(boolean isLogin);
    }
}
