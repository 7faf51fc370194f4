/*
 * Shows a list of LiveStreamInfo items as cards inflated from sermon_view, filling in title,
 * preacher, type, description, like and view counts, and a thumbnail loaded with Picasso. The
 * thumbnail comes from the item's own image URL; when that is null or "0" and the sermon URL
 * contains "youtube", it comes from a YouTube image URL built from the link's "v" query parameter.
 * All rows share one selected position. A tap redraws the old and new rows through
 * notifyItemChanged, and binding gives only the selected row an accent stroke and a visible
 * "playing" label; the listener is then told the position. A nested AsyncTask downloads a Vimeo
 * player config off the UI thread and loads a thumbnail from it afterwards.
 */
package net.alreria.vomoznet.android.adapter;

import android.content.Context;
import android.os.AsyncTask;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.LiveStreamingFragment;
import net.alreria.vomoznet.android.model.LiveStreamInfo;

import org.json.JSONObject;

/**
 * {@link RecyclerView.Adapter} that can display a {@link LiveStreamInfo} and makes a call to the
 * specified {@link LiveStreamingFragment.OnLiveStreamFragmentInteractionListener}.
 */
public class MyLiveStreamRecyclerViewAdapter extends RecyclerView.Adapter<MyLiveStreamRecyclerViewAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0; binding reads items from it by adapter
     * position.
     */
    private List<LiveStreamInfo> mValues;
    private final LiveStreamingFragment.OnLiveStreamFragmentInteractionListener mListener;
    private Context context;
    private PopupWindow mPopupWindow;
    /**
     * Adapter position of the highlighted row, shared by every holder; NO_POSITION means no row is
     * highlighted yet.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private boolean favorite;

    /**
     * The adapter keeps the caller's list reference itself, so later changes to that list appear
     * once a notify method is called.
     */
    public MyLiveStreamRecyclerViewAdapter(Context context, List<LiveStreamInfo> items, LiveStreamingFragment.OnLiveStreamFragmentInteractionListener listener, boolean isFavorite) {
        mValues = items;
        mListener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sermon_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Kept on the holder so the bound item stays reachable from the row.
        holder.mItem = mValues.get(position);
        holder.mTitleTextView.setText(mValues.get(position).getTitle());
        holder.mPreacherTextView.setText(mValues.get(position).getPreacherName());

        // Singular only for the exact text "1": "1" gives "1 like", "12" gives "12 likes", and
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

        // Same rule as the like count: "1 view", "7 views", or "0 views" when the counter is null
        // or empty.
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

        // Any exception raised while choosing or requesting the thumbnail, such as a
        // MalformedURLException from extractYoutubeId, is caught so that the selection styling and
        // click listener below are still set.
        try {
            // A null thumbnail URL or the text "0" both count as no thumbnail. In that case an
            // image is requested only for YouTube links.
            if (holder.mItem.getThumbnailImageUrl() == null || holder.mItem.getThumbnailImageUrl().equalsIgnoreCase("0")) {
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
            } else {
                String imageUrl = holder.mItem.getThumbnailImageUrl();
                // fit().centerCrop() scales the image to fill the view and crops the overflow,
                // while the YouTube path above uses fit() alone.
                Picasso.with(context).load(imageUrl).fit().centerCrop().into(holder.mSermonImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("Unable to load: ", "");
                    }

                    @Override
                    public void onError() {
                        Log.d("Unable to load: ", "");
                    }
                });
            }
        } catch (Exception ex) {

        }

        // Marks the view as selected so that state-list drawables in the layout can follow the
        // highlight.
        holder.mView.setSelected(position == selectedPos);

        // Both branches set the stroke and the label, because a recycled holder would otherwise
        // keep the styling of the row it last showed.
        if (selectedPos == position) {
            holder.mBackGroundView.setStrokeWidth(7);
            holder.mBackGroundView.setStrokeColor(context.getResources().getColor(R.color.accentColor));
            holder.mSermonPlayingTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mBackGroundView.setStrokeWidth(0);
            holder.mBackGroundView.setStrokeColor(null);
            holder.mSermonPlayingTextView.setVisibility(View.GONE);
        }

        // The listener captures the position this holder was bound with, and a rebind replaces the
        // listener.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updating old as well as new positions
                notifyItemChanged(selectedPos);
                // The old position is redrawn first, while selectedPos still points at it, so that
                // row loses its stroke; the new position then gains it.
                selectedPos = position;
                notifyItemChanged(selectedPos);

                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onLiveStreamSelected(position);
                }
            }
        });
    }

    // Returns the value of the "v" query parameter of a YouTube URL.
    public String extractYoutubeId(String url) throws MalformedURLException {
        // Splits the query on "&" and each pair on "=". For "t=5&v=xyz" the result is "xyz". If
        // "v" appears more than once, the last value wins, and null is returned when there is
        // none.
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
        // Ids are positions, so an item's id changes whenever items are inserted or removed before
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type. RecyclerView reuses a holder only for the same
        // type, so a holder is only ever rebound at its own position, and each new position gets a
        // new holder from onCreateViewHolder.
        return position;
    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets values.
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
        public LiveStreamInfo mItem;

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
            // Adds an empty quoted pair to the default holder description.
            return super.toString() + " '" + "'";
        }
    }

    /**
     * Turns a vimeo.com link into its player config URL, downloads the JSON off the UI thread, and
     * then loads a thumbnail from it into the given image view.
     */
    private class PlayVimeoTask extends AsyncTask<String, Integer, String> {

        /**
         * Both timeouts are in milliseconds, 15 seconds each.
         */
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;
        public static final String REQUEST_METHOD = "GET";
        private ImageView imageView;

        public PlayVimeoTask(ImageView imageView) {
            this.imageView = imageView;
        }

        // This method runs in a background thread and performs the download task
        @Override
        protected String doInBackground(String... params) {
            String id = params[0].replace("https://vimeo.com/", "");
            try {
                String myUrl = "https://player.vimeo.com/video/" + id + "/config";
                URL url = new URL(myUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod(REQUEST_METHOD);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.connect();

                InputStreamReader streamReader = new InputStreamReader(conn.getInputStream());

                BufferedReader in = new BufferedReader(streamReader);
                StringBuilder content = new StringBuilder();

                String line;
                // readLine strips line breaks, so the lines are joined with nothing between them,
                // which still leaves valid JSON.
                while ((line = in.readLine()) != null) {
                    content.append(line);
                }
                in.close();
                streamReader.close();
                return content.toString();
            } catch (Exception e) {
                // Any network or read failure yields null. onPostExecute then fails to build a
                // JSONObject from it, and its catch block handles that, so no image is loaded.
                return null;
            }
        }

        // This method runs in the UI thread after doInBackground and
        // receives the result of the background thread
        @Override
        protected void onPostExecute(String vimeoModelString) {
            try {
                JSONObject jObj = new JSONObject(vimeoModelString);
                // Reads video → thumbs → "640" from the config. A missing key throws
                // JSONException, which the catch below prints.
                String thumb = jObj.getJSONObject("video").getJSONObject("thumbs").getString("640");

                // Uses the outer adapter's context, which is reachable because this task is a
                // non-static inner class.
                Picasso.with(context).load(thumb).fit().into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Log.d("Unable to load: ", "");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This method runs after the call to publishProgress() from within doInBackground
        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
    }

}
