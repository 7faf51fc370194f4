/*
 * Shows a donation center's recent sermons and the user's favorite sermons in two lists, and plays
 * the chosen one. Audio and Vimeo streams go through the ExoPlayer held by ExoPlayerManager, and
 * YouTube links open in a WebView; the same screen also handles likes, favorites, preacher notes
 * and the user's own rich-text notes. onResume fetches the recent list over Retrofit, starts the
 * first entry with playSermon(0) and only then installs the tab listener. The tabs are recent (0),
 * favorites (1) and notes (2). Shared fields tie the steps together: selectedSermonIndex and
 * selectedSermonTab resolve selectedSermon, while selectedNote and noteExistsForSermon decide
 * whether a save creates or edits a note. Every request reads its center and user ids from the
 * first Config row in Realm.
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
import java.net.URLConnection;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SermonFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SermonFragment extends Fragment
{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores its two strings.
     */
    private static final String ARG_PARAM2 = "param2";


    /**
     * Root inflated in onCreateView. setUpPlayer, playAudio and PlayVimeoTask look the player view
     * up from it, so they need onCreateView to have run first.
     */
    private View view;
    private ImageView mPlayerImageView;
    private TextView mPlayerInfoTextView;
    private LinearLayout mPlayerLinearLayout;
    private LinearLayout bodyView;
    private RecyclerView recyclerView;
    private RecyclerView favoriteRecyclerView;
    private MySermonRecyclerViewAdapter mySermonRecyclerViewAdapter;
    private MySermonRecyclerViewAdapter favoriteRecyclerViewAdapter;
    /**
     * Taken from ExoPlayerManager's shared player view rather than built here. This fragment only
     * sets audio attributes on it and adds and removes playerListener.
     */
    private SimpleExoPlayer player;
    /**
     * Kept in a field so that onDestroyView can remove the same instance that setUpPlayer added.
     */
    private Player.EventListener playerListener;
    /**
     * Set in onAttach. Used for adapters, Picasso loads, messages and the shared ExoPlayerManager
     * lookup.
     */
    private Context mContext;

    /**
     * Bound to R.id.mPlayerView in onCreateView. setUpPlayer, playAudio and PlayVimeoTask find the
     * same id again into a local PlayerView before binding the shared player.
     */
    private SimpleExoPlayerView playerView;

    /**
     * Records for tab 0, replaced on each onResume reply with status code "1000".
     */
    private List<Sermon> sermons;
    /**
     * Records for tab 1, replaced on each "1000" reply in setFavoriteSermons. isFavorite also
     * reads it to pick the heart icon and the favorite flag.
     */
    private List<Sermon> favoriteSermons;
    private List<Note> myNotes;


    /**
     * The spinner and the form are swapped by ApplicationUtils.showProgress; emptyView replaces a
     * list that has no entries.
     */
    private ProgressBar progressView;
    private LinearLayout formView;
    private LinearLayout emptyView;

    /**
     * Position inside the list of selectedSermonTab, written by playSermon. It stays null until
     * the first call, and a null here makes the index lookups in logAView, setLikeSermon and
     * setUnsetFavorite throw into their catch blocks.
     */
    private Integer selectedSermonIndex;
    // The tab selected when the sermon was chosen: selectedSermonIndex is a position in its list.
    private int selectedSermonTab;
    /**
     * Tab positions used below: 0 shows recyclerView, 1 shows favoriteRecyclerView, 2 shows the
     * user's notes editor.
     */
    private TabLayout tabLayout;

    /**
     * Container that shows either pdfView or preacherNoteImageView, depending on the sermon's note
     * type.
     */
    private LinearLayout preachersNotesLinearLayout;
    private PDFView pdfView;
    private ImageView preacherNoteImageView;
    /**
     * Holds richTextEditor and the save button. Its visibility is what the tab listener checks
     * before keeping the editor text.
     */
    private LinearLayout userNotesLinearLayout;
    private RichTextEditor richTextEditor;
    private AllCommandsEditorToolbar allCommandsEditorToolbar;
    private TextView sermonTitleTextView;
    private TextView sermonPreacherTextView;
    private TextView sermonViewCountTextView;
    private TextView sermonLikeCountTextView;
    /**
     * Used only for URLs containing "youtube"; such a page loads here instead of going through
     * ExoPlayer.
     */
    private WebView youTubePlayerView;
    private YouTubeHelper youTubeHelper;
    private ImageView likeImageView;

    /**
     * The host activity, set in onAttach and cleared in onDetach. It is handed to both list
     * adapters.
     */
    private OnSermonFragmentInteractionListener mListener;
    private Button saveNotesButton;

    /**
     * The sermon the info panel, preacher notes and user notes act on. playSermon sets it, and
     * logAView, setLikeSermon and setUnsetFavorite set it again from the index and tab.
     */
    private Sermon selectedSermon = null;
    /**
     * True only after getUsersNoteForSermon received a note whose message is neither "0" nor
     * empty. It makes saves call editThisNote instead of createANote.
     */
    boolean noteExistsForSermon = false;

    /**
     * Set from the note reply. Both save methods send nothing while it is null, so a save can
     * happen only after a "1000" reply to the note request for the current sermon.
     */
    private Note selectedNote = null;

    private ImageView favoriteImageView;
    private Button playNextVideoButton;
    private LinearLayout videoInfoLayout;
    /**
     * Shown by playSermon only when the sermon has an attached note of type image or pdf.
     */
    private  Button preachersNotesButton;

    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    private String BASE_URL = "https://www.youtube.com";

    private String videoId;



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SermonFragment.
     */
    public static SermonFragment newInstance(String param1, String param2) {
        // The two strings are stored in the arguments bundle, which the framework keeps when it
        // re-creates the fragment.
        SermonFragment fragment = new SermonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Favorites are requested before the recent list without switching views. Both replies
        // arrive asynchronously and in no fixed order, so isFavorite in playSermon(0) sees
        // whatever favoriteSermons holds at that moment.
        setFavoriteSermons(false);

        Realm realm = Realm.getDefaultInstance();
        // Only the first Config row is read; its center and user ids go into every request this
        // fragment makes.
        final Config configObj = realm.where(Config.class).findFirst();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The three null arguments and "30" are passed unchanged to
        // getThisDCenterSermonsRecentOrByDateRange.
        Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call = apiService.getThisDCenterSermonsRecentOrByDateRange("YOUR_APP_KEY", "YOUR_API_KEY", configObj.getDonationCenterId()  , null, null, null, "30");

        // The spinner is shown before the call is queued; both callbacks hide it again.
        ApplicationUtils.showProgress(true, formView, progressView, mContext);
        call.enqueue(new Callback<BaseServiceResponse<GetDonationCenterSermonResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call, Response<BaseServiceResponse<GetDonationCenterSermonResponse>> response)
            {
                // The user may have left the screen before the reply.
                if(!isAdded()) return;

                // Hidden first, so that every reply branch below, including error branches, clears
                // the spinner.
                ApplicationUtils.showProgress(false, formView, progressView, mContext);

                // The list starts hidden behind the empty view; only a non-empty record list below
                // makes it visible again.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);


                // The status and its code are checked for null before equals. A code of "1000"
                // fills the list, "9999" shows the error text from the response data, and anything
                // else, including an unsuccessful HTTP reply, goes to showError with the error
                // body.
                if(response.isSuccessful() && response.body().getStatus()!=null && response.body().getStatus().getCode()!=null  && response.body().getResponseData()!=null && response.body().getStatus().getCode().equals("1000"))
                {
                    // A one-column grid, which lays the sermons out as a single vertical list.
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext , 1));
                    sermons = response.body().getResponseData().getReturnedRecords();

                    if(sermons!=null && sermons.size()>0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        // The last argument is false here and true for the favorites adapter in
                        // setFavoriteSermons.
                        mySermonRecyclerViewAdapter = new MySermonRecyclerViewAdapter(mContext, sermons, mListener, false);
                        recyclerView.setAdapter(mySermonRecyclerViewAdapter);

                        // playSermon resolves index 0 against the tab selected right now. If the
                        // favorites tab is open when the reply lands, the first favorite is played
                        // instead of the first recent sermon.
                        playSermon(0);
                        // playVideo and playAudio already hide this text view; clearing it also
                        // removes any earlier "No sermons are available" text.
                        mPlayerInfoTextView.setText("");

                    }
                    else
                    {
                        // The empty view stays visible; this text only labels the player area.
                        mPlayerInfoTextView.setText("No sermons are available");
                    }

                    // Runs only on a "1000" reply, so tab switching does nothing until the recent
                    // list has loaded once. setupTabLayout clears older listeners first, so
                    // repeated resumes do not stack them.
                    setupTabLayout();
                }
                else if(response.isSuccessful() && response.body().getStatus()!=null && response.body().getStatus().getCode()!=null  && response.body().getResponseData()!=null && response.body().getStatus().getCode().equals("9999"))
                {
                    // The "9999" branch leaves the empty view visible and only shows the server's
                    // error text.
                    ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                }
                else
                {
                    ApplicationUtils.showError(mContext, "Set PIN", "Service error.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call, Throwable t)
            {
                // Same guard as onResponse: callbacks that arrive after the fragment is detached
                // touch no views.
                if(!isAdded()) return;
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ApplicationUtils.showProgress(false, formView, progressView, mContext);
                ApplicationUtils.showMessage(mContext, "Service error: Your PIN was not set successfully", getString(R.string.app_name));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists.
        youTubeHelper = new YouTubeHelper();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
         view = inflater.inflate(R.layout.fragment_sermon, container, false);
        // Every findViewById below must run before setUpPlayer, the click handlers and onResume
        // use these fields.
        videoInfoLayout = view.findViewById(R.id.video_info_layout);
        //show Player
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
        // The like icon and the like counter text both send a like through setLikeSermon.
        likeImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                setLikeSermon();
            }
        });

        sermonLikeCountTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                setLikeSermon();
            }
        });

        saveNotesButton = view.findViewById(R.id.save_notes_Button);
        saveNotesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The editor's cached HTML goes to saveSermonNote, which sends nothing unless both
                // a sermon and a fetched note are present.
                saveSermonNote(richTextEditor.getCachedHtml());
            }
        });

        favoriteImageView = view.findViewById(R.id.favorite_imageView);
        favoriteImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                setUnsetFavorite();
            }
        });

        // The fullscreen icon sits inside the player view's layout, so it is looked up from
        // playerView and not from the fragment root.
        ImageView maximizeImageView = playerView.findViewById(R.id.exo_fullscreen_icon);
        maximizeImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The icon swap follows the orientation requested here. onConfigurationChanged
                // resizes the player only if the host activity handles orientation changes itself;
                // otherwise the activity is re-created.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    // currently portrait: switch to landscape
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    maximizeImageView.setImageResource(R.mipmap.ic_fullscreen_shrink);
                }
                else
                {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // currently landscape: switch to portrait
                    maximizeImageView.setImageResource(R.mipmap.ic_fullscreen_expand);
                }

            }
        });

        // Hidden until playSermon finds a sermon with an attached image or pdf note.
        preachersNotesButton.setVisibility(View.GONE);
        preachersNotesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(selectedSermon!=null)
                {
                    // The attached flag is compared with "1" case-insensitively; a null flag or
                    // note type would throw here because nothing catches it.
                    if(selectedSermon.getNoteAttached().equalsIgnoreCase("1"))
                    {
                        if(selectedSermon.getNoteType().equalsIgnoreCase("pdf"))
                        {
                            // Every other content panel is hidden so that only the preacher notes
                            // fill the body area.
                            preachersNotesLinearLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            userNotesLinearLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            favoriteRecyclerView.setVisibility(View.GONE);

                            preacherNoteImageView.setVisibility(View.GONE);
                            pdfView.setVisibility(View.VISIBLE);
                            // The pdf is fetched on the runner's background thread, because
                            // downloadFile opens a network stream.
                            AsyncTaskRunner runner = new AsyncTaskRunner(pdfView);

                            runner.execute(selectedSermon.getNoteUrl());

                        }
                        else if(selectedSermon.getNoteType().equalsIgnoreCase("image"))
                        {
                            // Same panel swap as the pdf branch, except that the image view is
                            // shown and pdfView is hidden.
                            preachersNotesLinearLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            userNotesLinearLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            favoriteRecyclerView.setVisibility(View.GONE);

                            preacherNoteImageView.setVisibility(View.VISIBLE);
                            pdfView.setVisibility(View.GONE);
                            // fit() scales the image to the note view's measured size. The failure
                            // callback puts the launcher icon on mPlayerImageView.
                            Picasso.with(mContext).load(selectedSermon.getNoteUrl()).fit().into(preacherNoteImageView, new com.squareup.picasso.Callback()
                            {
                                @Override
                                public void onSuccess( )
                                {

                                    Log.i("","");
                                }

                                @Override
                                public void onError() {
                                    mPlayerImageView.setImageResource(R.mipmap.ic_launcher_round);
                                }
                            });
                        }
                        else
                        {
                            // Any other note type leaves the current panels unchanged and only
                            // shows this message.
                            ApplicationUtils.showMessage(mContext, "The note type is not yet supported", getString(R.string.app_name));
                        }

                    }
                }
            }
        });


        // The toolbar is tied to the editor so that its formatting commands apply to this editor's
        // content.
        allCommandsEditorToolbar.setEditor(richTextEditor);
        richTextEditor.setEditorFontSize(20);
        // The padding is 4dp converted to pixels and truncated by the cast; on a screen density of
        // 2.0 that is 8 pixels.
        richTextEditor.setPadding((int) (4 * getResources().getDisplayMetrics().density));

        // Runs last, because setUpPlayer looks up the player view from the view field assigned
        // above.
        setUpPlayer();
        return view;
    }

    /**
     * Binds the view to the player held by ExoPlayerManager instead of creating one here. The
     * listener added below drives auto-advance and the spinner; onDestroyView removes it.
     */
    private void setUpPlayer()
    {
        PlayerView playerView = view.findViewById(R.id.mPlayerView);

        // The cast assumes that ExoPlayerManager's player view holds a SimpleExoPlayer.
        player = (SimpleExoPlayer) ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer();

        // Marks playback as media usage with speech content before the player's audio attributes
        // are set.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_SPEECH)
                .build();

        // The true argument lets ExoPlayer handle audio focus itself, pausing or ducking when
        // another app takes focus.
        player.setAudioAttributes(audioAttributes, true);
        playerListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason)
            {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
            {

            }

            @Override
            public void onLoadingChanged(boolean isLoading)
            {
                Log.i("","Loading "+ isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
            {
                // when a sermon finishes, play a random one from the list
                List<Sermon> shown = tabLayout.getSelectedTabPosition()==1 ? favoriteSermons : sermons;
                // The list is chosen by the tab open when playback ends, not by selectedSermonTab.
                // With the favorites tab open and three favorites, nextInt gives 0, 1 or 2, and
                // playSermon reads that position from favoriteSermons.
                if(playbackState==Player.STATE_ENDED && shown!=null && shown.size()>0)
                {
                    // randomInt lies in 0..size-1 of the selected tab's list, so five sermons give
                    // 0 to 4. It goes through playSermon, which resolves it against that list.
                    Random r = new Random();
                    int randomInt = r.nextInt(shown.size());
                    playSermon(randomInt);
                }
                // The spinner shown on buffering stays until the player reports STATE_READY; the
                // idle and ended states do not hide it.
                if(playbackState==Player.STATE_BUFFERING)
                {
                    Log.i("","Buffering ");
                    ApplicationUtils.showProgress(true, formView, progressView, mContext);
                }
                if(playbackState==Player.STATE_IDLE)
                {
                    Log.i("","Idle ");
                }
                if(playbackState==Player.STATE_READY)
                {
                    Log.i("","Ready ");
                    ApplicationUtils.showProgress(false, formView, progressView, mContext);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode)
            {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled)
            {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error)
            {

            }

            @Override
            public void onPositionDiscontinuity(int reason)
            {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
            {

            }

            @Override
            public void onSeekProcessed()
            {

            }
        };
        // Added to the shared player, so this callback keeps firing until onDestroyView removes
        // it.
        player.addListener(playerListener);

        // Binding the view to the shared player gives the on-screen controls the same playback
        // that ExoPlayerManager drives.
        playerView.setPlayer(player);
    }
    /**
     * Called from AsyncTaskRunner's background thread. An IOException while opening the stream is
     * caught here and produces nothing, so the runner's result stays null.
     */
    private static void downloadFile(final String fileUrl, final PDFView pdfView)
    {
        try
        {

            URL url = new URL(fileUrl);
            // This connection only has its content length read; the bytes are read from the
            // separate stream that url.openStream opens below.
            URLConnection connection = url.openConnection();
            connection.getContentLength();


            // download the file
            final DataInputStream  input = new DataInputStream(url.openStream());
            // fromStream only configures the viewer with the listeners below; load() then starts
            // reading and rendering.
            pdfView.fromStream(input)
                    .onDraw(new OnDrawListener()
                    {
                        @Override
                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage)
                        {

                            Log.i("","");
                        }
                    })
                    .onLoad(new OnLoadCompleteListener()           // called after document is loaded and starts to be rendered
                    {
                        @Override
                        public void loadComplete(int nbPages)
                        {
                            try {
                                // The stream stays open until the document has loaded, because the
                                // viewer reads from it while loading.
                                input.close();
                                pdfView.isShown();
                                Log.i("","");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .onPageError(new OnPageErrorListener()
                    {
                        @Override
                        public void onPageError(int page, Throwable t)
                        {
                            Log.i("","");
                        }
                    })
                    .onError(new OnErrorListener()
                    {
                        @Override
                        public void onError(Throwable t)
                        {
                            Log.i("","");
                        }
                    })
                    .load();
        }
        catch (IOException e) {}
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The context is kept before the type check, so mContext is set even when the exception
        // below is thrown.
        mContext = context;
        if (context instanceof OnSermonFragmentInteractionListener) {
            mListener = (OnSermonFragmentInteractionListener) context;
        } else {
            // A host that does not implement OnSermonFragmentInteractionListener fails at attach
            // time rather than later when an adapter needs the listener.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        float height = getResources().getDimension(R.dimen.player_height);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            bodyView.setVisibility(View.VISIBLE);
            // 260dp converted to pixels: at a display density of 3.0 the player area becomes 780
            // pixels tall.
            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, getResources().getDisplayMetrics());
            mPlayerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));
        }
        else
        {
            // In landscape the body panel is hidden and the player fills the parent.
            bodyView.setVisibility(View.GONE);
            mPlayerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that the detached fragment holds no reference to the activity.
        mListener = null;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The shared player outlives this view, so its listener is removed to stop callbacks from
        // touching views that no longer exist.
        player.removeListener(playerListener);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the shared player when the fragment itself is destroyed, not just its view.
        stopMedia();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page becomes visible to the user, the activity follows the sensor again and
        // leaves the fixed orientation set by the fullscreen button.
        if(isVisibleToUser)
        {
            Activity activity = getActivity();
            if(activity!=null){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    public interface OnSermonFragmentInteractionListener
    {
        /**
         * The only callback the host must provide; the fragment passes this listener to both list
         * adapters.
         */
        void onSermonSelected(Integer itemId);
    }

    /**
     * Fetches the user's note for the given sermon and fills the editor when a non-empty note
     * comes back. Its result feeds the create-or-edit choice in both save methods.
     */
    private void getUsersNoteForSermon(Sermon sermon)
    {
        // Both are reset before the request, so a failed or empty reply does not leave the
        // previous sermon's note to be edited.
        noteExistsForSermon = false;
        selectedNote= null;
        Realm realm = Realm.getDefaultInstance();
        final Config configObj = realm.where(Config.class).findFirst();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<Note>> call = apiService.getThisUserAttachedNoteToThisSermon("YOUR_APP_KEY", "YOUR_API_KEY", configObj.getDonationCenterId(), configObj.getDonationCenterUserId(), sermon.getRecordId());

        final String userId = configObj!=null?""+configObj.getDonationCenterUserId():"0";
        final String sermonId = sermon.getRecordId();
        call.enqueue(new Callback<BaseServiceResponse<Note>>()
        {
            @Override
            public void onResponse(Call<BaseServiceResponse<Note>> call, Response<BaseServiceResponse<Note>> response)
            {
               // Unlike the other callbacks, this one also checks that the body is not null before
               // reading it.
               if(response.isSuccessful() && response.body()!=null && response.body().getStatus()!=null && response.body().getStatus().getCode()!=null  && response.body().getResponseData()!=null && response.body().getStatus().getCode().equals("1000"))
                {
                    // selectedNote is set on any "1000" reply, even when its message is "0" or
                    // empty, so saving becomes possible and creates a new note.
                    selectedNote = response.body().getResponseData();
                    // A message of "0" or "" counts as no note, leaving noteExistsForSermon false.
                    if(selectedNote!=null && !selectedNote.getNoteMessage().equalsIgnoreCase("0") && !selectedNote.getNoteMessage().equalsIgnoreCase(""))
                    {
                        noteExistsForSermon = true;
                        // fromHtml decodes the stored text and toString drops its markup, so a
                        // message of "&lt;b&gt;hi&lt;/b&gt;" becomes the text "<b>hi</b>" before
                        // it is set as the editor's HTML.
                        richTextEditor.setHtml(Html.fromHtml(selectedNote.getNoteMessage()).toString());
                    }


                }

            }

            @Override
            public void onFailure(Call<BaseServiceResponse<Note>> call, Throwable t)
            {
                Log.i("","");
            }
        });

    }

    /**
     * Saves the editor text for selectedSermon with a spinner and a result message. It creates a
     * note or edits the fetched one depending on noteExistsForSermon.
     */
    private void saveSermonNote(String noteText)
    {
        Realm realm = Realm.getDefaultInstance();
        final Config configObj = realm.where(Config.class).findFirst();

        // Nothing is sent and no message is shown when either is missing.
        if(selectedSermon!=null && selectedNote!=null)
        {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<BaseServiceResponse<NoteResponse>> call = null;
            // A sermon whose fetched note was empty creates a new note; otherwise the existing
            // note's record id is edited.
            if(!noteExistsForSermon)
            {
                // createANote takes the preacher name before the sermon id, while editThisNote
                // takes the sermon id before the preacher name. Keep each call in its own method's
                // order. The text is HTML-escaped, so "<b>" is sent as "&lt;b&gt;".
                call = apiService.createANote("YOUR_APP_KEY",
                        "YOUR_API_KEY",
                        configObj.getDonationCenterId(),
                        configObj.getDonationCenterUserId(),
                        "Sermon Notes for "+selectedSermon.getTitle(),
                        TextUtils.htmlEncode(noteText),
                        selectedSermon.getPreacherName(),
                        selectedSermon.getRecordId(), "0", "0");
            }
            else
            {
                // The note's record id comes from the note fetched by getUsersNoteForSermon for
                // this sermon.
                call = apiService.editThisNote("YOUR_APP_KEY",
                        "YOUR_API_KEY",
                        configObj.getDonationCenterId(),
                        configObj.getDonationCenterUserId(),
                        "Sermon Notes for "+selectedSermon.getTitle(),
                        selectedNote.getNoteRecordId(),
                        TextUtils.htmlEncode(noteText),
                        selectedSermon.getRecordId(),
                        selectedSermon.getPreacherName(), "0", "0");
            }


            // The spinner is shown only once a request is certain to be queued.
            ApplicationUtils.showProgress(true, formView, progressView, mContext);

            call.enqueue(new Callback<BaseServiceResponse<NoteResponse>>() {
                @Override
                public void onResponse(Call<BaseServiceResponse<NoteResponse>> call, Response<BaseServiceResponse<NoteResponse>> response) {


                    // Hidden before any branch, so the spinner clears on every reply.
                    ApplicationUtils.showProgress(false, formView, progressView, mContext);
                    if(response.isSuccessful() && response.body().getStatus()!=null && response.body().getStatus().getCode()!=null  && response.body().getResponseData()!=null && response.body().getStatus().getCode().equals("1000"))
                    {
                        // The note is read back, so that the next save edits it rather than
                        // creating another.
                        getUsersNoteForSermon(selectedSermon);
                        // The reply's own message is shown after the refetch has been queued.
                        ApplicationUtils.showMessage(mContext, response.body().getResponseData().getMessageToShow(), getString(R.string.app_name));
                    }
                    else if(response.isSuccessful() && response.body().getStatus()!=null && response.body().getStatus().getCode()!=null  && response.body().getResponseData()!=null && response.body().getStatus().getCode().equals("9999"))
                    {
                        ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                    }
                    else
                    {
                        // Any reply other than "1000" or "9999", including an unsuccessful HTTP
                        // reply, goes to showError with the error body.
                        ApplicationUtils.showError(mContext, "Save/Create Note", "Service error.", response.errorBody());
                    }


                }

                @Override
                public void onFailure(Call<BaseServiceResponse<NoteResponse>> call, Throwable throwable) {
                    // Network failures clear the spinner and show a generic message; nothing is
                    // retried.
                    ApplicationUtils.showProgress(false, formView, progressView, mContext);
                    ApplicationUtils.showMessage(mContext, "Service error: The transaction was not completed successfully", getString(R.string.app_name));
                }
            });

        }
    }
    /**
     * Sends the same create-or-edit request as saveSermonNote, but with no spinner or messages,
     * and nothing without note text. The reply is not acted on.
     */
    private void saveSermonNotesQuietly(String noteText)
    {
        Realm realm = Realm.getDefaultInstance();
        final Config configObj = realm.where(Config.class).findFirst();

        // A null noteText comes from the tab listener when the notes panel was not visible, so
        // nothing is saved.
        if(selectedSermon!=null && selectedNote!=null && noteText!=null)
        {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<BaseServiceResponse<NoteResponse>> call = null;
            if(!noteExistsForSermon)
            {
                call = apiService.createANote("YOUR_APP_KEY",
                        "YOUR_API_KEY",
                        configObj.getDonationCenterId(),
                        configObj.getDonationCenterUserId(),
                        "Sermon Notes for "+selectedSermon.getTitle(),
                        TextUtils.htmlEncode(noteText),
                        selectedSermon.getPreacherName(),
                        selectedSermon.getRecordId(), "0", "0");
            }
            else
            {
                call = apiService.editThisNote("YOUR_APP_KEY",
                        "YOUR_API_KEY",
                        configObj.getDonationCenterId(),
                        configObj.getDonationCenterUserId(),
                        "Sermon Notes for "+selectedSermon.getTitle(),
                        selectedNote.getNoteRecordId(),
                        TextUtils.htmlEncode(noteText),
                        selectedSermon.getRecordId(),
                        selectedSermon.getPreacherName(), "0", "0");
            }


            // saved without progress or messages
            call.enqueue(new Callback<BaseServiceResponse<NoteResponse>>() {
                @Override
                public void onResponse(Call<BaseServiceResponse<NoteResponse>> call, Response<BaseServiceResponse<NoteResponse>> response) {


                    if(response.isSuccessful() && response.body().getStatus()!=null && response.body().getStatus().getCode()!=null  && response.body().getResponseData()!=null && response.body().getStatus().getCode().equals("1000"))
                    {
                    }
                    else if(response.isSuccessful() && response.body().getStatus()!=null && response.body().getStatus().getCode()!=null  && response.body().getResponseData()!=null && response.body().getStatus().getCode().equals("9999"))
                    {
                    }


                }

                @Override
                public void onFailure(Call<BaseServiceResponse<NoteResponse>> call, Throwable throwable) {
                    Log.d("","");
                }
            });

        }
    }

    /**
     * Loads the user's favorites into favoriteSermons and its adapter. show only decides whether a
     * non-empty result also switches the visible view. An empty result shows the empty view only
     * while the favorites tab is selected. Failures are ignored and the previous list is
     * kept.
     */
    private void setFavoriteSermons(final boolean show)
    {
        // Reads the same Config row as the other requests for the center and user ids.
        Realm realm = Realm.getDefaultInstance();
        final Config configObj = realm.where(Config.class).findFirst();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The three null arguments and "30" are passed unchanged to getThisUserFavoriteSermons.
        Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call = apiService.getThisUserFavoriteSermons("YOUR_APP_KEY", "YOUR_API_KEY", configObj.getDonationCenterId(), configObj.getDonationCenterUserId(), null, null, null, "30");
        call.enqueue(new Callback<BaseServiceResponse<GetDonationCenterSermonResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call, Response<BaseServiceResponse<GetDonationCenterSermonResponse>> response) {

                // Only a "1000" reply changes anything; "9999", other codes and failures all leave
                // the previous list and adapter in place.
                if(response.isSuccessful() && response.body().getStatus()!=null && response.body().getStatus().getCode()!=null  && response.body().getResponseData()!=null && response.body().getStatus().getCode().equals("1000"))
                {
                    // The favorites list uses the same single-column layout as the recent list.
                    favoriteRecyclerView.setLayoutManager(new GridLayoutManager(mContext , 1));
                    favoriteSermons = response.body().getResponseData().getReturnedRecords();

                    if(favoriteSermons!=null && favoriteSermons.size()>0)
                    {
                        // A new adapter is built on every successful load, so the favorites list
                        // always reflects the latest reply.
                        favoriteRecyclerViewAdapter = new MySermonRecyclerViewAdapter(mContext, favoriteSermons, mListener, true);
                        favoriteRecyclerView.setAdapter(favoriteRecyclerViewAdapter);
                        // With show false, as from onResume, likes and favorite toggles, the data
                        // is refreshed without changing which panel is visible.
                        if(show)
                        {
                            recyclerView.setVisibility(View.GONE);
                            favoriteRecyclerView.setVisibility(View.VISIBLE);
                            preachersNotesLinearLayout.setVisibility(View.GONE);
                            userNotesLinearLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        }

                    }
                    else if(tabLayout.getSelectedTabPosition()==1)
                    {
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
            public void onFailure(Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call, Throwable t)
            {

            }
        });
    }

    private void setupTabLayout()
    {
        // Removes listeners from earlier onResume replies so each tab change runs this handler
        // once.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // The editor is emptied on every tab change, after its text is kept if the notes
                // were shown. Notes for the selected sermon are fetched again when tab 2 is chosen.
                String noteText = userNotesLinearLayout.getVisibility()==View.VISIBLE ? richTextEditor.getCachedHtml() : null;
                richTextEditor.setHtml("");
                // The position decides which panel is shown; see the tabLayout field for the tab
                // order.
                int position = tab.getPosition();

                switch (position) {
                    case 0:
                        // The recent list is shown only when it has entries; otherwise the empty
                        // view takes its place.
                        if(sermons!=null && sermons.size()>0)
                        {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        else
                        {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // The other panels are hidden so that only the recent list or the empty
                        // view remains.
                        favoriteRecyclerView.setVisibility(View.GONE);
                        preachersNotesLinearLayout.setVisibility(View.GONE);
                        userNotesLinearLayout.setVisibility(View.GONE);

                        // Switching from the notes to a list tab saves their text silently. With
                        // null text (the notes were not shown) it sends nothing.
                        saveSermonNotesQuietly(noteText);
                        break;
                    case 1:
                        recyclerView.setVisibility(View.GONE);
                        favoriteRecyclerView.setVisibility(View.VISIBLE);
                        // Shows the favorites list at once with its current adapter, then reloads
                        // it; the reply switches views again because show is true.
                        setFavoriteSermons(true);
                        preachersNotesLinearLayout.setVisibility(View.GONE);
                        userNotesLinearLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);

                        saveSermonNotesQuietly(noteText);
                        break;
                    case 2:
                        // Notes need a sermon; without one the tab is selected but the previous
                        // panels remain and only a message appears.
                        if(selectedSermon!=null)
                        {
                            recyclerView.setVisibility(View.GONE);
                            favoriteRecyclerView.setVisibility(View.GONE);
                            preachersNotesLinearLayout.setVisibility(View.GONE);
                            userNotesLinearLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // Refetches the note each time this tab opens, which resets
                            // noteExistsForSermon and selectedNote for the current sermon.
                            getUsersNoteForSermon(selectedSermon);
                        }
                        else
                        {
                            ApplicationUtils.showMessage(mContext, "Please select a sermon before entering notes", "Sermons");
                        }

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
    }

    private void playVideo(Sermon sermon)
    {
        if(sermon.getSermonUrl().toLowerCase().contains("youtube"))
        {
            playYouTubeVideo(sermon);
            mPlayerImageView.setVisibility(View.GONE);
            mPlayerInfoTextView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            // The player view is stretched to fill its parent for both video kinds; playAudio uses
            // WRAP_CONTENT instead.
            playerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }
        else if(sermon.getSermonUrl().toLowerCase().contains("vimeo"))
        {
            playVimeoVideo(sermon);
            mPlayerImageView.setVisibility(View.GONE);
            mPlayerInfoTextView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            playerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }
        else {
            ApplicationUtils.showMessage(mContext, "This media cannot be played", "Sermons");
        }
    }

    private void playYouTubeVideo(Sermon sermon)
    {
        playerView.setVisibility(View.GONE);
        youTubePlayerView.setVisibility(View.VISIBLE);
        // JavaScript is enabled before loading, and the sermon URL is loaded as it is.
        youTubePlayerView.getSettings().setJavaScriptEnabled(true);
        youTubePlayerView.loadUrl(sermon.getSermonUrl());
    }

    private void playVimeoVideo(Sermon sermon)
    {
        playerView.setVisibility(View.VISIBLE);
        youTubePlayerView.setVisibility(View.GONE);
        // The stream address is resolved off the main thread; PlayVimeoTask starts playback once
        // it has the HLS URL.
        new PlayVimeoTask().execute(sermon.getSermonUrl());
    }


    private void startMedia(String url)
    {
        // Hands the URL to the shared manager, which plays it on the same player that setUpPlayer
        // bound.
        ExoPlayerManager.getSharedInstance(mContext).playStream(url);
    }

    /**
     * Only scrolls the recent list back to its first row; any exception from the scroll is
     * ignored.
     */
    private void playRandomSermon()
    {
        try
        {
            recyclerView.scrollToPosition(0);
        }
        catch (Exception ex)
        {
        }
    }

    private void stopMedia()
    {
        // stop(true) halts the shared player and resets its position and media, so nothing resumes
        // when another screen binds it.
        ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer().stop(true);
    }


    /**
     * Shows the sermon's thumbnail in the player area and streams its audio through the shared
     * player.
     */
    private void playAudio(Sermon sermon)
    {
        Realm realm = Realm.getDefaultInstance();
        final Config configObj = realm.where(Config.class).findFirst();

        String donationCenterlogo = configObj.getDonationCenterLogo();
        // A null thumbnail or the value "0" falls back to the center's logo, so a sermon whose
        // thumbnail is "0" shows the logo URL from Config.
        String thumbnailImageUrl = (sermon.getThumbnailImageUrl()!=null && !sermon.getThumbnailImageUrl().equalsIgnoreCase("0")) ? sermon.getThumbnailImageUrl() : donationCenterlogo;
        // The launcher icon is the placeholder while loading; both callbacks only log.
        Picasso.with(mContext).load(thumbnailImageUrl).placeholder(R.mipmap.ic_launcher_round).fit().into(mPlayerImageView, new com.squareup.picasso.Callback()
        {
            @Override
            public void onSuccess( )
            {

                Log.i("","");
            }

            @Override
            public void onError()
            {
                Log.i("","");
            }
        });

        final String sermonUrl = sermon.getSermonUrl();
        PlayerView playerView = view.findViewById(R.id.mPlayerView);
        // Rebinds the view to the shared player before starting the stream, so the controls drive
        // this playback.
        playerView.setPlayer(ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer());
        ExoPlayerManager.getSharedInstance(mContext).playStream(sermonUrl);

        playerView.setVisibility(View.VISIBLE);
        youTubePlayerView.setVisibility(View.GONE);
        mPlayerImageView.setVisibility(View.VISIBLE);
        mPlayerInfoTextView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        // WRAP_CONTENT lets the audio controls take only their own height, leaving room for the
        // thumbnail.
        playerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Artwork is off because mPlayerImageView already shows the thumbnail.
        playerView.setUseArtwork(false);
    }

    /**
     * Makes the sermon at index in the open tab's list the selected one, fills the info panel,
     * starts playback and logs a view. It is public so the host can call it with a list position.
     */
    public void playSermon(final Integer index)
    {
        try
        {
            // Both fields are written before the lookup, so they change even when the lookup below
            // throws.
            selectedSermonIndex = index;
            selectedSermonTab = tabLayout.getSelectedTabPosition();
            if(tabLayout.getSelectedTabPosition()==0)
            {
                // An index past the end, or a list that is still null, throws here and the catch
                // at the end swallows it; selectedSermon then keeps its previous value.
                selectedSermon = sermons.get(index);
            }
            else if(tabLayout.getSelectedTabPosition()==1)
            {
                selectedSermon = favoriteSermons.get(index);
            }
            else {
                // On the notes tab no sermon is selected and the info panel is hidden.
                selectedSermon = null;
            }


            if(selectedSermon!=null)
            {
                videoInfoLayout.setVisibility(View.VISIBLE);
                // The preacher notes button appears only for an attached note ("1") of type image
                // or pdf, the two types its click handler can show.
                if(selectedSermon.getNoteAttached().equalsIgnoreCase("1"))
                {
                    if(selectedSermon.getNoteType().equalsIgnoreCase("image") || selectedSermon.getNoteType().equalsIgnoreCase("pdf"))
                    {
                        preachersNotesButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        preachersNotesButton.setVisibility(View.GONE);
                    }
                }
                else
                {
                    preachersNotesButton.setVisibility(View.GONE);
                }

                // Only "video" (any case) goes to playVideo; every other sermon type is played as
                // audio.
                if(selectedSermon.getSermonType().equalsIgnoreCase("video"))
                    playVideo(selectedSermon);
                else
                    playAudio(selectedSermon);

                sermonTitleTextView.setText(selectedSermon.getTitle());
                sermonPreacherTextView.setText(selectedSermon.getPreacherName());
                // The counters shown here come from the list record; logAView replaces them with
                // the server's counts when its reply arrives.
                sermonLikeCountTextView.setText(selectedSermon.getLikeCounter() + " likes");
                sermonViewCountTextView.setText(selectedSermon.getViewCounter() + " views");

                boolean isFav = isFavorite(selectedSermon);
                // The filled heart marks a sermon found in favoriteSermons; the outline marks any
                // other.
                favoriteImageView.setImageResource(isFav ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);

                // Runs last, after the panel is filled, and resolves the sermon again from the
                // stored index and tab.
                logAView();
            }
            else
            {
                videoInfoLayout.setVisibility(View.GONE);
            }


        }
        catch (Exception ex)
        {
        }

    }

    /**
     * Tells the server the selected sermon was viewed and updates both counters from the reply.
     * All failures, including a bad index, are swallowed.
     */
    private void logAView()
    {
        try
        {
            Realm realm = Realm.getDefaultInstance();
            // Read before the lookup, like in the other request methods, for the center and user
            // ids.
            final Config configObj = realm.where(Config.class).findFirst();
            // The sermon is looked up again from selectedSermonIndex against the tab it was
            // chosen on. Tab 0 reads sermons, tab 1 reads favoriteSermons, and any other tab
            // gives null, so no view is logged.
            if(selectedSermonTab==0)
            {
                selectedSermon = sermons.get(selectedSermonIndex);
            }
            else if(selectedSermonTab==1)
            {
                selectedSermon = favoriteSermons.get(selectedSermonIndex);
            }
            else {
                selectedSermon = null;
            }

            if (selectedSermon != null)
            {
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                // The record id is parsed as an integer here, so "42" is sent as 42. A non-numeric
                // id throws NumberFormatException, which the outer catch swallows.
                Call<BaseServiceResponse<SetFavoriteResponse>> call = apiService.logAViewActionForThisSermon("YOUR_APP_KEY", "YOUR_API_KEY", configObj.getDonationCenterId(), configObj.getDonationCenterUserId(), Integer.valueOf(selectedSermon.getRecordId()));
                call.enqueue(new Callback<BaseServiceResponse<SetFavoriteResponse>>()
                {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<SetFavoriteResponse>> call, Response<BaseServiceResponse<SetFavoriteResponse>> response)
                    {

                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null  && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000"))
                        {
                            // Only the "1000" branch updates the view; the counts come from the
                            // reply and not from the list record.
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");
                        }
                        else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null  && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999"))
                        {
                        }


                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<SetFavoriteResponse>> call, Throwable t)
                    {
                    }
                });
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Matches by record id, ignoring case, against the current favoriteSermons.
     */
    private boolean isFavorite(Sermon sermon)
    {
        try
        {
            if(favoriteSermons != null)
            {
                for(Sermon favoriteSermon : favoriteSermons)
                {
                    // Entries with a null record id are skipped. A null sermon argument throws
                    // here when the list is not empty, and the catch turns that into false.
                    if(favoriteSermon!=null && favoriteSermon.getRecordId()!=null && favoriteSermon.getRecordId().equalsIgnoreCase(sermon.getRecordId()))
                        return true;
                }
            }
        }
        catch (Exception ex)
        {
        }
        // Reached when no entry matched, when the list is null, or after a caught exception.
        return false;
    }

    /**
     * Sends a like for the sermon at selectedSermonIndex in the tab it was chosen on. On success the
     * counters are refreshed from the reply and the favorites are reloaded.
     */
    private void setLikeSermon()
    {
        // The outer catch swallows anything thrown while building or queuing the request.
        try
        {
            final Realm realm = Realm.getDefaultInstance();
            final Config configObj = realm.where(Config.class).findFirst();
            try
            {
                // The sermon is resolved from the index and the tab it was chosen on. A lookup
                // failure is caught and keeps the previous selectedSermon.
                if(selectedSermonTab==0)
                {
                    selectedSermon = sermons.get(selectedSermonIndex);
                }
                else if(selectedSermonTab==1)
                {
                    selectedSermon = favoriteSermons.get(selectedSermonIndex);
                }
                else {
                    selectedSermon = null;
                }
            }
            catch (Exception ex)
            {
            }

            // The sermon is checked only for null before the request; the like call sends its
            // record id as a string.
            boolean isFav = isFavorite(selectedSermon);
            if(selectedSermon!=null)
            {
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                Call<BaseServiceResponse<SetFavoriteResponse>> call = apiService.likeThisSermon("YOUR_APP_KEY", "YOUR_API_KEY", configObj.getDonationCenterId(), configObj.getDonationCenterUserId(), selectedSermon.getRecordId());
                call.enqueue(new Callback<BaseServiceResponse<SetFavoriteResponse>>()
                {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<SetFavoriteResponse>> call, Response<BaseServiceResponse<SetFavoriteResponse>> response)
                    {

                        ApplicationUtils.showProgress(false, formView, progressView, mContext);
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null  && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000"))
                        {
                            // The reply's message is shown as a long toast before the counters
                            // change.
                            Toast.makeText(mContext, response.body().getResponseData().getMessageToShow(), Toast.LENGTH_LONG).show();
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");

                            // Favorites are reloaded without switching views, so isFavorite sees
                            // the server's current list.
                            setFavoriteSermons(false);
                        }
                        else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null  && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999"))
                        {
                            // A "9999" reply shows the server's error text and leaves the counters
                            // as they were.
                            ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                        }
                        else
                        {
                            ApplicationUtils.showError(mContext, "Favorite", "Service error.", response.errorBody());
                        }


                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<SetFavoriteResponse>> call, Throwable t)
                    {
                        ApplicationUtils.showProgress(false, formView, progressView, mContext);
                        ApplicationUtils.showMessage(mContext, "Service error: The transaction was not completed successfully", getString(R.string.app_name));
                    }
                });
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Toggles the selected sermon's favorite state on the server and updates the heart icon and
     * counters from the reply.
     */
    private void setUnsetFavorite()
    {
        try
        {
            final Realm realm = Realm.getDefaultInstance();
            final Config configObj = realm.where(Config.class).findFirst();
            try
            {
                // The sermon is resolved the same way as in logAView, using the index and the tab
                // it was chosen on. A lookup failure is caught here and leaves the previous
                // selectedSermon in place.
                if(selectedSermonTab==0)
                {
                    selectedSermon = sermons.get(selectedSermonIndex);
                }
                else if(selectedSermonTab==1)
                {
                    selectedSermon = favoriteSermons.get(selectedSermonIndex);
                }
                else {
                    selectedSermon = null;
                }
            }
            catch (Exception ex)
            {
            }

            // The state is captured before the request; both the request flag and the success
            // message depend on this value.
            boolean isFav = isFavorite(selectedSermon);
            if(selectedSermon!=null)
            {
                // The spinner is shown only when a request will actually be sent.
                ApplicationUtils.showProgress(true, formView, progressView, mContext);
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                // A sermon already in favoriteSermons sends "0" and any other sends "1"; the
                // record id is parsed as an integer as in logAView.
                Call<BaseServiceResponse<SetFavoriteResponse>> call = apiService.favoriteOrUnfavoriteThisSermon("YOUR_APP_KEY", "YOUR_API_KEY", configObj.getDonationCenterId(), configObj.getDonationCenterUserId(), Integer.valueOf(selectedSermon.getRecordId()), (isFav ? "0" : "1"));
                call.enqueue(new Callback<BaseServiceResponse<SetFavoriteResponse>>()
                {
                    @Override
                    public void onResponse(Call<BaseServiceResponse<SetFavoriteResponse>> call, Response<BaseServiceResponse<SetFavoriteResponse>> response)
                    {

                        ApplicationUtils.showProgress(false, formView, progressView, mContext);
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null  && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000"))
                        {
                            // Uses the state captured before the call: a sermon that was a
                            // favorite gets the "no longer" text and the outline icon.
                            Toast.makeText(mContext, ("This sermon is "+(isFav ? " no longer" : " now")+" your favorite"), Toast.LENGTH_LONG).show();
                            favoriteImageView.setImageResource(isFav ? R.drawable.ic_favorite_border_black_24dp : R.drawable.ic_favorite_black_24dp);
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");

                            // Reloading favorites keeps isFavorite in step with the server, so the
                            // next tap sends the opposite flag.
                            setFavoriteSermons(false);
                        }
                        else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null  && response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999"))
                        {
                            // A "9999" reply keeps the old icon and shows the server's error text.
                            ApplicationUtils.showMessage(mContext, response.body().getResponseData().getError(), getString(R.string.app_name));
                        }
                        else
                        {
                            ApplicationUtils.showError(mContext, "Favorite", "Service error.", response.errorBody());
                        }


                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<SetFavoriteResponse>> call, Throwable t)
                    {
                        ApplicationUtils.showProgress(false, formView, progressView, mContext);
                        ApplicationUtils.showMessage(mContext, "Service error: The transaction was not completed successfully", getString(R.string.app_name));
                    }
                });
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Downloads the Vimeo player configuration in the background and then plays its HLS stream on
     * the shared player.
     */
    private class PlayVimeoTask extends AsyncTask<String, Integer, String>{

        /**
         * Both timeouts are in milliseconds: 15 seconds to connect and 15 seconds between reads.
         */
        public static final int CONNECTION_TIMEOUT = 15000;
        public static final int READ_TIMEOUT = 15000;
        public static final String REQUEST_METHOD = "GET";

        @Override
        protected String doInBackground(String... params) {

            //0 index is VIMEO URL
            String vimeoId = params[0].replace("https://vimeo.com/", "");
            String result = "";
            URL url;
            HttpURLConnection connection = null;
            try {
                // The id is placed in the player's configuration address.
                url = new URL("https://player.vimeo.com/video/"+vimeoId+"/config");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                connection.connect();
                InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                //Check if the line we are reading is not null
                String inputLine;
                // The lines are joined without separators, which is harmless for JSON.
                while((inputLine = reader.readLine()) != null){
                    stringBuilder.append(inputLine);
                }
                //Close our InputStream and Buffered reader
                reader.close();
                // Only closed on the success path; the catch block below does not close them.
                streamReader.close();
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();

            }catch(Exception e){
                // Any error yields null; onPostExecute then fails to parse it, and the catch there
                // means nothing plays.
                result = null;
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // extract the HLS stream link from the Vimeo player config
                String vimeoVideoUrl = "";
                // Walks request, files, hls, cdns and then the named CDN entry; a missing key at
                // any level throws and nothing plays.
                JSONObject vimeoJSON = new JSONObject(result);
                vimeoJSON = vimeoJSON.getJSONObject("request");
                vimeoJSON = vimeoJSON.getJSONObject("files");
                vimeoJSON = vimeoJSON.getJSONObject("hls");
                vimeoJSON = vimeoJSON.getJSONObject("cdns");
                vimeoJSON = vimeoJSON.getJSONObject("akfire_interconnect_quic");
                vimeoVideoUrl = vimeoJSON.getString("url");
                // Removes the "?f=dash" text from the link before handing it to the player.
                String hlsUrl = vimeoVideoUrl.replace("?f=dash", "");
                PlayerView playerView = view.findViewById(R.id.mPlayerView);
                // Rebinds the view to the shared player before playback, as playAudio does.
                playerView.setPlayer(ExoPlayerManager.getSharedInstance(mContext).getPlayerView().getPlayer());
                ExoPlayerManager.getSharedInstance(mContext).playStream(hlsUrl);

                // The "640" thumbnail entry is read after playback has begun; if it is missing,
                // the exception is only printed and playback continues.
                String vimeoThumbnailUrl =  new JSONObject(result).getJSONObject("video").getJSONObject("thumbs").getString("640");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs downloadFile on a background thread for the preacher notes pdf.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String>
    {

        /**
         * Stays null unless downloadFile throws. downloadFile catches its own IOException, so only
         * other exceptions set it.
         */
        private String resp;
        ProgressDialog progressDialog;
        /**
         * The view the downloaded pdf is loaded into, passed in by the preacher notes button
         * handler.
         */
        private PDFView pdfView;

        public AsyncTaskRunner(PDFView mPdfView) {
            this.pdfView = mPdfView;
        }
        @Override
        protected String doInBackground(String... params)
        {
            // publishProgress delivers this text to onProgressUpdate, which ignores it.
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                // The first parameter is the note URL passed to execute by the preacher notes
                // click handler.
                downloadFile(params[0], pdfView);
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
        protected void onPreExecute()
        {
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }


}
