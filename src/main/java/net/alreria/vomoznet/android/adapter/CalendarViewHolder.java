/*
 * Holds the card view found by the project_cardView id. The lookup happens once, when the holder
 * is built, and the getter hands that card to whatever binds the row. The setter only replaces the
 * stored reference and leaves the layout unchanged.
 */
package net.alreria.vomoznet.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import net.alreria.vomoznet.android.R;

public class CalendarViewHolder  extends  RecyclerView.ViewHolder{
    private MaterialCardView cardView;
    public CalendarViewHolder(View view) {
        super(view);
        cardView = view.findViewById(R.id.project_cardView);
    }

    public MaterialCardView getCardView() {
        return cardView;
    }

    public void setCardView(MaterialCardView cardView) {
        this.cardView = cardView;
    }
}
