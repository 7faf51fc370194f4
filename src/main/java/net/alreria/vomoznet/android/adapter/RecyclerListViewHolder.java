/*
 * Holds a row that contains a nested RecyclerView and a title label, both looked up by id when the
 * holder is built.
 */
package net.alreria.vomoznet.android.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.alreria.vomoznet.android.R;

public class RecyclerListViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private TextView labelView;

    public RecyclerListViewHolder(View view){
        super(view);
        recyclerView = view.findViewById(R.id.list_appview_recyclerView);
        labelView = view.findViewById(R.id.list_appview_title_textView);
    }

    public TextView getLabelView() {
        return labelView;
    }

    /**
     * The setters only replace the held reference; they do not change the row's layout.
     */
    public void setLabelView(TextView labelView) {
        this.labelView = labelView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
