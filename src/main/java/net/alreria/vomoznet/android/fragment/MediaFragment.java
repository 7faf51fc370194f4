/*
 * Shows the configured donation center's recent sermons and the user's favorites in tabs, plays
 * the chosen sermon, and lets the user like it, favorite it and keep notes on it. onResume loads
 * both lists through Retrofit. The reply with the recent list installs the tab listener and starts
 * index 0 through playSermon, which resolves the index against the selected tab and picks audio, a
 * YouTube web page or a Vimeo stream. Audio and Vimeo play on the ExoPlayer held by
 * ExoPlayerManager, and when playback ends the listener picks a random next sermon.
 * selectedSermon, selectedSermonIndex and selectedSermonTab tie the player to the like, favorite,
 * view-log and note requests.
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
import android.text.Html;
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

import net.dankito.richtexteditor.android.RichTextEditor;
import net.dankito.richtexteditor.android.toolbar.AllCommandsEditorToolbar;
import net.alreria.vomoznet.android.R;
import net.alreria.vomoznet.android.adapter.MySermonRecyclerViewAdapter;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.Note;
import net.alreria.vomoznet.android.model.Sermon;
import net.alreria.vomoznet.android.player.ExoPlayerManager;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetDonationCenterSermonResponse;
import net.alreria.vomoznet.android.service.requestresponse.NoteResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetFavoriteResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;
import net.alreria.vomoznet.android.utils.YouTubeHelper;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MediaFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Recent sermons from the onResume request, which the Sermons tab indexes into; null until the
     * first successful reply.
     */
    private List<Sermon> sermons;
    /**
     * Favorites stored by setFavoriteSermons on each status "1000" reply; null before that.
     * isFavorite, tab 1 and the end-of-playback pick read it.
     */
    private List<Sermon> favoriteSermons;
    private List<Note> myNotes;
    /**
     * Set in onAttach from the host activity and handed to both list adapters; cleared in
     * onDetach.
     */
    private SermonFragment.OnSermonFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private RecyclerView favoriteRecyclerView;
    /**
     * Adapter for the recent list, rebuilt on each successful onResume reply that has at least one
     * sermon.
     */
    private MySermonRecyclerViewAdapter mySermonRecyclerViewAdapter;
    /**
     * Adapter for favorites, rebuilt only when a reply has at least one sermon.
     */
    private MySermonRecyclerViewAdapter favoriteRecyclerViewAdapter;
    /**
     * Shown in place of a list when the visible tab has nothing to show.
     */
    private LinearLayout emptyView;
    private LinearLayout formView;
    private LinearLayout bodyView;
    private LinearLayout preachersNotesLinearLayout;
    private LinearLayout mPlayerLinearLayout;
    private LinearLayout userNotesLinearLayout;
    private LinearLayout videoInfoLayout;
    /**
     * Position 0 is the recent list, 1 the favorites and 2 the notes; setupTabLayout, playSermon
     * and the player listener all branch on it.
     */
    private TabLayout tabLayout;
    /**
     * Passed with formView to ApplicationUtils.showProgress, which the requests here use to show
     * and hide loading.
     */
    private ProgressBar progressView;
    private PDFView pdfView;
    private Button preachersNotesButton;
    private Button saveNotesButton;
    private ImageView mPlayerImageView;
    private ImageView preacherNoteImageView;
    /**
     * Root of the inflated layout; setUpPlayer, playAudio and PlayVimeoTask look up the player
     * view in it.
     */
    private View view;
    /**
     * Taken from ExoPlayerManager rather than created here; playAudio, stopMedia and PlayVimeoTask
     * reach the same player through the manager again.
     */
    private SimpleExoPlayer player;
    private Player.EventListener playerListener;
    /**
     * ExoPlayer view for audio and Vimeo streams, bound to the manager's player.
     */
    private SimpleExoPlayerView playerView;
    private TextView mPlayerInfoTextView;
    private TextView sermonTitleTextView;
    private TextView sermonPreacherTextView;
    private TextView sermonLikeCountTextView;
    private TextView sermonViewCountTextView;
    private AllCommandsEditorToolbar allCommandsEditorToolbar;
    private RichTextEditor richTextEditor;
    private ImageView likeImageView;
    private ImageView favoriteImageView;
    /**
     * The sermon that the info area, the notes and the like and favorite actions refer to. Null
     * when nothing resolves, which stops note saving and the notes tab.
     */
    private Sermon selectedSermon = null;
    /**
     * The server note loaded by getUsersNoteForSermon. Neither save method sends anything while it
     * is null.
     */
    private Note selectedNote = null;
    /**
     * This is an index into the list of the tab that was selected when playSermon ran. It is
     * resolved again against that tab, selectedSermonTab, by logAView, setLikeSermon and
     * setUnsetFavorite.
     */
    private Integer selectedSermonIndex;
    /**
     * Tab position, 0 or 1, captured together with selectedSermonIndex in playSermon. Any other
     * value makes the later lookups yield no sermon.
     */
    private int selectedSermonTab;
    /**
     * Plays YouTube sermons as a web page; playVideo routes only URLs containing "youtube" here.
     */
    private WebView youTubePlayerView;
    private String videoId;
    private YouTubeHelper youTubeHelper;
    private Button playNextVideoButton;
    private Context mContext;
    /**
     * Chooses createANote (false) or editThisNote (true) when saving. It is set to true only when
     * the loaded note has text other than "0" or empty.
     */
    boolean noteExistsForSermon = false;

    private  String BASE_URL = "https://www.youtube.com";

    /**
     * Streams the PDF at fileURL straight into pdfView: the input stream is handed to the viewer
     * and closed in the load-complete callback. It runs on the AsyncTaskRunner background thread.
     * An IOException while opening the URL is caught, and the method returns with nothing loaded.
     */
    private static void downloadFile(String fileURL, PDFView pdfView) {
        try {
            URL url = new URL(fileURL);
            url.openConnection().getContentLength();

            final DataInputStream dataInputStream = new DataInputStream(url.openStream());

             // fromStream gives the open stream to the viewer. The draw, page-error and error
             // callbacks only log empty messages.
             pdfView.fromStream(dataInputStream)
                    .onDraw(new OnDrawListener() {
                        @Override
                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                            Log.i("","");
                        }
                    })
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            try {
                                // The stream stays open while the viewer reads it, and is closed
                                // only once this callback reports the pages are loaded.
                                dataInputStream.close();
                                boolean isShown = pdfView.isShown();
                                Log.i("", "");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .onPageError(new OnPageErrorListener() {
                        @Override
                        public void onPageError(int page, Throwable t) {
                            Log.i("","");
                        }
                    })
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            Log.i("","");

                        }
                    })
                    .load();
        } catch (IOException error) {
        }
    }

    /**
     * Builds the fragment and stores both strings in its argument bundle under ARG_PARAM1 and
     * ARG_PARAM2. The framework keeps that bundle when it recreates the fragment.
     */
    public static MediaFragment newInstance(String param1, String param2) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        // Reloads both lists on every resume. The favorites request is sent first, but both run in
        // parallel. So when the recent list's reply calls playSermon(0), favoriteSermons holds
        // only what an earlier favorites reply stored, or null.
        super.onResume();
        setFavoriteSermons(false);
        // Reads the stored Config from the default Realm; its donation center id scopes the
        // request.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Progress is hidden again in both callbacks, once the fragment is still added.
        ApplicationUtils.showProgress(true, formView, progressView, mContext);
        Call<BaseServiceResponse<GetDonationCenterSermonResponse>> getDonationCenterSermonResponseCallResponse = apiInterface.getThisDCenterSermonsRecentOrByDateRange("YOUR_API_KEY", "YOUR_APP_ID",
                config.getDonationCenterId(), null, null, null, "30");
        getDonationCenterSermonResponseCallResponse.enqueue(new Callback<BaseServiceResponse<GetDonationCenterSermonResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call, Response<BaseServiceResponse<GetDonationCenterSermonResponse>> response) {
                // The user may have left the screen before the reply.
                if (!isAdded()) return;
                ApplicationUtils.showProgress(false, formView, progressView, mContext);
                // Starts from the empty state. Only a status "1000" reply with at least one sermon
                // switches to the list.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // Status "1000" with response data counts as success, and "9999" carries a server
                // error message to show. Anything else, including an HTTP error, goes to the error
                // dialog with the error body. isSuccessful is tested first, so body() is only read
                // on a successful response.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                    sermons = response.body().getResponseData().getReturnedRecords();
                    if (sermons != null && sermons.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // The adapter gets mListener so that taps in the list can reach the host
                        // activity.
                        mySermonRecyclerViewAdapter = new MySermonRecyclerViewAdapter(mContext, sermons, mListener, false);
                        recyclerView.setAdapter(mySermonRecyclerViewAdapter);
                        //play the first sermon by default
                        playSermon(0);
                        mPlayerInfoTextView.setText("");
                    } else {
                        mPlayerInfoTextView.setText("No sermons are available");
                    }
                    // The tab listener is installed after any status "1000" reply, an empty list
                    // included.
                    setupTabLayout();
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                    //error response from server
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                } else {
                    ApplicationUtils.showError(mContext, "Set PIN", "Service error.", response.errorBody());
                }
            }
            @Override
            public void onFailure(Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call, Throwable t) {
                if (!isAdded()) return;
                // A failure leaves the empty view showing and does not call setupTabLayout. A tab
                // listener from an earlier successful resume, if any, stays in place.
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
        // Created once per fragment instance, before the view exists.
        youTubeHelper = new YouTubeHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, caches its views in fields and wires the click handlers.
        // setUpPlayer runs last because it reads the view field set here.
        view =  inflater.inflate(R.layout.fragment_sermon, container, false);
        videoInfoLayout = view.findViewById(R.id.video_info_layout);
        mPlayerInfoTextView = view.findViewById(R.id.mPlayerInfoTextView);
        mPlayerInfoTextView.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        favoriteRecyclerView = (RecyclerView) view.findViewById(R.id.favorite_list);
        formView = view.findViewById(R.id.form_view);
        progressView = view.findViewById(R.id.progressView);
        emptyView = view.findViewById(R.id.empty_view);
        playerView = view.findViewById(R.id.mPlayerView);
        bodyView = view.findViewById(R.id.body_view);
        preachersNotesButton = view.findViewById(R.id.sermon_preachernotes_button);
        mPlayerLinearLayout = view.findViewById(R.id.mPlayerLinearLayout);
        mPlayerImageView = view.findViewById(R.id.mPlayerImageLayout);
        preachersNotesLinearLayout = view.findViewById(R.id.preacher_notes_linearLayout);
        pdfView = view.findViewById(R.id.preacher_notes_pdfView);
        userNotesLinearLayout = view.findViewById(R.id.user_notes_linearLayout);
        richTextEditor = view.findViewById(R.id.editor);
        allCommandsEditorToolbar = view.findViewById(R.id.editorToolbar);
        sermonTitleTextView = view.findViewById(R.id.sermon_title_textView);
        sermonPreacherTextView = view.findViewById(R.id.sermon_preacher_textView);
        sermonViewCountTextView = view.findViewById(R.id.sermon_viewCount_textView);
        sermonLikeCountTextView = view.findViewById(R.id.sermon_likesCount_textView);
        tabLayout = view.findViewById(R.id.tabs);
        preacherNoteImageView = view.findViewById(R.id.preacher_notes_imageView);
        youTubePlayerView = view.findViewById(R.id.webview_player_view);
        likeImageView = view.findViewById(R.id.like_imageView);
        // Tapping the heart image or the like count both send a like for the current sermon.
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
        saveNotesButton = view.findViewById(R.id.save_notes_Button);
        saveNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until a sermon is selected and getUsersNoteForSermon has stored
                // its note in selectedNote.
                saveSermonNote(richTextEditor.getCachedHtml());
            }
        });
        favoriteImageView = view.findViewById(R.id.favorite_imageView);
        favoriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUnsetFavorite();
            }
        });
        // The fullscreen icon sits inside the player view's controller layout, so it is looked up
        // from playerView rather than from the root view.
        final ImageView maximizeImageView = playerView.findViewById(R.id.exo_fullscreen_icon);
        maximizeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the icon changes in this handler: portrait shows the shrink image and
                // landscape the expand image.
                if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT ){
                    maximizeImageView.setImageResource(R.mipmap.ic_fullscreen_shrink);
                }else {
                    maximizeImageView.setImageResource(R.mipmap.ic_fullscreen_expand);
                }
            }
        });
        // Hidden until playSermon finds a sermon with an image or PDF note attached.
        preachersNotesButton.setVisibility(View.GONE);
        preachersNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when a sermon is selected and its note-attached flag is "1". The note
                // type, compared without regard to case, picks the PDF viewer, the image view or a
                // message.
                if (selectedSermon!=null && selectedSermon.getNoteAttached().equalsIgnoreCase("1")){
                    if (selectedSermon.getNoteType().equalsIgnoreCase("pdf")){
                        // Both branches hide the lists, the user notes and the empty view, and
                        // show the preacher notes area. They differ only in which of the PDF view
                        // and the image view is visible.
                        preachersNotesLinearLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        userNotesLinearLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        favoriteRecyclerView.setVisibility(View.GONE);
                        preacherNoteImageView.setVisibility(View.GONE);
                        pdfView.setVisibility(View.VISIBLE);

                        //download pdf in background
                        AsyncTaskRunner runner = new AsyncTaskRunner(pdfView);
                        // The URL goes to a background task because downloadFile opens a network
                        // stream, which Android does not allow on the main thread.
                        runner.execute(selectedSermon.getNoteUrl());
                    } else if (selectedSermon.getNoteType().equalsIgnoreCase("image")){
                        preachersNotesLinearLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        userNotesLinearLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        favoriteRecyclerView.setVisibility(View.GONE);
                        preacherNoteImageView.setVisibility(View.VISIBLE);
                        pdfView.setVisibility(View.GONE);

                        // Picasso loads the image asynchronously, and fit() scales it to the
                        // measured size of the image view.
                        Picasso.with(mContext).load(selectedSermon.getNoteUrl())
                                .fit()
                                .into(preacherNoteImageView, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.i("", "");
                                    }
                                    @Override
                                    public void onError() {
                                        //fall back to the default image
                                        mPlayerImageView.setImageResource(R.mipmap.ic_launcher_round);
                                    }
                                });
                    } else {
                        ApplicationUtils.showMessage(mContext, "The note type is not yet supported", getString(R.string.app_name));
                    }
                }
            }
        });
        //wire up richtext editor
        allCommandsEditorToolbar.setEditor(richTextEditor);
        richTextEditor.setEditorFontSize(20);
        // The padding is 4 density units converted to pixels: at a display density of 3.0 this
        // gives 12 pixels.
        richTextEditor.setPadding((int) (getResources().getDisplayMetrics().density * 4.0F));
        setUpPlayer();

        return view;
    }

    /**
     * Attaches this fragment to the manager's player. It sets speech audio attributes, registers
     * playerListener and binds the player to the layout's player view. The cast requires the
     * manager's player to be a SimpleExoPlayer.
     */
    private void setUpPlayer(){
        PlayerView exoPlayerView = view.findViewById(R.id.mPlayerView);
        player = (SimpleExoPlayer) ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer();
        // USAGE_MEDIA with CONTENT_TYPE_SPEECH describes spoken media to the audio system. Passing
        // true lets ExoPlayer request and give up audio focus itself.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_SPEECH).build();
        player.setAudioAttributes(audioAttributes, true /* handleAudioFocus */);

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
                Log.i("", "Loading " + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Needs the selected tab's list loaded, as playSermon reads the index in it.
                // nextInt(max) returns 0..max-1 and requires max above zero.
                List<Sermon> shown = tabLayout.getSelectedTabPosition() == 1 ? favoriteSermons : sermons;
                if (playbackState == Player.STATE_ENDED && shown != null && shown.size() > 0){
                    //play random sermon
                    Random rand = new Random();

                    int max = shown.size();
                    int randomIndex = rand.nextInt(max);
                    playSermon(randomIndex);
                }
                // Buffering shows the shared progress indicator and READY hides it. ENDED and IDLE
                // leave the indicator as it is.
                if (playbackState == Player.STATE_BUFFERING) {
                    Log.i("", "Buffering ");
                    ApplicationUtils.showProgress(true, formView, progressView, mContext);

                }
                if (playbackState == Player.STATE_IDLE) {
                    Log.i("", "Idle ");
                }
                if (playbackState == Player.STATE_READY) {
                    Log.i("", "Ready ");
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
        // A listener is added on every onCreateView. The removal in onDestroyView keeps one
        // listener per live view.
        player.addListener(playerListener);
        exoPlayerView.setPlayer(player);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof SermonFragment.OnSermonFragmentInteractionListener) {
            mListener = (SermonFragment.OnSermonFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Float height = getResources().getDimension(R.dimen.player_height);

        //    In portrait, give the player layout a fixed height of 260dp.
        //    In landscape, make it full screen and hide the description layout.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bodyView.setVisibility(View.VISIBLE);
            Integer h = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,260,getResources().getDisplayMetrics());
            mPlayerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
        } else {
            bodyView.setVisibility(View.GONE);
            mPlayerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        player.removeListener(playerListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMedia();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * Declares one callback that receives a sermon index. onAttach checks for the interface of the
     * same name nested in SermonFragment, not for this one.
     */
    public interface OnSermonFragmentInteractionListener {
        void onSermonSelected(Integer index);
    }

    /**
     * Fetches this user's note for the sermon. On a status "1000" reply it stores the note in
     * selectedNote and loads its text into the editor. Both flags are reset before the request, so
     * until the reply arrives neither save sends anything.
     */
    private void getUsersNoteForSermon(Sermon sermon) {
        noteExistsForSermon = false;
        selectedNote = null;
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<Note>> getNoteCallResponse = apiInterface.getThisUserAttachedNoteToThisSermon("YOUR_API_KEY", "YOUR_APP_ID",
                config.getDonationCenterId(),
                config.getDonationCenterUserId(),
                sermon.getRecordId());
        String userId = "" + config.getDonationCenterUserId();
        String sermonId = sermon.getRecordId();
        getNoteCallResponse.enqueue(new Callback<BaseServiceResponse<Note>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<Note>> call, Response<BaseServiceResponse<Note>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    selectedNote = response.body().getResponseData();
                    // A note message of "0" or empty counts as no note, so noteExistsForSermon
                    // stays false and the next save creates a note. Html.fromHtml decodes
                    // entities: if the message comes back as it was saved, "&lt;p&gt;x&lt;/p&gt;"
                    // becomes "<p>x</p>", which setHtml renders as markup again.
                    if (selectedNote != null && !selectedNote.getNoteMessage().equalsIgnoreCase("0") && !selectedNote.getNoteMessage().equalsIgnoreCase("")) {
                        noteExistsForSermon = true;
                        richTextEditor.setHtml(Html.fromHtml(selectedNote.getNoteMessage()).toString());
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseServiceResponse<Note>> call, Throwable t) {
                Log.i("", "");
            }
        });
    }

    /**
     * Sends the editor's HTML as the sermon's note, with progress and result messages. Nothing
     * happens without a selected sermon, or before getUsersNoteForSermon has stored a note in
     * selectedNote.
     */
    private void saveSermonNote(String html) {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        if (selectedSermon == null) {
            return;
        }
        if (selectedNote != null) {
            //create the note, or edit it by its record identifier when it already exists
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // TextUtils.htmlEncode escapes the HTML before sending: "<p>a & b</p>" goes out as
            // "&lt;p&gt;a &amp; b&lt;/p&gt;". Both calls send "Sermon Notes for " plus the sermon
            // title as the title, and "0" for the last two arguments.
            Call<BaseServiceResponse<NoteResponse>> noteCall=null;
            if (!noteExistsForSermon) {
                // createANote takes the text, then the preacher, then the sermon id. editThisNote
                // below takes the note record id, the text, the sermon id, then the preacher.
                // Keep each call in the order of its own ApiInterface method.
                noteCall= apiInterface.createANote("YOUR_API_KEY", "YOUR_APP_ID",
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        "Sermon Notes for " + selectedSermon.getTitle(),
                        TextUtils.htmlEncode(html),
                        selectedSermon.getPreacherName(),
                        selectedSermon.getRecordId(),
                        "0",
                        "0");
            } else {
                noteCall= apiInterface.editThisNote("YOUR_API_KEY", "YOUR_APP_ID",
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        "Sermon Notes for " + selectedSermon.getTitle(),
                        selectedNote.getNoteRecordId(),
                        TextUtils.htmlEncode(html),
                        selectedSermon.getRecordId(),
                        selectedSermon.getPreacherName(),
                        "0",
                        "0");
            }
            // Progress is shown only once the call is built, and it is hidden in both callbacks.
            ApplicationUtils.showProgress(true, formView, progressView, mContext);
            noteCall.enqueue(new Callback<BaseServiceResponse<NoteResponse>>() {
                @Override
                public void onResponse(Call<BaseServiceResponse<NoteResponse>> call, Response<BaseServiceResponse<NoteResponse>> response) {
                    ApplicationUtils.showProgress(false, formView, progressView, mContext);
                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                        // The note is read back, so that the next save edits it rather than
                        // creating another.
                        getUsersNoteForSermon(selectedSermon);
                        ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), getString(R.string.app_name));
                    } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                        //error response from server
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
     * Sends the same create-or-edit request as saveSermonNote on tab switches, without progress or
     * messages, and takes no action on the reply. It does not read the note back afterwards.
     * Entering the notes tab runs getUsersNoteForSermon, which sets noteExistsForSermon again.
     */
    private void saveSermonNotesQuietly(String html) {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        //nothing to save without a sermon or without note text
        if (selectedSermon == null || html == null) {
            return;
        }
        if (selectedNote != null) {
            //create the note, or edit it by its record identifier when it already exists
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<BaseServiceResponse<NoteResponse>> noteCall=null;
            if (!noteExistsForSermon) {
                noteCall= apiInterface.createANote("YOUR_API_KEY", "YOUR_APP_ID",
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        "Sermon Notes for " + selectedSermon.getTitle(),
                        TextUtils.htmlEncode(html),
                        selectedSermon.getPreacherName(),
                        selectedSermon.getRecordId(),
                        "0",
                        "0");
            } else {
                noteCall= apiInterface.editThisNote("YOUR_API_KEY", "YOUR_APP_ID",
                        config.getDonationCenterId(),
                        config.getDonationCenterUserId(),
                        "Sermon Notes for " + selectedSermon.getTitle(),
                        selectedNote.getNoteRecordId(),
                        TextUtils.htmlEncode(html),
                        selectedSermon.getRecordId(),
                        selectedSermon.getPreacherName(),
                        "0",
                        "0");
            }
            noteCall.enqueue(new Callback<BaseServiceResponse<NoteResponse>>() {
                @Override
                public void onResponse(Call<BaseServiceResponse<NoteResponse>> call, Response<BaseServiceResponse<NoteResponse>> response) {
                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                    } else {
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
     * force decides whether a non-empty result takes over the visible list. An empty result shows
     * the empty view only while the favorites tab is selected. Failures are ignored.
     */
    private void setFavoriteSermons(boolean force) {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<GetDonationCenterSermonResponse>> getDonationCenterSermonResponseCallResponse = apiInterface.getThisUserFavoriteSermons("YOUR_API_KEY", "YOUR_APP_ID",
                config.getDonationCenterId(), config.getDonationCenterUserId(), null, null, null, "30");
        getDonationCenterSermonResponseCallResponse.enqueue(new Callback<BaseServiceResponse<GetDonationCenterSermonResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call, Response<BaseServiceResponse<GetDonationCenterSermonResponse>> response) {
                // Failures and replies other than "1000" change nothing, so favoriteSermons keeps
                // its previous value.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    // After the last favorite is removed, favoriteSermons becomes the empty list,
                    // so isFavorite returns false for every sermon.
                    favoriteRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                    favoriteSermons = response.body().getResponseData().getReturnedRecords();
                    if (favoriteSermons != null && favoriteSermons.size() > 0) {
                        favoriteRecyclerViewAdapter = new MySermonRecyclerViewAdapter(mContext, favoriteSermons, mListener, true);
                        favoriteRecyclerView.setAdapter(favoriteRecyclerViewAdapter);
                        if (force) {
                            recyclerView.setVisibility(View.GONE);
                            favoriteRecyclerView.setVisibility(View.VISIBLE);
                            preachersNotesLinearLayout.setVisibility(View.GONE);
                            userNotesLinearLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        }
                    } else if (tabLayout.getSelectedTabPosition() == 1) {
                        recyclerView.setVisibility(View.GONE);
                        favoriteRecyclerView.setVisibility(View.GONE);
                        preachersNotesLinearLayout.setVisibility(View.GONE);
                        preachersNotesLinearLayout.setVisibility(View.GONE);
                        userNotesLinearLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call, Throwable t) {
            }
        });
    }

    /**
     * Installs the single tab listener: 0 shows the recent list, 1 the favorites after a fresh
     * request, and 2 the note editor for selectedSermon. Earlier listeners are cleared first
     * because onResume can reach this on every resume.
     */
    private void setupTabLayout() {

        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab switch empties the editor, after keeping its text if the notes were
                // shown, for the quiet save below.
                String html = userNotesLinearLayout.getVisibility() == View.VISIBLE ? richTextEditor.getCachedHtml() : null;
                // The editor is cleared before the switch, so the text read above is the only copy
                // that reaches the quiet save.
                richTextEditor.setHtml("");
                // Tab 2 sends no quiet save: the editor has just been emptied, and its text is
                // loaded again from the server.
                switch (tab.getPosition()) {
                    case 0:
                        //Sermons Tab
                        if (sermons != null && sermons.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        favoriteRecyclerView.setVisibility(View.GONE);
                        preachersNotesLinearLayout.setVisibility(View.GONE);
                        userNotesLinearLayout.setVisibility(View.GONE);
                        // Leaving the notes saves their text quietly. With null (the notes were
                        // not shown), saveSermonNotesQuietly returns at once and nothing is sent.
                        saveSermonNotesQuietly(html);
                        break;
                    case 1:
                        //Favorites Tab
                        recyclerView.setVisibility(View.GONE);
                        favoriteRecyclerView.setVisibility(View.VISIBLE);
                        // The list is made visible before the reply. setFavoriteSermons(true) then
                        // fills it, or shows the empty view instead when the reply is empty.
                        setFavoriteSermons(true);
                        preachersNotesLinearLayout.setVisibility(View.GONE);
                        userNotesLinearLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        saveSermonNotesQuietly(html);
                        break;
                    case 2:
                        //Notes Tab
                        //update layout
                        if (selectedSermon != null) {
                            recyclerView.setVisibility(View.GONE);
                            favoriteRecyclerView.setVisibility(View.GONE);
                            preachersNotesLinearLayout.setVisibility(View.GONE);
                            userNotesLinearLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // load this user's note for this sermon if any
                            getUsersNoteForSermon(selectedSermon);
                        } else {
                            ApplicationUtils.showMessage(mContext, "Please select a sermon before entering notes", "Sermons");
                        }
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
     * Picks the player from the lowercased sermon URL. A URL containing "youtube" goes to the web
     * view; otherwise one containing "vimeo" goes to ExoPlayer through PlayVimeoTask. Anything
     * else only shows a message. A URL with "YouTube" in mixed case still matches the first test
     * because of the lowercasing.
     */
    private void playVideo(final Sermon sermon) {

        if (sermon.getSermonUrl().toLowerCase().contains("youtube")){
            playYouTubeVideo(sermon);
            // These view changes run after the player call, so they decide the final visibility of
            // playerView in each branch.
            mPlayerImageView.setVisibility(View.GONE);
            mPlayerInfoTextView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            playerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else  if (sermon.getSermonUrl().toLowerCase().contains("vimeo")){
            playVimeoVideo(sermon);
            mPlayerImageView.setVisibility(View.GONE);
            mPlayerInfoTextView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            playerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            ApplicationUtils.showMessage(mContext, "This media cannot be played", "Sermons");
        }
    }

    /**
     * Loads the sermon URL as a page in the WebView. JavaScript is turned on before the load so
     * the page can run its scripts.
     */
    private void playYouTubeVideo(Sermon video) {
        playerView.setVisibility(View.GONE);
        youTubePlayerView.setVisibility(View.VISIBLE);
        youTubePlayerView.getSettings().setJavaScriptEnabled(true);
        youTubePlayerView.loadUrl(video.getSermonUrl());
    }

    /**
     * Shows the ExoPlayer view and starts PlayVimeoTask, which fetches the player config off the
     * main thread and starts the stream in onPostExecute.
     */
    private void playVimeoVideo(Sermon video) {
        playerView.setVisibility(View.VISIBLE);
        youTubePlayerView.setVisibility(View.GONE);

        new PlayVimeoTask().execute(video.getSermonUrl());
    }
    /**
     * Runs downloadFile on a background thread, using the PDF view given to the constructor. The
     * result is null on success or the exception message on failure, and onPostExecute ignores it.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        ProgressDialog progressDialog;
        private  PDFView pdfView;


        public AsyncTaskRunner(PDFView pdfView) {
            this.pdfView = pdfView;
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                // Only the first URL passed to execute is used. Calling execute with no argument
                // throws here, and the catch below handles it.
                String url = params[0];
                downloadFile(url, pdfView);
            } catch (Exception e) {
                e.printStackTrace();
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
        protected void onProgressUpdate(String... values) {
        }

    }

    private void startMedia(String urlToPlay) {
        ExoPlayerManager.getSharedInstance(mContext).playStream(urlToPlay);
    }

    private void playRandomSermon() {
        try {
            recyclerView.scrollToPosition(0);
        } catch (Exception e) {

        }
    }

    private void stopMedia() {
        // stop(true) also resets the player and drops the current media, so the player holds
        // nothing afterwards.
        ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer().stop(true);
    }

    /**
     * Plays an audio sermon on the manager's player with an image above the controls. The image is
     * the sermon's thumbnail, or the center's logo when the thumbnail is null or "0". A sermon
     * with thumbnail "0" therefore shows the logo, with the launcher icon as placeholder while it
     * loads.
     */
    private void playAudio(final Sermon audio) {
        //download the background image
        //if there is no background image, use the one of the channel
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        String imageUrl = config.getDonationCenterLogo();
        if ((audio.getThumbnailImageUrl() != null) && !audio.getThumbnailImageUrl().equalsIgnoreCase("0")) {
            imageUrl = audio.getThumbnailImageUrl();
        }
        Picasso.with(mContext).load(imageUrl)
                .placeholder( R.mipmap.ic_launcher_round)
                .fit()
                .into(mPlayerImageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.i("","");
                    }
                    @Override
                    public void onError() {
                        Log.i("","");
                    }
                });

        String urlToPlay;
        urlToPlay = audio.getSermonUrl();

        PlayerView exoPlayerView = view.findViewById(R.id.mPlayerView);
        exoPlayerView.setPlayer(ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer());
        // The player is bound to this fragment's view before playStream, so the controls shown
        // here drive the new stream.
        ExoPlayerManager.getSharedInstance(mContext).playStream(urlToPlay);
        playerView.setVisibility(View.VISIBLE);
        youTubePlayerView.setVisibility(View.GONE);
        mPlayerImageView.setVisibility(View.VISIBLE);
        mPlayerInfoTextView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
        Integer h = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60,getResources().getDisplayMetrics());
        // WRAP_CONTENT keeps the player view only as high as its controls, and
        // setUseArtwork(false) stops it drawing artwork, so mPlayerImageView carries the picture.
        exoPlayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        exoPlayerView.setUseArtwork(false);
    }

    /**
     * Resolves index against the list of the selected tab and records the index and the tab for
     * later actions, then starts playback and fills the info area. For example, with the favorites
     * tab selected, playSermon(2) plays favoriteSermons.get(2) and stores tab 1 and index 2. On
     * tab 2 no sermon resolves and the info area is hidden. Any exception, such as an index past
     * the end of the list or a list still null, is caught and ends the method silently.
     */
    public void playSermon(Integer index) {
        try {
            selectedSermonIndex = index;
            selectedSermonTab = tabLayout.getSelectedTabPosition();
            if (tabLayout.getSelectedTabPosition() == 0) {
                selectedSermon = sermons.get(index);
            } else if (tabLayout.getSelectedTabPosition() == 1) {
                selectedSermon = favoriteSermons.get(index);
            } else {
                selectedSermon = null;
            }
            if (selectedSermon != null) {
                videoInfoLayout.setVisibility(View.VISIBLE);
                // The notes button appears only for note-attached "1" with type image or pdf, the
                // two types its click handler can show.
                if (selectedSermon.getNoteAttached().equalsIgnoreCase("1") && (selectedSermon.getNoteType().equalsIgnoreCase("image") || selectedSermon.getNoteType().equalsIgnoreCase("pdf"))) {
                    preachersNotesButton.setVisibility(View.VISIBLE);

                } else{
                    preachersNotesButton.setVisibility(View.GONE);
                }
                // Any sermon type other than "video", compared without regard to case, plays as
                // audio.
                if (selectedSermon.getSermonType().equalsIgnoreCase("video")) {
                    playVideo(selectedSermon);
                } else {
                    playAudio(selectedSermon);
                }
                sermonTitleTextView.setText(selectedSermon.getTitle());
                sermonPreacherTextView.setText(selectedSermon.getPreacherName());
                sermonLikeCountTextView.setText(selectedSermon.getLikeCounter() + " likes");
                sermonViewCountTextView.setText(selectedSermon.getViewCounter() + " views");
                // The icon reflects favoriteSermons as last loaded, which may not yet match the
                // server until setFavoriteSermons replies.
                boolean favorite = isFavorite(selectedSermon);
                favoriteImageView.setImageResource(favorite ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
                // logAView runs last and reads selectedSermon again from the stored tab and index,
                // which here gives the same sermon.
                logAView();
            } else {
                videoInfoLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records a view of the current sermon on the server and shows the like and view counts it
     * returns. The record id is parsed with Integer.valueOf, so a non-numeric id throws, and the
     * catch ends the method with no request sent.
     */
    private void logAView() {
        try{
            Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
            if (selectedSermonTab == 0) {
                // This overwrites selectedSermon from the tab it was chosen on and the stored index.
                selectedSermon = sermons.get(selectedSermonIndex);
            } else if (selectedSermonTab == 1) {
                selectedSermon = favoriteSermons.get(selectedSermonIndex);
            } else {
                selectedSermon = null;
            }
            if (selectedSermon != null ){
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                Call<BaseServiceResponse<SetFavoriteResponse>> logViewCall = apiInterface.logAViewActionForThisSermon("YOUR_API_KEY", "YOUR_APP_ID",
                        config.getDonationCenterId(), config.getDonationCenterUserId(), Integer.valueOf(selectedSermon.getRecordId()));
                logViewCall.enqueue(new Callback<BaseServiceResponse<SetFavoriteResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<SetFavoriteResponse>> call, Response<BaseServiceResponse<SetFavoriteResponse>> response) {
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");
                        } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                            //error response from server
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseServiceResponse<SetFavoriteResponse>> call, Throwable t) {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matches by record id, ignoring case, against favoriteSermons as last loaded; null entries
     * and null ids are skipped. A null sermon with a non-empty list throws on getRecordId, and the
     * catch turns that into false. A null or empty list also gives false.
     */
    private boolean isFavorite(Sermon sermon) {
        try {
            if (favoriteSermons != null) {
                for (Sermon sermonIterator : favoriteSermons) {
                    if (sermonIterator != null && sermonIterator.getRecordId() != null && sermonIterator.getRecordId().equalsIgnoreCase(sermon.getRecordId())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Sends a like for the sermon at the stored tab and index. On success it shows the server's
     * message, updates both counts and reloads favorites without changing the visible list. If
     * resolving the index throws, the inner catch keeps the previous selectedSermon, and the like
     * still goes to it.
     */
    private void setLikeSermon() {
        try {
            Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
            try {
                if (selectedSermonTab == 0) {
                    selectedSermon = sermons.get(selectedSermonIndex);
                } else if (selectedSermonTab == 1) {
                    selectedSermon = favoriteSermons.get(selectedSermonIndex);
                } else {
                    selectedSermon = null;
                }
            } catch (Exception e) {
            }
            boolean favorite = isFavorite(selectedSermon);
            if (selectedSermon != null) {
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                Call<BaseServiceResponse<SetFavoriteResponse>> likeSermonCall = apiInterface.likeThisSermon("YOUR_API_KEY", "YOUR_APP_ID",
                        config.getDonationCenterId(), config.getDonationCenterUserId(), selectedSermon.getRecordId());
                likeSermonCall.enqueue(new Callback<BaseServiceResponse<SetFavoriteResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<SetFavoriteResponse>> call, Response<BaseServiceResponse<SetFavoriteResponse>> response) {
                        ApplicationUtils.showProgress(false, formView, progressView, mContext);
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                            Toast.makeText(mContext, response.body().getResponseData().getMessageToShow(), Toast.LENGTH_LONG).show();
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");
                            setFavoriteSermons(false);
                        } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                            //error response from server
                            ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                        } else {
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
        } catch (Exception e) {
        }
    }

    /**
     * Toggles the favorite state of the sermon at the stored tab and index. The current state
     * comes from isFavorite, and the request sends "0" to unfavorite or "1" to favorite, so a
     * sermon found in favoriteSermons sends "0".
     */
    private void setUnsetFavorite() {
        try {
            Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
            try {
                if (selectedSermonTab == 0) {
                    selectedSermon = sermons.get(selectedSermonIndex);
                } else if (selectedSermonTab == 1) {
                    selectedSermon = favoriteSermons.get(selectedSermonIndex);
                } else {
                    selectedSermon = null;
                }
            } catch (Exception e) {
            }
            boolean favorite = isFavorite(selectedSermon);
            if (selectedSermon != null) {
                // Progress shows before the request and is hidden in both callbacks.
                ApplicationUtils.showProgress(true, formView, progressView, mContext);
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                Call<BaseServiceResponse<SetFavoriteResponse>> thisSermonFavoriteResponseCall = apiInterface.favoriteOrUnfavoriteThisSermon("YOUR_API_KEY", "YOUR_APP_ID",
                        config.getDonationCenterId(), config.getDonationCenterUserId(), Integer.valueOf(selectedSermon.getRecordId()), favorite ? "0" : "1");
                thisSermonFavoriteResponseCall.enqueue(new Callback<BaseServiceResponse<SetFavoriteResponse>>() {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<SetFavoriteResponse>> call, Response<BaseServiceResponse<SetFavoriteResponse>> response) {
                        ApplicationUtils.showProgress(false, formView, progressView, mContext);
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                            // favorite holds the state before the request, so the message and icon
                            // show the opposite: with favorite false they read "now" and show the
                            // filled icon.
                            Toast.makeText(mContext, "This sermon is " + (!favorite ? " now" : " no longer") + " your favorite", Toast.LENGTH_LONG).show();
                            favoriteImageView.setImageResource(!favorite ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");
                            // Reloading favorites brings isFavorite in line with the change, so
                            // the next tap sends the reverse value.
                            setFavoriteSermons(false);
                        } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                            //error response from server
                            ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                        } else {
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
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the Vimeo player config JSON for a sermon URL in the background. Back on the main
     * thread, it plays the config's HLS stream on the manager's player.
     */
    private class PlayVimeoTask extends AsyncTask<String, Integer, String> {

        /**
         * Timeouts are in milliseconds: 15000 gives 15 seconds for connecting and for each read.
         */
        public static final String REQUEST_METHOD = "GET";
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        @Override
        protected String doInBackground(String ... p) {
            // The id is what remains after the vimeo.com prefix is removed: a URL made of that
            // prefix followed by 12345 gives 12345, which goes between the player's video path and
            // "/config". A URL in any other form stays whole in the path.
            String vimeoId =  p[0].replace("https://vimeo.com/", "");
            try {
                //Create a URL object holding the player config url
                URL myUrl = new URL("https://player.vimeo.com/video/" + vimeoId + "/config");
                //Create a connection
                HttpURLConnection connection =(HttpURLConnection)
                        myUrl.openConnection();
                //Set methods and timeouts
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                //Connect to our url
                connection.connect();
                //Create a new InputStreamReader
                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                //Check if the line we are reading is not null
                String inputLine;
                // Lines are joined with no separator, which the JSON parse does not depend on.
                while((inputLine = reader.readLine()) != null){
                    stringBuilder.append(inputLine);
                }
                //Close our InputStream and Buffered reader
                reader.close();
                streamReader.close();
                //return the player config JSON
                return stringBuilder.toString();
            }
            catch(Exception e){
                // Any failure, from building the URL to reading the body, yields null, and
                // onPostExecute then cannot parse it.
                return  null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Walks request, files, hls and cdns, and takes the url of one named CDN entry. A
                // missing key throws JSONException, the catch prints it and nothing plays. The
                // "?f=dash" part is removed from the URL before it is played.
                JSONObject json = new JSONObject(result);
                JSONObject request = json.getJSONObject("request");
                JSONObject files = request.getJSONObject("files");
                JSONObject hls = files.getJSONObject("hls");
                JSONObject cdns = hls.getJSONObject("cdns");
                JSONObject interconnect = cdns.getJSONObject("akfire_interconnect_quic");
                String hlsUrl = interconnect.getString("url");
                hlsUrl = hlsUrl.replace("?f=dash","");
                // This runs on the main thread, so the view lookup and playStream happen there.
                // The player is bound to this fragment's view before the stream starts.
                PlayerView exoPlayerView = view.findViewById(R.id.mPlayerView);
                exoPlayerView.setPlayer(ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer());
                ExoPlayerManager.getSharedInstance(mContext).playStream(hlsUrl);

                //read the thumbnail image url
                String imageUrl = json.getJSONObject("video").getJSONObject("thumbs").getString("640");
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
