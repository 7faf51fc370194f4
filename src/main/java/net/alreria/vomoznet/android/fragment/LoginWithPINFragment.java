/*
 * Shows a four-digit passcode screen that logs a stored user in against a remote service, counts
 * failed attempts in the first Config record of the default Realm, and offers a PIN reset.
 * onCreateView loads the failure count, then wires the passcode listener, which calls
 * doLoginWithPINOrPassword while fewer than 3 failures are recorded. On a "1000" status the
 * returned profile is written into Config, updateGroups adjusts notification topic subscriptions,
 * and the item list activity replaces the host activity. Any other status code increments and
 * persists the counter. The reset button zeroes the stored count and calls requestPINReset, which
 * stores an activation code and opens the welcome activity.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.FirebaseMessaging;

import in.arjsna.passcodeview.PassCodeView;

import io.realm.Realm;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.ViewItemListActivity;
import net.alreria.vomoznet.android.WelcomeActivity;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.LoginStatus;
import net.alreria.vomoznet.android.service.requestresponse.ActivatePhoneResponse;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.LoginUserResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginWithPINFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach from the host context and cleared in onDetach.
     */
    private OnLoginFragmentInteractionListener mListener;

    private PassCodeView passCodeView;
    private TextView messageTextView;
    private LinearLayout formLayout;
    private ProgressBar progressBar;

    private MaterialButton startOverMaterialButton;
    private MaterialButton resetPinMaterialButton;

    /**
     * The last complete 4-digit entry, copied out before the passcode view is cleared.
     */
    private String chosenPIN;
    /**
     * Failed-login count, loaded from Config in onCreateView and raised after each rejected
     * response; at 3 or more, a full entry no longer sends a request.
     */
    private int countFailures;

    /**
     * Captured in onAttach and used as the Context for activity starts, dialogs and the groups
     * toast, including inside the network callbacks.
     */
    private Context mContext;

    /**
     * Toast text shown by updateGroups only when a subscription change took place.
     */
    String message = "Your notification groups were updated";

    /**
     * The framework recreates fragments through this no-argument constructor, so any inputs must
     * travel in the arguments Bundle built by newInstance.
     */
    public LoginWithPINFragment() {
        // Required empty public constructor
    }

    /**
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginWithPINFragment.
     */
    public static LoginWithPINFragment newInstance(String param1, String param2) {
        LoginWithPINFragment fragment = new LoginWithPINFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments survive the fragment being recreated, which is why onCreate reads the values
        // back from getArguments instead of newInstance setting the fields.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor; both fields
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_passcode_login, container, false);

        passCodeView = (PassCodeView) view.findViewById(R.id.passCodeView);
        messageTextView = (TextView) view.findViewById(R.id.message_TextView);

        startOverMaterialButton = (MaterialButton) view.findViewById(R.id.startOver_MaterialButton);
        startOverMaterialButton.setText("Login");
        formLayout = (LinearLayout) view.findViewById(R.id.form_view);
        startOverMaterialButton.setVisibility(View.GONE);
        resetPinMaterialButton = (MaterialButton) view.findViewById(R.id.resetPIN_MaterialButton);

        progressBar = (ProgressBar) view.findViewById(R.id.login_progress);

        // findFirst is dereferenced at once, so a Config row must already exist; a null failure
        // count is treated as zero, and a stored count of 2 shows "Login failed 2 times..." before
        // any new attempt.
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        if (config.getCountFailures() != null) {
            countFailures = config.getCountFailures();
            if (countFailures > 0) {
                messageTextView.setText("Login failed " + countFailures + " times. You'll be required to reset your PIN after 3 failures.");
            }
        } else {
            countFailures = 0;
        }
        // The count has been copied into the field, so this Realm can close; every later step
        // opens its own instance.
        realm.close();

        startOverMaterialButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        resetPinMaterialButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The stored count is zeroed inside a write transaction, as Realm requires for
                // changes to a managed object, before the reset request is sent.
                Realm realm = Realm.getDefaultInstance();
                Config config = realm.where(Config.class).findFirst();
                realm.beginTransaction();
                config.setCountFailures(0);
                realm.copyToRealmOrUpdate(config);
                realm.commitTransaction();
                realm.close();
                requestPINReset();
            }
        });

        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Runs on every change, but only a length of exactly 4 starts an attempt, so
                // partial entries do nothing.
                if (text.length() == 4) { // a full 4-digit PIN has been entered
                    chosenPIN = text;
                    // Clearing right after copying lets the next four digits start a fresh attempt
                    // and removes the typed PIN from the view.
                    passCodeView.reset(); //Clears the text

                    // Counts 0, 1 and 2 send a request; once the count reaches 3, each full entry
                    // shows the reset message and no request is sent.
                    if (countFailures < 3) {
                        doLoginWithPINOrPassword(null, chosenPIN);
                    } else {
                        messageTextView.setText("You must reset your PIN");
                        ApplicationUtils.showMessage(mContext, "Login failed too many times. Please request a new passcode."  , getString(R.string.app_name));
                    }
                }
            }
        });

        return view;
    }

    /**
     * The Realm and Config opened here are final so the callbacks can use them, and the Realm
     * stays open during the request and is closed by whichever callback runs.
     */
    private void requestPINReset() {

        final Realm realm = Realm.getDefaultInstance();
        final Config config = realm.where(Config.class).findFirst();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The phone number comes from Config, passed through cleanPhoneNumber, and "pinreset" is
        // sent as the action for this request.
        Call<BaseServiceResponse<ActivatePhoneResponse>> call = apiInterface.activatePhone("API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER", ApplicationUtils.cleanPhoneNumber(config.getTelephone()), "pinreset");

        // Hides the form and shows the spinner; both callbacks reverse this first.
        ApplicationUtils.showProgress(true, formLayout, progressBar, mContext);

        call.enqueue(new Callback<BaseServiceResponse<ActivatePhoneResponse>>() {
            public void onResponse(Call<BaseServiceResponse<ActivatePhoneResponse>> call, Response<BaseServiceResponse<ActivatePhoneResponse>> response) {
                ApplicationUtils.showProgress(false, formLayout, progressBar, mContext);
                // The null checks run from status through code and response data before the
                // comparison, each guarding the next; only "1000" with response data stores the
                // returned app code.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    String activationCode = response.body().getResponseData().getAppCode();
                    realm.beginTransaction();
                    // Config is queried again inside the transaction rather than reusing the outer
                    // object.
                    Config config = realm.where(Config.class).findFirst();
                    config.setActivationCode(activationCode);
                    // The login status is persisted as the enum's name() string.
                    config.setLoginStatus(LoginStatus.CONFIRM_RESET_PIN_CODE.name());
                    realm.copyToRealmOrUpdate(config);
                    realm.commitTransaction();
                    Intent intent = new Intent(mContext, WelcomeActivity.class);
                    mContext.startActivity(intent);
                    // getActivity is null if the fragment was detached before the response
                    // arrived; the new activity still starts, but nothing is finished.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999"))  {
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), mContext.getString(R.string.app_name));
                } else {
                    ApplicationUtils.showError(mContext, "Reset PIN", "Service error : " + response.code(), response.errorBody());
                }
                // All three branches reach this close, so the Realm from requestPINReset is
                // released once per response.
                realm.close();
            }

            // Runs when no response was received at all; it restores the form and releases the
            // Realm just as onResponse does.
            public void onFailure(Call<BaseServiceResponse<ActivatePhoneResponse>> call, Throwable t) {
                ApplicationUtils.showProgress(false, formLayout, progressBar, mContext);
                ApplicationUtils.showMessage(mContext, "Service error. Request was not completed successfully. ", mContext.getString(R.string.app_name));
                realm.close();
            }
        });
    }


    /**
     * A non-null password takes precedence over the PIN; this class only ever passes a PIN. The
     * center id and user id sent with either request come from Config.
     */
    private void doLoginWithPINOrPassword(String password, String pin) {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        final Realm realm = Realm.getDefaultInstance();
        final Config config = realm.where(Config.class).findFirst();

        Call<BaseServiceResponse<LoginUserResponse>> call = null;
        if (password != null) {
            // The password goes through ApplicationUtils.md5 before sending, while the PIN branch
            // sends the digits unchanged.
            call = apiInterface.loginWithPassword("API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER", config.getDonationCenterId(), config.getDonationCenterUserId(), ApplicationUtils.md5(password));
        } else if (pin != null) {
            call = apiInterface.loginWithPIN("API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER", config.getDonationCenterId(), config.getDonationCenterUserId(), pin);
        }

        // The spinner stays visible until one of the two callbacks hides it.
        ApplicationUtils.showProgress(true, formLayout, progressBar, mContext);

        call.enqueue(new Callback<BaseServiceResponse<LoginUserResponse>>() {
            public void onResponse(Call<BaseServiceResponse<LoginUserResponse>> call, Response<BaseServiceResponse<LoginUserResponse>> response) {
                ApplicationUtils.showProgress(false, formLayout, progressBar, mContext);
                // Skipped when the fragment has already been detached from its activity.
                if (getActivity() != null) {
                    ApplicationUtils.hideKeyboard(getActivity());
                }
                // A "1000" status copies the returned profile into Config in one transaction, so
                // the user fields, LOGGED_IN status and zeroed failure count are committed
                // together.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null  && response.body().getStatus().getCode().equals("1000")) {
                    realm.beginTransaction();
                    Config config = realm.where(Config.class).findFirst();
                    config.setFirstName(response.body().getResponseData().getUserFirstName());
                    config.setLastName(response.body().getResponseData().getUserLastName());
                    config.setEmail(response.body().getResponseData().getUserEmail());
                    config.setTelephone(response.body().getResponseData().getUserPhoneNumber());
                    config.setGender(response.body().getResponseData().getUserGender());
                    config.setPin(response.body().getResponseData().getUserPIN());
                    config.setDonationCenterUserId(Integer.valueOf(response.body().getResponseData().getUserId()));
                    config.setLoginStatus(LoginStatus.LOGGED_IN.name());
                    config.setCountFailures(0);
                    config.setProfileLogoUrl(response.body().getResponseData().getUserProfilePicLarge());
                    realm.copyToRealmOrUpdate(config);
                    realm.commitTransaction();

                    // Groups are handled after the commit; updateGroups compares them with the
                    // value already stored and saves the new value itself.
                    String userGroups = response.body().getResponseData().getUserGroups();
                    updateGroups(userGroups);

                    Intent intent = new Intent(mContext, ViewItemListActivity.class);
                    mContext.startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null  && !response.body().getStatus().getCode().equals("1000")) {
                    countFailures++;
                    realm.beginTransaction();
                    Config config = realm.where(Config.class).findFirst();
                    config.setCountFailures(countFailures);
                    realm.copyToRealmOrUpdate(config);
                    realm.commitTransaction();

                    messageTextView.setText("Login failed " + countFailures + " times. You'll be required to reset your PIN after 3 failures.");
                    // Prefers the error text in the response data and falls back to the status
                    // message when the data is absent.
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData() != null ? response.body().getResponseData().getError() : response.body().getStatus().getMessage(), mContext.getString(R.string.app_name));
                } else {
                    // Non-2xx responses, or bodies without a status or code, end here and do not
                    // count toward the failure limit.
                    ApplicationUtils.showError(mContext, "Login", "Service error.", response.errorBody());
                }
                realm.close();
            }

            // A transport failure also leaves the failure count unchanged.
            public void onFailure(Call<BaseServiceResponse<LoginUserResponse>> call, Throwable t) {
                ApplicationUtils.showProgress(false, formLayout, progressBar, mContext);
                if (getActivity() != null) {
                    ApplicationUtils.hideKeyboard(getActivity());
                }
                ApplicationUtils.showMessage(mContext, "Network failure. Your request was not completed successfully.", "Login");
                realm.close();
            }
        });
    }

    /**
     * Syncs Firebase topic subscriptions with the new groups string. Example: stored "a|b" and new
     * "b|c" unsubscribes a and b, subscribes b and c, then stores "b|c"; equal strings, ignoring
     * case, change nothing.
     */
    private void updateGroups(String userGroups) {
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        String existingGroups = config.getUserGroups();
        boolean changeGroups = false;

        // Groups are '|'-separated topic names; "0" means no groups
        if (!TextUtils.isEmpty(existingGroups) && !existingGroups.equalsIgnoreCase("0") && !existingGroups.equalsIgnoreCase(userGroups)) {
            // split takes a regular expression, so the pipe must be escaped to act as a literal
            // separator.
            String[] groupElements = existingGroups.split("\\|");
            for (String topic : groupElements) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            }
            changeGroups = true;
        }

        // TextUtils.isEmpty is true for null, so a null or empty new value subscribes to nothing,
        // yet can still be stored if the old groups were unsubscribed.
        if (!TextUtils.isEmpty(userGroups) && !userGroups.equalsIgnoreCase("0") && !userGroups.equalsIgnoreCase(existingGroups)) {
            String[] groupElements = userGroups.split("\\|");
            for (String topic : groupElements) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }
            changeGroups = true;
        }

        // Config is written only after a change; for example, new "0" with stored "a" unsubscribes
        // a and stores "0".
        if (changeGroups) {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            realm.beginTransaction();
            config.setUserGroups(userGroups);
            realm.copyToRealmOrUpdate(config);
            realm.commitTransaction();
        }
        // Closed on every path, whether or not a transaction ran.
        realm.close();
    }

    /**
     * Keeps the context for the callbacks and throws unless the host implements
     * OnLoginFragmentInteractionListener, so only such hosts can attach this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        if (context instanceof OnLoginFragmentInteractionListener) {
            mListener = (OnLoginFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLoginFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference so the fragment no longer points at the activity after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Contract a host activity must implement for onAttach to succeed.
     */
    public interface OnLoginFragmentInteractionListener {
        public void onLoginFailed();
    }

}
