/*
 * Lets the user pick an organization with two backend calls: one lists the organizations tied to
 * the telephone in Config, and the other searches by typed text. Both calls feed one adapter
 * through showDonationCenters, which also resets the current choice. The fragment acts as the
 * adapter's listener: it records taps in selectedDonationCenter and forwards them to the host.
 * Confirming checks the choice against userDonationCenters, writes the result into the Config row
 * inside a Realm transaction, and only then notifies the host. The host is captured in onAttach
 * and dropped in onDetach, so every call to it is null-checked.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.MyDonationCenterRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.DonationCenter;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.LoginStatus;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceRequest;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetAllUserDonationCenterResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Onboarding step where the user chooses an organization: first the ones the stored telephone is
 * registered with, or any found by typing three or more letters. A tap selects one and the
 * button confirms it; a double tap or a long press confirms it at once. The chosen organization
 * is stored in Config and handed to the host, which opens the home screen for a user registered
 * there and sign-up for anyone else.
 * Activities that contain this fragment must implement
 * {@link OnDonationCenterFragmentListInteractionListener}.
 */
public class DonationCenterFragment extends Fragment implements OnDonationCenterFragmentListInteractionListener {

    /**
     * Sent as the final argument of every search request.
     */
    private static final int SEARCH_RESULTS = 30;

    private OnDonationCenterFragmentListInteractionListener mListener;
    private EditText searchOrganizationEditText;
    private RecyclerView donationCenterRecyclerView;
    private MaterialButton chooseOrganizationMaterialButton;
    private LinearLayout formLayout;
    private ProgressBar progressBar;
    private MyDonationCenterRecyclerViewAdapter myDonationCenterRecyclerViewAdapter;

    /**
     * The organizations the stored telephone is registered with, each carrying the user's id there.
     */
    private List<DonationCenter> userDonationCenters = new ArrayList<>();
    /**
     * Set by a tap or a double tap and cleared by showDonationCenters; the confirm button hands it
     * to finishSelecting.
     */
    private DonationCenter selectedDonationCenter;
    /**
     * Kept from onAttach for the progress and dialog calls made inside network callbacks.
     */
    private Context mContext;

    public DonationCenterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_donation_center_list, container, false);

        // Records the CHOOSE_DONATION_CENTER step in the Config row each time the view is created.
        // The row must already exist; MobilePhoneFragment creates it on first launch.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Config config = realm.where(Config.class).findFirst();
        config.setLoginStatus(LoginStatus.CHOOSE_DONATION_CENTER.name());
        realm.copyToRealmOrUpdate(config);
        realm.commitTransaction();

        searchOrganizationEditText = (EditText) view.findViewById(R.id.search_organization_editText);
        donationCenterRecyclerView = (RecyclerView) view.findViewById(R.id.donation_center_recyclerView);
        chooseOrganizationMaterialButton = (MaterialButton) view.findViewById(R.id.chooseOrganization_MaterialButton);
        formLayout = (LinearLayout) view.findViewById(R.id.form_view);
        progressBar = (ProgressBar) view.findViewById(R.id.login_progress);

        donationCenterRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter starts on the still-empty user list and reports taps to this fragment, not
        // directly to the host.
        myDonationCenterRecyclerViewAdapter = new MyDonationCenterRecyclerViewAdapter(userDonationCenters, this);
        donationCenterRecyclerView.setAdapter(myDonationCenterRecyclerViewAdapter);

        // Stays disabled until a tap sets selectedDonationCenter, so the button cannot pass
        // finishSelecting a null choice.
        chooseOrganizationMaterialButton.setEnabled(false);
        chooseOrganizationMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelecting(selectedDonationCenter);
            }
        });

        searchOrganizationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "abc" sends a search, while "ab" or clearing the field restores
                // the user's own organizations without a request. Every change of text longer than
                // two characters sends a new search.
                if (s.length() > 2) {
                    searchForDonationCenters(s.toString());
                } else {
                    showDonationCenters(userDonationCenters);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Uses the telephone that the activation step stored in Config.
        getUserDonationCenters(config.getTelephone());
        return view;
    }

    private void showDonationCenters(List<DonationCenter> donationCenters) {
        // A new list clears the earlier choice.
        selectedDonationCenter = null;
        chooseOrganizationMaterialButton.setEnabled(false);
        myDonationCenterRecyclerViewAdapter.setmValues(donationCenters);
        myDonationCenterRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void getUserDonationCenters(String telephone) {
        // Fills userDonationCenters, the list finishSelecting later checks a choice against. The
        // form is swapped for the progress bar until either callback answers.
        BaseServiceRequest request = ApplicationUtils.getBaseServiceRequest();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call = apiInterface.getUserDonationCenters(request.getApiKey(), request.getDeveloperId(), telephone,
                request.getIpAddress(), request.getDeviceType(), request.getBrowserType(), request.getActivitySource());

        ApplicationUtils.showProgress(true, formLayout, progressBar, mContext);
        call.enqueue(new Callback<BaseServiceResponse<GetAllUserDonationCenterResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call, Response<BaseServiceResponse<GetAllUserDonationCenterResponse>> response) {
                ApplicationUtils.showProgress(false, formLayout, progressBar, mContext);
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equals("1000")) {
                    // A telephone registered nowhere gets no records: the user searches instead.
                    if (response.body().getResponseData() != null && response.body().getResponseData().getReturnedRecords() != null) {
                        // The field is replaced, not appended to, so it holds only the latest
                        // answer for this telephone.
                        userDonationCenters = response.body().getResponseData().getReturnedRecords();
                        showDonationCenters(userDonationCenters);
                    }
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equals("9999")) {
                    // For code 9999 this call shows the status message, not an error from the
                    // response data.
                    ApplicationUtils.showMessage(mContext, response.body().getStatus().getMessage(), getString(R.string.app_name));
                } else {
                    ApplicationUtils.showError(mContext, getString(R.string.app_name), "Service error", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call, Throwable t) {
                ApplicationUtils.showProgress(false, formLayout, progressBar, mContext);
                ApplicationUtils.showMessage(mContext, "Network failure. Your request was not completed successfully.", getString(R.string.app_name));
            }
        });
    }

    /**
     * Shows the organizations found for the text; none on an error.
     */
    private void searchForDonationCenters(String searchText) {
        // Searches show no progress indicator, and their results never touch userDonationCenters,
        // so the user's own organizations stay available for the existing-user check.
        BaseServiceRequest request = ApplicationUtils.getBaseServiceRequest();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call = apiInterface.searchForDonationCenter(request.getApiKey(), request.getDeveloperId(), searchText, SEARCH_RESULTS);
        call.enqueue(new Callback<BaseServiceResponse<GetAllUserDonationCenterResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call, Response<BaseServiceResponse<GetAllUserDonationCenterResponse>> response) {
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getStatus().getCode().equals("1000")
                        && response.body().getResponseData() != null && response.body().getResponseData().getReturnedRecords() != null) {
                    showDonationCenters(response.body().getResponseData().getReturnedRecords());
                } else {
                    showDonationCenters(new ArrayList<DonationCenter>());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetAllUserDonationCenterResponse>> call, Throwable t) {
                showDonationCenters(new ArrayList<DonationCenter>());
            }
        });
    }

    /**
     * A search result carries no user id, so the organization is looked up among the user's own:
     * the user is an existing one there exactly when it is found.
     */
    private void finishSelecting(DonationCenter donationCenter) {
        for (DonationCenter userDonationCenter : userDonationCenters) {
            // Ids are compared as strings. Example: a search result with id "12" matching a user
            // entry with id "12" is swapped for that entry, which carries the user id, and is
            // confirmed as existing; with no match, the result goes on as a new user.
            if (userDonationCenter.getDonationCenterId().equals(donationCenter.getDonationCenterId())) {
                onFinishSelectingDonationCenter(userDonationCenter, true);
                return;
            }
        }
        onFinishSelectingDonationCenter(donationCenter, false);
    }

    @Override
    public void onDonationCenterSelected(DonationCenter donationCenter) {
        // A single tap only selects: the button is enabled and the host is told, but nothing is
        // stored until confirmation.
        selectedDonationCenter = donationCenter;
        chooseOrganizationMaterialButton.setEnabled(true);
        if (mListener != null) {
            mListener.onDonationCenterSelected(donationCenter);
        }
    }

    @Override
    public void onDonationCenterDoubleClicked(DonationCenter donationCenter) {
        // A double tap skips the button and confirms at once, without sending the host the
        // onDonationCenterSelected notice.
        selectedDonationCenter = donationCenter;
        finishSelecting(donationCenter);
    }

    /**
     * Stores the organization in Config, with the user's id there for an existing user; anyone
     * else signs up next with no id.
     */
    @Override
    public void onFinishSelectingDonationCenter(DonationCenter donationCenter, boolean isExistingUser) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Config config = realm.where(Config.class).findFirst();
        // Both ids arrive as strings; parseInt here and valueOf below throw NumberFormatException
        // on non-numeric text.
        config.setDonationCenterId(Integer.parseInt(donationCenter.getDonationCenterId()));
        config.setDonationCenterDetails(donationCenter);
        // A new user gets null, so a user id left from an earlier choice does not remain in
        // Config.
        config.setDonationCenterUserId(isExistingUser ? Integer.valueOf(donationCenter.getUserId()) : null);
        realm.copyToRealmOrUpdate(config);
        realm.commitTransaction();

        // The host is told only after the commit, so whatever it opens next can read the stored
        // organization.
        if (mListener != null) {
            mListener.onFinishSelectingDonationCenter(donationCenter, isExistingUser);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // A host without the interface fails at attach time rather than at the first tap.
        if (context instanceof OnDonationCenterFragmentListInteractionListener) {
            mListener = (OnDonationCenterFragmentListInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDonationCenterFragmentListInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, taps still update the fragment's own state, but the null checks stop them
        // from reaching a host.
        mListener = null;
    }
}
