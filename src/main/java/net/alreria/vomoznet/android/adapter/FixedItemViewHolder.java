/*
 * Holds the title, image and card container of one inflated row, found once by id so binding code
 * does not search the view tree each time. Getters expose these views for binding, and the setters
 * only replace the cached reference without changing the row's layout.
 */
package net.alreria.vomoznet.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import net.alreria.vomoznet.android.R;

public class FixedItemViewHolder extends RecyclerView.ViewHolder {

    private TextView itemTitleView;
    private ImageView itemImageView;
    private MaterialCardView materialCardView;

    /**
     * findViewById returns null for an id absent from the inflated layout, which would leave that
     * field null.
     */
    public FixedItemViewHolder(@NonNull View itemView) {
        super(itemView);
        itemTitleView = itemView.findViewById(R.id.item_titleView);
        itemImageView = itemView.findViewById(R.id.item_imageView);
        materialCardView = itemView.findViewById(R.id.category_item_cardView);
    }

    public TextView getItemTitleView() {
        return itemTitleView;
    }

    /**
     * Replaces only the stored reference; the view tree of itemView is unchanged.
     */
    public void setItemTitleView(TextView itemTitleView) {
        this.itemTitleView = itemTitleView;
    }

    public ImageView getItemImageView() {
        return itemImageView;
    }

    public void setItemImageView(ImageView itemImageView) {
        this.itemImageView = itemImageView;
    }

    public MaterialCardView getMaterialCardView() {
        return materialCardView;
    }

    public void setMaterialCardView(MaterialCardView materialCardView) {
        this.materialCardView = materialCardView;
    }

}
