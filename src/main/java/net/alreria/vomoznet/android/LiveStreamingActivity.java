/*
 * Loads a donation center's live streams into a list and plays the chosen one in an embedded
 * YouTube player, with view logging, likes, preacher notes and user notes handled through Retrofit
 * calls. onResume fetches the list using the donation center id from the first Realm Config row,
 * then calls playSermon(0); later choices come back from the list adapter through
 * onLiveStreamSelected. playSermon stores the chosen entry in selectedSermon and lets showCounter
 * pick a video or playlist id and schedule timed switches. It then initializes the player, and
 * onInitializationSuccess loads whatever id is stored on selectedSermon. Tab position matters
 * throughout: playSermon, logAView and setLikeSermon clear selectedSermon whenever a tab other
 * than the first is selected.
 */
package net.alreria.vomoznet.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import net.alreria.vomoznet.android.adapter.MyLiveStreamRecyclerViewAdapter;
import net.alreria.vomoznet.android.fragment.LiveStreamingFragment;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.LiveStreamInfo;
import net.alreria.vomoznet.android.model.Note;
import net.alreria.vomoznet.android.model.Sermon;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetThisDonationCenterLiveStreamInfoResponse;
import net.alreria.vomoznet.android.service.requestresponse.NoteResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetFavoriteResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;
import net.alreria.vomoznet.android.utils.YouTubeHelper;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the YouTube player's initialization listener and as the list's selection listener. The
 * YouTube player API requires a YouTubePlayerView to live inside a YouTubeBaseActivity.
 */
public class LiveStreamingActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, LiveStreamingFragment.OnLiveStreamFragmentInteractionListener {

    /**
     * The player view.
     */
    private YouTubePlayerView youTubeView;
    private LinearLayout formView;
    private LinearLayout bodyView;
    /**
     * Stays null until the first successful initialization and is replaced on each later one.
     * Every code path that calls initialize releases the current player first.
     */
    private YouTubePlayer youTubePlayer;
    private TextView sermonTitleTextView;
    private TextView sermonPreacherTextView;
    private TextView sermonViewCountTextView;
    private TextView sermonLikeCountTextView;
    private ProgressBar progressView;
    private TabLayout tabLayout;
    private ImageView preacherNoteImageView;
    /**
     * A new adapter is built on every successful list load, so after each onResume it points at
     * the latest liveStreams list.
     */
    private MyLiveStreamRecyclerViewAdapter myLiveStreamRecyclerViewAdapter;
    private LinearLayout videoInfoLayout;
    private RecyclerView favoriteRecyclerView;
    private RecyclerView recyclerView;
    private YouTubeHelper youTubeHelper;
    private List<LiveStreamInfo> liveStreams;
    /**
     * Position in liveStreams of the stream last passed to playSermon. It stays null until the first
     * playSermon call, so lookups with it before then throw and are swallowed by the callers'
     * catch blocks.
     */
    private Integer selectedSermonIndex;
    /**
     * This holds the same object as the list entry, not a copy, so setVideoId and setPlayList in
     * showCounter change the entry inside liveStreams too. It is read again when the player
     * initializes and when timers fire.
     */
    private LiveStreamInfo selectedSermon = null;
    /**
     * Runs the delayed switches that showCounter schedules. What it holds is dropped when another
     * stream is chosen and when the screen is destroyed.
     */
    private final Handler handler = new Handler();
    private CountdownView countdownView;
    private MaterialCardView countDownMaterialCardView;
    private LinearLayout emptyView;
    private ImageView likeImageView;
    /**
     * Holds this activity. It is handed to the adapter so that a tap on a row reaches
     * onLiveStreamSelected.
     */
    private LiveStreamingFragment.OnLiveStreamFragmentInteractionListener mListener;
    private Button preachersNotesButton;
    private PDFView pdfView;
    private ImageView mPlayerImageView;
    private ImageView youtubeImageView;
    private LinearLayout mPlayerLinearLayout;

    private LinearLayout preachersNotesLinearLayout;
    private LinearLayout liveNotesLinearLayout;
    private TextView notesTextView;

    /**
     * Chooses between creating and editing a note in both save methods. getUsersNoteForSermon
     * resets it to false and sets it to true only when the fetched note has real text.
     */
    boolean noteExistsForSermon = false;
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String SESSION_ID = "YOUR_SESSION_ID";

    /**
     * Request code for the player's recovery dialog. onActivityResult uses it to tell that
     * dialog's result apart from others.
     */
    private static final int RECOVERY_REQUEST = 1;
    /**
     * Both save methods send nothing while this is null. Only getUsersNoteForSermon fills it, from
     * a successful response.
     */
    private Note selectedNote = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming);
        // Set before any list load, so the adapter built in onResume always receives a non-null
        // listener.
        mListener = this;
        youTubeHelper = new YouTubeHelper();
        youTubeView = findViewById(R.id.youtube_view);
        formView = findViewById(R.id.form_view);
        bodyView = findViewById(R.id.body_view);
        sermonTitleTextView = findViewById(R.id.sermon_title_textView);
        sermonPreacherTextView = findViewById(R.id.sermon_preacher_textView);
        sermonViewCountTextView = findViewById(R.id.sermon_viewCount_textView);
        sermonLikeCountTextView = findViewById(R.id.sermon_likesCount_textView);
        tabLayout = findViewById(R.id.tabs);
        preacherNoteImageView = findViewById(R.id.preacher_notes_imageView);
        videoInfoLayout = findViewById(R.id.video_info_layout);
        recyclerView = findViewById(R.id.list);
        countdownView = findViewById(R.id.countDownView);
        countDownMaterialCardView = findViewById(R.id.countDownViewCard);
        progressView = findViewById(R.id.progressView);
        emptyView = findViewById(R.id.empty_view);
        preachersNotesButton = findViewById(R.id.sermon_preachernotes_button);
        preachersNotesLinearLayout = findViewById(R.id.preacher_notes_linearLayout);
        liveNotesLinearLayout = findViewById(R.id.notes_linearLayout);
        notesTextView = findViewById(R.id.notes_textView);

        pdfView = findViewById(R.id.preacher_notes_pdfView);
        // The countdown card stays hidden until showCounter finds a start time that is not yet
        // reached.
        countDownMaterialCardView.setVisibility(View.GONE);
        likeImageView = findViewById(R.id.like_imageView);
        // The like icon and the like count text both run the same like request, so either one is a
        // tap target.
        likeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLikeSermon();
            }
        });
        sermonLikeCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLikeSermon();
            }
        });
        // Hidden by default; playSermon shows it only for a stream whose attached note is of type
        // image or pdf.
        preachersNotesButton.setVisibility(View.GONE);
        preachersNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when a stream is selected and its note flag is "1". The note type then
                // decides between a PDF view, an image view, or a message for any other type.
                if (selectedSermon != null) {
                    if (selectedSermon.getNoteAttached().equalsIgnoreCase("1")) {
                        //show notes
                        if (selectedSermon.getNoteType().equalsIgnoreCase("pdf")) {
                            // Swaps the list area for the notes panel, hiding the list and empty
                            // view so only one of them occupies the space.
                            preachersNotesLinearLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            preacherNoteImageView.setVisibility(View.GONE);
                            pdfView.setVisibility(View.VISIBLE);
                            // The download runs on an AsyncTask because Android throws
                            // NetworkOnMainThreadException for network access on the main thread.
                            new AsyncTaskRunner(pdfView).execute(selectedSermon.getNoteUrl());
                        } else if (selectedSermon.getNoteType().equalsIgnoreCase("image")) {
                            preachersNotesLinearLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            preacherNoteImageView.setVisibility(View.VISIBLE);
                            pdfView.setVisibility(View.GONE);
                            // Picasso fits the image to the view's size. If loading fails, the
                            // launcher icon is shown in its place so the panel is not left blank.
                            Picasso.with(LiveStreamingActivity.this).load(selectedSermon.getNoteUrl()).fit().into(preacherNoteImageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.i("", "");
                                }

                                @Override
                                public void onError() {
                                    preacherNoteImageView.setImageResource(R.mipmap.ic_launcher_round);
                                }
                            });
                        } else {
                            ApplicationUtils.showMessage(LiveStreamingActivity.this, "The note type is not yet supported", getString(R.string.app_name));
                        }

                    }
                }
            }
        });
    }

    /**
     * Runs on every resume, not just the first. Returning to the screen therefore refetches the
     * list, rebuilds the adapter and plays index 0 again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only the first Config row is read. Its donation center id scopes the list request.
        Config config = Realm
                .getDefaultInstance()
                .where(Config.class)
                .findFirst();
        Retrofit retrofit = ApiClient.getClient();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // The progress view replaces the form until one of the two callbacks hides it again.
        ApplicationUtils.showProgress(true, formView, progressView, this);
        Call<BaseServiceResponse<GetThisDonationCenterLiveStreamInfoResponse>> getThisDCenterLiveStreamInfo = apiInterface.getThisDCenterLiveStreamInfo(APP_KEY, SESSION_ID,
                config.getDonationCenterId());
        getThisDCenterLiveStreamInfo.enqueue(new retrofit2.Callback<BaseServiceResponse<GetThisDonationCenterLiveStreamInfoResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetThisDonationCenterLiveStreamInfoResponse>> call, Response<BaseServiceResponse<GetThisDonationCenterLiveStreamInfoResponse>> response) {
                // The default after any response is an empty view with the list hidden. Later
                // branches show the list only when records actually arrive.
                ApplicationUtils.showProgress(false, formView, progressView, LiveStreamingActivity.this);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // A response counts as success only if HTTP succeeded, the status code and
                // response data are present, and the code equals "1000". Any other combination
                // falls through to the error handling below.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null &&
                        response.body().getStatus().getCode().equals("1000")) {
                    recyclerView.setLayoutManager(new GridLayoutManager(LiveStreamingActivity.this, 1));
                    liveStreams = response.body().getResponseData().getReturnedRecords();

                    // A single record with an empty record id is treated as a message rather than
                    // a stream. Its description becomes the title and the player is hidden. For
                    // example, one entry with record id "" and a description shows that
                    // description and plays nothing.
                    if (liveStreams != null && liveStreams.size() == 1 && liveStreams.get(0) != null && TextUtils.isEmpty(liveStreams.get(0).getRecordId())) {
                        showPlayerMessage(liveStreams.get(0).getDescription());
                        sermonTitleTextView.setText(liveStreams.get(0).getDescription());
                        youTubeView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (liveStreams != null && liveStreams.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            youTubeView.setVisibility(View.VISIBLE);
                            // The adapter receives mListener, so a tap on a row calls back into
                            // playSermon through onLiveStreamSelected.
                            myLiveStreamRecyclerViewAdapter = new MyLiveStreamRecyclerViewAdapter(LiveStreamingActivity.this, liveStreams, mListener, false);
                            recyclerView.setAdapter(myLiveStreamRecyclerViewAdapter);
                            recyclerView.scrollToPosition(0);

                            // The first stream is selected automatically. This sets
                            // selectedSermonIndex to 0, which logAView and setLikeSermon later
                            // read.
                            playSermon(0);
                        } else {
                            showPlayerMessage("No live streamings are available");
                            youTubeView.setVisibility(View.GONE);
                        }
                    }

                    // Called after each successful load. setupTabLayout removes its previous
                    // listener first, so repeated resumes never stack handlers.
                    setupTabLayout();

                } else {
                    // Code "9999" with response data shows the server's own error text. Every
                    // other outcome goes to the generic error display with the raw error body.
                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                            && response.body().getResponseData() != null &&
                            response.body().getStatus().getCode().equals("9999")) {
                        youTubeView.setVisibility(View.GONE);
                        ApplicationUtils.showMessage(LiveStreamingActivity.this, response.body().getResponseData().getError(), getString(R.string.app_name));
                    } else {
                        ApplicationUtils.showError(LiveStreamingActivity.this, "Live Streaming", "Service error.", response.errorBody());
                        youTubeView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetThisDonationCenterLiveStreamInfoResponse>> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                youTubeView.setVisibility(View.GONE);
                ApplicationUtils.showProgress(false, formView, progressView, LiveStreamingActivity.this);
                ApplicationUtils.showMessage(LiveStreamingActivity.this, "Service error: No live streamings are available", getString(R.string.app_name));
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * When wasRestored is true the player has restored its own state, so nothing is loaded.
     * Otherwise the title and preacher are refreshed and the id stored on selectedSermon is loaded
     * as a playlist or a single video, depending on its playlist flag.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        this.youTubePlayer = youTubePlayer;

        if (!wasRestored) {
            sermonTitleTextView.setText(selectedSermon.getTitle());
            sermonPreacherTextView.setText(selectedSermon.getPreacherName());
            String plId = selectedSermon.getVideoId();
            if (!TextUtils.isEmpty(plId)) {
                if (selectedSermon.isPlayList()) {
                    youTubePlayer.loadPlaylist(plId);
                } else {
                    youTubePlayer.loadVideo(plId);
                }
            } else {
                // Used when no id was stored on the entry, for example when neither the online nor
                // the offline fields held a usable value. In that case the video id is taken from
                // the sermon URL.
                String videoId = youTubeHelper.extractVideoIdFromUrl(selectedSermon.getSermonUrl());
                youTubePlayer.loadVideo(videoId);
            }

        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors open the library's dialog under RECOVERY_REQUEST, and its result
        // returns through onActivityResult. Any other error only shows a toast.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format(
                    "Player Error: %s",
                    errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Initialization is retried whatever result code the dialog returned, as long as the
        // request code matches.
        if (requestCode == RECOVERY_REQUEST) {
            getYouTubePlayerProvider().initialize(YOUTUBE_API_KEY, this);
        }
    }

    /**
     * The player view itself is the provider, so a retry reinitializes the same view.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }

    /**
     * Re-reads the selection from selectedSermonIndex, then asks the server to log a view and
     * shows the counters it returns. A record id that is not numeric makes Integer.valueOf throw
     * before any request, and the outer catch ends the method silently.
     */
    private void logAView() {
        try {
            Config config = Realm
                    .getDefaultInstance()
                    .where(Config.class)
                    .findFirst();
            // Off the first tab no view is logged, and selectedSermon is cleared as a side effect.
            if (tabLayout.getSelectedTabPosition() == 0) {
                selectedSermon = liveStreams.get(selectedSermonIndex);
            } else {
                selectedSermon = null;
            }

            if (selectedSermon != null) {
                Retrofit retrofit = ApiClient.getClient();
                ApiInterface apiInterface = retrofit.create(ApiInterface.class);
                Call<BaseServiceResponse<SetFavoriteResponse>> logViewCall = apiInterface.logAViewActionForThisSermon(APP_KEY, SESSION_ID,
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        Integer.valueOf(selectedSermon.getRecordId()));
                logViewCall.enqueue(new retrofit2.Callback<BaseServiceResponse<SetFavoriteResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<SetFavoriteResponse>> call, Response<BaseServiceResponse<SetFavoriteResponse>> response) {
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                                && response.body().getResponseData() != null &&
                                response.body().getStatus().getCode().equals("1000")) {

                            // The server's counters overwrite the values playSermon copied from
                            // the list entry, so the labels show the count that includes this
                            // view.
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");
                            //update the counters.


                        } else {
                            if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                                    && response.body().getResponseData() != null &&
                                    response.body().getStatus().getCode().equals("9999")) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<SetFavoriteResponse>> call, Throwable t) {
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Decides what the player shows now and what it switches to later, using the selected entry's
     * timing fields. A remaining playtime means the stream is live now. A start time means a
     * countdown, with the offline id until the start. With neither, the entry is a recording and
     * its id is taken from its URL. A timing value that is not numeric makes Long.valueOf throw,
     * and playSermon's catch then stops the rest of that call.
     */
    private void showCounter() {
        countDownMaterialCardView.setVisibility(View.GONE);
        // The switches still pending for the stream shown before would act on this one.
        handler.removeCallbacksAndMessages(null);
        // Stops any countdown left from an earlier selection, so it cannot end and switch ids on
        // the stream chosen now.
        countdownView.stop();
        if (selectedSermon != null) {
            // A fixed reference for the timers below, which restore it into selectedSermon before
            // they switch ids.
            LiveStreamInfo sermon = selectedSermon;
            String remainingTimeValue = selectedSermon.getLiveStreamRemainingPlaytime();

            // Empty and "0" both mean the stream is not live now, so the method falls through to
            // the start-time check.
            if (!TextUtils.isEmpty(selectedSermon.getLiveStreamRemainingPlaytime()) && !selectedSermon.getLiveStreamRemainingPlaytime().equalsIgnoreCase("0")) {
                //Show Playing countdown
                countDownMaterialCardView.setVisibility(View.GONE);
                if (youTubePlayer != null) {
                    // The old player is released before initialize is called, so the view can hand
                    // out a new player.
                    youTubePlayer.release();
                }

                //Setup Videoid or Playlist Id for later.
                if (!TextUtils.isEmpty(selectedSermon.getLiveStreamOnlinePlayListId()) && !selectedSermon.getLiveStreamOnlinePlayListId().equalsIgnoreCase("0")) {
                    selectedSermon.setVideoId(selectedSermon.getLiveStreamOnlinePlayListId());
                    selectedSermon.setPlayList(true);
                } else if (!TextUtils.isEmpty(selectedSermon.getLiveStreamOnlineVideoId()) && !selectedSermon.getLiveStreamOnlineVideoId().equalsIgnoreCase("0")) {
                    selectedSermon.setVideoId(selectedSermon.getLiveStreamOnlineVideoId());
                    selectedSermon.setPlayList(false);
                }
                // The ids are set before this call because onInitializationSuccess reads them from
                // selectedSermon when the player is ready.
                youTubeView.initialize(YOUTUBE_API_KEY, this);
                // The value is in seconds and posted in milliseconds. For example, "120" switches
                // to the offline id 120000 ms from now.
                long remainingSecs = Long.valueOf(remainingTimeValue);
                handler.postDelayed(new Runnable() {
                    // The runnable switches the stream it was posted for, chosen again in case a
                    // like on the notes tab cleared selectedSermon meanwhile.
                    public void run() {
                        selectedSermon = sermon;
                        //After countdown switch back to offline/replay
                        if (youTubePlayer != null) {
                            youTubePlayer.release();
                        }

                        if (!TextUtils.isEmpty(selectedSermon.getLiveStreamOfflinePlayListId()) && !selectedSermon.getLiveStreamOfflinePlayListId().equalsIgnoreCase("0")) {
                            selectedSermon.setVideoId(selectedSermon.getLiveStreamOfflinePlayListId());
                            selectedSermon.setPlayList(true);
                        } else if (!TextUtils.isEmpty(selectedSermon.getLiveStreamOfflineVideoId()) && !selectedSermon.getLiveStreamOfflineVideoId().equalsIgnoreCase("0")) {
                            selectedSermon.setVideoId(selectedSermon.getLiveStreamOfflineVideoId());
                            selectedSermon.setPlayList(false);
                        }
                        youTubeView.initialize(YOUTUBE_API_KEY, LiveStreamingActivity.this);
                    }
                }, remainingSecs * 1000);
            } else if (!TextUtils.isEmpty(selectedSermon.getLiveStreamToStartTime()) && !selectedSermon.getLiveStreamToStartTime().equalsIgnoreCase("0")) {
                // For example, "90" runs a countdown of 90000 ms, and the offline id plays until
                // it ends.
                long secsToStart = Long.valueOf(selectedSermon.getLiveStreamToStartTime());
                countdownView.start(secsToStart * 1000);
                countDownMaterialCardView.setVisibility(View.VISIBLE);
                if (youTubePlayer != null) {
                    youTubePlayer.release();
                }

                //Setup Videoid or Playlist Id for later.
                if (!TextUtils.isEmpty(selectedSermon.getLiveStreamOfflinePlayListId()) && !selectedSermon.getLiveStreamOfflinePlayListId().equalsIgnoreCase("0")) {
                    selectedSermon.setVideoId(selectedSermon.getLiveStreamOfflinePlayListId());
                    selectedSermon.setPlayList(true);
                } else if (!TextUtils.isEmpty(selectedSermon.getLiveStreamOfflineVideoId()) && !selectedSermon.getLiveStreamOfflineVideoId().equalsIgnoreCase("0")) {
                    selectedSermon.setVideoId(selectedSermon.getLiveStreamOfflineVideoId());
                    selectedSermon.setPlayList(false);
                }
                youTubeView.initialize(YOUTUBE_API_KEY, this);
                // Duration in seconds, used only after the countdown ends. For example, "5400"
                // returns to the offline id 5400000 ms after the stream starts. An empty value or
                // "0" leaves the stream on.
                String durationValue = selectedSermon.getLiveStreamDurationInSecs();
                long durationSecs = TextUtils.isEmpty(durationValue) ? 0 : Long.valueOf(durationValue);
                // Each call replaces the previous end listener, so only the latest selection's
                // switch runs when the countdown finishes.
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        selectedSermon = sermon;
                        countDownMaterialCardView.setVisibility(View.GONE);
                        if (youTubePlayer != null) {
                            youTubePlayer.release();
                        }

                        //Setup Videoid or Playlist Id for later.
                        if (!TextUtils.isEmpty(selectedSermon.getLiveStreamOnlinePlayListId()) && !selectedSermon.getLiveStreamOnlinePlayListId().equalsIgnoreCase("0")) {
                            selectedSermon.setVideoId(selectedSermon.getLiveStreamOnlinePlayListId());
                            selectedSermon.setPlayList(true);
                        } else if (!TextUtils.isEmpty(selectedSermon.getLiveStreamOnlineVideoId()) && !selectedSermon.getLiveStreamOnlineVideoId().equalsIgnoreCase("0")) {
                            selectedSermon.setVideoId(selectedSermon.getLiveStreamOnlineVideoId());
                            selectedSermon.setPlayList(false);
                        }
                        youTubeView.initialize(YOUTUBE_API_KEY, LiveStreamingActivity.this);
                        // A duration of 0 leaves the online id playing, with no switch back
                        // scheduled.
                        if (durationSecs == 0) {
                            return;
                        }

                        //run another countdown
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                selectedSermon = sermon;
                                if (youTubePlayer != null) {
                                    youTubePlayer.release();
                                }

                                //Setup Videoid or Playlist Id for later.
                                if (!TextUtils.isEmpty(selectedSermon.getLiveStreamOfflinePlayListId()) && !selectedSermon.getLiveStreamOfflinePlayListId().equalsIgnoreCase("0")) {
                                    selectedSermon.setVideoId(selectedSermon.getLiveStreamOfflinePlayListId());
                                    selectedSermon.setPlayList(true);
                                } else if (!TextUtils.isEmpty(selectedSermon.getLiveStreamOfflineVideoId()) && !selectedSermon.getLiveStreamOfflineVideoId().equalsIgnoreCase("0")) {
                                    selectedSermon.setVideoId(selectedSermon.getLiveStreamOfflineVideoId());
                                    selectedSermon.setPlayList(false);
                                }
                                youTubeView.initialize(YOUTUBE_API_KEY, LiveStreamingActivity.this);
                            }
                        }, durationSecs * 1000);
                    }
                });
            } else {
                // Without live timing fields the entry is played as a single video, using the id
                // extracted from its sermon URL.
                String videoId = youTubeHelper.extractVideoIdFromUrl(selectedSermon.getSermonUrl());
                selectedSermon.setVideoId(videoId);
                selectedSermon.setPlayList(false);
            }


        }
    }

    /**
     * Does the same timing work as showCounter, but from absolute start and stop date-times parsed
     * with the given pattern. It only reinitializes the player and never changes the stored ids.
     * Before the start it counts down, then reinitializes at the start and again after stop minus
     * start; a stop 90 minutes after the start gives 5400000 ms. If the current time equals the
     * start exactly, neither branch runs.
     */
    private void showCounter2() {
        DateTimeFormatter df = DateTimeFormat.forPattern("yyyy MMM dd HH:mm:ss.SSS z");
        countDownMaterialCardView.setVisibility(View.GONE);
        if (selectedSermon != null) {
            String startValue = selectedSermon.getLiveStreamDatetimeStart();
            String stopValue = selectedSermon.getLiveStreamDatetimeStop();
            // Both bounds must be present and not "0", or nothing is scheduled and only the card
            // is hidden.
            if (!TextUtils.isEmpty(startValue) && !startValue.equalsIgnoreCase("0") && !TextUtils.isEmpty(stopValue) && !stopValue.equalsIgnoreCase("0")) {
                try {
                    DateTime start = df.parseDateTime(startValue);
                    DateTime stop = df.parseDateTime(stopValue);
                    DateTime now = DateTime.now();
                    if (now.isBefore(start)) {
                        //Playback will start in a few more (till start).
                        countdownView.start(start.getMillis() - now.getMillis());
                        countDownMaterialCardView.setVisibility(View.VISIBLE);
                        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                countDownMaterialCardView.setVisibility(View.GONE);
                                if (youTubePlayer != null) {
                                    youTubePlayer.release();
                                }
                                youTubeView.initialize(YOUTUBE_API_KEY, LiveStreamingActivity.this);

                                //run another countdown
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (youTubePlayer != null) {
                                            youTubePlayer.release();
                                        }
                                        youTubeView.initialize(YOUTUBE_API_KEY, LiveStreamingActivity.this);
                                    }
                                }, stop.getMillis() - start.getMillis());
                            }
                        });
                    } else if ((now.isAfter(start) && now.isBefore(stop))
                            || now.isAfter(stop)) {
                        countDownMaterialCardView.setVisibility(View.GONE);
                        if (youTubePlayer != null) {
                            youTubePlayer.release();
                        }
                        youTubeView.initialize(YOUTUBE_API_KEY, LiveStreamingActivity.this);

                        //run another countdown
                        handler.postDelayed(new Runnable() {
                            public void run() {if (youTubePlayer != null) {
                                youTubePlayer.release();
                            }
                                youTubeView.initialize(YOUTUBE_API_KEY, LiveStreamingActivity.this);
                            }
                        }, stop.getMillis() - now.getMillis());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    Log.d("", ex.getLocalizedMessage());
                }

            }
        }
    }

    /**
     * Entry point when a stream is chosen. Any exception, such as an index outside liveStreams, is
     * swallowed and leaves the screen unchanged.
     */
    public void playSermon(Integer index) {


        // The order matters: showCounter sets the id on the entry before the player is initialized
        // below, and the labels are filled before logAView replaces the counters.
        try {

            // Stored before the lookup so that logAView and setLikeSermon read the same position,
            // even if the lookup below throws.
            this.selectedSermonIndex = index;
            // Streams play only on the first tab. On any other tab the info panel is hidden and
            // nothing plays.
            if (tabLayout.getSelectedTabPosition() == 0) {
                selectedSermon = liveStreams.get(index);
                showCounter();
            } else {
                selectedSermon = null;
            }

            if (selectedSermon != null) {
                videoInfoLayout.setVisibility(View.VISIBLE);

                // The notes button appears only when the note flag is "1" and the type is image or
                // pdf, which are the two types the button's handler can display.
                if (selectedSermon.getNoteAttached().equalsIgnoreCase("1")) {
                    if (selectedSermon.getNoteType().equalsIgnoreCase("image") ||
                            selectedSermon.getNoteType().equalsIgnoreCase("pdf")) {
                        preachersNotesButton.setVisibility(View.VISIBLE);
                    } else {
                        preachersNotesButton.setVisibility(View.GONE);
                    }

                } else {
                    preachersNotesButton.setVisibility(View.GONE);
                }
                if (youTubePlayer != null) {
                    youTubePlayer.release();
                }

                youTubeView.initialize(YOUTUBE_API_KEY, this);


                sermonTitleTextView.setText(selectedSermon.getTitle());
                sermonPreacherTextView.setText(selectedSermon.getPreacherName());
                // These counters come from the list entry and are shown at once. The response to
                // logAView then overwrites them.
                sermonLikeCountTextView.setText(selectedSermon.getLikeCounter() + " likes");
                sermonViewCountTextView.setText(selectedSermon.getViewCounter() + " views");

                //update the views
                logAView();
            } else {
                videoInfoLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Re-reads the selection, then sends a like for it and shows the server's message and
     * counters. If the inner lookup throws, for example before any stream was chosen,
     * selectedSermon keeps its earlier value, which is null at start, and no like is sent.
     */
    private void setLikeSermon() {
        try {
            Config config = Realm
                    .getDefaultInstance()
                    .where(Config.class)
                    .findFirst();

            try {
                // Off the first tab selectedSermon is cleared, so a like sent from another tab
                // does nothing.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    selectedSermon = liveStreams.get(selectedSermonIndex);
                } else {
                    selectedSermon = null;
                }
            } catch (Exception e) {
            }

            if (selectedSermon != null) {
                Retrofit retrofit = ApiClient.getClient();
                ApiInterface apiInterface = retrofit.create(ApiInterface.class);
                Call<BaseServiceResponse<SetFavoriteResponse>> likeASermon = apiInterface.likeThisSermon(APP_KEY, SESSION_ID,
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        selectedSermon.getRecordId());
                likeASermon.enqueue(new retrofit2.Callback<BaseServiceResponse<SetFavoriteResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<SetFavoriteResponse>> call, Response<BaseServiceResponse<SetFavoriteResponse>> response) {
                        ApplicationUtils.showProgress(false, formView, progressView, LiveStreamingActivity.this);
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                                && response.body().getResponseData() != null &&
                                response.body().getStatus().getCode().equals("1000")) {
                            // On code "1000" the server's message is shown in a toast and both
                            // counters are replaced with the values it returns.
                            Toast.makeText(LiveStreamingActivity.this, response.body().getResponseData().getMessageToShow(),
                                    Toast.LENGTH_LONG).show();

                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");
                            //update the counters.


                        } else {
                            // Code "9999" shows the server's error text. Anything else goes to the
                            // generic error display for "Favorite".
                            if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                                    && response.body().getResponseData() != null &&
                                    response.body().getStatus().getCode().equals("9999")) {
                                ApplicationUtils.showMessage(LiveStreamingActivity.this, response.body().getResponseData().getError(), getString(R.string.app_name));
                            } else {
                                ApplicationUtils.showError(LiveStreamingActivity.this, "Favorite", "Service error.", response.errorBody());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<SetFavoriteResponse>> call, Throwable t) {
                        ApplicationUtils.showProgress(false, formView, progressView, LiveStreamingActivity.this);
                        ApplicationUtils.showMessage(LiveStreamingActivity.this, "Service error: The transaction was not completed successfully", getString(R.string.app_name));
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    private void setupTabLayout() {
        // Each load of the list calls this again, so the listener of the previous load goes.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only positions 0 and 1 are handled. Any other tab changes nothing on screen.
                int selectedTabPosition = tab.getPosition();
                switch (selectedTabPosition) {
                    case 0:
                        // The list is shown only if the last load returned records; otherwise the
                        // empty view takes its place.
                        if (liveStreams != null && liveStreams.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        preachersNotesLinearLayout.setVisibility(View.GONE);
                        liveNotesLinearLayout.setVisibility(View.GONE);
                        // This sends a request only when both a stream and a fetched note are
                        // present, and it reports nothing back to the user.
                        saveSermonNotesQuietly(null);
                        break;
                    case 1:
                        // The second tab shows the live notes panel in place of the list and the
                        // preacher notes.
                        recyclerView.setVisibility(View.GONE);
                        preachersNotesLinearLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        liveNotesLinearLayout.setVisibility(View.VISIBLE);
                        // It renders the HTML note of whatever stream is still selected. If
                        // nothing is selected, showNotes swallows the failure and the text is left
                        // unchanged.
                        showNotes(notesTextView, selectedSermon);
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The parameter shadows the field of the same name. A null sermon makes the call throw, and
     * the catch leaves the text view unchanged.
     */
    private void showNotes(TextView textView, LiveStreamInfo selectedSermon) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Use this if the SDK version is >= 24
                textView.setText(Html.fromHtml(selectedSermon.getLiveStreamUserNoteHtml(),
                        Html.FROM_HTML_MODE_COMPACT));
            } else {
                // Use this if the SDK version is < 24
                textView.setText(Html.fromHtml(selectedSermon.getLiveStreamUserNoteHtml()));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Creates a note when none exists for the stream and otherwise edits selectedNote, with the
     * message HTML-encoded in both cases. The create and edit calls take the preacher name and
     * record id in opposite orders, so each argument list has to match its own ApiInterface
     * method. The result is reported through the progress view and message dialogs.
     */
    private void saveSermonNote(String noteMessage) {
        Config config = Realm
                .getDefaultInstance()
                .where(Config.class)
                .findFirst();
        // Nothing is sent until getUsersNoteForSermon has supplied a note, even when a stream is
        // selected.
        if (selectedSermon != null && selectedNote != null) {
            Retrofit retrofit = ApiClient.getClient();
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<BaseServiceResponse<NoteResponse>> saveANote = null;
            if (!noteExistsForSermon) {
                saveANote =
                        apiInterface.createANote(APP_KEY, SESSION_ID,
                                config.getDonationCenterId(),
                                config.getDonationCenterUserId(),
                                "Sermon Notes for " + selectedSermon.getTitle(),
                                TextUtils.htmlEncode(noteMessage),
                                selectedSermon.getPreacherName(),
                                selectedSermon.getRecordId(),
                                "0",
                                "0"
                        );

            } else {
                saveANote =
                        apiInterface.editThisNote(APP_KEY, SESSION_ID,
                                config.getDonationCenterId(),
                                config.getDonationCenterUserId(),
                                "Sermon Notes for " + selectedSermon.getTitle(),
                                selectedNote.getNoteRecordId(),
                                TextUtils.htmlEncode(noteMessage),
                                selectedSermon.getRecordId(),
                                selectedSermon.getPreacherName(),
                                "0",
                                "0"
                        );
            }

            // The progress view is shown only after a call is built and is hidden by either
            // callback.
            ApplicationUtils.showProgress(true, formView, progressView, this);

            saveANote.enqueue(new retrofit2.Callback<BaseServiceResponse<NoteResponse>>() {
                @Override
                public void onResponse(Call<BaseServiceResponse<NoteResponse>> call, Response<BaseServiceResponse<NoteResponse>> response) {
                    ApplicationUtils.showProgress(false, formView, progressView, LiveStreamingActivity.this);

                    // Code "1000" shows the server's confirmation, code "9999" shows its error,
                    // and any other outcome goes to the generic error display.
                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                            && response.body().getResponseData() != null &&
                            response.body().getStatus().getCode().equals("1000")) {
                        ApplicationUtils.showMessage(LiveStreamingActivity.this, response.body().getResponseData().getMessageToShow(), getString(R.string.app_name));
                    } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                            && response.body().getResponseData() != null &&
                            response.body().getStatus().getCode().equals("9999")) {
                        ApplicationUtils.showMessage(LiveStreamingActivity.this, response.body().getResponseData().getError(), getString(R.string.app_name));
                    } else {
                        ApplicationUtils.showError(LiveStreamingActivity.this, "Save/Create Note", "Service error.", response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<BaseServiceResponse<NoteResponse>> call, Throwable t) {
                    ApplicationUtils.showProgress(false, formView, progressView, LiveStreamingActivity.this);
                    ApplicationUtils.showMessage(LiveStreamingActivity.this, "Service error: The transaction was not completed successfully", getString(R.string.app_name));
                }
            });
        }

    }

    /**
     * Builds the same create or edit request as saveSermonNote but shows no progress and ignores
     * the outcome. The tab listener uses it to save in the background.
     */
    private void saveSermonNotesQuietly(String noteMessage) {
        Config config = Realm
                .getDefaultInstance()
                .where(Config.class)
                .findFirst();
        if (selectedSermon != null && selectedNote != null) {
            Retrofit retrofit = ApiClient.getClient();
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<BaseServiceResponse<NoteResponse>> saveANote = null;
            if (!noteExistsForSermon) {
                saveANote =
                        apiInterface.createANote(APP_KEY, SESSION_ID,
                                config.getDonationCenterId(),
                                config.getDonationCenterUserId(),
                                "Sermon Notes for " + selectedSermon.getTitle(),
                                TextUtils.htmlEncode(noteMessage),
                                selectedSermon.getPreacherName(),
                                selectedSermon.getRecordId(),
                                "0",
                                "0"
                        );

            } else {
                saveANote =
                        apiInterface.editThisNote(APP_KEY, SESSION_ID,
                                config.getDonationCenterId(),
                                config.getDonationCenterUserId(),
                                "Sermon Notes for " + selectedSermon.getTitle(),
                                selectedNote.getNoteRecordId(),
                                TextUtils.htmlEncode(noteMessage),
                                selectedSermon.getRecordId(),
                                selectedSermon.getPreacherName(),
                                "0",
                                "0"
                        );
            }


            saveANote.enqueue(new retrofit2.Callback<BaseServiceResponse<NoteResponse>>() {
                @Override
                public void onResponse(Call<BaseServiceResponse<NoteResponse>> call, Response<BaseServiceResponse<NoteResponse>> response) {
                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                            && response.body().getResponseData() != null &&
                            response.body().getStatus().getCode().equals("1000")) {
                    } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                            && response.body().getResponseData() != null &&
                            response.body().getStatus().getCode().equals("9999")) {
                    }
                }

                @Override
                public void onFailure(Call<BaseServiceResponse<NoteResponse>> call, Throwable t) {
                    Log.d("", "");
                }
            });
        }

    }

    /**
     * Clears the previous note before asking, so neither save method uses a stale note while this
     * request is pending. On code "1000" the returned note is stored.
     */
    private void getUsersNoteForSermon(Sermon sermon) {
        noteExistsForSermon = false;
        selectedNote = null;
        Config config = Realm
                .getDefaultInstance()
                .where(Config.class)
                .findFirst();
        Call<BaseServiceResponse<Note>> thisUserAttachedNoteToThisSermon = ApiClient.getClient().create(ApiInterface.class)
                .getThisUserAttachedNoteToThisSermon(APP_KEY, SESSION_ID,
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(), sermon.getRecordId());
        thisUserAttachedNoteToThisSermon.enqueue(new retrofit2.Callback<BaseServiceResponse<Note>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<Note>> call, Response<BaseServiceResponse<Note>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() != null && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null &&
                        response.body().getStatus().getCode().equals("1000")) {
                    //yes note for present sermon
                    selectedNote = response.body().getResponseData();
                    if (selectedNote != null) {
                        // A note whose message is "0" or empty is still stored, but it counts as
                        // absent. The next save then creates a new note instead of editing this
                        // one.
                        if (!selectedNote.getNoteMessage().equalsIgnoreCase("0") && !selectedNote.getNoteMessage().equalsIgnoreCase("")) {
                            noteExistsForSermon = true;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<Note>> call, Throwable t) {
                // A failed lookup leaves the cleared state, so both save methods keep doing
                // nothing.
                Log.i("", "");
            }
        });
    }

    /**
     * Called by the list adapter through mListener when a row is tapped.
     */
    @Override
    public void onLiveStreamSelected(Integer index) {
        playSermon(index);
    }

    /**
     * Runs on AsyncTaskRunner's background thread. The stream is closed in the load-complete or
     * the error callback, so it stays open until PDFView has read it.
     */
    private static void downloadFile(String myUrl, PDFView pdfView) {
        try {
            // A malformed or unreachable URL throws an IOException, which is caught at the end, so
            // the PDF view stays empty.
            URL url = new URL(myUrl);
            URLConnection conection = url.openConnection();
            int lenghtOfFile = conection.getContentLength();
            DataInputStream stream = new DataInputStream(url.openStream());
            // Builds the viewer from the open stream and registers the draw, load, page-error and
            // error callbacks. load() then starts rendering.
            pdfView.fromStream(stream)
                    // allows to draw something on the current page, usually visible in the middle of the screen
                    .onDraw(new OnDrawListener() {
                        @Override
                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                            Log.i("", "");
                        }
                    })
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            try {
                                stream.close();
                                pdfView.isShown();
                                Log.i("", "");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }) // called after document is loaded and starts to be rendered
                    .onPageError(new OnPageErrorListener() {
                        @Override
                        public void onPageError(int page, Throwable t) {
                            Log.i("", "");
                        }
                    })


                    .onError(new OnErrorListener() {

                        @Override

                        public void onError(Throwable t) {

                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.i("", "");
                        }

                    })

                    .load();

        } catch (IOException e) {
        }
    }

    private void showPlayerMessage(String msg) {
    }

    /**
     * Runs the PDF download off the main thread, with the note URL as its first parameter. The
     * result is an error message, or null when no exception occurred, and onPostExecute does not
     * use it.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        private PDFView pdfView;
        ProgressDialog progressDialog;

        public AsyncTaskRunner(PDFView pdfView) {
            this.pdfView = pdfView;
        }

        @Override
        protected String doInBackground(String... params) {
            // publishProgress hands this text to onProgressUpdate, which does nothing with it.
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                downloadFile(params[0], pdfView);
            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            // Stays null unless downloadFile threw, since resp is assigned only in the catch
            // block.
            return resp;
        }


        @Override
        protected void onPostExecute(String result) {
        }


        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onProgressUpdate(String... text) {
        }
    }
}
