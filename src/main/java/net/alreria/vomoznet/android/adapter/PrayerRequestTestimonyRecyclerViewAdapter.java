/*
 * Shows a list of prayer requests or testimonies as RecyclerView cards with the author, date,
 * message and pray, like or delete controls, chosen by whether the signed-in user, read once from
 * the first Realm Config in the constructor, owns the item. Tapping a card stores its position in
 * selectedPos and rebinds the old and new rows, so only one card carries the accent stroke. The
 * play button opens a popup that downloads the item's hls URL to a file on external storage behind
 * a progress overlay, then plays that file in the popup's player view, held in the shared
 * mPlayerView field. Pray and like first ask for confirmation, then send a Retrofit request; a
 * success reply replaces the item in mValues and refreshes its row. Deletion is handed to the
 * listener. Further AsyncTasks fetch a Vimeo player config to stream a video or load its
 * thumbnail.
 */
package net.alreria.vomoznet.android.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.fragment.OnCreatePrayerRequestTestimonyListener;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.PrayerRequestTestimony;
import net.alreria.vomoznet.android.player.ExoPlayerManager;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.PrayerRequestOrTestimonyActionResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Each row is bound from the item at its position in mValues, and the adapter-wide type string
 * picks the wording and buttons for every row.
 */
public class PrayerRequestTestimonyRecyclerViewAdapter
        extends RecyclerView.Adapter<PrayerRequestTestimonyRecyclerViewAdapter.ViewHolder>{

    /**
     * Backing list, which may be null (getItemCount then reports 0). The pray and like reply
     * writes into it with set, so it must be a list that supports replacement.
     */
    private List<PrayerRequestTestimony> mValues;
    private final OnCreatePrayerRequestTestimonyListener mListener;
    private Context context;
    /**
     * Adapter position of the one highlighted card, starting at RecyclerView.NO_POSITION so that
     * no card is highlighted at first.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    /**
     * Compared with "p", ignoring case: "p" means prayer requests with a pray button, and any
     * other value means testimonies with a like button. It is read with equalsIgnoreCase, so it
     * must not be null.
     */
    private String type;
    /**
     * The signed-in user's id. It is compared as text against each item's user id to decide
     * ownership, so a stored 42 matches an item whose user id is "42".
     */
    private Integer userId;
    /**
     * Replaced in the constructor by a weekday, month, day and year pattern, which is used for
     * every row's creation date.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
    /**
     * Player view of the currently open popup. It is set by showDetail and read by the download
     * task when it attaches a player, by the close button and by stopAllPlayers, so it refers only
     * to the most recent popup.
     */
    private PlayerView mPlayerView;
    /**
     * True while a popup is open. It blocks a second popup, and only the popup's close button
     * clears it.
     */
    private boolean fullPageShown;
    private PopupWindow mPopupWindow;
    private boolean stop=false;
    private ProgressDialog pDialog;

    public PrayerRequestTestimonyRecyclerViewAdapter(Context mContext,List<PrayerRequestTestimony> items,
                                                     OnCreatePrayerRequestTestimonyListener listener,
                                                     String type) {
        mValues = items;
        mListener = listener;
        this.context = mContext;
        simpleDateFormat = new SimpleDateFormat("EEE MMM dd, yyyy");
        this.type = type;
        // A Config row must already exist: findFirst returns null when the table is empty, and the
        // next line calls a method on the result.
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        this.userId = config.getDonationCenterUserId();

        stop=false;

    }


    public List<PrayerRequestTestimony> getmValues() {
        return mValues;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for rows to reflect the new
     * list.
     */
    public void setmValues(List<PrayerRequestTestimony> mValues) {
        this.mValues = mValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attachToRoot so the RecyclerView adds the view itself while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_prayerrequest_testimony, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // The adapter's type is written into the item so the confirmation dialog can read it from
        // the item alone. It also overwrites the type a server reply placed there, whenever the
        // row is bound again.
        holder.mItem.setType(this.type);

        // Rows are recycled, so both branches set stroke and selection state explicitly; otherwise
        // a reused view could keep another row's highlight.
        holder.mView.setSelected(position == selectedPos);
        if(selectedPos == position){
            holder.mBackgroundView.setStrokeWidth(4);
            holder.mBackgroundView.setStrokeColor(context.getResources().getColor(R.color.accentColor));
        }else{
            holder.mBackgroundView.setStrokeWidth(0);
            holder.mBackgroundView.setStrokeColor(null);
        }

        holder.mPersonNameTextView.setText(mValues.get(position).getUserFullname());

        try{
            // Loads the author picture asynchronously into the recycled image view. Any exception
            // thrown while building the request is swallowed so the rest of the row still binds.
            Picasso.with(context)
                    .load(mValues.get(position).getUserPicture())
                    .into(holder.mPersonImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.i("","");
                        }

                        @Override
                        public void onError() {
                            Log.i("","");
                        }
                    });
        }catch (Exception e){}

        holder.mCategoryNameTextView.setText(mValues.get(position).getName());
        try {
            // If the creation date cannot be formatted, the exception is swallowed and the date
            // text keeps whatever the recycled view last showed.
            String formattedDateTime = simpleDateFormat.format(mValues.get(position).getCreationDate());
            holder.mDateCreatedTextView.setText(formattedDateTime);
        }catch (Exception e){}

        // The position is captured at bind time. The old selection is rebound first to drop its
        // stroke, then the new one is rebound to gain it.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);

            }
        });


        // Selects the row like a plain tap, then opens the video popup; showDetail does nothing
        // while another popup is open.
        holder.mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);
                showDetail(holder.mView,context, holder.mItem);
            }
        });


        // Count text for a positive count: 1 gives "1 person praying" for type "p", and 3 gives "3
        // people liked this" otherwise. A null or zero count clears the text.
        if(holder.mItem.getiPrayed4UorLikedURTestimony()!=null
                && holder.mItem.getiPrayed4UorLikedURTestimony()>0){
            holder.mAnsweredTextView.setVisibility(View.VISIBLE);

            if(type.equalsIgnoreCase("p")){
                holder.mAnsweredTextView.setText(holder.mItem.getiPrayed4UorLikedURTestimony()+" "+(holder.mItem.getiPrayed4UorLikedURTestimony() == 1 ? "person":"people")+" praying");
            }else{
                holder.mAnsweredTextView.setText(holder.mItem.getiPrayed4UorLikedURTestimony()+" "+(holder.mItem.getiPrayed4UorLikedURTestimony()==1 ? "person":"people")+" liked this");
            }
        }else{
            holder.mAnsweredTextView.setText("");
        }

        // Owner branch: owners never get pray or like buttons. Outside the all-items listing, an
        // item with a count shows the count row, and one without a count shows delete and hides
        // the count text. In the all-items listing the count row shows and delete stays hidden.
        if(String.valueOf(this.userId).equalsIgnoreCase(holder.mItem.getUserId())){
            holder.mPrayMaterialButton.setVisibility(View.GONE);
            holder.mLikeMaterialButton.setVisibility(View.GONE);
            if(!holder.mItem.isAll()){

                if(holder.mItem.getiPrayed4UorLikedURTestimony()!=null
                        && holder.mItem.getiPrayed4UorLikedURTestimony()>0) {
                    holder.mLikeOrPrayLinearLayout.setVisibility(View.VISIBLE);
                    holder.mDeleteMaterialButton.setVisibility(View.GONE);
                }else{
                    holder.mLikeOrPrayLinearLayout.setVisibility(View.GONE);
                    holder.mDeleteMaterialButton.setVisibility(View.VISIBLE);
                    holder.mAnsweredTextView.setVisibility(View.GONE);
                }
            }else{
                holder.mLikeOrPrayLinearLayout.setVisibility(View.VISIBLE);
                holder.mDeleteMaterialButton.setVisibility(View.GONE);
            }

        }else{

            // Other users' items never offer delete; the type decides whether pray or like is
            // offered.
            holder.mLikeOrPrayLinearLayout.setVisibility(View.VISIBLE);
            holder.mDeleteMaterialButton.setVisibility(View.GONE);

            if(type.equalsIgnoreCase("p")){
                holder.mPrayMaterialButton.setVisibility(View.VISIBLE);
                holder.mLikeMaterialButton.setVisibility(View.GONE);
            }else{
                holder.mPrayMaterialButton.setVisibility(View.GONE);
                holder.mLikeMaterialButton.setVisibility(View.VISIBLE);
            }
        }

        // A check value of "1" means the user has already prayed or liked. It runs after the
        // ownership block so it overrides whatever buttons that block made visible.
        if (!TextUtils.isEmpty(holder.mItem.getPrayedOrLikedTestimonyCheck())
                && holder.mItem.getPrayedOrLikedTestimonyCheck().equalsIgnoreCase("1")) {

            holder.mPrayMaterialButton.setVisibility(View.GONE);
            holder.mLikeMaterialButton.setVisibility(View.GONE);
        }



        // Set for every message type. "t" hides the media views, "v" shows them, and "a" hides
        // them; an empty or other type leaves their visibility as the recycled view had it.
        holder.mMessageTextView.setText(mValues.get(position).getMessage());

        if(!TextUtils.isEmpty(holder.mItem.getMessageType()) && holder.mItem.getMessageType().equalsIgnoreCase("t")){
            holder.mMessageTextView.setText(mValues.get(position).getMessage());
            holder.mMediaView.setVisibility(View.GONE);
            holder.mPlayerView.setVisibility(View.GONE);
            holder.mVideoImageView.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(holder.mItem.getMessageType()) && holder.mItem.getMessageType().equalsIgnoreCase("v")){
            holder.mMediaView.setVisibility(View.VISIBLE);
            holder.mPlayerView.setVisibility(View.VISIBLE);
            holder.mVideoImageView.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(holder.mItem.getMessageType()) && holder.mItem.getMessageType().equalsIgnoreCase("a")){
            holder.mMediaView.setVisibility(View.GONE);
            holder.mPlayerView.setVisibility(View.GONE);
            holder.mVideoImageView.setVisibility(View.GONE);
        }

        // Deletion itself is left to the listener; the adapter only passes the bound item.
        holder.mDeleteMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onDeletePrayerRequestOrTestimony(holder.mItem);
                }
            }
        });

        // The listener is only a gate here. The request is sent by this adapter, with the position
        // captured at bind time.
        holder.mLikeMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    prayForPrayerRequestOrLikeTestimony(context, holder.mItem, position);
                }
            }
        });

        holder.mPrayMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    prayForPrayerRequestOrLikeTestimony(context,holder.mItem, position);
                }
            }
        });

    }


    /**
     * Looks up each child view once per inflated row so binding does no findViewById work.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final CircleImageView mPersonImageView;
        public final TextView mPersonNameTextView;
        public final ImageView mVideoImageView;
        public final FrameLayout mMediaView;
        public final SimpleExoPlayerView mPlayerView;
        public final ImageButton mPlayButton;
        public final TextView mCategoryNameTextView;
        public final TextView mDateCreatedTextView;
        public final TextView mMessageTextView;
        public final MaterialButton mDeleteMaterialButton;
        public final MaterialButton mLikeMaterialButton;
        public final MaterialButton mPrayMaterialButton;
        public final TextView mAnsweredTextView;
        public final LinearLayout mLikeOrPrayLinearLayout;
        public PrayerRequestTestimony mItem;
        public final MaterialCardView mBackgroundView;
        /**
         * Declared for a per-row Vimeo task; the fields above are all assigned in the constructor.
         */
        public PrayerRequestTestimonyRecyclerViewAdapter.PlayVimeoTask playVimeoTask;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mPersonImageView = view.findViewById(R.id.personImage_CircleImageView);
            mPersonNameTextView = view.findViewById(R.id.personName_TextView);
            mVideoImageView = view.findViewById(R.id.message_videoImageView);
            mMediaView = view.findViewById(R.id.mediaView);
            mPlayerView = view.findViewById(R.id.mPlayerView);
            mPlayButton = view.findViewById(R.id.videoPlay_ImageButton);
            mCategoryNameTextView = view.findViewById(R.id.category_name_textView);
            mDateCreatedTextView = view.findViewById(R.id.date_created_textView);
            mMessageTextView = view.findViewById(R.id.message_textView);
            mDeleteMaterialButton = view.findViewById(R.id.material_delete_icon_button);
            mLikeMaterialButton = view.findViewById(R.id.material_like_icon_button);
            mPrayMaterialButton = view.findViewById(R.id.material_pray_icon_button);
            mAnsweredTextView = view.findViewById(R.id.answered_textView);
            mLikeOrPrayLinearLayout = view.findViewById(R.id.like_or_pray_linearLayout);
            mBackgroundView = view.findViewById(R.id.background_materialCardView);
        }

        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }

    /**
     * A null list counts as empty, so the RecyclerView asks for no rows.
     */
    @Override
    public int getItemCount() {
        if(mValues != null){
            return mValues.size();
        }
        return  0;
    }

    /**
     * True only when the player is ready and set to play; a buffering, idle, ended or paused
     * player gives false.
     */
    public boolean isPlaying(Player player) {
        return player != null
                && player.getPlaybackState() == Player.STATE_READY
                && player.getPlayWhenReady();
    }


    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
    }

    /**
     * Clearing playWhenReady pauses without releasing the player, so startPlayer can resume from
     * the same position.
     */
    private void pausePlayer(Player player) {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }
    private void startPlayer(Player player) {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    private void prepareExoPlayerFromFileUri(Uri uri, Context context) {
    }


    /**
     * Asks for confirmation, then sends the pray or like action for the item. The reply updates the
     * item's row wherever it is by then; position is where it was bound.
     */
    public void prayForPrayerRequestOrLikeTestimony(Context mContext, final PrayerRequestTestimony model, final int position){
        // The question depends on the item's type, which onBindViewHolder set from the adapter, so
        // "p" asks to pray and anything else asks to like.
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.app_name))
                .setIcon(R.mipmap.ic_launcher_round)
                .setMessage("Do you want to "+(model.getType().equalsIgnoreCase("p") ? "pray for this prayer request?" : "like this testimony?"))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        // Config is read again at click time to supply the center id and user id
                        // sent with the request.
                        Realm realm = Realm.getDefaultInstance();
                        Config config = realm.where(Config.class).findFirst();

                        ApiInterface prayerRequestOrTestimonyApiInterface =
                                ApiClient.getClient().create(ApiInterface.class);
                        // Sends the item's type and record id, so the server knows which kind of
                        // record to act on and which one.
                        Call<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>>
                                call = prayerRequestOrTestimonyApiInterface
                                .prayForThisRequestOrLikeThisTestimony("YOUR_API_KEY",
                                        "YOUR_APP_ID",
                                        config.getDonationCenterId(),
                                        config.getDonationCenterUserId(),
                                        model.getType(),
                                        model.getRecordId());
                        // Retrofit on Android delivers these callbacks on the main thread, which
                        // lets them change mValues, notify the adapter and show dialogs directly.
                        call.enqueue(new retrofit2.Callback<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>>() {
                            @Override
                            public void onResponse(Call<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>> call,
                                                   Response<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>> response) {
                                // The success branch needs a successful HTTP status with a
                                // non-null status, code and response data, and the code "1000".
                                // isSuccessful is checked first, so body() is only read for
                                // successful responses.
                                if (response.isSuccessful() && response.body().getStatus() != null &&
                                        response.body().getStatus().getCode() != null &&
                                        response.body().getResponseData() != null &&
                                        response.body().getStatus().getCode().equals("1000")
                                ) {


                                    if(response.body().getResponseData() != null){

                                        PrayerRequestTestimony updated = new PrayerRequestTestimony();
                                        updated.setRecordId(response.body().getResponseData().getRecordId());
                                        updated.setName(response.body().getResponseData().getName());
                                        updated.setMessage(response.body().getResponseData().getMessage());
                                        updated.setTagAnonymous(response.body().getResponseData().getTagAnonymous());
                                        updated.setMarkAnswered(response.body().getResponseData().getMarkAnswered());
                                        updated.setCreationDate(response.body().getResponseData().getCreationDate());
                                        updated.setApproveStatus(response.body().getResponseData().getApproveStatus());
                                        // The reply's like counter becomes the count that drives
                                        // the "people praying" or "liked this" text on the next
                                        // bind.
                                        updated.setiPrayed4UorLikedURTestimony(response.body().getResponseData().getLikeCounter());
                                        updated.setType(response.body().getResponseData().getType());
                                        updated.setUserId(response.body().getResponseData().getUserId());
                                        // If the reply sets this to "1", the rebind hides the pray
                                        // and like buttons for this item.
                                        updated.setPrayedOrLikedTestimonyCheck(response.body().getResponseData().getPrayedOrLikedTestimonyCheck());
                                        updated.setHls(response.body().getResponseData().getHls());
                                        updated.setThumbnail(response.body().getResponseData().getThumbnail());
                                        updated.setMessageType(response.body().getResponseData().getMessageType());
                                        updated.setUserFullname(model.getUserFullname());
                                        updated.setUserPicture(model.getUserPicture());
                                        updated.setAll(model.isAll());

                                        // Replaces the item's row where it is now, which may not
                                        // be where it was when this row was bound. The new object
                                        // holds the fields copied above and keeps the row's person
                                        // name, picture and listing, which the reply lacks.
                                        int index = mValues.indexOf(model);
                                        if (index >= 0) {
                                            mValues.set(index, updated);
                                            notifyItemChanged(index);
                                        }

                                        // Confirms with the text the server sent in the reply.
                                        ApplicationUtils.showMessage(mContext,
                                                response.body().getResponseData().getMessageToShow(), mContext.getString(R.string.app_name));
                                    }
                                }  else if (response.isSuccessful() && response.body().getStatus() != null &&
                                        response.body().getStatus().getCode() != null &&
                                        response.body().getResponseData() != null &&
                                        response.body().getStatus().getCode().equals("9999")
                                ) {

                                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), mContext.getString(R.string.app_name));
                                }
                                else {
                                    // Every other outcome, such as a non-2xx status, a missing
                                    // status or code, or missing data, ends here with the raw
                                    // error body.
                                    ApplicationUtils.showError(mContext, mContext.getString(R.string.app_name),
                                            "Service error.", response.errorBody());
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseServiceResponse<PrayerRequestOrTestimonyActionResponse>> call,
                                                  Throwable t) {
                                // Called when the request could not be completed or the reply
                                // could not be read; the list is left as it was.
                                ApplicationUtils.showMessage(mContext, "Network failure. Your request was not completed successfully.", mContext.getString(R.string.app_name));
                            }
                        });
                    }
                })
                .setNeutralButton("NO", new DialogInterface.OnClickListener() {
                    // Declining sends nothing.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Stops only the player in the most recent popup's view, then rebinds every row.
     */
    public void stopAllPlayers(){
            if(mPlayerView!=null && mPlayerView.getPlayer()!=null){
                mPlayerView.getPlayer().stop();
            }
            notifyDataSetChanged();
    }

    /**
     * Builds and shows a full-width popup and starts downloading the item's hls URL into it.
     * Playback begins only when that download completes.
     */
    private void showDetail(View parentView,Context context,PrayerRequestTestimony item) {

        // The flag is set before anything else, so a second tap while the popup is open returns at
        // once.
        if (!fullPageShown) {
            fullPageShown = true;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the popup's own width and height below decide its size.
            View popupView = inflater.inflate(R.layout.show_testimony_prayer_video_view, null);
            RelativeLayout progressRelative = popupView.findViewById(R.id.progressRelative);
            TextView progressText = popupView.findViewById(R.id.progressText);
            ProgressBar progressBar = popupView.findViewById(R.id.circularProgressbar);

            // Stored in the adapter field so the download task's initializePlayer and the close
            // button reach this popup's player view.
            mPlayerView = popupView.findViewById(R.id.mPlayerView);

            // create the popup window
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            mPopupWindow = new PopupWindow(context);
            mPopupWindow.setContentView(popupView);
            mPopupWindow.setWidth(width);
            mPopupWindow.setHeight(height);
            // Started before the popup is shown; progress updates and playback reach the popup's
            // views whenever the task reports back.
            PrayerRequestTestimonyRecyclerViewAdapter.DownloadFileFromURL downloadTask = new DownloadFileFromURL(progressRelative, progressText, progressBar);
            downloadTask.execute(item.getHls());
            // Elevation is only available from API level 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPopupWindow.setElevation(5.0f);
            }

            // Find a reference to the close button
            ImageButton closeButton = popupView.findViewById(R.id.ib_close);

            // Set a click listener for the popup window close button
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Before the download finishes the view has no player, so getPlayer
                        // returns null; the exception is swallowed and the popup still closes.
                        mPlayerView.getPlayer().stop();
                        mPlayerView.getPlayer().release();
                    }catch (Exception ex){}
                    mPopupWindow.dismiss();
                    // Cleared only here, which lets the next play tap open a new popup.
                    fullPageShown = false;
                }
            });

            // Show the popup window centered
            mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Takes a vimeo.com URL, fetches that video's player config JSON off the main thread, then
     * plays an HLS URL from it through ExoPlayerManager's shared player inside the given view.
     */
    private class PlayVimeoTask extends AsyncTask<String, Integer, String> {

        private SimpleExoPlayerView mPlayerView;
        private ImageView imageView;
        public static final String REQUEST_METHOD = "GET";
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        public PlayVimeoTask(SimpleExoPlayerView playerView, ImageView imageView){
            this.mPlayerView = playerView;
            this.imageView = imageView;
        }

        @Override
        protected String doInBackground(String... params) {
            String id = params[0].replace("https://vimeo.com/","");

            try {
                //Set up the initial connection
                URL url = new URL("https://player.vimeo.com/video/"+id+"/config");
                HttpURLConnection httpURLConnection = (HttpURLConnection)url
                        .openConnection();
                // Plain GET with 15-second connect and read timeouts (15000 ms each).
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setReadTimeout(READ_TIMEOUT);
                httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);

                httpURLConnection.connect();

                // Lines are appended without separators; JSON does not depend on line breaks, so
                // the joined text still parses.
                InputStreamReader streamReader = new InputStreamReader(httpURLConnection.getInputStream());
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = reader.readLine()) != null)
                    stringBuilder.append(inputStr);
                reader.close();
                streamReader.close();
                return stringBuilder.toString();

            } catch (Exception ex) {
                // Any failure returns null, and onPostExecute then leaves the view untouched.
                ex.printStackTrace();
            }
            return null;
        }

        public void stop(){
            // Stops whatever player is attached to this task's view.
            this.mPlayerView.getPlayer().stop();
        }

        @Override
        protected void onPostExecute(String stream) {
            if (stream != null) {
                try {
                    JSONObject json = new JSONObject(stream);
                    // Follows request, files, hls, cdns and the named cdn entry down to its url.
                    // Any missing key throws JSONException, which the catch below logs, so nothing
                    // plays.
                    String url = json.getJSONObject("request").getJSONObject("files").getJSONObject("hls").getJSONObject("cdns").getJSONObject("akfire_interconnect_quic").getString("url");
                    // Drops the "?f=dash" query from the URL before playback.
                    url = url.replace("?f=dash","");

                    // Attaches the manager's shared player to this view first, so the stream
                    // started next is rendered here.
                    this.mPlayerView.setPlayer(ExoPlayerManager.getSharedInstance(context).getPlayerView().getPlayer());
                    ExoPlayerManager.getSharedInstance(context).playStream(url);

                    new JSONObject(stream).getJSONObject("video").getJSONObject("thumbs").getString("640");
                    // Hides the image once playback has been requested.
                    this.imageView.setVisibility(View.GONE);

                } catch (Exception ex) { ex.printStackTrace(); }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Same fetch and playback steps as PlayVimeoTask, from the page URL to the shared player, but
     * without a stop method.
     */
    private class VimeoStreamTask extends AsyncTask<String, Integer, String> {

        private SimpleExoPlayerView mPlayerView;
        private ImageView imageView;
        public static final String REQUEST_METHOD = "GET";
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        public VimeoStreamTask(SimpleExoPlayerView playerView, ImageView imageView){
            this.mPlayerView = playerView;
            this.imageView = imageView;
        }

        @Override
        protected String doInBackground(String... params) {
            // The page prefix is removed the same way, so the config request below uses only the
            // id.
            String id = params[0].replace("https://vimeo.com/","");

            try {
                //Set up the initial connection
                URL url = new URL("https://player.vimeo.com/video/"+id+"/config");
                HttpURLConnection httpURLConnection = (HttpURLConnection)url
                        .openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setReadTimeout(READ_TIMEOUT);
                httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);

                httpURLConnection.connect();

                InputStreamReader streamReader = new InputStreamReader(httpURLConnection.getInputStream());
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = reader.readLine()) != null)
                    stringBuilder.append(inputStr);
                reader.close();
                streamReader.close();
                return stringBuilder.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String stream) {
            // Null means the fetch failed, and the view is then left as it was.
            if (stream != null) {
                try {
                    JSONObject json = new JSONObject(stream);
                    // The same key path as in PlayVimeoTask; a missing key ends in the catch with
                    // nothing played.
                    String url = json.getJSONObject("request").getJSONObject("files").getJSONObject("hls").getJSONObject("cdns").getJSONObject("akfire_interconnect_quic").getString("url");
                    url = url.replace("?f=dash","");

                    this.mPlayerView.setPlayer(ExoPlayerManager.getSharedInstance(context).getPlayerView().getPlayer());
                    ExoPlayerManager.getSharedInstance(context).playStream(url);

                    new JSONObject(stream).getJSONObject("video").getJSONObject("thumbs").getString("640");
                    this.imageView.setVisibility(View.GONE);

                } catch (Exception ex) { ex.printStackTrace(); }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /**
     * Fetches a Vimeo video's player config and loads the "640" entry under video.thumbs into the
     * given image view with Picasso.
     */
    private class ShowThumbNailTask extends AsyncTask<String, Integer, String> {

        private ImageView imageView;
        public static final String REQUEST_METHOD = "GET";
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        public ShowThumbNailTask(ImageView imageView){

            this.imageView = imageView;
        }

        @Override
        protected String doInBackground(String... params) {
            String id = params[0].replace("https://vimeo.com/","");
            // An id of "0", in any case, skips the network request and returns null, so the image
            // view is left as it was.
            if(id!=null && !id.equalsIgnoreCase("0")){
                try {
                    //Set up the initial connection
                    URL url = new URL("https://player.vimeo.com/video/"+id+"/config");
                    HttpURLConnection httpURLConnection = (HttpURLConnection)url
                            .openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setReadTimeout(READ_TIMEOUT);
                    httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);

                    httpURLConnection.connect();

                    InputStreamReader streamReader = new InputStreamReader(httpURLConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(streamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String inputStr;
                    while ((inputStr = reader.readLine()) != null)
                        stringBuilder.append(inputStr);
                    reader.close();
                    streamReader.close();
                    return stringBuilder.toString();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
                return null;
        }


        @Override
        protected void onPostExecute(String stream) {
            // A null result means the request was skipped or failed; Picasso is only called when
            // the config text arrived.
            if (stream != null) {

                try {
                    JSONObject json = new JSONObject(stream);

                    // A config without video.thumbs or the "640" entry throws JSONException here,
                    // and the catch leaves the image unchanged.
                    String urlThumb = json.getJSONObject("video").getJSONObject("thumbs").getString("640");
                    Picasso.with(context)
                            .load(urlThumb)
                            .into(this.imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.i("","");
                                }

                                @Override
                                public void onError() {
                                    Log.i("","");
                                }
                            });

                } catch (Exception ex) { ex.printStackTrace(); }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }


    /**
     * Downloads the given URL to a new .mp4 file on external storage, reporting percent progress
     * into the popup overlay, then plays the local file in the popup's player view.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        RelativeLayout progressRelative;
        TextView progressText;
        ProgressBar progressBar;
        /**
         * Created in initializePlayer and attached to mPlayerView; the popup's close button stops
         * and releases it through that view.
         */
        private SimpleExoPlayer player;
        /**
         * Written on the background thread and read in onPostExecute, which runs after
         * doInBackground returns.
         */
        private String error;
        DownloadFileFromURL(RelativeLayout relativeLayout, TextView textView, ProgressBar progressBar){
            this.progressRelative = relativeLayout;
            this.progressText = textView;
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // The file sits at the external storage root and is named after the app plus a
                // second-resolution timestamp, so downloads in different seconds do not overwrite
                // each other.
                String localpath = Environment.getExternalStorageDirectory().toString() +
                        "/"+ context.getResources().getString(R.string.app_name)+
                        "_"+timeStamp+".mp4";
                OutputStream output = new FileOutputStream(localpath);

                // Copies in 1024-byte chunks and publishes progress after each one.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // writing data to file
                    publishProgress(""+(int)((total*100)/lengthOfFile));
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // The local path is passed on to onPostExecute. Null is returned after any
                // failure, whose message onPostExecute shows.
                return localpath;
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // Shown in onPostExecute: a dialog can only be made on the main thread.
                error = e.getLocalizedMessage();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // setting progress percentage
            Log.i("", ""+Integer.parseInt(progress[0]));
            // Runs on the main thread, so it may touch the overlay; "25" sets the bar to 25 and
            // the text to "25%".
            progressBar.setProgress(Integer.parseInt(progress[0]));
            progressText.setText(""+Integer.parseInt(progress[0])+"%");
        }

        private void initializePlayer(String path) {
            // A new player is built for each download and attached to whatever view mPlayerView
            // holds when the download ends.
            player = new SimpleExoPlayer.Builder(context).build();
            mPlayerView.setPlayer(player);
            Uri uri = Uri.parse(path);
            MediaSource mediaSource = buildMediaSource(uri);
            player.setPlayWhenReady(true);
            // The seek to window 0, position 0 ms is kept because prepare below is called with
            // resetPosition and resetState both false; playWhenReady then starts playback once the
            // player is ready.
            player.seekTo(0, 0);
            player.prepare(mediaSource, false, false);


        }
        private MediaSource buildMediaSource(Uri uri) {
            // A progressive source reads a single local file through a default data source with
            // the given user-agent string.
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(context , "exoplayer-codelab");
            return new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uri);
        }

        @Override
        protected void onPostExecute(String path) {
            // Hides the progress overlay before playback begins, or before the failure is shown.
            progressRelative.setVisibility(View.GONE);
            // A null path means the download failed; the saved message is shown in a dialog titled
            // "Download Video".
            if (path == null) {
                ApplicationUtils.showMessage(context, error, "Download Video");
            } else {
                initializePlayer(path);
            }
        }

    }
}
