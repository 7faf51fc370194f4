package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import io.realm.Realm;

import java.util.UUID;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.LoginStatus;
import net.alreria.vomoznet.android.service.requestresponse.ActivatePhoneResponse;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceRequest;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First onboarding step: the user enters a mobile number and the backend sends it an activation
 * code. The number, the code and the CONFIRM_MOBILE_PHONE status go into Config, where
 * ConfirmMobilePhoneFragment compares the code the user types.
 * Activities that contain this fragment must implement the
 * {@link MobilePhoneFragment.OnMobilePhoneFragmentInteractionListener} interface.
 */
public class MobilePhoneFragment extends Fragment {

    private static final String ACTIVATION_TYPE = "activation";

    private OnMobilePhoneFragmentInteractionListener mListener;
    private TextInputEditText telephoneTextInputEditText;
    private MaterialButton activateTelephoneMaterialButton;
    private LinearLayout formLayout;
    private ProgressBar progressBar;
    private Context mContext;

    public MobilePhoneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mobile_phone, container, false);

        // On a new install this is the first screen, so the single Config row that the next
        // screens read and update is created here.
        Realm realm = Realm.getDefaultInstance();
        if (realm.where(Config.class).findFirst() == null) {
            realm.beginTransaction();
            Config config = new Config();
            config.setConfigId(UUID.randomUUID().toString());
            realm.copyToRealmOrUpdate(config);
            realm.commitTransaction();
        }

        telephoneTextInputEditText = (TextInputEditText) view.findViewById(R.id.telephone_InputEditText);
        telephoneTextInputEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        activateTelephoneMaterialButton = (MaterialButton) view.findViewById(R.id.activateTelephone_MaterialButton);
        formLayout = (LinearLayout) view.findViewById(R.id.form_view);
        progressBar = (ProgressBar) view.findViewById(R.id.login_progress);

        activateTelephoneMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptActivatePhone();
            }
        });
        return view;
    }

    private void attemptActivatePhone() {
        if (getActivity() != null) {
            ApplicationUtils.hideKeyboard(getActivity());
        }

        // Reset errors.
        telephoneTextInputEditText.setError(null);
        String telephone = telephoneTextInputEditText.getText().toString();

        if (!ApplicationUtils.isValidPhoneNumber(telephone)) {
            telephoneTextInputEditText.setError(getString(R.string.error_invalid_phone));
            telephoneTextInputEditText.requestFocus();
        } else {
            activatePhone(ApplicationUtils.cleanPhoneNumber(telephone));
        }
    }

    /**
     * Asks the backend to send an activation code to the number (digits only). On code "1000" the
     * number, the returned code and the status are stored and the host moves on to the
     * confirmation; "9999" shows the backend's error.
     */
    private void activatePhone(final String telephone) {
        BaseServiceRequest request = ApplicationUtils.getBaseServiceRequest();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<ActivatePhoneResponse>> call = apiInterface.activatePhone(request.getApiKey(), request.getDeveloperId(), telephone, ACTIVATION_TYPE);

        ApplicationUtils.showProgress(true, formLayout, progressBar, mContext);

        call.enqueue(new Callback<BaseServiceResponse<ActivatePhoneResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<ActivatePhoneResponse>> call, Response<BaseServiceResponse<ActivatePhoneResponse>> response) {
                ApplicationUtils.showProgress(false, formLayout, progressBar, mContext);
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    Config config = realm.where(Config.class).findFirst();
                    config.setTelephone(telephone);
                    config.setActivationCode(response.body().getResponseData().getAppCode());
                    config.setLoginStatus(LoginStatus.CONFIRM_MOBILE_PHONE.name());
                    realm.copyToRealmOrUpdate(config);
                    realm.commitTransaction();
                    if (mListener != null) {
                        mListener.onStartMobilePhoneActivation();
                    }
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                } else {
                    ApplicationUtils.showError(mContext, "Activate phone", "Service error : " + response.code(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<ActivatePhoneResponse>> call, Throwable t) {
                ApplicationUtils.showProgress(false, formLayout, progressBar, mContext);
                ApplicationUtils.showMessage(mContext, "Network failure. Your request was not completed successfully.", getString(R.string.app_name));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof OnMobilePhoneFragmentInteractionListener) {
            mListener = (OnMobilePhoneFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMobilePhoneFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this fragment or the
     * confirmation fragments that follow it.
     */
    public interface OnMobilePhoneFragmentInteractionListener {

        /**
         * The code was sent and stored; the user is to type it.
         */
        void onStartMobilePhoneActivation();

        /**
         * The code typed matched the one stored.
         */
        void onCompleteMobilePhoneActivation();

        /**
         * The user wants to enter another number.
         */
        void onReStartMobilePhoneActivation();
    }
}
