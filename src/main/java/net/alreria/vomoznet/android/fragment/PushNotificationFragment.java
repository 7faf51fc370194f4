/*
 * Fetches the push notification log of the current user at the donation center held in the first
 * Config record of the default Realm, and lists it. The column count from newInstance picks a
 * linear or a grid layout. Each resume starts a new request, whose callback installs a
 * MyPushNotificationRecyclerViewAdapter or shows a message dialog. onAttach requires the host
 * activity to implement the listener, which is passed on to the adapter.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.MyPushNotificationRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetPushNotificationsResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The log of push notifications sent to this user. Activities that contain this fragment must
 * implement {@link OnPushNotificationListFragmentListener}.
 */
public class PushNotificationFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * Stays 1 when the fragment has no arguments; onCreate overwrites it from them otherwise.
     */
    private int mColumnCount = 1;
    private OnPushNotificationListFragmentListener mListener;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    public PushNotificationFragment() {
    }

    public static PushNotificationFragment newInstance(int columnCount) {
        PushNotificationFragment fragment = new PushNotificationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, and onCreateView treats 0 like 1.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pushnotification_list, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.list);
        // For example, a count of 0 or 1 gives a vertical list, and 3 gives a grid of three
        // columns.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));
        }
        return view;
    }

    /**
     * Loads the whole log (message id "0") each time the screen comes into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        // Shown before the request and hidden in both callbacks.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getClient().create(ApiInterface.class).getPushNotificationsLogForThisUser("YOUR_API_KEY", "YOUR_API_PASSWORD",
                config.getDonationCenterId(), config.getDonationCenterUserId(), "0").enqueue(new Callback<BaseServiceResponse<GetPushNotificationsResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetPushNotificationsResponse>> call, Response<BaseServiceResponse<GetPushNotificationsResponse>> response) {
                progressBar.setVisibility(View.GONE);
                // Success needs an HTTP 2xx, a status with a code, response data and a code of
                // "1000".
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    // A new adapter replaces the old one on each resume, and the host activity set
                    // in onAttach is its listener.
                    recyclerView.setAdapter(new MyPushNotificationRecyclerViewAdapter(getActivity(),
                            response.body().getResponseData().getPushNoticationsList(), mListener));
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getResponseData() != null
                        && "9999".equals(response.body().getStatus().getCode())) {
                    // Code "9999" carries an error text from the server, which is shown as it is.
                    ApplicationUtils.showMessage(getActivity(), response.body().getResponseData().getError(), "Notifications");
                } else {
                    // Any other response shows the raw error body.
                    ApplicationUtils.showError(getActivity(), "Notifications", "Service error: the notifications cannot be retrieved.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetPushNotificationsResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // No response arrived, so only the fixed text is shown.
                ApplicationUtils.showMessage(getActivity(), "Service error: the notifications cannot be retrieved.", "Notifications");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof OnPushNotificationListFragmentListener) {
            mListener = (OnPushNotificationListFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPushNotificationListFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Handed to the notification adapter; it reports nothing yet.
     */
    public interface OnPushNotificationListFragmentListener {
    }
}
