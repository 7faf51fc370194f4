/*
 * Shows donation centers as cards with a Picasso-loaded square logo, full name and city/state, and
 * keeps one card highlighted by its position. Single clicks, double clicks and long clicks all
 * move the highlight by redrawing the old and new rows, then tell the listener. A single click
 * reports onDonationCenterSelected; double and long clicks both report
 * onDonationCenterDoubleClicked. Replacing the list through setmValues clears the highlight but
 * leaves the refresh to the caller.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.OnDonationCenterFragmentListInteractionListener;
import net.alreria.vomoznet.android.model.DonationCenter;
import net.alreria.vomoznet.android.utils.DoubleClickListener;

/**
 * {@link RecyclerView.Adapter} that can display a {@link DonationCenter} and makes a call to the
 * specified {@link OnDonationCenterFragmentListInteractionListener}.
 */
public class MyDonationCenterRecyclerViewAdapter extends RecyclerView.Adapter<MyDonationCenterRecyclerViewAdapter.ViewHolder> {


    /**
     * No context arrives through the constructor; it is taken from the bound row's view in
     * onBindViewHolder. It is used for Picasso and the accent color.
     */
    private Context mContext;
    private List<DonationCenter> mValues;
    private OnDonationCenterFragmentListInteractionListener mListener;
    /**
     * Position of the highlighted row; NO_POSITION means none. It is a position, not an item, so
     * a new list clears it.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    public MyDonationCenterRecyclerViewAdapter(List<DonationCenter> items, OnDonationCenterFragmentListInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    /**
     * Returns the held list itself, so changes made by the caller reach the adapter without any
     * notification.
     */
    public List<DonationCenter> getmValues() {
        return mValues;
    }

    /**
     * Replaces the list and clears selectedPos without notifying RecyclerView. The caller must
     * trigger a refresh.
     */
    public void setmValues(List<DonationCenter> mValues) {
        this.mValues = mValues;
        selectedPos = RecyclerView.NO_POSITION;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_donationcenter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        mContext = holder.mView.getContext();
        holder.mItem = mValues.get(position);
        holder.mDonationCenterNameView.setText(holder.mItem.getOrgFullName());
        holder.mDonationCenterAddressView.setText(holder.mItem.getOrgCityAndState());

        // A failed logo load only logs the URL. The card still shows the name and city/state.
        Picasso.with(mContext)
                .load(holder.mItem.getOrgSquareLogo())
                .into(holder.mDonationCenterLogoView, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            Log.d("Unable to load: ", holder.mItem.getOrgSquareLogo());
                                        }

                                    }
                );

        // The selected state and the card stroke both follow selectedPos. The highlighted row gets
        // width 4 in the accent color; others get width 0 and no color. Both branches run on every
        // bind because holders are reused across positions.
        holder.mView.setSelected(position == selectedPos);

        if (selectedPos == position) {
            holder.mBackgroundView.setStrokeWidth(4);
            holder.mBackgroundView.setStrokeColor(mContext.getResources().getColor((R.color.accentColor)));
        } else {
            holder.mBackgroundView.setStrokeWidth(0);
            holder.mBackgroundView.setStrokeColor(null);

        }

        // A long click behaves like a double click: it moves the highlight and reports
        // onDonationCenterDoubleClicked. Returning true consumes the event, so no single click
        // follows.
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The old row is notified before selectedPos changes and the new row after, so
                // both rebind and swap strokes. The position used is the one captured when this
                // listener was attached during binding.
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);

                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onDonationCenterDoubleClicked(holder.mItem);
                }

                return true;
            }
        });
        // DoubleClickListener splits taps into onSingleClick and onDoubleClick; both move the
        // highlight the same way.
        holder.mView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);
                if (null != mListener) {
                    mListener.onDonationCenterSelected(holder.mItem);
                }
            }

            @Override
            public void onDoubleClick(View v) {
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);
                if (null != mListener) {
                // Notify the active callbacks interface (the activity, if the
                // fragment is attached to one) that an item has been selected.
                mListener.onDonationCenterDoubleClicked(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return (mValues != null) ? mValues.size() : 0;
    }

    /**
     * Caches the card's child views once per inflated layout; mItem is reassigned at each bind and
     * read by the click listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mDonationCenterLogoView;
        public final MaterialCardView mBackgroundView;
        public final TextView mDonationCenterNameView;
        public final TextView mDonationCenterAddressView;
        public DonationCenter mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDonationCenterLogoView = view.findViewById(R.id.donation_center_logo_imageView);
            mDonationCenterNameView = view.findViewById(R.id.donation_center_name_textView);
            mDonationCenterAddressView = view.findViewById(R.id.donation_center_address_textView);
            mBackgroundView = view.findViewById(R.id.background_materialCardView);
        }

        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }
}
