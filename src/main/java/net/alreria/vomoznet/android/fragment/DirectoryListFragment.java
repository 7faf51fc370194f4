/*
 * Fetches the directory for the donation center stored in the Realm Config row and shows it in a
 * RecyclerView, as a list for one column or a grid for more. Arguments from newInstance set the
 * column count and a label that heads the screen and titles its dialogs. Each onResume sends a
 * fresh request, and its response installs a new adapter that reports picks and calls to the host
 * activity captured in onAttach.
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

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.MyDirectoryRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.Directory;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetDonationCenterDirectoryResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The donation center's directory, in a grid of mColumnCount columns. Activities that contain
 * this fragment must implement {@link OnDirectoryListFragmentInteractionListener}.
 */
public class DirectoryListFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_LABEL = "label";

    /**
     * Stays 1, a single-column list, when the fragment has no arguments.
     */
    private int mColumnCount = 1;
    private String label;
    private OnDirectoryListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * The framework recreates fragments through this no-argument constructor, so settings travel
     * in the arguments Bundle rather than constructor parameters.
     */
    public DirectoryListFragment() {
    }

    public static DirectoryListFragment newInstance(int columnCount, String label) {
        DirectoryListFragment fragment = new DirectoryListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was built without newInstance, and the
        // defaults then remain. A missing column key makes getInt return 0, which onCreateView
        // treats as a list.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            label = getArguments().getString(ARG_LABEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_directory_list, container, false);
        ((TextView) view.findViewById(R.id.label_TextView)).setText(label);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.list);
        // Example: newInstance(3, ...) gives a 3-column GridLayoutManager, while 0 or 1 gives a
        // vertical LinearLayoutManager.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        }
        return view;
    }

    /**
     * Loads the directory again each time the screen comes into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The donation center id comes from the first Config row, which DonationCenterFragment
        // fills when an organization is confirmed. The fetch repeats on every resume, so returning
        // to the screen reloads the list.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getClient().create(ApiInterface.class).getThisDCenterDirectory("YOUR_API_KEY", "YOUR_API_PASSWORD",
                config.getDonationCenterId()).enqueue(new Callback<BaseServiceResponse<GetDonationCenterDirectoryResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetDonationCenterDirectoryResponse>> call, Response<BaseServiceResponse<GetDonationCenterDirectoryResponse>> response) {
                progressBar.setVisibility(View.GONE);
                // A list is shown only for code 1000 with a status and response data present. Each
                // time, a new adapter replaces the old one rather than being updated.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    recyclerView.setAdapter(new MyDirectoryRecyclerViewAdapter(getActivity(),
                            response.body().getResponseData().getReturnedRecords(), mListener, label));
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getResponseData() != null
                        && "9999".equals(response.body().getStatus().getCode())) {
                    ApplicationUtils.showMessage(getActivity(), response.body().getResponseData().getError(), label);
                } else {
                    // Anything else, including a non-2xx HTTP response, reports a generic error
                    // together with the raw error body.
                    ApplicationUtils.showError(getActivity(), label, "Service error: the directory cannot be retrieved.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetDonationCenterDirectoryResponse>> call, Throwable t) {
                // Reached when no HTTP response arrives; the progress bar is hidden on this path
                // as well.
                progressBar.setVisibility(View.GONE);
                ApplicationUtils.showMessage(getActivity(), "Service error: the directory cannot be retrieved.", label);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host becomes the listener passed to every adapter built in onResume, so a host
        // without the interface fails at attach time.
        if (context instanceof OnDirectoryListFragmentInteractionListener) {
            mListener = (OnDirectoryListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDirectoryListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity.
        mListener = null;
    }

    /**
     * Told by the directory adapter when a member is picked or called.
     */
    public interface OnDirectoryListFragmentInteractionListener {
        void onDirectorySelected(Directory directory);

        void callPhone(String phone);
    }
}
