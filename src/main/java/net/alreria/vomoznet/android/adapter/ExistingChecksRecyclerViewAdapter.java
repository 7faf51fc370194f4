/*
 * Shows saved bank checks as selectable rows in a RecyclerView, masking account and routing
 * numbers down to their last four characters. onCreateViewHolder inflates the check row layout
 * into a ViewHolder that caches its child views. onBindViewHolder fills that holder from the Check
 * at the position, highlights the selected row and attaches edit/delete and select handlers.
 * selectedPos is shared between binding, which draws the stroke, and the row click handler, which
 * moves it and rebinds the old and new rows. Events go to the GiveFragment listener.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.GiveFragment;
import net.alreria.vomoznet.android.model.Check;

public class ExistingChecksRecyclerViewAdapter extends RecyclerView.Adapter<ExistingChecksRecyclerViewAdapter.ViewHolder> {

    /**
     * May be null, in which case there are zero rows; setmValues only swaps the reference and does
     * not redraw.
     */
    private List<Check> mValues;
    private final GiveFragment.OnGiveFragmentInteractionListener mListener;
    /**
     * NO_POSITION (-1) matches no row, so nothing is highlighted until a row is tapped or the
     * position is set.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private Context context;

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public List<Check> getmValues() {
        return mValues;
    }

    public void setmValues(List<Check> mValues) {
        this.mValues = mValues;
    }

    /**
     * The context is used only to resolve the accent stroke color when binding.
     */
    public ExistingChecksRecyclerViewAdapter(Context context, List<Check> items, GiveFragment.OnGiveFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the XML layout params and leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checks_viewholder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Stored on the holder so the click handlers act on the check shown in this row.
        holder.mItem = mValues.get(position);
        if (mValues.get(position).getFirstName() == null) {
            holder.mFullNameTextView.setText("*****************");
        } else {
            holder.mFullNameTextView.setText(mValues.get(position).getFirstName() + " " + mValues.get(position).getLastName());
        }
        // Keeps the last four characters of a value longer than four and keeps shorter values
        // whole. For example, "123456789" is shown as "********6789" and "12" as "********12".
        String accountNumber = "";
        if (!TextUtils.isEmpty(mValues.get(position).getAccountNumber()) && mValues.get(position).getAccountNumber().length() > 4) {
            accountNumber = mValues.get(position).getAccountNumber().substring(mValues.get(position).getAccountNumber().length() - 4);
        } else {
            accountNumber = mValues.get(position).getAccountNumber();
        }
        holder.mAccountNumberTextView.setText("********"+accountNumber);
        String routingNumber = "";
        // The routing number follows the same rule as the account number, so "021000021" is shown
        // as "********0021".
        if (!TextUtils.isEmpty(mValues.get(position).getRoutingNumber()) && mValues.get(position).getRoutingNumber().length() > 4) {
            routingNumber = mValues.get(position).getRoutingNumber().substring(mValues.get(position).getRoutingNumber().length() - 4);
        } else {
            routingNumber = mValues.get(position).getRoutingNumber();
        }
        holder.mRoutingNumberTextView.setText("********"+routingNumber);

        // Both the selected state and the stroke are reset in each bind, so a recycled row does
        // not keep a highlight from another position.
        holder.mView.setSelected(position == selectedPos);
        if (selectedPos == position) {
            holder.mBackgroundView.setStrokeWidth(5);
            holder.mBackgroundView.setStrokeColor(context.getResources().getColor(R.color.accentColor));
        } else {
            holder.mBackgroundView.setStrokeWidth(0);
            holder.mBackgroundView.setStrokeColor(null);
        }

        // An empty or "0" id gets edit and any other id gets delete; both record the position on
        // the item.
        if (TextUtils.isEmpty(holder.mItem.getCardOrCheckAutoId()) || holder.mItem.getCardOrCheckAutoId().equalsIgnoreCase("0")) {
            holder.mActionImageButton.setImageResource(R.drawable.ic_edit_black_24dp);
            holder.mActionImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is recorded on the check so the listener knows which row to
                    // edit or remove.
                    holder.mItem.setPosition(position);
                    mListener.onCheckEdit(holder.mItem);
                }
            });
        } else {
            holder.mActionImageButton.setImageResource(R.drawable.ic_delete2_icon);
            holder.mActionImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.mItem.setPosition(position);
                    mListener.onCheckDelete(holder.mItem);
                }
            });
        }
        // The handler captures this bind's position. Tapping row 3 while row 1 is highlighted
        // rebinds row 1 plain, stores 3, and rebinds row 3 with the stroke.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);

                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onCheckSelected(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mValues != null ? mValues.size() : 0;
    }

    /**
     * Child views are found once, when the row is inflated; mItem holds the check from the latest
     * bind, for use by the handlers.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mFullNameTextView;
        public final TextView mAccountNumberTextView;
        public final TextView mRoutingNumberTextView;
        public final ImageView mIconImageView;
        public final ImageButton mActionImageButton;
        public final MaterialCardView mBackgroundView;

        public Check mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mActionImageButton = view.findViewById(R.id.action_ImageButton);
            mIconImageView = view.findViewById(R.id.cardIcon_imageView);
            mFullNameTextView = view.findViewById(R.id.checkFullName_textView);
            mAccountNumberTextView = view.findViewById(R.id.accountNumber_textView);
            mRoutingNumberTextView = view.findViewById(R.id.routingNumber_TextView);
            mBackgroundView = view.findViewById(R.id.background_materialCardView);
        }

        @NonNull
        @Override
        public String toString() {
            // Adds a pair of empty quotes to the default holder description.
            return super.toString() + " ''";
        }
    }
}
