/*
 * Fetches the user's donation center from the API each time the fragment resumes, and lists the
 * other ways to give that the center offers. The center id comes from the first Config record in
 * the default Realm. Retrofit runs the request in the background, and its callback installs a new
 * MyGiveOptionsRecyclerViewAdapter and hides the progress bar on every outcome. onAttach must run
 * before onCreateView and onResume, because it sets the context for the layout manager and dialogs
 * and the listener handed to the adapter.
 */
package net.alreria.vomoznet.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.util.ArrayList;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.MyGiveOptionsRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.DonationCenter;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The other ways to give that the user's donation center lists (its orgOtherWaysToGive), each an
 * HTML text with a banner. Hosted by GivingOptionsActivity, which implements
 * {@link OnListFragmentInteractionListener}.
 */
public class OtherWaysToGiveListFragment extends Fragment {

    /**
     * Set in onAttach from the host activity and cleared in onDetach; the adapter gets whatever
     * value this holds when the response arrives.
     */
    private OnListFragmentInteractionListener mListener;
    /**
     * The host activity, kept from onAttach and used for the layout manager, the adapter and the
     * message dialogs.
     */
    private Context mContext;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    public OtherWaysToGiveListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_ways_to_give_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        // mContext is already set here, because onAttach runs before onCreateView.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        progressBar = view.findViewById(R.id.progressBar);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first Config record holds the selected donation center, and it is read again on
        // every resume.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Shown before the request and hidden in both callbacks, so it is visible only while the
        // call is pending.
        progressBar.setVisibility(View.VISIBLE);
        apiInterface.getDonationCenter("YOUR_API_KEY", "YOUR_API_PASSWORD", config.getDonationCenterId())
                .enqueue(new Callback<BaseServiceResponse<DonationCenter>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<DonationCenter>> call, Response<BaseServiceResponse<DonationCenter>> response) {
                        progressBar.setVisibility(View.GONE);
                        // Success needs an HTTP 2xx, a status with a code, response data and a
                        // code of "1000". Any other response, including a 2xx with another code,
                        // ends in the error dialog with the raw error body.
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                                && response.body().getStatus().getCode().equals("1000")) {
                            DonationCenter donationCenter = response.body().getResponseData();
                            // The adapter needs a list, and a center may list none.
                            recyclerView.setAdapter(new MyGiveOptionsRecyclerViewAdapter(mContext,
                                    donationCenter.getOrgOtherWaysToGive() != null ? donationCenter.getOrgOtherWaysToGive() : new ArrayList<>(), mListener));
                        } else {
                            ApplicationUtils.showError(mContext, "Other Ways To Give", "Service error: the giving options were not retrieved.", response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<DonationCenter>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        // onFailure runs when no response arrived at all, so there is no error
                        // body to show, only a fixed message.
                        ApplicationUtils.showMessage(mContext, "Network failure: the giving options were not retrieved.", "Other Ways To Give");
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must implement the listener; any other context fails at attach time with a
        // RuntimeException rather than later in the adapter.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity, which onAttach requires. The options only inform, so a tap
     * on one asks nothing of the host.
     */
    public interface OnListFragmentInteractionListener {
    }
}
