/*
 * Wraps a row view for RecyclerView without caching any of its child views.
 */
package net.alreria.vomoznet.android.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MenuViewHolder extends RecyclerView.ViewHolder {
    public MenuViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
