/*
 * Shows a list of Contribution records as card rows. Each row holds amount, type description,
 * transaction source, last four digits, transaction id, payment mode and date, copied straight
 * from the model's getters into TextViews without formatting. Rows are inflated from one layout,
 * and each holder finds its views once, so binding only sets text and records the item in
 * holder.mItem.
 */
package net.alreria.vomoznet.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.ContributionListFragment;
import net.alreria.vomoznet.android.model.Contribution;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Contribution} and makes a call to the
 * specified {@link ContributionListFragment.OnContributionListFragmentInteractionListener}.
 */
public class MyContributionRecyclerViewAdapter extends RecyclerView.Adapter<MyContributionRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference, so a caller's changes to the list show once the adapter is notified.
     */
    private final List<Contribution> mValues;
    private final ContributionListFragment.OnContributionListFragmentInteractionListener mListener;

    /**
     * The listener may be null. The row click handler checks for that before using it.
     */
    public MyContributionRecyclerViewAdapter(List<Contribution> items, ContributionListFragment.OnContributionListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_contribution, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // Each getter's value is shown exactly as the model returns it, so any formatting of
        // amount or date has to happen in the model.
        holder.mAmountView.setText(holder.mItem.getAmount());
        holder.mContributionTypeDescriptionView.setText(holder.mItem.getContributionTypeDescription());
        holder.mTransactionSourceView.setText(holder.mItem.getTransactionSource());
        holder.mLast4DigitsCardOrCheckingView.setText(holder.mItem.getLast4DigitsCardOrChecking());
        holder.mTransactionIdView.setText(holder.mItem.getTransactionId());
        holder.mPaymentModeView.setText(holder.mItem.getPaymentMode());
        holder.mDateView.setText(holder.mItem.getDate());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView shows an empty list.
        if (mValues != null) {
            return mValues.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the seven text views of one row. mItem points at the contribution it was last bound
     * to.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mAmountView;
        public final TextView mContributionTypeDescriptionView;
        public final TextView mTransactionSourceView;
        public final TextView mLast4DigitsCardOrCheckingView;
        public final TextView mTransactionIdView;
        public final TextView mPaymentModeView;
        public final TextView mDateView;

        public Contribution mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mAmountView = view.findViewById(R.id.amount_TextView);
            mContributionTypeDescriptionView = view.findViewById(R.id.type_TextView);
            mTransactionSourceView = view.findViewById(R.id.source_TextView);
            mLast4DigitsCardOrCheckingView=view.findViewById(R.id.last4Digits_TextView);
            mTransactionIdView=view.findViewById(R.id.transactionId_TextView);
            mPaymentModeView=view.findViewById(R.id.paymentMode_TextView);
            mDateView = view.findViewById(R.id.date_TextView);
        }

        @Override
        public String toString() {
            // Appends an empty quoted string to RecyclerView's default holder description.
            return super.toString() + " ''";
        }
    }
}
