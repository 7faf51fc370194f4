/*
 * Lists the user's recurring giving profiles at the donation center held in the first Config
 * record of the default Realm. Each onResume fetches the profiles and installs a new
 * MyRecurringContributionListAdapter with the host activity as its listener. A text is shown in
 * place of the list when the result is null or empty. The column count from newInstance picks a
 * linear or a grid layout. onAttach requires the host to implement the listener, which receives
 * onRecurringProfileDeleted.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.MyRecurringContributionListAdapter;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.RecurringGivingProfile;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.RecurringGivingProfileResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's recurring gifts, shown over GiveFragment. Each row can be cancelled through
 * {@link MyRecurringContributionListAdapter}; the host is told through
 * {@link OnRecurringContributionListFragmentInteractionListener} and calls onResume, which loads
 * the list again.
 */
public class RecurringGivingListFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * Stays 1 without arguments; onCreate overwrites it from them otherwise.
     */
    private int mColumnCount = 1;
    private OnRecurringContributionListFragmentInteractionListener mListener;
    /**
     * The host activity, kept from onAttach for the layout manager, the adapter and the dialogs.
     */
    private Context mContext;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Toggled only after a successful load; an error leaves it as it was.
     */
    private TextView emptyTextView;

    public RecurringGivingListFragment() {
    }

    public static RecurringGivingListFragment newInstance(int columnCount) {
        RecurringGivingListFragment fragment = new RecurringGivingListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt gives 0 for a missing key, and onCreateView treats that as one column.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recurring_giving_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        // For example, 0 or 1 gives a vertical list, and 2 gives a two-column grid.
        if (mColumnCount <= 1) {
            // mContext is already set, because onAttach runs before onCreateView.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
        }
        progressBar = view.findViewById(R.id.progressBar);
        emptyTextView = view.findViewById(R.id.empty_textView);
        return view;
    }

    /**
     * Loads the recurring gifts; also called by the host after one is deleted.
     */
    @Override
    public void onResume() {
        super.onResume();
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Shown before the request and hidden in both callbacks, so it is visible only while the
        // call is pending.
        progressBar.setVisibility(View.VISIBLE);
        apiInterface.getUserExistingRecurringGivingProfiles("YOUR_API_KEY", "YOUR_API_PASSWORD",
                config.getDonationCenterId(), config.getDonationCenterUserId())
                .enqueue(new Callback<BaseServiceResponse<RecurringGivingProfileResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<RecurringGivingProfileResponse>> call, Response<BaseServiceResponse<RecurringGivingProfileResponse>> response) {
                        progressBar.setVisibility(View.GONE);
                        // Success needs an HTTP 2xx, a status with a code, response data and a
                        // code of "1000".
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                                && response.body().getStatus().getCode().equals("1000")) {
                            // The list goes to the adapter as returned; the empty check below
                            // tests for null before it calls isEmpty.
                            List<RecurringGivingProfile> profiles = response.body().getResponseData().getReturnedRecords();
                            recyclerView.setAdapter(new MyRecurringContributionListAdapter(mContext, profiles, mListener));
                            // For example, an empty or null list shows the empty text, and two
                            // profiles hide it.
                            emptyTextView.setVisibility(profiles == null || profiles.isEmpty() ? View.VISIBLE : View.GONE);
                        } else if (response.isSuccessful() && response.body().getResponseData() != null) {
                            // Any 2xx that has response data but no "1000" code shows the server's
                            // error text. This branch does not check for "9999" or for a status.
                            ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), "Recurring Giving");
                        } else {
                            // An HTTP error, or a 2xx without response data, shows the raw error
                            // body.
                            ApplicationUtils.showError(mContext, "Recurring Giving", "Service error: the recurring gifts were not retrieved.", response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<RecurringGivingProfileResponse>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        // No response arrived, so only the fixed text is shown.
                        ApplicationUtils.showMessage(mContext, "Network failure: the recurring gifts were not retrieved.", "Recurring Giving");
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Any host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof OnRecurringContributionListFragmentInteractionListener) {
            mListener = (OnRecurringContributionListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnRecurringContributionListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity, which onAttach requires.
     */
    public interface OnRecurringContributionListFragmentInteractionListener {

        /**
         * Receives the profile that was removed; this fragment hands the listener to the adapter,
         * which makes the call.
         */
        void onRecurringProfileDeleted(RecurringGivingProfile profile);
    }
}
