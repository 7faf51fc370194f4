/*
 * Shows saved payment cards as selectable rows in a RecyclerView, hiding a missing name or CVV
 * behind asterisks and choosing a brand icon for each row. onCreateViewHolder inflates the row
 * layout into a ViewHolder that caches its child views. onBindViewHolder fills that holder from
 * the Card at the position and attaches click handlers. The highlighted row is held in
 * selectedPos, which binding reads to draw a stroke and the row click handler moves before
 * rebinding the old and new rows. Clicks go to the GiveFragment listener as select, edit or delete
 * events, and the card's id decides between edit and delete.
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

import br.com.moip.validators.CreditCard;

import com.google.android.material.card.MaterialCardView;

import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.GiveFragment;
import net.alreria.vomoznet.android.model.Card;
import net.alreria.vomoznet.android.utils.CreditCardUtils;

public class ExistingCardsRecyclerViewAdapter extends RecyclerView.Adapter<ExistingCardsRecyclerViewAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows; setmValues only swaps the
     * reference, so rows are redrawn only after a notify call on the adapter.
     */
    private List<Card> mValues;
    private final GiveFragment.OnGiveFragmentInteractionListener mListener;
    /**
     * Index of the highlighted row; it starts at NO_POSITION (-1), which matches no row index, so
     * no row is highlighted at first.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private Context context;

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Only stores the index; a row's highlight changes the next time that row is bound.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }


    public List<Card> getmValues() {
        return mValues;
    }

    public void setmValues(List<Card> mValues) {
        this.mValues = mValues;
    }

    /**
     * The context is kept so onBindViewHolder can resolve the accent stroke color; the listener
     * receives select, edit and delete events.
     */
    public ExistingCardsRecyclerViewAdapter(Context context, List<Card> items, GiveFragment.OnGiveFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the layout params from the XML, and
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cards_viewholder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // mItem is set first because the click handlers created below read the card through the
        // holder.
        holder.mItem = mValues.get(position);
        // A null first name shows a fixed mask instead of the name.
        if (mValues.get(position).getFirstName() == null) {
            holder.mFullNameTextView.setText("*****************");
        } else {
            holder.mFullNameTextView.setText(mValues.get(position).getFirstName() + " " + mValues.get(position).getLastName());
        }
        holder.mCardNumberTextView.setText(mValues.get(position).getFormattedLast4Digits());
        holder.mExpirationTextView.setText(mValues.get(position).getExpirationDate());
        // A null CVV shows three asterisks instead of the code.
        if (mValues.get(position).getCvv() == null) {
            holder.mCVVTextView.setText("***");
        } else {
            holder.mCVVTextView.setText(mValues.get(position).getCvv());
        }
        // The brand icon comes from the card number when the number passes CreditCard validation.
        // Otherwise it comes from the stored card type name. If both fail, the row gets the blank
        // card icon, so a recycled view does not keep the icon it last showed.
        if (new CreditCard(holder.mItem.getNumber()).isValid()) {
            // 1 = Visa, 2 = Mastercard, 3 = Discover, 4 = Amex
            int type = CreditCardUtils.getCardType(holder.mItem.getNumber());
            if (type == 2) {
                holder.mIconImageView.setImageResource(R.drawable.ic_mastercard);
            } else if (type == 1) {
                holder.mIconImageView.setImageResource(R.drawable.ic_visa);
            } else if (type == 3) {
                holder.mIconImageView.setImageResource(R.drawable.ic_discover);
            } else if (type == 4) {
                holder.mIconImageView.setImageResource(R.drawable.ic_amex);
            } else {
                // A type code outside 1 to 4 gets the blank card icon.
                holder.mIconImageView.setImageResource(R.mipmap.ic_blank_card);
            }
        } else if (holder.mItem.getCardType() != null) {
            // The comparison ignores case, so "VISA" and "visa" both pick the Mastercard-style
            // branches by name.
            if (holder.mItem.getCardType().equalsIgnoreCase("mastercard")) {
                holder.mIconImageView.setImageResource(R.drawable.ic_mastercard);
            } else if (holder.mItem.getCardType().equalsIgnoreCase("visa")) {
                holder.mIconImageView.setImageResource(R.drawable.ic_visa);
            } else if (holder.mItem.getCardType().equalsIgnoreCase("discover")) {
                holder.mIconImageView.setImageResource(R.drawable.ic_discover);
            } else if (holder.mItem.getCardType().equalsIgnoreCase("amex")) {
                holder.mIconImageView.setImageResource(R.drawable.ic_amex);
            } else {
                holder.mIconImageView.setImageResource(R.mipmap.ic_blank_card);
            }
        } else {
            holder.mIconImageView.setImageResource(R.mipmap.ic_blank_card);
        }

        // Both branches below set the stroke explicitly, so a recycled row that was highlighted
        // before loses its stroke when it is rebound to another position.
        holder.mView.setSelected(position == selectedPos);
        if (selectedPos == position) {
            // MaterialCardView stroke width is in pixels, so the outline is 5 px whatever the
            // screen density.
            holder.mBackgroundView.setStrokeWidth(5);
            holder.mBackgroundView.setStrokeColor(context.getResources().getColor(R.color.accentColor));
        } else {
            holder.mBackgroundView.setStrokeWidth(0);
            // A null color clears the outline along with the zero width.
            holder.mBackgroundView.setStrokeColor(null);
        }

        // The handler is rebuilt on every bind and captures the position from this bind.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinds the old row, then the new one. For example, with row 2 highlighted and
                // row 5 tapped, row 2 is redrawn without a stroke, selectedPos becomes 5, and row
                // 5 is redrawn with the stroke.
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);

                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onCardSelected(holder.mItem);
                }

            }
        });

        // An empty or "0" id gives the edit button, and any other id gives delete. For example,
        // "0" leads to onCardEdit and "17" leads to onCardDelete.
        if (TextUtils.isEmpty(holder.mItem.getCardOrCheckAutoId()) || holder.mItem.getCardOrCheckAutoId().equalsIgnoreCase("0")) {
            holder.mActionImageButton.setImageResource(R.drawable.ic_edit_black_24dp);
            holder.mActionImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is stored on the card before the card is handed over, so the
                    // listener can tell which row the event came from.
                    holder.mItem.setPosition(position);
                    mListener.onCardEdit(holder.mItem);
                }
            });
        } else {
            holder.mActionImageButton.setImageResource(R.drawable.ic_delete2_icon);
            holder.mActionImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.mItem.setPosition(position);
                    mListener.onCardDelete(holder.mItem);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list on screen rather than an exception.
        return mValues != null ? mValues.size() : 0;
    }

    /**
     * Looks up each child view once, when the row is inflated; mItem holds the card from the
     * latest bind, for use by the click handlers.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mFullNameTextView;
        public final TextView mCardNumberTextView;
        public final TextView mExpirationTextView;
        public final TextView mCVVTextView;
        public final ImageView mIconImageView;
        public final ImageButton mActionImageButton;
        public final MaterialCardView mBackgroundView;
        public Card mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mActionImageButton = view.findViewById(R.id.action_ImageButton);
            mIconImageView = view.findViewById(R.id.cardIcon_imageView);
            mFullNameTextView = view.findViewById(R.id.cardFullName_textView);
            mExpirationTextView = view.findViewById(R.id.cardExp_textView);
            mCardNumberTextView = view.findViewById(R.id.cardNumber_textView);
            mCVVTextView = view.findViewById(R.id.cardCVV_textView);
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
