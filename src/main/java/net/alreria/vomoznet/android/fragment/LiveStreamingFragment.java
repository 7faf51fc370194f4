/*
 * Loads the stream records for the donation center stored in Realm each time the fragment resumes,
 * lists them in a one-column grid and plays the first record straight away. playSermon is the hub:
 * it stores the chosen index and tab, picks the record, and sends it to the WebView for YouTube
 * URLs, to a background Vimeo config lookup that feeds an HLS URL to the shared ExoPlayer, or
 * straight to the shared player as audio; then it fills in title, preacher and counters and logs a
 * view. The like handler and the view logger re-read the record through selectedSermonIndex and
 * selectedSermonTab, so playSermon must have run first. The player is the shared instance from
 * ExoPlayerManager, so this fragment only adds and removes its own listener and stops playback
 * when destroyed, and when a track ends the listener plays a random record. Orientation changes
 * switch between a full-height player and the normal layout with the list.
 */
package net.alreria.vomoznet.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.MyLiveStreamRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.LiveStreamInfo;
import net.alreria.vomoznet.android.model.Note;
import net.alreria.vomoznet.android.player.ExoPlayerManager;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetThisDonationCenterLiveStreamInfoResponse;
import net.alreria.vomoznet.android.service.requestresponse.NoteResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetFavoriteResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;
import net.alreria.vomoznet.android.utils.YouTubeHelper;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment with the stream list, the player area and the title/counter bar. The host activity must
 * implement OnLiveStreamFragmentInteractionListener, or onAttach throws.
 */
public class LiveStreamingFragment extends Fragment {

    /**
     * Bundle keys that newInstance uses to store its two strings in the fragment arguments.
     */
    private static final String ARG_PARAM1 = "param1";

    private static final String ARG_PARAM2 = "param2";

    private View view;

    private RecyclerView recyclerView;

    private ProgressBar progressView;

    private LinearLayout formView;

    /**
     * Records from the last successful load, null until then and replaced on each resume.
     * playSermon, logAView, setLikeSermon, the tab listener and the end-of-playback listener all
     * index into it.
     */
    private List<LiveStreamInfo> liveStreams;

    private List<Note> myNotes;

    private LinearLayout emptyView;

    private MyLiveStreamRecyclerViewAdapter liveStreamRecyclerViewAdapter;

    private TabLayout tabLayout;

    private YouTubeHelper youTubeHelper;

    /**
     * WebView that plays YouTube URLs by loading the page itself. The other media types play in
     * the ExoPlayer view instead.
     */
    private WebView youTubePlayerView;

    /**
     * The shared player from ExoPlayerManager, not created here. It outlives this fragment's
     * views, which is why the listener is removed in onDestroyView.
     */
    private SimpleExoPlayer player;

    /**
     * Kept in a field so that onDestroyView can remove the same listener object that setUpPlayer
     * added.
     */
    private Player.EventListener playerListener;

    private TextView sermonTitleTextView;
    private TextView sermonPreacherTextView;
    private TextView sermonViewCountTextView;
    private TextView sermonLikeCountTextView;
    private LinearLayout videoInfoLayout;
    private ImageView likeImageView;

    private LinearLayout mPlayerLinearLayout;
    private ImageView mPlayerImageView;
    private LinearLayout bodyView;
    /**
     * The same view id is also looked up as a PlayerView in setUpPlayer, playAudio and
     * PlayVimeoTask, so both references point at one widget.
     */
    private SimpleExoPlayerView playerView;
    private TextView mPlayerInfoTextView;
    private Button playNextVideoButton;

    /**
     * The record currently shown. playSermon, logAView and setLikeSermon set it; on tab 1 they
     * leave the previous value in place, and on any tab other than 0 or 1 they set it to null.
     */
    private LiveStreamInfo selectedSermon = null;

    private String BASE_URL = "https://www.youtube.com";

    private String videoId;

    /**
     * Set in onAttach, which runs before onCreate and onCreateView, so setUpPlayer can pass it to
     * ExoPlayerManager.
     */
    private Context mContext;

    /**
     * Host callback, set in onAttach, cleared in onDetach and handed to the list adapter when
     * records arrive.
     */
    private OnLiveStreamFragmentInteractionListener mListener;

    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    public LiveStreamingFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in an arguments Bundle. The framework keeps this Bundle when it recreates
     * the fragment, unlike constructor arguments.
     */
    public static LiveStreamingFragment newInstance(String param1, String param2) {
        LiveStreamingFragment fragment = new LiveStreamingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        // The request is sent on every resume, so coming back to the screen reloads the list and
        // restarts playback at the first record.
        super.onResume();

        // Only the first Config row is read; its donation center id selects which records the
        // service returns.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The progress view is shown before the request, and each callback below hides it again.
        ApplicationUtils.showProgress(true, formView, progressView, mContext);
        Call<BaseServiceResponse<GetThisDonationCenterLiveStreamInfoResponse>> call = apiInterface.getThisDCenterLiveStreamInfo(
                "YOUR_API_KEY",
                "YOUR_API_PASSWORD", config.getDonationCenterId());

        // enqueue runs the request off the main thread. On Android, Retrofit delivers the
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<BaseServiceResponse<GetThisDonationCenterLiveStreamInfoResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetThisDonationCenterLiveStreamInfoResponse>> call, Response<BaseServiceResponse<GetThisDonationCenterLiveStreamInfoResponse>> response) {
                // The user may have left the screen before the reply.
                if (!isAdded()) return;
                ApplicationUtils.showProgress(false, formView, progressView, mContext);
                // The empty state is the default. Only a success reply with at least one record
                // switches to the list.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                // A reply counts as success only when the HTTP call succeeded and the status code
                // is "1000". The null checks come first so the && chain stops before equals is
                // called on a missing status or code.
                if (response.isSuccessful() &&
                        (response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                (response.body().getResponseData() != null) && response.body().getStatus().getCode().equals("1000"))) {

                    // A grid with a span count of 1 lays the records out as a single column.
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                    liveStreams = response.body().getResponseData().getReturnedRecords();
                    if (liveStreams != null && liveStreams.size() > 0) {
                        youTubePlayerView.setVisibility(View.VISIBLE);
                        mPlayerImageView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        liveStreamRecyclerViewAdapter = new MyLiveStreamRecyclerViewAdapter(mContext, liveStreams, mListener, false);
                        recyclerView.setAdapter(liveStreamRecyclerViewAdapter);

                        // Starts the first record at once. On a page where tab 0 is not selected,
                        // playSermon does not look up this record.
                        playSermon(0);
                    } else {
                        youTubePlayerView.setVisibility(View.GONE);
                        mPlayerImageView.setVisibility(View.VISIBLE);
                        mPlayerInfoTextView.setText("No sermons are available");
                    }
                    // Each successful load adds another tab listener. All of them apply the same
                    // visibility rule, so repeated resumes show the same result.
                    setupTabLayout();
                } else if (response.isSuccessful() &&
                        (response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                (response.body().getResponseData() != null) && response.body().getStatus().getCode().equals("9999"))) {

                    // Status "9999" is the service's error path. The player area falls back to the
                    // image, and the server's error text is shown.
                    youTubePlayerView.setVisibility(View.GONE);
                    mPlayerImageView.setVisibility(View.VISIBLE);
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));

                } else {
                    // Anything else lands here: an HTTP error, or a reply missing its status, code
                    // or data, or with an unknown code.
                    ApplicationUtils.showError(mContext, "Set PIN", "Service error.", response.errorBody());
                    youTubePlayerView.setVisibility(View.GONE);
                    mPlayerImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetThisDonationCenterLiveStreamInfoResponse>> call, Throwable t) {
                // Same guard as in onResponse: with the fragment detached, touching views or
                // getString would fail.
                if (!isAdded()) return;
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ApplicationUtils.showProgress(false, formView, progressView, mContext);
                ApplicationUtils.showMessage(mContext, "Service error: Your PIN was not set successfully", getString(R.string.app_name));
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        youTubeHelper = new YouTubeHelper();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the shared sermon layout. Every findViewById below depends on ids in that
        // layout.
        view = inflater.inflate(R.layout.fragment_sermon, container, false);

        videoInfoLayout = (LinearLayout) view.findViewById(R.id.video_info_layout);
        mPlayerInfoTextView = (TextView) view.findViewById(R.id.mPlayerInfoTextView);
        // The info text stays visible until a record plays. playVideo and playAudio hide it.
        mPlayerInfoTextView.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        formView = (LinearLayout) view.findViewById(R.id.form_view);
        progressView = (ProgressBar) view.findViewById(R.id.progressView);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        playerView = (SimpleExoPlayerView) view.findViewById(R.id.mPlayerView);
        bodyView = view.findViewById(R.id.body_view);
        mPlayerLinearLayout = (LinearLayout) view.findViewById(R.id.mPlayerLinearLayout);
        mPlayerImageView = (ImageView) view.findViewById(R.id.mPlayerImageLayout);

        sermonTitleTextView = (TextView) view.findViewById(R.id.sermon_title_textView);
        sermonPreacherTextView = (TextView) view.findViewById(R.id.sermon_preacher_textView);

        sermonViewCountTextView = (TextView) view.findViewById(R.id.sermon_viewCount_textView);
        sermonLikeCountTextView = (TextView) view.findViewById(R.id.sermon_likesCount_textView);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        youTubePlayerView = (WebView) view.findViewById(R.id.webview_player_view);
        likeImageView = (ImageView) view.findViewById(R.id.like_imageView);

        // The icon and the count text (next listener) both send a like for the current record.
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

        // The fullscreen icon is looked up inside the player view, so the player's control layout
        // must contain exo_fullscreen_icon or the next line throws.
        final ImageView maximizeImageView = (ImageView) playerView.findViewById(R.id.exo_fullscreen_icon);
        maximizeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Portrait switches to landscape with the
                // shrink icon, and any other orientation goes back to portrait with the expand
                // icon.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    maximizeImageView.setImageResource(R.mipmap.ic_fullscreen_shrink);
                }
                else{
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    maximizeImageView.setImageResource(R.mipmap.ic_fullscreen_expand);
                }
            }
        });

        // Must run after view is assigned above, because setUpPlayer looks up the player view
        // through it.
        setUpPlayer();
        return view;
    }

    /**
     * Connects the shared ExoPlayer to this fragment's player view and adds the state listener
     * that drives the progress view and auto-advance.
     */
    private void setUpPlayer(){
        // This local PlayerView shadows the field but resolves to the same widget id.
        PlayerView playerView = view.findViewById(R.id.mPlayerView) ;
        // The cast assumes ExoPlayerManager builds a SimpleExoPlayer. Only that class offers
        // setAudioAttributes here.
        player = (SimpleExoPlayer) ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer();

       // Marks playback as spoken media content. The true argument lets the player take and give
       // back audio focus itself.
       final AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_SPEECH).build();
        player.setAudioAttributes(audioAttributes, true);
        // Removed again with the view in onDestroyView.
        playerListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.i("", "Loading "+isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // When playback ends, continue with a random sermon from the list
                if (playbackState == Player.STATE_ENDED && liveStreams != null && liveStreams.size() > 0) {
                    int randomSermonIndex = 0;
                        Random rand = new Random();
                        randomSermonIndex = rand.nextInt(liveStreams.size());
                        playSermon(randomSermonIndex);
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    Log.i("", "Buffering ");
                    // Buffering reuses the list's progress view, so a stalled stream hides the
                    // form as if the list were loading.
                    ApplicationUtils.showProgress(true, formView, progressView, mContext);
                }
                if (playbackState == Player.STATE_IDLE) {
                    Log.i("", "Idle ");
                }
                if (playbackState == Player.STATE_READY) {
                    Log.i("", "Ready ");
                    // Ready hides the progress view again, whether it was shown by buffering or by
                    // the list request.
                    ApplicationUtils.showProgress(false, formView, progressView, mContext);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        };
        // Added on each onCreateView; onDestroyView removes it, so only one listener from this
        // fragment is active at a time.
        player.addListener(playerListener);
        playerView.setPlayer(player);
    }

    /**
     * Opens the URL twice, once for the content length and once for the stream. The PDF view reads
     * the stream and closes it when loading completes, and an IOException while connecting is
     * caught and ignored.
     */
    private static void downloadFile(String fileUrl, PDFView pdfview) {
        try {
            URL url = new URL(fileUrl);

            // this will be useful so that you can show a typical 0-100%
            // progress bar
            int fileLength = url.openConnection().getContentLength();

            // download the file
            final DataInputStream stream = new DataInputStream(url.openStream());
            // The draw, page-error and error listeners only log. The stream is closed only in the
            // load-complete branch.
            pdfview.fromStream(stream).onDraw(new OnDrawListener() {
                @Override
                public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                    Log.i("", "");
                }
            }).onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {
                    try {
                        stream.close();
                        pdfview.isShown();
                        Log.i("", "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).onPageError(new OnPageErrorListener() {
                @Override
                public void onPageError(int page, Throwable t) {
                    Log.i("", "");
                }
            }).onError(new OnErrorListener() {
                @Override
                public void onError(Throwable t) {
                    Log.i("", "");
                }
            }).load();
        } catch (IOException e) {
        }
    }

    /**
     * Stores the context and requires it to be the listener. The adapter and the callbacks later
     * use both.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof OnLiveStreamFragmentInteractionListener) {
            mListener = (OnLiveStreamFragmentInteractionListener) context;
        } else {
            // Fails at once when the host does not implement the interface, rather than failing
            // later when the adapter uses a null listener.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only when the host handles orientation changes itself, so the layout is adjusted
        // here without recreating the fragment.
        Float playerHeight = getResources().getDimension(R.dimen.player_height);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            bodyView.setVisibility(View.VISIBLE);
            // Portrait gives the player a fixed 260dp height. For example, at density 2.0 that is
            // 520 pixels, with the list below it.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, getResources().getDisplayMetrics());
            mPlayerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixels));

        }else{
            bodyView.setVisibility(View.GONE);
            // Landscape hides the body and lets the player fill the screen.
            mPlayerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared player outlives this view. Without this removal, its callbacks would keep
        // running against views from a destroyed layout.
        player.removeListener(playerListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop(true) stops the shared player and also resets it, clearing the loaded media, so
        // nothing keeps playing after the fragment is gone.
        stopMedia();
    }

    /**
     * When this page becomes visible, the activity goes back to following the device sensor,
     * undoing any orientation fixed by the fullscreen button.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if(activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }


    /**
     * Chooses between creating a note (false) and editing the one in selectedNote (true).
     */
    boolean noteExistsForSermon = false;
    /**
     * Both save methods send nothing while this is null.
     */
    private Note selectedNote = null;

    /**
     * Creates or edits the current record's note on the server and reports the result to the user.
     * The note title is built from the record's title.
     */
    private void saveSermonNote(String note) {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();

        // Both a current record and a selected note are required; otherwise the method returns
        // without a request.
        if (selectedSermon != null && selectedNote != null) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<BaseServiceResponse<NoteResponse>> call = null;
            if (noteExistsForSermon == false) {
                call = apiInterface.createANote(
                        "YOUR_API_KEY",
                        "YOUR_API_PASSWORD",
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        "Sermon Notes for " + selectedSermon.getTitle(),
                        TextUtils.htmlEncode(note),
                        selectedSermon.getPreacherName(),
                        selectedSermon.getRecordId(),
                        "0",
                        "0"
                );
            } else {
                // The two calls take the record id and preacher name in different orders, so each
                // argument list has to match its own ApiInterface method.
                call = apiInterface.editThisNote(
                        "YOUR_API_KEY",
                        "YOUR_API_PASSWORD",
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        "Sermon Notes for " + selectedSermon.getTitle(),
                        selectedNote.getNoteRecordId(),
                        TextUtils.htmlEncode(note),
                        selectedSermon.getRecordId(),
                        selectedSermon.getPreacherName(),
                        "0",
                        "0"
                );
            }

            // Progress is shown only for this user-facing save; saveSermonNotesQuietly below does
            // not show it.
            ApplicationUtils.showProgress(true, formView, progressView, mContext);
            call.enqueue(new Callback<BaseServiceResponse<NoteResponse>>() {
                @Override
                public void onResponse(Call<BaseServiceResponse<NoteResponse>> call, Response<BaseServiceResponse<NoteResponse>> response) {
                    ApplicationUtils.showProgress(false, formView, progressView, mContext);
                    if (response.isSuccessful() &&
                            (response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                    (response.body().getResponseData() != null) && response.body().getStatus().getCode().equals("1000"))) {

                        // On status "1000" the server's own message is shown to the user.
                        ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), getString(R.string.app_name));
                    } else if (response.isSuccessful() &&
                            (response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                    (response.body().getResponseData() != null) && response.body().getStatus().getCode().equals("9999"))) {

                        ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                    } else {
                        ApplicationUtils.showError(mContext, "Save/Create Note", "Service error.", response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<BaseServiceResponse<NoteResponse>> call, Throwable t) {
                    ApplicationUtils.showProgress(false, formView, progressView, mContext);
                    ApplicationUtils.showMessage(mContext, "Service error: The transaction was not completed successfully", getString(R.string.app_name));
                }
            });
        }
    }


    /**
     * Same create-or-edit choice and the same arguments as saveSermonNote, but every outcome is
     * left silent.
     */
    private void saveSermonNotesQuietly(String note) {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();

        if (selectedSermon != null && selectedNote != null) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<BaseServiceResponse<NoteResponse>> call = null;
            if (noteExistsForSermon == false) {
                call = apiInterface.createANote(
                        "YOUR_API_KEY",
                        "YOUR_API_PASSWORD",
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        "Sermon Notes for " + selectedSermon.getTitle(),
                        TextUtils.htmlEncode(note),
                        selectedSermon.getPreacherName(),
                        selectedSermon.getRecordId(),
                        "0",
                        "0"
                );
            } else {
                call = apiInterface.editThisNote(
                        "YOUR_API_KEY",
                        "YOUR_API_PASSWORD",
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        "Sermon Notes for " + selectedSermon.getTitle(),
                        selectedNote.getNoteRecordId(),
                        TextUtils.htmlEncode(note),
                        selectedSermon.getRecordId(),
                        selectedSermon.getPreacherName(),
                        "0",
                        "0"
                );
            }

            // Saved without progress indicator or user feedback
            call.enqueue(new Callback<BaseServiceResponse<NoteResponse>>() {
                @Override
                public void onResponse(Call<BaseServiceResponse<NoteResponse>> call, Response<BaseServiceResponse<NoteResponse>> response) {
                    // Both branches are empty, so success and service error are treated the same;
                    // only a transport failure is logged.
                    if (response.isSuccessful() &&
                            (response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                    (response.body().getResponseData() != null) && response.body().getStatus().getCode().equals("1000"))) {

                    } else if (response.isSuccessful() &&
                            (response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                    (response.body().getResponseData() != null) && response.body().getStatus().getCode().equals("9999"))) {

                    }
                }

                @Override
                public void onFailure(Call<BaseServiceResponse<NoteResponse>> call, Throwable t) {
                    Log.d("","");
                }
            });
        }
    }

    /**
     * Only tab 0 is handled: it shows the list when records exist and the empty view otherwise.
     * Other tabs change nothing here.
     */
    private void setupTabLayout() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    if (liveStreams != null && liveStreams.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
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

    private void playVideo(LiveStreamInfo sermon) {
        // The branch is picked by substring on the lower-cased URL. For example, a URL containing
        // "YouTube" matches the first branch.
        if (sermon.getSermonUrl().toLowerCase().contains("youtube")) {
            playYouTubeVideo(sermon);
            mPlayerImageView.setVisibility(View.GONE);
            mPlayerInfoTextView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            // After the type-specific setup, the player view is stretched to fill its parent for
            // video.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(params);
        } else if (sermon.getSermonUrl().toLowerCase().contains("vimeo")) {
            playVimeoVideo(sermon);
            mPlayerImageView.setVisibility(View.GONE);
            mPlayerInfoTextView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(params);
        } else {
            // URLs matching neither service are not played; the user only gets a message.
            ApplicationUtils.showMessage(mContext, "This media cannot be played", "Sermons");
        }
    }

    private void playYouTubeVideo(LiveStreamInfo sermon) {
        playerView.setVisibility(View.GONE);
        youTubePlayerView.setVisibility(View.VISIBLE);
        // JavaScript is turned on before loadUrl so the page can run its player.
        youTubePlayerView.getSettings().setJavaScriptEnabled(true);
        youTubePlayerView.loadUrl(sermon.getSermonUrl());
    }

    /**
     * The Vimeo stream URL has to be fetched over the network first, so the lookup runs in an
     * AsyncTask and playback starts in its onPostExecute.
     */
    private void playVimeoVideo(LiveStreamInfo sermon) {
        playerView.setVisibility(View.VISIBLE);
        youTubePlayerView.setVisibility(View.GONE);
        PlayVimeoTask playVimeoTask = new PlayVimeoTask();
        playVimeoTask.execute(sermon.getSermonUrl());

    }

    private void startMedia(String mediaUrl) {
        // Playback goes through the shared manager, so whichever view is attached to its player
        // shows the stream.
        ExoPlayerManager.getSharedInstance(mContext).playStream(mediaUrl);
    }

    private void playRandomSermon() {
        try {
            recyclerView.scrollToPosition(0);
        } catch (Exception ex) {
        }
    }

    private void stopMedia() {
        // Reaches the player through the manager's view; stop(true) also resets the player.
        ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer().stop(true);

    }

    /**
     * Runs downloadFile on a background thread for the PDF view it was built with. The result is
     * null on success, or the message of any exception thrown.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        ProgressDialog progressDialog;
        private PDFView pdfView;

        public AsyncTaskRunner(PDFView pdfView) {
            this.pdfView = pdfView;
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                LiveStreamingFragment.downloadFile(params[0], pdfView);

            } catch (Exception e) {
                e.printStackTrace();
                // Set only when downloadFile throws, so a null result means no exception reached
                // here.
                resp = e.getMessage();
            }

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


    /**
     * Implemented by the host activity (checked in onAttach). The fragment passes it to the list
     * adapter.
     */
    public interface OnLiveStreamFragmentInteractionListener {
        void onLiveStreamSelected(Integer selectedSermonIndex);
    }

    /**
     * Turns a Vimeo page URL into a playable HLS URL. doInBackground downloads the video's config
     * JSON, and onPostExecute, on the main thread, extracts the URL and starts the shared player.
     */
    private class PlayVimeoTask extends AsyncTask<String, Integer, String> {
        public static final String REQUEST_METHOD = "GET";
        /**
         * Both timeouts are in milliseconds, so a slow connect or a stalled read gives up after 15
         * seconds each.
         */
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        @Override
        protected String doInBackground(String... sParams) {
            String sermonUrl = sParams[0];

            // Drops the page prefix to leave the id. For example, a URL ending in "/12345" after
            // that prefix gives "12345", which goes between the player path and "/config".
            String videoId = sermonUrl.replace("https://vimeo.com/", "");
            String vimeoRequestUrl = "https://player.vimeo.com/video/" + videoId + "/config";
            try {
                URL urlObj = new URL(vimeoRequestUrl);
                HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                connection.connect();
                InputStreamReader inSR = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(inSR);

                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // readLine strips line breaks and the lines are joined as they are, which leaves
                // the JSON content intact.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
                inSR.close();
                return stringBuilder.toString();
            } catch (Exception ex) {

            }

            // Any network or read error ends up here, and onPostExecute receives null.
            return null;
        }

        // This is in the UI thread, so we can mess with the UI
        @Override
        protected void onPostExecute(String jsonString) {
            try {
                // Follows a fixed chain of nested keys to the HLS URL and removes the "?f=dash"
                // suffix. A null input or any missing key throws and is caught below, so nothing
                // plays.
                String hlsUrl = new JSONObject(jsonString).getJSONObject("request").getJSONObject("files").getJSONObject("hls")
                        .getJSONObject("cdns").getJSONObject("akfire_interconnect_quic").getString("url").replace("?f=dash", "");
                PlayerView playerView = view.findViewById(R.id.mPlayerView);
                // Attaches the shared player to the view before starting, so the video shows in
                // this fragment's player view.
                playerView.setPlayer(ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer());
                startMedia(hlsUrl);

                String thumbnailUrl = new JSONObject(jsonString).getJSONObject("video").getJSONObject("thumbs").getString("640");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

    }


    /**
     * Public so other code can play a record by its list position. Any exception, such as an index
     * out of range or a null field on the record, is swallowed, leaving the previous record on
     * screen.
     */
    public void playSermon(Integer sermonIndex) {
        try {
            // The index and tab are saved so logAView and setLikeSermon can find the same record
            // later.
            selectedSermonIndex = sermonIndex;
            selectedSermonTab = tabLayout.getSelectedTabPosition();
            // Tab 0 reads from liveStreams. Tab 1 keeps whatever selectedSermon held, and any
            // other tab clears it, which hides the info bar.
            if (tabLayout.getSelectedTabPosition() == 0) {
                selectedSermon = liveStreams.get(sermonIndex);
            } else if (tabLayout.getSelectedTabPosition() == 1) {
            } else {
                selectedSermon = null;
            }
            if (selectedSermon != null) {
                videoInfoLayout.setVisibility(View.VISIBLE);

                if (selectedSermon.getNoteAttached().equalsIgnoreCase("1") &&
                        !selectedSermon.getNoteType().equalsIgnoreCase("image")) {
                    selectedSermon.getNoteType().equalsIgnoreCase("pdf");
                }
                // Any type other than "video" is played as audio.
                if (selectedSermon.getSermonType().equalsIgnoreCase("video")) {
                    playVideo(selectedSermon);
                } else {
                    playAudio(selectedSermon);
                }


                // Other screen items
                sermonTitleTextView.setText(selectedSermon.getTitle());
                // Title and preacher are set after playback starts; an exception in the playback
                // calls skips them.
                sermonPreacherTextView.setText(selectedSermon.getPreacherName());

                // Shows the counts from the list data. logAView overwrites them with the server's
                // values when its reply arrives.
                sermonLikeCountTextView.setText(selectedSermon.getLikeCounter() + " likes");
                sermonViewCountTextView.setText(selectedSermon.getViewCounter() + " views");

                // Each play, including automatic ones after a track ends, logs one view on the
                // server.
                logAView();
            } else {
                videoInfoLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    private Integer selectedSermonIndex;
    // The tab selected when the stream was chosen: selectedSermonIndex is a position in its list.
    private int selectedSermonTab;

    /**
     * Sends a view for the current record and shows the counters the server returns. Any
     * exception, including a missing record or a bad id, is swallowed and nothing is sent.
     */
    private void logAView() {
        try {
            Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
            if (selectedSermonTab == 0) {
                // Looks the record up again by the saved tab and index, so the view is logged for
                // the record playSermon chose.
                selectedSermon = liveStreams.get(selectedSermonIndex);
            } else if (selectedSermonTab == 1) {
            } else {
                selectedSermon = null;
            }
            if (selectedSermon != null) {
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                // Unlike likeThisSermon, this call passes the record id as an Integer. A
                // non-numeric id throws NumberFormatException, which the outer catch swallows.
                Call<BaseServiceResponse<SetFavoriteResponse>> call = apiInterface.logAViewActionForThisSermon(
                        "YOUR_API_KEY",
                        "YOUR_API_PASSWORD",
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        Integer.valueOf(selectedSermon.getRecordId())
                );
                call.enqueue(new Callback<BaseServiceResponse<SetFavoriteResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<SetFavoriteResponse>> call, Response<BaseServiceResponse<SetFavoriteResponse>> response) {
                        if (response.isSuccessful() &&
                                (response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                        (response.body().getResponseData() != null) && response.body().getStatus().getCode().equals("1000"))) {

                            // On status "1000" the fresh like and view counts replace the ones
                            // shown from the list data.
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");
                        } else if (response.isSuccessful() &&
                                (response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                        (response.body().getResponseData() != null) && response.body().getStatus().getCode().equals("9999"))) {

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
     * Plays a record through the shared player as audio, with the record's thumbnail or the center
     * logo shown above the controls.
     */
    private void playAudio(LiveStreamInfo selectedSermon) {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();

        String defaultLogo = config.getDonationCenterLogo();

        String imageUrl = "";
        // Uses the thumbnail unless it is null or the text "0". In either of those cases the
        // center's logo from Config is used.
        if (selectedSermon.getThumbnailImageUrl() != null && selectedSermon.getThumbnailImageUrl().equalsIgnoreCase("0") == false) {
            imageUrl = selectedSermon.getThumbnailImageUrl();
        } else {
            imageUrl = defaultLogo;
        }
        // Picasso loads the image asynchronously and shows the launcher icon until it arrives.
        // Both callbacks only log, so a failed load leaves the placeholder.
        Picasso.with(mContext)
                .load(imageUrl)
                .placeholder(R.mipmap.ic_launcher_round)
                .fit()
                .into(mPlayerImageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.i("", "");
                    }

                    @Override
                    public void onError() {
                        Log.i("", "");
                    }
                });
        String media = selectedSermon.getSermonUrl();
        PlayerView playerView = view.findViewById(R.id.mPlayerView);
        // The shared player is attached to this fragment's view before startMedia, as in the Vimeo
        // path.
        playerView.setPlayer(ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer());
        startMedia(media);

        // this.playerView and the local playerView are the same widget, so both visibility calls
        // act on one view.
        this.playerView.setVisibility(View.VISIBLE);
        youTubePlayerView.setVisibility(View.GONE);
        mPlayerImageView.setVisibility(View.VISIBLE);
        mPlayerInfoTextView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
        Float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        // WRAP_CONTENT shrinks the player view to its controls, leaving the image view to carry
        // the picture.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        playerView.setLayoutParams(params);
        // Artwork is turned off so the player view does not show its own image over the thumbnail.
        playerView.setUseArtwork(false);
    }

    /**
     * Sends a like for the current record and shows the server's message and updated counts. Any
     * exception outside the request setup is swallowed.
     */
    private void setLikeSermon() {
        try {
            Config config = Realm.getDefaultInstance().where(Config.class).findFirst();

            // Before the first play, selectedSermonIndex is null and unboxing it throws. This
            // inner catch then leaves selectedSermon at its previous value, which is null at
            // first, so no request is sent.
            try {
                if (selectedSermonTab == 0) {
                    selectedSermon = liveStreams.get(selectedSermonIndex);
                } else if (selectedSermonTab == 1) {
                } else {
                    selectedSermon = null;
                }
            } catch (Exception ex) {
            }
            if (selectedSermon != null) {
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                Call<BaseServiceResponse<SetFavoriteResponse>> call = apiInterface.likeThisSermon(
                        "YOUR_API_KEY",
                        "YOUR_API_PASSWORD",
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        selectedSermon.getRecordId()
                );
                call.enqueue(new Callback<BaseServiceResponse<SetFavoriteResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<SetFavoriteResponse>> call, Response<BaseServiceResponse<SetFavoriteResponse>> response) {
                        // Both callbacks hide the progress view, even though this method shows
                        // none before the call.
                        ApplicationUtils.showProgress(false, formView, progressView, mContext);
                        if (response.isSuccessful() &&
                                (response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                        (response.body().getResponseData() != null) && response.body().getStatus().getCode().equals("1000"))) {

                            // On status "1000" the server's message appears as a long toast, and
                            // the counts are refreshed from the reply.
                            Toast.makeText(mContext, response.body().getResponseData().getMessageToShow(), Toast.LENGTH_LONG).show();
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");
                        } else if (response.isSuccessful() &&
                                (response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                        (response.body().getResponseData() != null) && response.body().getStatus().getCode().equals("9999"))) {

                            ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                        } else {
                            // HTTP errors and replies missing status, code or data are reported
                            // through the error body.
                            ApplicationUtils.showError(mContext, "Favorite", "Service error.", response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<SetFavoriteResponse>> call, Throwable t) {
                        ApplicationUtils.showProgress(false, formView, progressView, mContext);
                        ApplicationUtils.showMessage(mContext, "Service error: The transaction was not completed successfully", getString(R.string.app_name));
                    }
                });
            }
        } catch (Exception ex) {

        }
    }
}
