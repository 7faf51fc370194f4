/*
 * Shows sermons as selectable cards with a title, preacher, like and view counts, type,
 * description and thumbnail, and marks one card as now playing. The thumbnail comes from the
 * sermon's own image URL unless that is null or "0". Otherwise a YouTube URL's v parameter builds
 * a still-image address, and a Vimeo URL starts a background task that fetches the player config
 * and takes its 640 thumbnail. selectedPos holds the single highlighted position; a tap redraws
 * the old and new rows and passes the position to the listener. Picasso does all of the image
 * loading.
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
import net.alreria.vomoznet.android.fragment.SermonFragment;
import net.alreria.vomoznet.android.model.Sermon;

import org.json.JSONObject;

public class MySermonRecyclerViewAdapter extends RecyclerView.Adapter<MySermonRecyclerViewAdapter.ViewHolder> {
    /**
     * Starts as NO_POSITION, so no card is highlighted until the first tap, and only one position
     * is selected at a time.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private PopupWindow mPopupWindow;
    private List<Sermon> mValues;
    private final SermonFragment.OnSermonFragmentInteractionListener mListener;
    /**
     * Used for Picasso, for colors, and by PlayVimeoTask when it loads a Vimeo thumbnail.
     */
    private Context context;
    private boolean favorite;

    /**
     * The list is kept by reference, not copied, and it may be null.
     */
    public MySermonRecyclerViewAdapter(Context context, List<Sermon> items, SermonFragment.OnSermonFragmentInteractionListener listener, boolean favorite) {
        mValues = items;
        mListener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sermon_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The item and all of its text fields are refreshed on every bind, because holders are
        // reused across rows.
        holder.mItem = mValues.get(position);
        holder.mTitleTextView.setText(mValues.get(position).getTitle());
        holder.mPreacherTextView.setText(mValues.get(position).getPreacherName());
        // Counters arrive as strings. Exactly "1" gets the singular word and any other non-empty
        // value gets the plural, so "12" becomes "12 likes". A null or empty counter shows "0
        // likes".
        if (holder.mItem.getLikeCounter() != null && (! TextUtils.isEmpty(holder.mItem.getLikeCounter()))) {
            if (holder.mItem.getLikeCounter().equalsIgnoreCase("1")) {
                holder.mSermonLikeCountTextView.setText(holder.mItem.getLikeCounter() + " like");
            }
            else {
                holder.mSermonLikeCountTextView.setText(holder.mItem.getLikeCounter() + " likes");
            }
        }
        else {
            holder.mSermonLikeCountTextView.setText("0 likes");
        }
        // View counts follow the same rule: "1" gives "1 view", "40" gives "40 views", and a
        // missing value gives "0 views".
        if (holder.mItem.getViewCounter() != null && (! TextUtils.isEmpty(holder.mItem.getViewCounter()))) {
            if (holder.mItem.getViewCounter().equalsIgnoreCase("1")) {
                holder.mSermonViewCountTextView.setText(holder.mItem.getViewCounter() + " view");
            }
            else {
                holder.mSermonViewCountTextView.setText(holder.mItem.getViewCounter() + " views");
            }
        }
        else {
            holder.mSermonViewCountTextView.setText("0 views");
        }
        holder.mSermonTypeTextView.setText(holder.mItem.getSermonType());
        holder.mSermonDescriptionTextView.setText(holder.mItem.getDescription());
        // Any exception while picking or loading the thumbnail is swallowed, and the image view is
        // left unchanged by this bind. Examples are a null sermon URL or a YouTube URL without a
        // query.
        try {
            // A stored thumbnail URL takes priority, except the value "0", which counts as having
            // no thumbnail.
            if (holder.mItem.getThumbnailImageUrl() != null && (! holder.mItem.getThumbnailImageUrl().equalsIgnoreCase("0"))) {
                String imgUrl = holder.mItem.getThumbnailImageUrl();
                Picasso.with(this.context)
                        .load(imgUrl)
                        .fit()
                        .centerCrop()
                        .into(holder.mSermonImageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Log.d("Unable to load: ", "");
                            }

                        });
            }
            else if (holder.mItem.getSermonUrl().toLowerCase().contains("youtube")) {
                // The still-image address places the video id between vi/ and /1.jpg, so v=abc123
                // gives vi/abc123/1.jpg.
                String videoId = extractYoutubeId(holder.mItem.getSermonUrl());
                String imgUrl = "https://img.youtube.com/vi/" + videoId + "/1.jpg";
                Picasso.with(this.context)
                        .load(imgUrl)
                        .fit()
                        .into(holder.mSermonImageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Log.d("Unable to load: ", "");
                            }

                        });
            }
            else if (holder.mItem.getSermonUrl().toLowerCase().contains("vimeo")) {
                // A Vimeo thumbnail needs a network round trip, so it is fetched in an AsyncTask
                // that sets the image later.
                PlayVimeoTask task = new PlayVimeoTask(holder.mSermonImageView);
                task.execute(holder.mItem.getSermonUrl());
            }
        }
        catch (Exception e) {
            // Do nothing
        }

        // Selection drives both the view's selected state and the card's look. A selected card
        // gets a 7-wide accent stroke and a visible playing label; any other card gets no stroke
        // and a hidden label.
        holder.mView.setSelected(position == selectedPos);
        if (selectedPos == position) {
            holder.mBackGroundView.setStrokeWidth(7);
            holder.mBackGroundView.setStrokeColor(context.getResources().getColor(R.color.accentColor));
            holder.mSermonPlayingTextView.setVisibility(View.VISIBLE);
        }
        else {
            holder.mBackGroundView.setStrokeWidth(0);
            holder.mBackGroundView.setStrokeColor(null);
            holder.mSermonPlayingTextView.setVisibility(View.GONE);
        }

        // Each redraw runs onBindViewHolder, which reads selectedPos. Changing the field between
        // the two notify calls is therefore what moves the highlight from the old card to the new
        // one.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraw the old selection and the new
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);
                if (null != mListener) {
                    mListener.onSermonSelected(position);
                }
            }
        });

    }

    /**
     * Splits the URL's query on & and then on =, and keeps the value of the last key named exactly
     * v. For watch?v=abc123&t=10 the pairs are v=abc123 and t=10, giving "abc123". It returns null
     * when there is no v key. A URL with no query makes getQuery return null and the split throw,
     * and a malformed URL throws MalformedURLException.
     */
    public String extractYoutubeId(String url) throws MalformedURLException {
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

    /**
     * A null list reports zero rows instead of throwing.
     */
    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Fetches a Vimeo video's player config on a background thread. Back on the main thread, it
     * loads the config's 640 thumbnail into the ImageView given at construction.
     */
    private class PlayVimeoTask extends AsyncTask<String, Integer, String> {
        private ImageView imageView;
        /**
         * Both timeouts are in milliseconds: 15 seconds to connect and 15 seconds to wait between
         * reads.
         */
        public static final int CONNECTION_TIMEOUT = 15000;
        public static final int READ_TIMEOUT = 15000;
        public static final String REQUEST_METHOD = "GET";
        public PlayVimeoTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected String doInBackground(String... params) {
            // Fetches the Vimeo player config JSON for the video
            String videoId = params[0].replace("https://vimeo.com/", "");
            URL url;
            HttpURLConnection connection = null;
            try {
                //Create connection
                url = new URL("https://player.vimeo.com/video/" + videoId + "/config");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                connection.connect();

                InputStreamReader in = new InputStreamReader(connection.getInputStream());

                BufferedReader buffer = new BufferedReader(in);

                String inputLine = "";
                StringBuilder content = new StringBuilder();

                // Lines are joined without newlines, which leaves the JSON intact.
                while ((inputLine = buffer.readLine()) != null) {
                    content.append(inputLine);
                }
                buffer.close();
                in.close();

                return content.toString();
            } catch (Exception e) {
                // Any failure, such as a bad URL, a timeout or an HTTP error status, returns null
                // instead of the config text.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Runs on the main thread and reads video.thumbs["640"]. A null result or a
                // missing key throws into the catch, which only prints the trace, so no thumbnail
                // is set.
                JSONObject config = new JSONObject(result);
                JSONObject video = config.getJSONObject("video");
                JSONObject thumbs = video.getJSONObject("thumbs");
                String thumbnail = thumbs.getString("640");

                Picasso.with(context)
                        .load(thumbnail)
                        .fit()
                        .into(imageView, new com.squareup.picasso.Callback() {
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

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Looks up each card view once by id; mItem is rebound on every onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final MaterialCardView mBackGroundView;
        public final ImageView mSermonImageView;
        public final TextView mTitleTextView;
        public final TextView mSermonTypeTextView;
        public final TextView mSermonDescriptionTextView;
        public final TextView mPreacherTextView;
        public final TextView mSermonLikeCountTextView;
        public final TextView mSermonViewCountTextView;
        public final TextView mSermonPlayingTextView;
        public Sermon mItem;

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
            return super.toString() + " ''";
        }
    }
}
