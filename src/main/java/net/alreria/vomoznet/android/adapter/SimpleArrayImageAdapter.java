package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class SimpleArrayImageAdapter extends ArrayAdapter<String> {
    private String[] images;

    /**
     * The array is passed to ArrayAdapter, so its length sets the item count.
     */
    public SimpleArrayImageAdapter(Context context, String[] images) {
        super(context, android.R.layout.simple_spinner_item, images);
        this.images = images;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getImageForPosition(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getImageForPosition(position);
    }

    /**
     * Used for both the closed spinner and its drop-down. It makes a new wrap_content ImageView on
     * every call, never reusing convertView, and loads the position's image into it.
     */
    private View getImageForPosition(int position)
    {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(layoutParams);
        Picasso.with(getContext()).load(images[position]).into(imageView);
        return imageView;
    }
}
