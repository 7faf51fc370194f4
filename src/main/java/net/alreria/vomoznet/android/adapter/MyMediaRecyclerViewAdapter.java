/*
 * Shows a list of Media items as cards inflated from sermon_view, filling in title, preacher,
 * type, description, and like and view counts worded in singular or plural. A thumbnail is
 * requested only when the sermon URL contains "youtube"; its image URL is built from the link's
 * "v" query parameter. All rows share one selected position. A tap redraws the old and new rows,
 * binding gives only the selected row an accent stroke and a visible "playing" label, and the
 * listener then receives the tapped position.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.MediaFragment;
import net.alreria.vomoznet.android.model.Media;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Media} and makes a call to the
 * specified {@link MediaFragment.OnSermonFragmentInteractionListener}.
 */
public class MyMediaRecyclerViewAdapter extends RecyclerView.Adapter<MyMediaRecyclerViewAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0.
     */
    private List<Media> mValues;
    private final MediaFragment.OnSermonFragmentInteractionListener mListener;
    private Context context;
    private PopupWindow mPopupWindow;
    /**
     * Adapter position of the highlighted row, shared by every holder; it starts at NO_POSITION,
     * so nothing is highlighted before the first tap.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private boolean favorite;

    public MyMediaRecyclerViewAdapter(Context context, List<Media> items, MediaFragment.OnSermonFragmentInteractionListener listener, boolean isFavorite) {
        mValues = items;
        mListener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sermon_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mTitleTextView.setText(mValues.get(position).getTitle());
        holder.mPreacherTextView.setText(mValues.get(position).getPreacherName());

        // Exactly "1" gives "1 like", any other non-empty text such as "3" gives "3 likes", and
        // null or empty gives "0 likes".
        if (holder.mItem.getLikeCounter() != null && !TextUtils.isEmpty(holder.mItem.getLikeCounter())) {
            if (holder.mItem.getLikeCounter().equalsIgnoreCase("1")) {
                holder.mSermonLikeCountTextView.setText(holder.mItem.getLikeCounter() + " like");
            } else {
                holder.mSermonLikeCountTextView.setText(holder.mItem.getLikeCounter() + " likes");
            }
        } else {
            holder.mSermonLikeCountTextView.setText("0 likes");
        }

        // Same wording rule for views, with "0 views" when the counter is null or empty.
        if (holder.mItem.getViewCounter() != null && !TextUtils.isEmpty(holder.mItem.getViewCounter())) {
            if (holder.mItem.getViewCounter().equalsIgnoreCase("1")) {
                holder.mSermonViewCountTextView.setText(holder.mItem.getViewCounter() + " view");
            } else {
                holder.mSermonViewCountTextView.setText(holder.mItem.getViewCounter() + " views");
            }
        } else {
            holder.mSermonViewCountTextView.setText("0 views");
        }

        holder.mSermonTypeTextView.setText(holder.mItem.getSermonType());
        holder.mSermonDescriptionTextView.setText(holder.mItem.getDescription());

        // Exceptions from reading the URL or from extractYoutubeId are caught, so selection
        // styling and the click listener are still applied.
        try {
            // Links that do not mention youtube get no image request here.
            if (holder.mItem.getSermonUrl().toLowerCase().contains("youtube")) {
                String videoId = extractYoutubeId(holder.mItem.getSermonUrl());
                Picasso.with(context).load("https://img.youtube.com/vi/" + videoId + "/1.jpg").fit().into(holder.mSermonImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Log.d("Unable to load: ", "");
                    }
                });
            }
        } catch (Exception ex) {

        }

        // Lets state-list drawables in the layout follow the current selection.
        holder.mView.setSelected(position == selectedPos);

        // Both branches set the stroke and the label, so a recycled holder never keeps another
        // row's highlight.
        if (selectedPos == position) {
            holder.mBackGroundView.setStrokeWidth(7);
            holder.mBackGroundView.setStrokeColor(context.getResources().getColor(R.color.accentColor));
            holder.mSermonPlayingTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mBackGroundView.setStrokeWidth(0);
            holder.mBackGroundView.setStrokeColor(null);
            holder.mSermonPlayingTextView.setVisibility(View.GONE);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updating old as well as new positions
                notifyItemChanged(selectedPos);
                // The old position is redrawn before selectedPos changes, so it loses its stroke;
                // the tapped row then gains it.
                selectedPos = position;
                notifyItemChanged(selectedPos);

                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onSermonSelected(position);
                }
            }
        });
    }

    // Returns the value of the "v" query parameter of a YouTube URL.
    public String extractYoutubeId(String url) throws MalformedURLException {
        // The last "v" pair in the query wins. For "a=1&v=xyz" the result is "xyz", and null is
        // returned when no "v" key exists.
        String query = new URL(url).getQuery();
        String[] pairs = query.split("&");
        String id = null;
        for (String pair : pairs) {
            String[] keyValue = pair.split("=");
            if (keyValue[0].equals("v")) {
                id = keyValue[1];
            }
        }
        return id;
    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they shift whenever items move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only rebound at the position it was
        // created for.
        return position;
    }

    /**
     * Finds every child view once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleTextView;
        public final MaterialCardView mBackGroundView;
        public final TextView mSermonDescriptionTextView;
        public final ImageView mSermonImageView;
        public final TextView mSermonTypeTextView;
        public final TextView mPreacherTextView;
        public final TextView mSermonLikeCountTextView;
        public final TextView mSermonViewCountTextView;
        public final TextView mSermonPlayingTextView;
        public Media mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mBackGroundView = view.findViewById(R.id.sermon_backgroundView);
            mSermonImageView = view.findViewById(R.id.sermon_image);
            mTitleTextView = view.findViewById(R.id.sermon_title);
            mSermonTypeTextView = view.findViewById(R.id.sermon_type);
            mSermonDescriptionTextView = view.findViewById(R.id.sermon_description);
            mPreacherTextView = view.findViewById(R.id.sermon_preacher);
            mSermonLikeCountTextView = view.findViewById(R.id.sermon_likesCount_textView);
            mSermonViewCountTextView = view.findViewById(R.id.sermon_viewCount_textView);
            mSermonPlayingTextView = view.findViewById(R.id.sermon_playing_view);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + "'";
        }
    }
}
