/*
 * Holds the title, image, start and end views of an event row. They are looked up once by id when
 * the holder is built, so binding reaches them through the getters without searching the layout
 * again.
 */
package net.alreria.vomoznet.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.alreria.vomoznet.android.R;

public class EventViewHolder extends RecyclerView.ViewHolder {
    private TextView eventTitleView;
    private ImageView eventImageView;
    private TextView eventStartView;
    private TextView eventEndView;
    /**
     * If the inflated layout lacks one of these ids, findViewById returns null and that field
     * stays null.
     */
    public EventViewHolder(@NonNull View itemView) {
        super(itemView);
        eventTitleView = itemView.findViewById(R.id.event_titleView);
        eventImageView = itemView.findViewById(R.id.event_imageView);
        eventStartView = itemView.findViewById(R.id.event_startView);
        eventEndView = itemView.findViewById(R.id.event_endView);

    }

    public TextView getEventTitleView() {
        return eventTitleView;
    }

    /**
     * The setters only swap the stored reference; the row's layout keeps its own views.
     */
    public void setEventTitleView(TextView eventTitleView) {
        this.eventTitleView = eventTitleView;
    }

    public ImageView getEventImageView() {
        return eventImageView;
    }

    public void setEventImageView(ImageView eventImageView) {
        this.eventImageView = eventImageView;
    }

    public TextView getEventStartView() {
        return eventStartView;
    }

    public void setEventStartView(TextView eventStartView) {
        this.eventStartView = eventStartView;
    }

    public TextView getEventEndView() {
        return eventEndView;
    }

    public void setEventEndView(TextView eventEndView) {
        this.eventEndView = eventEndView;
    }
}
