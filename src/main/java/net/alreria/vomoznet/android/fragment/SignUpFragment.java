/*
 * Collects a new user's first name, last name and email, validates them, and sends a sign-up
 * request. On success it saves the profile into the Realm Config record and opens
 * ViewItemListActivity. onCreateView marks Config as SIGN_UP, loads the stored telephone, and
 * shows the donation center, either the one passed to newInstance or one fetched asynchronously by
 * getDonationCenter. The sign-up button runs attemptSignUpUser, then signupUser, whose enqueued
 * callback branches on the status code "1000". selectedDonationCenter is shared by the header
 * display, the fetch callback and the success path, and the host activity must implement the
 * listener interface.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.ViewItemListActivity;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.DonationCenter;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.LoginStatus;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceRequest;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.SignUpThisUserResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SignUpFragment.OnSignUpFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SignUpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SignUpFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys read in onCreate; newInstance sets no arguments bundle, so these are read only when a
     * caller supplies one with these keys.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and used for Picasso, the progress toggle, messages and starting the next
     * activity, including from inside the network callbacks.
     */
    private Context mContext;

    /**
     * The host activity, set in onAttach and cleared in onDetach; onButtonPressed checks it for
     * null before use.
     */
    private OnSignUpFragmentInteractionListener mListener;

    public SignUpFragment() {
        // Required empty public constructor
    }

    private TextInputEditText firstNameInputEditText;
    private TextInputEditText lastNameInputEditText;
    private TextInputEditText emailNameInputEditText;
    private MaterialButton signUpMaterialButton;
    private String passCode;
    private MaterialButton cancelButton;
    private ImageView signupOrgImageView;
    private TextView signupOrgTextView;
    /**
     * Set either by newInstance or by the getDonationCenter callback; when non-null at sign-up
     * success it is written into Config.
     */
    private DonationCenter selectedDonationCenter;
    private ProgressBar progressView;
    private LinearLayout formLinearLayout;
    /**
     * Starts as the value given to newInstance, is replaced in onCreateView by the telephone
     * stored in Config, and that stored value is what signupUser sends.
     */
    private String telephone;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SignUpFragment.
     */
    public static SignUpFragment newInstance(DonationCenter selectedDonationCenter,
                                             String telephone,
                                             String passCode) {
        SignUpFragment fragment = new SignUpFragment();
        // The values are put straight into fields rather than into an arguments bundle, so
        // onCreate's argument reading does not see them.
        fragment.selectedDonationCenter = selectedDonationCenter;
        fragment.telephone = telephone;
        fragment.passCode = passCode;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made by newInstance has no arguments, so this branch is skipped and mParam1
        // and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentSignupView = inflater.inflate(R.layout.fragment_sign_up, container, false);

        // Config is read as a single record: findFirst takes the first stored one and the code
        // relies on it being present.
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();

        // Realm accepts writes to a managed object only inside a transaction, so the status change
        // is wrapped in begin and commit.
        realm.beginTransaction();
        config.setLoginStatus(LoginStatus.SIGN_UP.name());
        realm.commitTransaction();

        // This overwrites any telephone passed to newInstance with the one already stored in
        // Config.
        telephone = config.getTelephone();

        firstNameInputEditText = fragmentSignupView.findViewById(R.id.firstname_InputEditText);
        lastNameInputEditText = fragmentSignupView.findViewById(R.id.lastname_InputEditText);
        emailNameInputEditText = fragmentSignupView.findViewById(R.id.email_InputEditText);
        signUpMaterialButton = fragmentSignupView.findViewById(R.id.signUpMaterialButton);
        cancelButton = fragmentSignupView.findViewById(R.id.signUpStartOver_MaterialButton);
        signupOrgImageView = fragmentSignupView.findViewById(R.id.signup_org_name_imageView);
        signupOrgTextView = fragmentSignupView.findViewById(R.id.signup_org_name_textView);
        progressView = fragmentSignupView.findViewById(R.id.login_progress);
        formLinearLayout = fragmentSignupView.findViewById(R.id.signup_linearLayout);



        // With no center passed in, the stored center id is fetched over the network and the
        // header fills in later with the full name; otherwise the passed center's short name is
        // shown at once.
        if (null == selectedDonationCenter) {
            getDonationCenter(config.getDonationCenterId());
        }
        else {
            signupOrgTextView.setText(selectedDonationCenter.getOrgShortName());
            // Picasso loads the square logo into the image view; on failure only the logo URL is
            // logged, and success needs no action.
            Picasso.with(mContext).load(selectedDonationCenter.getOrgSquareLogo()).into(signupOrgImageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Log.d("Unable to load: ", selectedDonationCenter.getOrgSquareLogo());
                }
            });
        }
        // Closed only after every read of config in this method, since the managed object is tied
        // to this Realm instance.
        realm.close();

        signUpMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignUpUser();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling is handed to the host activity, which decides what starting over
                // means.
                mListener.onSignUpCancel();
            }
        });

        return fragmentSignupView;
    }

    /**
     * Forwards a URI to the host only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException naming the context.
        if (context instanceof OnSignUpFragmentInteractionListener) {
            mListener = (OnSignUpFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSignUpFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment stops holding a reference to the activity.
        mListener = null;
    }


    private void attemptSignUpUser() {

        // The keyboard is hidden only while attached, since getActivity returns null otherwise.
        if (getActivity() != null)
            ApplicationUtils.hideKeyboard(getActivity());

        // Reset errors.
        firstNameInputEditText.setError(null);
        // Clears errors from the previous attempt so only the current failures are shown.
        lastNameInputEditText.setError(null);
        emailNameInputEditText.setError(null);

        // Store values at the time of the sign-up attempt.
        String emailAddress = emailNameInputEditText.getText().toString();
        String firstName = firstNameInputEditText.getText().toString();
        String lastName = lastNameInputEditText.getText().toString();

        // Checks run in the order email, first name, last name, and each failure overwrites
        // focusView. For example, a bad email plus a bad last name leaves the focus on the
        // last-name field.
        boolean cancel = false;
        View focusView = null;

        if (!ApplicationUtils.isValidEmailAddress(emailAddress)) {
            emailNameInputEditText.setError(getString(R.string.error_invalid_email));
            focusView = emailNameInputEditText;
            cancel = true;
        }

        if (!ApplicationUtils.isValidName(firstName)) {
            firstNameInputEditText.setError(getString(R.string.error_invalid_name));
            focusView = firstNameInputEditText;
            cancel = true;
        }

        if (!ApplicationUtils.isValidName(lastName)) {
            lastNameInputEditText.setError(getString(R.string.error_invalid_name));
            focusView = lastNameInputEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt sign-up and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and send the sign-up request.
            ApplicationUtils.showProgress(true, formLinearLayout, progressView, mContext);

            // PIN and center id are read from Config at submit time, not from this fragment's
            // fields.
            Realm realm = Realm.getDefaultInstance();
            Config config = realm.where(Config.class).findFirst();

            signupUser(firstName, lastName, emailAddress, telephone, config.getPin(), config.getDonationCenterId());
            realm.close();
        }
    }

    /**
     * Builds and enqueues the sign-up call, sending the form values and the PIN, a six-character
     * random string from ApplicationUtils, and the IP, device, browser and source values of a new
     * BaseServiceRequest.
     */
    private void signupUser(final String firstName, final String lastName, final String email, final String telephone, String pin, final Integer donationCenterId) {

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        BaseServiceRequest baseServiceRequest = new BaseServiceRequest();

        Call<BaseServiceResponse<SignUpThisUserResponse>> call = apiService.signUpUser(
                "YOUR_API_KEY",
                "YOUR_API_IDENTITY",
                donationCenterId,
                firstName,
                lastName,
                email,
                telephone,
                ApplicationUtils.getRandomString(6),
                pin,
                baseServiceRequest.getIpAddress(),
                baseServiceRequest.getDeviceType(),
                baseServiceRequest.getBrowserType(),
                baseServiceRequest.getActivitySource()
                );

        // The progress view stays shown until one of the two callbacks below hides it.
        ApplicationUtils.showProgress(true, formLinearLayout, progressView, mContext);

        // Retrofit runs the call in the background and on Android delivers these callbacks on the
        // main thread, so they can touch views directly.
        call.enqueue(new retrofit2.Callback<BaseServiceResponse<SignUpThisUserResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<SignUpThisUserResponse>> call, Response<BaseServiceResponse<SignUpThisUserResponse>> response) {
                ApplicationUtils.showProgress(false, formLinearLayout, progressView, mContext);

                // Success needs all three: an HTTP 2xx response, a non-null status and the status
                // code "1000".
                if (response.isSuccessful() &&
                        response.body().getStatus() != null &&
                        (response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equals("1000"))) {

                    // A new Realm instance is opened because the one from attemptSignUpUser was
                    // closed. All profile fields and the LOGGED_IN status are written in one
                    // transaction.
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    Config config = realm.where(Config.class).findFirst();
                    config.setFirstName(firstName);
                    config.setLastName(lastName);
                    config.setEmail(email);
                    config.setPinUpdated(false);
                    config.setTelephone(telephone);
                    // The user id assigned by the server comes from the response data.
                    config.setDonationCenterUserId(response.body().getResponseData().getUserId());
                    config.setLoginStatus(LoginStatus.LOGGED_IN.name());
                    config.setDonationCenterId(donationCenterId);
                    // The center's details are stored only once getDonationCenter has fetched
                    // them; when that lookup failed, the ones already stored stay.
                    if (selectedDonationCenter != null) {
                        config.setDonationCenterDetails(selectedDonationCenter);
                    }

                    realm.copyToRealmOrUpdate(config);
                    realm.commitTransaction();
                    realm.close();

                    // The server's message is passed to the list activity under "message_to_show",
                    // and the host activity is finished so Back does not return to the sign-up
                    // form.
                    Intent intent = new Intent(mContext, ViewItemListActivity.class);
                    intent.putExtra("message_to_show", response.body().getResponseData().getMessageToShow());
                    mContext.startActivity(intent);
                    if (getActivity() != null)
                        getActivity().finish();
                }
                else {
                    // A 2xx reply whose status code is not "1000" shows the response data's error
                    // when present, otherwise the status message. Any other reply, such as a
                    // non-2xx response or a missing status, goes to showError with the error body.
                    if (response.isSuccessful() &&
                            response.body().getStatus() != null &&
                            (response.body().getStatus().getCode() != null && !response.body().getStatus().getCode().equals("1000"))) {

                        ApplicationUtils.showMessage(mContext, response.body().getResponseData() != null ? response.body().getResponseData().getError() : response.body().getStatus().getMessage(), mContext.getString(R.string.app_name));
                    }
                    else {
                        ApplicationUtils.showError(mContext, "SignUp", "Service error.", response.errorBody());
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseServiceResponse<SignUpThisUserResponse>> call, Throwable t) {
                // A transport failure hides the progress view and shows a fixed network-failure
                // message, leaving the form as filled in.
                ApplicationUtils.showProgress(false, formLinearLayout, progressView, mContext);
                ApplicationUtils.showMessage(mContext, "Network failure. Your request was not completed successfully.", "SignUp");
            }
        });
    }

    /**
     * Fetches the donation center by id. Only a 2xx reply with status code "1000" and non-null
     * data sets selectedDonationCenter and shows its full name and logo; any other reply leaves
     * the header unchanged.
     */
    private void getDonationCenter(final Integer donationCenterId) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<BaseServiceResponse<DonationCenter>> call = apiService.getDonationCenter(
                "YOUR_API_KEY",
                "YOUR_API_IDENTITY",
                donationCenterId
        );

        call.enqueue(new retrofit2.Callback<BaseServiceResponse<DonationCenter>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<DonationCenter>> call, Response<BaseServiceResponse<DonationCenter>> response) {
                if (response.isSuccessful() &&
                        response.body().getStatus() != null &&
                        (response.body().getStatus().getCode() != null && response.body().getResponseData() != null) &&
                        response.body().getStatus().getCode().equals("1000")) {
                    selectedDonationCenter = response.body().getResponseData();
                    if (null != selectedDonationCenter) {
                        signupOrgTextView.setText(selectedDonationCenter.getOrgFullName());
                        Picasso.with(mContext).load(selectedDonationCenter.getOrgSquareLogo()).into(signupOrgImageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Log.d("Unable to load: ", selectedDonationCenter.getOrgSquareLogo());
                            }
                        });
                    }
                }
            }

            // A network failure is ignored, so the header keeps the layout's defaults and
            // selectedDonationCenter stays null.
            @Override
            public void onFailure(Call<BaseServiceResponse<DonationCenter>> call, Throwable t) {

            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnSignUpFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);

        /**
         * Called when the user presses the start-over button.
         */
        void onSignUpCancel();
    }
}
