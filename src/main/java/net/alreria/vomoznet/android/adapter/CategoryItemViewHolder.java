/*
 * Holds a card, an image and a text view for one category row. All three are looked up by id once
 * in the constructor, so binding code can reach them through the getters without searching the
 * layout again. Each setter only replaces the stored reference. The view inside the inflated row
 * stays where it is, so a replaced view shows up on screen only if the caller attaches it.
 */
package net.alreria.vomoznet.android.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import net.alreria.vomoznet.android.R;

public class CategoryItemViewHolder extends RecyclerView.ViewHolder  {
    private MaterialCardView cardView;
    private ImageView categoryItemImageView;
    private TextView categoryItemTextView;

    public CategoryItemViewHolder(View view) {
        super(view);
        // findViewById returns null when the id is missing from the row layout, and the matching
        // getter then returns null.
        cardView = view.findViewById(R.id.category_item_cardView);
        categoryItemImageView = view.findViewById(R.id.category_item_image);
        categoryItemTextView = view.findViewById(R.id.category_item_text);
        Log.d("","");
    }

    public MaterialCardView getCardView() {
        return cardView;
    }

    public void setCardView(MaterialCardView cardView) {
        this.cardView = cardView;
    }

    public ImageView getCategoryItemImageView() {
        return categoryItemImageView;
    }

    public void setCategoryItemImageView(ImageView categoryItemImageView) {
        this.categoryItemImageView = categoryItemImageView;
    }

    public TextView getCategoryItemTextView() {
        return categoryItemTextView;
    }

    public void setCategoryItemTextView(TextView categoryItemTextView) {
        this.categoryItemTextView = categoryItemTextView;
    }
}
