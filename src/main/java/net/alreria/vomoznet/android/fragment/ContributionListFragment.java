/*
 * Shows the user's contribution records in a list, loading the most recent ones on each resume,
 * the ones between two picked dates on search, and a PDF statement link for the same bounds. Both
 * list requests share HistoryCallback, which builds a new adapter from each reply and switches the
 * empty-list text. The bounds live in startDate and endDate: pickDate's dialog sets or clears
 * them, each new view resets them, and search and statement send them as they are, null when
 * unpicked. The host must implement the listener, checked in onAttach; the adapter and the give
 * button use it.
 */
package net.alreria.vomoznet.android.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.MyContributionRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.Contribution;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetContributionHistoryResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's giving history: the most recent gifts on every resume, the gifts between two picked
 * dates, and a PDF statement of that range opened in the browser. It is shown alone (module 4) or
 * over GiveFragment, whose host implements {@link OnContributionListFragmentInteractionListener}.
 */
public class ContributionListFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * How many of the latest gifts the history opens with.
     */
    private static final int MAX_RECENT_CONTRIBUTIONS = 30;

    private int mColumnCount = 1;
    /**
     * Set directly on the instance in newInstance rather than through the arguments, so a fragment
     * recreated by the framework has a null label and shows the default title.
     */
    private String label;
    private OnContributionListFragmentInteractionListener mListener;
    /**
     * Set in onAttach; used as the Context for layout managers, dialogs and messages.
     */
    private Context mContext;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyTextView, startDateTextView, endDateTextView;

    /**
     * The picked bounds as sent, "yyyy-MM-dd"; null while a bound is not picked, which leaves it
     * out of the request.
     */
    private String startDate, endDate;
    /**
     * One pattern for the request and one for display; the display pattern uses the default
     * locale's month names, such as "Mar".
     */
    private final SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat shownDateFormat = new SimpleDateFormat("MMM d, yyyy");

    public ContributionListFragment() {
    }

    public static ContributionListFragment newInstance(int columnCount, String label) {
        ContributionListFragment fragment = new ContributionListFragment();
        fragment.label = label;
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contribution_list, container, false);

        TextView titleTextView = view.findViewById(R.id.page_title_textView);
        // An empty or null label falls back to the fixed title.
        titleTextView.setText(TextUtils.isEmpty(label) ? "Giving History" : label);

        recyclerView = view.findViewById(R.id.list);
        // A count of 1 or less gives a vertical list; a larger count gives a grid with that many
        // columns.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
        }
        progressBar = view.findViewById(R.id.progressBar);
        emptyTextView = view.findViewById(R.id.empty_textView);

        // A new view shows no range, so none is sent.
        startDate = endDate = null;
        startDateTextView = view.findViewById(R.id.startDate_textView);
        startDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true picks the start bound, false the end bound.
                pickDate(true);
            }
        });
        endDateTextView = view.findViewById(R.id.endDate_textView);
        endDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(false);
            }
        });

        MaterialButton searchMaterialButton = view.findViewById(R.id.search_MaterialButton);
        searchMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whichever bounds are picked; a null bound is left out of the request, and
                // the last argument is passed as null.
                Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                progressBar.setVisibility(View.VISIBLE);
                // Replies land in the same HistoryCallback as the recent list, so search results
                // replace whatever rows were shown.
                apiInterface.getThisUserContributionsByDateRange("YOUR_API_KEY", "YOUR_API_PASSWORD",
                        config.getDonationCenterId(), config.getDonationCenterUserId(), startDate, endDate, null)
                        .enqueue(new HistoryCallback());
            }
        });

        MaterialButton statementMaterialButton = view.findViewById(R.id.statement_MaterialButton);
        statementMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatement();
            }
        });

        MaterialButton giveMaterialButton = view.findViewById(R.id.give_MaterialButton);
        giveMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is non-null here because onAttach either sets it or throws.
                mListener.startNewGiving();
            }
        });
        return view;
    }

    /**
     * Opens with the most recent gifts each time the page comes into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The picked bounds and their labels are not reset here, so after returning to the page
        // they stay shown while the list holds recent gifts.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        progressBar.setVisibility(View.VISIBLE);
        apiInterface.getThisUserMostRecentContributions("YOUR_API_KEY", "YOUR_API_PASSWORD",
                config.getDonationCenterId(), config.getDonationCenterUserId(), MAX_RECENT_CONTRIBUTIONS, null)
                .enqueue(new HistoryCallback());
    }

    /**
     * Shows a date picker opened on today for one bound of the range; the negative button clears
     * that bound.
     */
    private void pickDate(final boolean isStart) {
        // The picker opens on today; DatePicker months are zero-based like Calendar's, so they
        // pass through unchanged.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // set changes only the date and keeps the current time of day, which neither
                // format shows.
                picked.set(year, month, dayOfMonth);
                if (isStart) {
                    // Both the request value and the label come from the same instant, so they
                    // always show the same day.
                    startDate = requestDateFormat.format(picked.getTime());
                    startDateTextView.setText(shownDateFormat.format(picked.getTime()));
                } else {
                    endDate = requestDateFormat.format(picked.getTime());
                    endDateTextView.setText(shownDateFormat.format(picked.getTime()));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The negative button is relabelled to clear; it removes the bound and its label rather
        // than just closing the dialog.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.btn_clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isStart) {
                    startDate = null;
                    startDateTextView.setText("");
                } else {
                    endDate = null;
                    endDateTextView.setText("");
                }
            }
        });
        datePickerDialog.show();
    }

    /**
     * Asks for the PDF statement of the picked range and opens its link outside the app.
     */
    private void getStatement() {
        // Uses the same bounds as the search, so the statement covers the range currently picked.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        progressBar.setVisibility(View.VISIBLE);
        apiInterface.generatePDFStatement4ThisUserContributions("YOUR_API_KEY", "YOUR_API_PASSWORD",
                config.getDonationCenterId(), config.getDonationCenterUserId(), startDate, endDate, null)
                .enqueue(new Callback<BaseServiceResponse<GetContributionHistoryResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<GetContributionHistoryResponse>> call, Response<BaseServiceResponse<GetContributionHistoryResponse>> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                                && response.body().getStatus().getCode().equals("1000")) {
                            // The returned URL is opened with ACTION_VIEW; startActivity throws
                            // ActivityNotFoundException if no app on the device handles it.
                            Intent httpIntent = new Intent(Intent.ACTION_VIEW);
                            httpIntent.setData(Uri.parse(response.body().getResponseData().getContributionPDFStatementURL()));
                            startActivity(httpIntent);
                        } else if (response.isSuccessful() && response.body().getResponseData() != null) {
                            ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), "Giving Statement");
                        } else {
                            // Reached for non-2xx replies or when response data is missing.
                            ApplicationUtils.showError(mContext, "Giving Statement", "Service error: the statement was not created.", response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<GetContributionHistoryResponse>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        ApplicationUtils.showMessage(mContext, "Network failure: the statement was not created.", "Giving Statement");
                    }
                });
    }

    /**
     * Fills the list from a history reply, the recent gifts or a date range alike.
     */
    private class HistoryCallback implements Callback<BaseServiceResponse<GetContributionHistoryResponse>> {
        @Override
        public void onResponse(Call<BaseServiceResponse<GetContributionHistoryResponse>> call, Response<BaseServiceResponse<GetContributionHistoryResponse>> response) {
            progressBar.setVisibility(View.GONE);
            if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null
                    && response.body().getStatus().getCode().equals("1000")) {
                // May be null; the null is passed to the adapter as is, and the empty text covers
                // both null and empty.
                List<Contribution> contributions = response.body().getResponseData().getReturnedRecords();
                // A new adapter is set on each reply instead of updating one, so each reply
                // replaces every row.
                recyclerView.setAdapter(new MyContributionRecyclerViewAdapter(contributions, mListener));
                // Hidden again whenever a later reply brings records.
                emptyTextView.setVisibility(contributions == null || contributions.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (response.isSuccessful() && response.body().getResponseData() != null) {
                ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), "Giving History");
            } else {
                ApplicationUtils.showError(mContext, "Giving History", "Service error: the history was not retrieved.", response.errorBody());
            }
        }

        @Override
        public void onFailure(Call<BaseServiceResponse<GetContributionHistoryResponse>> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            ApplicationUtils.showMessage(mContext, "Network failure: the history was not retrieved.", "Giving History");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // mContext is stored before the listener check, so it is set even when the check throws.
        if (context instanceof OnContributionListFragmentInteractionListener) {
            mListener = (OnContributionListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnContributionListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the host activity is no longer referenced; the give button must not
        // be tapped after this.
        mListener = null;
    }

    /**
     * Implemented by the host activity, which onAttach requires.
     */
    public interface OnContributionListFragmentInteractionListener {

        /**
         * Leaves the history for the giving wizard.
         */
        void startNewGiving();
    }
}
