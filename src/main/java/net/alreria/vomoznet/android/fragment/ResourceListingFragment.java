/*
 * Fetches the current user's resource listing from the backend on every resume and shows it in a
 * grid. newInstance puts the column count and label in the arguments, onCreate reads them into
 * fields, and onCreateView shows the label and sets the grid width. onResume takes the ids from
 * the first stored Config, shows the spinner and queues the call; the callback hides the spinner
 * and then fills the grid through showResources or shows a message titled with the label. The host
 * activity is held from onAttach to onDetach and receives the tapped ResourceListing.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.ResourceListing;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetResourcesListingResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The resources listed for this user, each as its title over its description, in mColumnCount
 * columns. Activities that contain this fragment must implement
 * {@link OnListFragmentInteractionListener}; tapping a resource tells it.
 */
public class ResourceListingFragment extends Fragment {

    /**
     * Argument keys that newInstance writes and onCreate reads; the two must stay the same.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_LABEL = "label";

    /**
     * Stays 1 when the fragment has no arguments.
     */
    private int mColumnCount = 1;
    private String label;
    private OnListFragmentInteractionListener mListener;
    private GridView gridView;
    private ProgressBar progressBar;

    public ResourceListingFragment() {
    }

    /**
     * Values go into the arguments Bundle, not straight into fields, so the framework can hand
     * them back when it recreates the fragment.
     */
    public static ResourceListingFragment newInstance(int columnCount, String label) {
        ResourceListingFragment fragment = new ResourceListingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt gives 0 for a missing key; onCreateView turns that into one column.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            label = getArguments().getString(ARG_LABEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resourcelisting_list, container, false);
        ((TextView) view.findViewById(R.id.label_TextView)).setText(label);
        progressBar = view.findViewById(R.id.progressBar);
        gridView = view.findViewById(R.id.list);
        // At least one column: a count of 0 or -2 gives 1, and 3 gives 3.
        gridView.setNumColumns(Math.max(mColumnCount, 1));
        return view;
    }

    /**
     * Loads the listing again each time the screen comes into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The query runs on every resume, so the ids come from whatever Config row is stored at
        // that moment.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        // Shown before the call is queued; each callback path hides it again.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getClient().create(ApiInterface.class).getResourcesListingForThisUser("YOUR_API_KEY", "YOUR_API_PASSWORD",
                config.getDonationCenterId(), config.getDonationCenterUserId()).enqueue(new Callback<BaseServiceResponse<GetResourcesListingResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetResourcesListingResponse>> call, Response<BaseServiceResponse<GetResourcesListingResponse>> response) {
                progressBar.setVisibility(View.GONE);
                // Success needs a status, a status code and response data, with code "1000"; the
                // null checks come before equals so a missing part never reaches it.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    showResources(response.body().getResponseData().getResourcesListing());
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getResponseData() != null
                        && "9999".equals(response.body().getStatus().getCode())) {
                    ApplicationUtils.showMessage(getActivity(), response.body().getResponseData().getError(), label);
                } else {
                    // Any other case, such as an HTTP error, missing data or an unknown code, ends
                    // here, and the raw error body is passed on.
                    ApplicationUtils.showError(getActivity(), label, "Service error: the resources cannot be retrieved.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetResourcesListingResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Runs when no response arrives at all, so there is no error body to show.
                ApplicationUtils.showMessage(getActivity(), "Service error: the resources cannot be retrieved.", label);
            }
        });
    }

    /**
     * Builds one row per resource with the keys "title" and "description". A null list gives an
     * empty grid, and a new adapter still replaces the old rows.
     */
    private void showResources(final List<ResourceListing> resources) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (resources != null) {
            for (ResourceListing resource : resources) {
                Map<String, String> row = new HashMap<>();
                row.put("title", resource.getTitle());
                row.put("description", resource.getDescription());
                rows.add(row);
            }
        }
        // The two arrays pair up by index: "title" goes to text1 and "description" to text2 of the
        // two-line system row.
        gridView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != mListener) {
                    // position indexes resources directly, because the rows were built one per
                    // resource in the same order; a tap needs a row, so resources is not null
                    // here.
                    mListener.onResourceListingListFragmentInteraction(resources.get(position));
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails at once, when it is attached, and not later when a row
        // is tapped.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a tap after detach reaches no listener; the click handler checks for
        // null.
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onResourceListingListFragmentInteraction(ResourceListing item);
    }
}
