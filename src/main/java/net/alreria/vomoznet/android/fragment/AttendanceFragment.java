/*
 * Lists the donation center's attendable events for the stored user and decides whether the device
 * is close enough to record attendance. The column count and label arrive as arguments.
 * onCreateView builds the list and its layout manager, and onResume fetches the events and
 * installs the adapter. The adapter receives both the host listener and this fragment. canRegister
 * uses the location permission helper inherited from BaseFragment and Android's last known
 * locations.
 */
package net.alreria.vomoznet.android.fragment;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.MyEventRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.Event;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.AttedanceEventsResponse;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The events of the donation center this user may attend. Attendance is recorded only at the
 * event: canRegister compares the device's last known location with the event's. Activities that
 * contain this fragment must implement {@link OnEventListFragmentInteractionListener}.
 */
public class AttendanceFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_LABEL = "label";
    /**
     * How far from the event's coordinates, in meters, the device may be to record attendance.
     */
    private static final float EVENT_RADIUS_METERS = 500;

    /**
     * Defaults to a single-column list when no arguments are given.
     */
    private int mColumnCount = 1;
    /**
     * Shown as the screen's heading and used as the title of its messages.
     */
    private String label;
    private OnEventListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    public AttendanceFragment() {
    }

    public static AttendanceFragment newInstance(int columnCount, String label) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent arguments keep the defaults: one column and a null label.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            label = getArguments().getString(ARG_LABEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in BaseFragment's view field.
        view = inflater.inflate(R.layout.fragment_attendance_list, container, false);
        ((TextView) view.findViewById(R.id.label_TextView)).setText(label);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.list);
        // A count of 1 or less gives a vertical list; for example, 2 gives a two-column grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
        }
        return view;
    }

    /**
     * Loads the events, with this user's attendance status, each time the screen comes into
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        progressBar.setVisibility(View.VISIBLE);
        // The api key and developer id are passed as literals, unlike the shared base request that
        // ViewItemListActivity uses.
        ApiClient.getClient().create(ApiInterface.class).getThisDCenterAttendAbleEventsForThisUser("YOUR_API_KEY", "YOUR_API_PASSWORD",
                config.getDonationCenterId(), config.getDonationCenterUserId()).enqueue(new Callback<BaseServiceResponse<AttedanceEventsResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<AttedanceEventsResponse>> call, Response<BaseServiceResponse<AttedanceEventsResponse>> response) {
                progressBar.setVisibility(View.GONE);
                // The list appears only with an HTTP success, a "1000" code and response data
                // present.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    recyclerView.setAdapter(new MyEventRecyclerViewAdapter(mContext,
                            response.body().getResponseData().getReturnedRecords(), mListener, AttendanceFragment.this));
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getResponseData() != null
                        && "9999".equals(response.body().getStatus().getCode())) {
                    // For "9999", the backend's own error text from the response data is shown
                    // under the screen's label.
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), label);
                } else {
                    ApplicationUtils.showError(mContext, label, "Service error: the events cannot be retrieved.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<AttedanceEventsResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                ApplicationUtils.showMessage(mContext, "Service error: the events cannot be retrieved.", label);
            }
        });
    }

    /**
     * True when the device's newest last known location is within EVENT_RADIUS_METERS of the
     * event. Without the location permission it asks for it and answers false, as it does when no
     * location is known or the event has no coordinates.
     */
    public boolean canRegister(Event event) {
        // On a first request this returns false at once, and the grant arrives later through
        // permissionRequestCompleted, so the user has to try again after granting.
        if (!checkAndRequestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location here = null;
        // Only enabled providers are asked, and the newest fix by time wins, whichever provider it
        // came from.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (here == null || location.getTime() > here.getTime())) {
                here = location;
            }
        }
        if (here == null) {
            return false;
        }
        float[] distance = new float[1];
        try {
            // Writes the distance in meters into distance[0]. For example, a difference of 0.004
            // degrees of latitude is about 445 m, which is inside the radius.
            Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                    Double.parseDouble(event.getEventLocationLatitude()), Double.parseDouble(event.getEventLocationLongitude()), distance);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        // The bound is inclusive, so a distance of exactly 500 m still counts as present.
        return distance[0] <= EVENT_RADIUS_METERS;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other host fails at once with a
        // RuntimeException.
        if (context instanceof OnEventListFragmentInteractionListener) {
            mListener = (OnEventListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEventListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment does not hold the activity after it leaves.
        mListener = null;
    }

    /**
     * Handed to the event adapter; it reports nothing yet.
     */
    public interface OnEventListFragmentInteractionListener {
    }
}
