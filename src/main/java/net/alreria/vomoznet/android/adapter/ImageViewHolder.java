/*
 * Caches the label, main image and logo image of one banner row, found once by id at construction.
 * Getters give binding code these views, and the setters swap only the stored references.
 */
package net.alreria.vomoznet.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.alreria.vomoznet.android.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    private TextView labelView;
    private ImageView imageView;
    private ImageView logoImageView;

    /**
     * An id missing from the inflated layout leaves the matching field null.
     */
    public ImageViewHolder(@NonNull View itemView) {
        super(itemView);
        labelView = itemView.findViewById(R.id.banner_org_textView);
        imageView = itemView.findViewById(R.id.banner_imageView);
        logoImageView = itemView.findViewById(R.id.banner_org_logo_imageView);
    }

    public TextView getLabelView() {
        return labelView;
    }

    public void setLabelView(TextView labelView) {
        this.labelView = labelView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Changes only which view the holder returns, not the row's layout.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getLogoImageView() {
        return logoImageView;
    }

    public void setLogoImageView(ImageView logoImageView) {
        this.logoImageView = logoImageView;
    }

}
