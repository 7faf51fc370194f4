/*
 * Shows the available donation engines as tappable cards and tracks one selected engine. Binding
 * draws an accent stroke around the card at the selected position and none around the others. A
 * tap moves the selection and refreshes the old and new cards, and the host then reads the choice
 * from getSelectedEngine.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.GiveFragment;
import net.alreria.vomoznet.android.model.DonationEngine;

public class DonationEngineRecyclerViewAdapter extends RecyclerView.Adapter<DonationEngineRecyclerViewAdapter.ViewHolder> {

    private final List<DonationEngine> mValues;
    private final GiveFragment.OnGiveFragmentInteractionListener mListener;
    /**
     * Index in mValues of the selected card; NO_POSITION (-1) until the first tap.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private Context mContext;

    public DonationEngineRecyclerViewAdapter(Context context, List<DonationEngine> items, GiveFragment.OnGiveFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.donation_engine_viewholder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mNameText.setText("Use " + holder.mItem.getName());
        holder.mView.setSelected(position == selectedPos);
        // Both branches set the stroke on every bind, because a recycled holder keeps the stroke
        // from the position it showed last.
        if (selectedPos == position) {
            holder.mBackgroundView.setStrokeWidth(5);
            holder.mBackgroundView.setStrokeColor(mContext.getResources().getColor(R.color.accentColor));
        } else {
            holder.mBackgroundView.setStrokeWidth(0);
            holder.mBackgroundView.setStrokeColor(null);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws the old card without its stroke, then the new one with it. With card 0
                // selected, tapping card 2 rebinds card 0, then card 2. The position used is the
                // one captured at bind time.
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);
            }
        });
    }

    /**
     * The engine whose card was tapped last, or null while none is; the host reads its choice here.
     */
    public DonationEngine getSelectedEngine() {
        return selectedPos < 0 ? null : mValues.get(selectedPos);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so onBindViewHolder never reads from it.
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    /**
     * Holds the card, caption and image views, looked up once, and in mItem the engine bound to
     * this holder most recently.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final MaterialCardView mBackgroundView;
        public final TextView mNameText;
        public final ImageView mImageView;
        public DonationEngine mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mBackgroundView = view.findViewById(R.id.background_materialCardView);
            mNameText = view.findViewById(R.id.name_textView);
            mImageView = view.findViewById(R.id.name_imageView);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + "'";
        }
    }
}
