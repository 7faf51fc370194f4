/*
 * Shows a user's recurring giving profiles as rows and lets each one be deleted after a
 * confirmation dialog. onBindViewHolder fills a row from the profile at its position, reformats
 * the next billing date and wires the row's delete button. On YES, the first Config row stored in
 * Realm supplies the donation center ids for a Retrofit delete call, and the row's progress bar
 * stays visible until the call answers. Status code "1000" removes the profile from the shared
 * list, redraws the list and tells the listener. "9999" shows the server's error text, and any
 * other reply or a network failure shows an error message.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.RecurringGivingListFragment;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.DeleteRecurring;
import net.alreria.vomoznet.android.model.RecurringGivingProfile;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * {@link RecyclerView.Adapter} that can display a {@link RecurringGivingProfile}.
 */
public class MyRecurringContributionListAdapter extends RecyclerView.Adapter<MyRecurringContributionListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so removing a deleted profile here also changes the list the
     * caller passed in. It may be null, in which case getItemCount reports no rows.
     */
    private final List<RecurringGivingProfile> mValues;
    /**
     * Told of each profile that is deleted on the server; it may be null, and the call is guarded.
     */
    private final RecurringGivingListFragment.OnRecurringContributionListFragmentInteractionListener mListener;
    /**
     * Parses the next billing date, which must be "yyyy-MM-dd"; displayDateFormat re-renders it as
     * "MMM d, yyyy" with month names in the default locale.
     */
    private SimpleDateFormat billingDateFormat;
    private SimpleDateFormat displayDateFormat;

    /**
     * The context is kept so that dialogs and messages can be raised later from row buttons, long
     * after construction.
     */
    public MyRecurringContributionListAdapter(Context context, List<RecurringGivingProfile> items, RecurringGivingListFragment.OnRecurringContributionListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        billingDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("MMM d, yyyy");
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to parent, because RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_recurring_giving_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // mItem is replaced on every bind, so the delete handlers below read whichever profile
        // this holder currently shows.
        holder.mItem = mValues.get(position);

        // If the date does not parse, it is shown as it came.
        try {
            // parse reads a leading yyyy-MM-dd value, and format re-renders it with an abbreviated
            // month and an unpadded day.
            Date date = billingDateFormat.parse(holder.mItem.getNextBillingDate());
            holder.mNextBillingDateTextView.setText(displayDateFormat.format(date));
        }
        catch (ParseException e) {
            holder.mNextBillingDateTextView.setText(holder.mItem.getNextBillingDate());
        }

        // Amount and the other fields are set as text directly, so they keep whatever formatting
        // the server gave them.
        holder.mAmountTextView.setText(holder.mItem.getAmount());
        holder.mCurrencyTextView.setText(holder.mItem.getCurrency());
        holder.mDescriptionTextView.setText(holder.mItem.getGivingDescription());
        holder.mRecurringIdTextView.setText(holder.mItem.getRecurringRecordId());
        holder.mTypeTextView.setText(holder.mItem.getRecurringType());

        // The click listener is set again on every bind, so a recycled holder never keeps an
        // earlier row's handler. The dialog shows the raw, unformatted billing date rather than
        // the display form.
        holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 new AlertDialog.Builder(mContext)
                        .setTitle("Recurring Giving")
                        .setIcon(R.mipmap.ic_launcher_round)
                        .setMessage("Do you want to delete this recurring contribution:" + " \nAmount: " + holder.mItem.getAmount() + "\nType: " + holder.mItem.getRecurringType() + "\nNext Billing Date: " + holder.mItem.getNextBillingDate()  + " ?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The first Config row supplies the donation center id and user id
                                // sent with the delete. The Realm instance opened here belongs to
                                // this thread and is closed once the call object holds those
                                // values.
                                Realm realm = Realm.getDefaultInstance();
                                Config vzNetConfig = realm.where(Config.class).findFirst();
                                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                                // Shown before the request is sent; onResponse and onFailure both
                                // hide it again, so each outcome clears the spinner.
                                holder.progressBar.setVisibility(View.VISIBLE);
                                Call<BaseServiceResponse<DeleteRecurring>> call = apiService.deleteThisExistingRecurringGiving(
                                        "YOUR_API_KEY",
                                        "YOUR_APP_ID",
                                        vzNetConfig.getDonationCenterId(), vzNetConfig.getDonationCenterUserId(), holder.mItem.getRecurringRecordId());
                                // Nothing read from the Realm is used past this point.
                                realm.close();
                                // enqueue sends the request off the main thread, and Retrofit on
                                // Android delivers these callbacks on the main thread, so they can
                                // touch views directly.
                                call.enqueue(new Callback<BaseServiceResponse<DeleteRecurring>>() {
                                    @Override
                                    public void onResponse(Call<BaseServiceResponse<DeleteRecurring>> call, Response<BaseServiceResponse<DeleteRecurring>> response) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        // isSuccessful is tested first, so the body is only read
                                        // for 2xx replies. Status, its code and responseData must
                                        // all be present before the code is compared, and "1000"
                                        // means the profile was deleted.
                                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                                            ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), "Delete Recurring Profile");
                                            // Removes by the index captured when this row was
                                            // bound, then redraws every row, because the later
                                            // rows each shift up by one.
                                            mValues.remove(position);
                                            notifyDataSetChanged();
                                            if (null != mListener) {
                                                // The listener receives the profile held by this
                                                // row's holder.
                                                mListener.onRecurringProfileDeleted(holder.mItem);
                                            }
                                        }
                                        else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                                            ApplicationUtils.showMessage(
                                                    mContext,
                                                    response.body().getResponseData().getError(), mContext.getString(R.string.app_name));
                                        } else {
                                            // Any other outcome ends here: a non-2xx reply, a
                                            // missing status or data, or an unknown code. It falls
                                            // back to a generic service error that includes the
                                            // error body.
                                            ApplicationUtils.showError(
                                                    mContext,
                                                    mContext.getString(R.string.app_name),
                                                    "Service error.",
                                                    response.errorBody());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseServiceResponse<DeleteRecurring>> call, Throwable t) {
                                        // Transport failures such as no connection or a timeout
                                        // end here. Nothing is removed, so the row stays as it
                                        // was.
                                        holder.progressBar.setVisibility(View.GONE);
                                        ApplicationUtils.showMessage(mContext,
                                                "Network failure. Your request was not completed successfully.",
                                                mContext.getString(R.string.app_name));
                                    }
                                });
                            }
                        })
                        .setNeutralButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // Tapping the row itself does nothing; only the delete button acts.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    /**
     * Looks up each of the row's views once by id, so binding can set them without searching
     * again. mItem is the only field that changes after construction, and it is rewritten on each
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageButton mDeleteButton;
        public final TextView mRecurringIdTextView;
        public final TextView mAmountTextView;
        public final TextView mCurrencyTextView;
        public final TextView mTypeTextView;
        public final TextView mDescriptionTextView;
        public final TextView mNextBillingDateTextView;
        public final ProgressBar progressBar;

        public RecurringGivingProfile mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDeleteButton = view.findViewById(R.id.delete_MaterialButton);
            mRecurringIdTextView = view.findViewById(R.id.recurringId_TextView);
            mAmountTextView = view.findViewById(R.id.recurringAmount_TextView);
            mCurrencyTextView = view.findViewById(R.id.recurringCurrency_TextView);
            mTypeTextView = view.findViewById(R.id.recurringType_TextView);
            mDescriptionTextView = view.findViewById(R.id.recurringGivingDescription_TextView);
            mNextBillingDateTextView = view.findViewById(R.id.recurringNextBillingDate_TextView);
            progressBar = view.findViewById(R.id.progressBar);
        }

        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }
}
