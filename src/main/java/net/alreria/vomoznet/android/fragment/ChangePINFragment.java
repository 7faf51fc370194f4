/*
 * Walks the user through changing a four-digit PIN stored in the single Realm Config record. The
 * first full entry must match the stored PIN, the second is kept as the new PIN, and the third
 * must repeat it before attemptSetPasscode writes it and notifies the host activity. The text
 * listener reads originalPIN and chosenPIN to tell which step is current, and the start-over
 * button clears both. The host must implement the listener interface, which onAttach checks.
 * setUserPIN separately sends the stored PIN to the backend through Retrofit and, on status code
 * "1000", marks it updated and shows the server's message.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import in.arjsna.passcodeview.PassCodeView;

import io.realm.Realm;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetPinResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ChangePINFragment.OnSetPassCodeFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ChangePINFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChangePINFragment extends Fragment {

    private static final String ARG_LOGIN = "login";
    private MaterialButton cancelMaterialButton;

    /**
     * Set in onAttach and cleared in onDetach; attemptSetPasscode writes nothing while it is null.
     */
    private OnSetPassCodeFragmentInteractionListener mListener;

    private boolean mLogin;
    private PassCodeView passCodeView;
    private TextView messageTextView;
    /**
     * Holds the current-PIN entry once it has matched Config; non-null means step one has passed.
     */
    private String originalPIN;
    /**
     * Holds the new PIN waiting for confirmation; non-null means step two has passed.
     */
    private String chosenPIN;
    private MaterialButton startOverMaterialButton;

    private Context mContext;

    /**
     * Opened in onCreateView and closed in onDestroyView; the Config read by the text listener
     * belongs to this instance, so that listener depends on it staying open while the view exists.
     */
    private Realm realm;

    public ChangePINFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ChangePINFragment.
     */
    public static ChangePINFragment newInstance() {
        // Sets an empty argument bundle, so the fragment carries no parameters.
        ChangePINFragment fragment = new ChangePINFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_pin, container, false);
        passCodeView = (PassCodeView) view.findViewById(R.id.passCodeView);
        messageTextView = (TextView) view.findViewById(R.id.sub_message_TextView);
        startOverMaterialButton = (MaterialButton) view.findViewById(R.id.startOver_MaterialButton);
        cancelMaterialButton = (MaterialButton) view.findViewById(R.id.cancel_MaterialButton);

        cancelMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity returns null once the fragment is detached; cancelling finishes the
                // host without writing any PIN.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        messageTextView.setText("Enter your current PIN");
        realm = Realm.getDefaultInstance();
        // Only the first Config row is used; the listener below captures this managed object and
        // reads its PIN at each check.
        Config config = realm.where(Config.class).findFirst();
        // Each branch requires exactly four characters, so shorter partial entries do nothing. The
        // step is picked by which PIN fields are set. For example, with "1234" stored: entering
        // "1234" sets originalPIN, entering "5678" sets chosenPIN, and entering "5678" again calls
        // attemptSetPasscode, while "5679" resets the view and stays on the confirm step.
        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // First entry checks the current PIN, the second picks the new one, the third confirms it.
                if ((text.length() == 4) && (chosenPIN == null) && (originalPIN == null)) {
                    originalPIN = text;
                    String originalPINOnDevice = config.getPin();
                    // The comparison ignores case, and a null stored PIN always counts as invalid.
                    if ((originalPINOnDevice != null) && (originalPINOnDevice.equalsIgnoreCase(originalPIN))) {
                        passCodeView.reset();
                        messageTextView.setText("Now enter the new PIN");
                    } else {
                        // Clearing originalPIN keeps the flow on step one so the next entry is
                        // checked against Config again.
                        originalPIN = null;
                        messageTextView.setText("The PIN entered is invalid...Please Retry");
                        passCodeView.reset();
                    }
                } else if ((text.length() == 4) && (chosenPIN == null) && (originalPIN != null)) {
                    chosenPIN = text;
                    passCodeView.reset();
                    messageTextView.setText("Please confirm the selected PIN");
                } else if ((text.length() == 4) && (chosenPIN.equalsIgnoreCase(text))) {
                    attemptSetPasscode();
                } else if ((text.length() == 4) && (!chosenPIN.equalsIgnoreCase(text))) {
                    // chosenPIN is kept, so every later entry is compared with the same new PIN;
                    // picking a different one needs the start-over button.
                    passCodeView.reset();
                    messageTextView.setText("The PIN code entered does not match. Please try again or start all over");
                }
            }
        });

        startOverMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both fields sends the next four-digit entry back to the current-PIN
                // check.
                chosenPIN = null;
                originalPIN = null;
                passCodeView.reset();
                messageTextView.setText("Enter your current PIN");
            }
        });
        return view;
    }

    /**
     * Opens its own Realm instance and stores chosenPIN in Config inside a transaction. It closes
     * that instance and then calls onChangePINCompleted. It does not contact the server;
     * setUserPIN is the method that does that.
     */
    public void attemptSetPasscode() {
        if (mListener != null) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            Config config = realm.where(Config.class).findFirst();
            config.setPin(chosenPIN);
            realm.copyToRealmOrUpdate(config);
            realm.commitTransaction();
            realm.close();
            mListener.onChangePINCompleted();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // An incompatible host fails at attach time with a RuntimeException rather than later at
        // completion.
        if (context instanceof OnSetPassCodeFragmentInteractionListener) {
            mListener = (OnSetPassCodeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMobilePhoneFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance opened in onCreateView, after which the Config captured by the text
        // listener can no longer be read.
        realm.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * The host activity implements this to learn that the new PIN has been saved locally.
     */
    public interface OnSetPassCodeFragmentInteractionListener {
        void onChangePINCompleted();
    }

    /**
     * Reads the donation-center ids and the PIN from Config and posts them with setUserPin. The
     * Realm instance stays open while the call runs; each callback closes it exactly once.
     */
    public void setUserPIN() {

        String apiKey = "YOUR_API_KEY";
        String basicAuthUser = "YOUR_BASIC_AUTH_USER";
        final Realm realm = Realm.getDefaultInstance();
        final Config config = realm.where(Config.class).findFirst();
        Integer donationCenterId = config.getDonationCenterId();
        Integer donationCenterUserId = config.getDonationCenterUserId();
        final String pin = config.getPin();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<SetPinResponse>> baseServiceResponseCall = apiService.setUserPin(apiKey, basicAuthUser, donationCenterId, donationCenterUserId, pin);
        baseServiceResponseCall.enqueue(new Callback<BaseServiceResponse<SetPinResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<SetPinResponse>> call, Response<BaseServiceResponse<SetPinResponse>> response) {
                // Success needs an HTTP success, a non-null status and code, non-null response
                // data and the code "1000".
                if ((response.isSuccessful()) && (response.body().getStatus() != null) && (response.body().getStatus().getCode() != null) && (response.body().getResponseData() != null) && (response.body().getStatus().getCode().equals("1000"))) {

                    // Writes the PIN back and sets pinUpdated to true in one transaction on the
                    // instance opened before enqueue.
                    realm.beginTransaction();
                    Config config = realm.where(Config.class).findFirst();
                    config.setPin(String.valueOf(pin));
                    config.setPinUpdated(true);
                    realm.copyToRealmOrUpdate(config);
                    realm.commitTransaction();
                    // The server's messageToShow is used as both title and body; pressing OK
                    // dismisses the dialog and finishes the host activity.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                            .setTitle(response.body().getResponseData().getMessageToShow())
                            .setIcon(R.mipmap.ic_launcher_round)
                            .setMessage(response.body().getResponseData().getMessageToShow())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            });
                    dialog.show();

                } else if ((response.isSuccessful()) && (response.body().getStatus() != null) && (response.body().getStatus().getCode() != null) && (response.body().getResponseData() != null) && (response.body().getStatus().getCode().equals("9999"))) {
                    // Status "9999" shows the error text that the server put in the response data.
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), mContext.getString(R.string.app_name));
                } else {
                    // Any other outcome, including HTTP errors, passes the raw errorBody to
                    // showError.
                    ApplicationUtils.showError(mContext, "Set PIN", "Service error.", response.errorBody() );
                }
                realm.close();
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<SetPinResponse>> call, Throwable t) {
                Log.i("", "");
                // A transport failure leaves Config unchanged and only shows a message.
                ApplicationUtils.showMessage(mContext, "Service error: Your PIN was not set successfully", mContext.getString(R.string.app_name));
                realm.close();
            }
        });
    }
}
