/*
 * Shows the donation center's prayer requests or testimonies of one type, and lets the user post,
 * pray for, like or delete them. newInstance supplies the type and heading, and the first Config
 * record in the default Realm supplies the center and user ids for every API call. On each resume
 * the fragment loads the categories into the spinner and the list for the selected tab. Switching
 * tabs reloads the list, and the submit button posts through create. The host calls the public
 * pray-or-like and delete methods, whose shared callback reloads the list on success.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.PrayerRequestTestimonyRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.PrayerRequestTestimony;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.CreatePrayerTestimonyResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetPrayerRequestTestimonyReponse;
import net.alreria.vomoznet.android.service.requestresponse.GetPrayerRequestTestimonyTypeResponse;
import net.alreria.vomoznet.android.service.requestresponse.PrayerRequestOrTestimonyActionResponse;
import net.alreria.vomoznet.android.service.requestresponse.PrayerRequestTestimonyType;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Prayer requests (type "p") or testimonies (type "t") of the donation center: the center's
 * ("All" tab) or the user's own ("Mine" tab), and a form to post one of a chosen category.
 * Activities that contain this fragment must implement
 * {@link OnCreatePrayerRequestTestimonyListener}.
 */
public class PrayerRequestAndTestimonyFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate, so the two must match.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_LABEL = "label";
    /**
     * Sent as the credentials of every request this fragment makes, together with API_PASSWORD.
     */
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String API_PASSWORD = "YOUR_API_PASSWORD";
    /**
     * How many records each list asks for.
     */
    private static final String MAX_RECORDS = "30";

    /**
     * "p" or "t", read from the arguments. It filters the categories, is sent with every list and
     * create request, and picks the wording of the delete prompt.
     */
    private String type;
    /**
     * Shown as the heading and used as the title of every message dialog.
     */
    private String label;
    /**
     * Set in onAttach and cleared in onDetach. create checks it for null because its response can
     * arrive after the fragment is detached.
     */
    private OnCreatePrayerRequestTestimonyListener mListener;
    private Context mContext;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TabLayout tabLayout;
    private MaterialSpinner typeMaterialSpinner;
    private TextInputEditText messageTextInputEditText;
    private CheckBox anonymousCheckBox;
    /**
     * The categories of this fragment's type, in the order the spinner shows them.
     */
    private List<PrayerRequestTestimonyType> categories = new ArrayList<>();

    public PrayerRequestAndTestimonyFragment() {
    }

    /**
     * The values go into the arguments Bundle so they survive the system recreating the fragment;
     * onCreate reads them back.
     */
    public static PrayerRequestAndTestimonyFragment newInstance(String type, String label) {
        PrayerRequestAndTestimonyFragment fragment = new PrayerRequestAndTestimonyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type and label stay null.
        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE);
            label = getArguments().getString(ARG_LABEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer_request_and_testimony, container, false);
        ((TextView) view.findViewById(R.id.label_TextView)).setText(label);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.list);
        // mContext is already set by onAttach, which runs before onCreateView.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        typeMaterialSpinner = view.findViewById(R.id.type_MaterialSpinner);
        messageTextInputEditText = view.findViewById(R.id.message_InputEditText);
        anonymousCheckBox = view.findViewById(R.id.anonymous_CheckBox);

        tabLayout = view.findViewById(R.id.tabs);
        // Tab 0 is "All" and tab 1 is "Mine"; loadList maps position 1 to the user's own list and
        // any other position to the center's list.
        tabLayout.addTab(tabLayout.newTab().setText("All"));
        tabLayout.addTab(tabLayout.newTab().setText("Mine"));
        // Only a change of tab reloads the list, and tapping the selected tab again does nothing.
        // The first load comes from onResume.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        MaterialButton submitMaterialButton = view.findViewById(R.id.submit_MaterialButton);
        submitMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
        return view;
    }

    /**
     * Loads the categories and the selected list each time the screen comes into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCategories();
        loadList();
    }

    /**
     * Fetches every category of the center and keeps those whose type matches this fragment's,
     * ignoring case. categories and the spinner names are built in the same loop, so spinner index
     * i is categories.get(i), which create relies on. For example, with type "p", the records (p,
     * Health), (t, Healing), (p, Family) give categories [Health, Family] and the spinner items
     * "Health", "Family".
     */
    private void loadCategories() {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiClient.getClient().create(ApiInterface.class).getPrayerRequestTestimonyTypes(API_KEY, API_PASSWORD,
                config.getDonationCenterId()).enqueue(new Callback<BaseServiceResponse<GetPrayerRequestTestimonyTypeResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetPrayerRequestTestimonyTypeResponse>> call, Response<BaseServiceResponse<GetPrayerRequestTestimonyTypeResponse>> response) {
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    // A new list replaces the old one; appending to it would duplicate the
                    // categories on every resume.
                    categories = new ArrayList<>();
                    List<String> names = new ArrayList<>();
                    for (PrayerRequestTestimonyType category : response.body().getResponseData().getReturnedRecords()) {
                        if (type.equalsIgnoreCase(category.getType())) {
                            categories.add(category);
                            names.add(category.getName());
                        }
                    }
                    typeMaterialSpinner.setItems(names);
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getResponseData() != null
                        && "9999".equals(response.body().getStatus().getCode())) {
                    // Code "9999" carries an error text from the server, which is shown as it is.
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), label);
                } else {
                    // Any other response, such as an HTTP error or an unknown code, shows the raw
                    // error body.
                    ApplicationUtils.showError(mContext, label, "Service error: the categories cannot be retrieved.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetPrayerRequestTestimonyTypeResponse>> call, Throwable t) {
                // No response arrived, so only the fixed text is shown.
                ApplicationUtils.showMessage(mContext, "Service error: the categories cannot be retrieved.", label);
            }
        });
    }

    /**
     * The center's list on the first tab, the user's own on the second.
     */
    private void loadList() {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Position 1 ("Mine") asks for the user's own records. Position 0, or -1 when no tab is
        // selected, asks for the center's "all" list. Both requests ask for at most MAX_RECORDS of
        // this fragment's type.
        Call<BaseServiceResponse<GetPrayerRequestTestimonyReponse>> call = tabLayout.getSelectedTabPosition() == 1
                ? apiService.getUserPrayerRequestOrTestimonies(API_KEY, API_PASSWORD, config.getDonationCenterId(),
                config.getDonationCenterUserId(), type, MAX_RECORDS)
                : apiService.getDonationCenterPrayerRequestOrTestimonies(API_KEY, API_PASSWORD, config.getDonationCenterId(),
                "all", type, MAX_RECORDS, null, config.getDonationCenterUserId());
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<BaseServiceResponse<GetPrayerRequestTestimonyReponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetPrayerRequestTestimonyReponse>> call, Response<BaseServiceResponse<GetPrayerRequestTestimonyReponse>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    // Each successful load installs a new adapter over the returned records, so
                    // the list always matches the last response. The listener and type go to the
                    // adapter for row actions.
                    recyclerView.setAdapter(new PrayerRequestTestimonyRecyclerViewAdapter(mContext,
                            response.body().getResponseData().getReturnedRecords(), mListener, type));
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getResponseData() != null
                        && "9999".equals(response.body().getStatus().getCode())) {
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), label);
                } else {
                    ApplicationUtils.showError(mContext, label, "Service error: the list cannot be retrieved.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetPrayerRequestTestimonyReponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                ApplicationUtils.showMessage(mContext, "Service error: the list cannot be retrieved.", label);
            }
        });
    }

    /**
     * Posts the typed message as a text entry of the chosen category, then tells the listener.
     */
    private void create() {
        // The message is trimmed, so a message of only spaces counts as empty.
        String message = messageTextInputEditText.getText().toString().trim();
        // An empty categories list means the spinner has nothing to pick, either because the
        // categories are not loaded yet or because none match this type. The post is refused
        // before the message is checked.
        if (categories.isEmpty()) {
            ApplicationUtils.showMessage(mContext, "Please choose a category", label);
            return;
        }
        // An empty message is flagged on the field itself and gets focus; nothing is sent.
        if (TextUtils.isEmpty(message)) {
            messageTextInputEditText.setError("Please enter your message");
            messageTextInputEditText.requestFocus();
            return;
        }
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        progressBar.setVisibility(View.VISIBLE);
        // The category is sent by name, looked up through the spinner's selected index in
        // categories. The anonymous box is sent as "1" when ticked and "0" when not. For example,
        // picking the second spinner item "Family" with the box ticked sends "Family" and "1".
        ApiClient.getClient().create(ApiInterface.class).createPrayerRequestTestimony(API_KEY, API_PASSWORD,
                config.getDonationCenterId(), config.getDonationCenterUserId(), type,
                categories.get(typeMaterialSpinner.getSelectedIndex()).getName(), anonymousCheckBox.isChecked() ? "1" : "0",
                message, "t", null, null, null, null, null, null).enqueue(new Callback<BaseServiceResponse<CreatePrayerTestimonyResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<CreatePrayerTestimonyResponse>> call, Response<BaseServiceResponse<CreatePrayerTestimonyResponse>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    // A toast, because the listener may close the screen right away.
                    Toast.makeText(mContext, response.body().getResponseData().getMessageToShow(), Toast.LENGTH_LONG).show();
                    // mListener is null once the fragment is detached, and this response can
                    // arrive after that.
                    if (mListener != null) {
                        mListener.onCreatePrayerRequestTestimony();
                    }
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getResponseData() != null
                        && "9999".equals(response.body().getStatus().getCode())) {
                    // Code "9999": the server's own error text is shown and the form is left as it
                    // was.
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), label);
                } else {
                    // The typed message stays in the field on failure, so the user can submit
                    // again.
                    ApplicationUtils.showError(mContext, label, "Service error: your message was not posted.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<CreatePrayerTestimonyResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                ApplicationUtils.showMessage(mContext, "Service error: your message was not posted.", label);
            }
        });
    }

    /**
     * Prays for the prayer request, or likes the testimony, then reloads the list.
     */
    public void prayForPrayerRequestOrLikeTestimony(PrayerRequestTestimony prayerRequestTestimony) {
        // The record's own type, not this fragment's type, tells the server whether to pray or to
        // like, and the record id names the record. actionCallback is called while building the
        // enqueue, so the progress bar appears as the call starts.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiClient.getClient().create(ApiInterface.class).prayForThisRequestOrLikeThisTestimony(API_KEY, API_PASSWORD,
                config.getDonationCenterId(), config.getDonationCenterUserId(), prayerRequestTestimony.getType(),
                prayerRequestTestimony.getRecordId()).enqueue(actionCallback("Your request was not completed."));
    }

    /**
     * Asks for confirmation, deletes the user's own prayer request or testimony, then reloads the
     * list.
     */
    public void deletePrayerRequestOrTestimony(final PrayerRequestTestimony prayerRequestTestimony) {
        // The wording follows this fragment's type: "p" gives "prayer request?", and any other
        // type gives "testimony?". The delete request is only sent from the confirm button's
        // handler.
        ApplicationUtils.showMessage(mContext, "Do you want to delete this " + (type.equalsIgnoreCase("p") ? "prayer request?" : "testimony?"),
                label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Config is read when the user confirms, not when the prompt opens.
                        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
                        ApiClient.getClient().create(ApiInterface.class).deleteThisPrayerRequestOrMyTestimony(API_KEY, API_PASSWORD,
                                config.getDonationCenterId(), config.getDonationCenterUserId(), prayerRequestTestimony.getType(),
                                prayerRequestTestimony.getRecordId()).enqueue(actionCallback("It was not deleted."));
                    }
                }, null);
    }

    /**
     * Shows the outcome of a pray, like or delete and, on success, reloads the list.
     */
    private Callback<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>> actionCallback(final String failure) {
        // Calling this shows the progress bar as a side effect. It must only be called as a
        // request is about to be enqueued, as both callers do.
        progressBar.setVisibility(View.VISIBLE);
        return new Callback<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>> call, Response<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    // On success the server's message is shown and the list is reloaded, so the
                    // new prayer or like count, or the removal, is visible.
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), label);
                    loadList();
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getResponseData() != null
                        && "9999".equals(response.body().getStatus().getCode())) {
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), label);
                } else {
                    // The caller's failure text completes the message, for example "Service error:
                    // It was not deleted."
                    ApplicationUtils.showError(mContext, label, "Service error: " + failure, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // The same caller text follows "Network failure: " when no response arrived.
                ApplicationUtils.showMessage(mContext, "Network failure: " + failure, label);
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must implement the listener, because the adapter and create report to it; any
        // other context fails at attach time.
        if (context instanceof OnCreatePrayerRequestTestimonyListener) {
            mListener = (OnCreatePrayerRequestTestimonyListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCreatePrayerRequestTestimonyListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
