/*
 * Shows giving options as rows of HTML-formatted text, each with a banner image that Picasso loads
 * from the option's banner value. Each bind sets the holder's item and text, then starts an
 * asynchronous image load into the reused image view. Load errors are only logged.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.OtherWaysToGiveListFragment;
import net.alreria.vomoznet.android.model.GivingOption;

public class MyGiveOptionsRecyclerViewAdapter extends RecyclerView.Adapter<MyGiveOptionsRecyclerViewAdapter.ViewHolder> {

    private final List<GivingOption> mValues;
    private final OtherWaysToGiveListFragment.OnListFragmentInteractionListener mListener;
    private final Context context;


    public MyGiveOptionsRecyclerViewAdapter(Context context, List<GivingOption> items, OtherWaysToGiveListFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_giveoptions_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.mItem = mValues.get(position);

        // On Android N and later, fromHtml takes a flags argument, and FROM_HTML_MODE_COMPACT
        // separates block elements with single line breaks. Older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mTitleView.setText(Html.fromHtml(mValues.get(position).getContent(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.mTitleView.setText(Html.fromHtml(mValues.get(position).getContent()));
        }


        // Exceptions thrown while building the image request are caught, so a bad banner value
        // does not stop the row from binding; the row then shows no image.
        try {
            // Picasso loads into the view asynchronously; a new request into the same image view
            // replaces the one a reused holder started before.
            Picasso.with(context).load(holder.mItem.getBanner()).into(holder.mImageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Log.d("Unable to load: ", holder.mItem.getBanner());
                }
            });
        } catch (Exception ex) {
            Log.d("Unable to load: ", holder.mItem.getBanner(), ex);
            // Cancelling the pending request and clearing the drawable keeps a reused row from
            // showing the image of the option it displayed before.
            Picasso.with(context).cancelRequest(holder.mImageView);
            holder.mImageView.setImageDrawable(null);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, because its size is read directly.
        return mValues.size();
    }

    /**
     * Looks up the text and image views once per inflated row; mItem is replaced on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleView;
        public final ImageView mImageView;
        public GivingOption mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.givingOption_TextView);
            mImageView = view.findViewById(R.id.givingOption_ImageView);
        }

        @Override
        public String toString() {
            return super.toString() + " '-'";
        }
    }
}
