/*
 * Plays one sermon's YouTube video above two tab-switched lists: recent sermons and the user's
 * favorites. Both lists are fetched from a remote service through Retrofit, keyed by the ids in
 * the first Realm Config record. onResume reloads both lists, starts the first recent sermon and
 * installs the tab listener. Picking a row or loading the list calls playSermon, which stores the
 * index and tab, re-initializes the player (its success callback cues the video), fills the info
 * panel and logs a view. Like and favorite taps re-resolve the sermon from that stored pair, send
 * their request and refresh the counters and the favorites list from the reply. Preacher notes
 * open in a side panel as a Picasso image, or as a PDF streamed on an AsyncTask.
 */
package net.alreria.vomoznet.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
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

import net.alreria.vomoznet.android.adapter.MySermonRecyclerViewAdapter;
import net.alreria.vomoznet.android.fragment.SermonFragment;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.Note;
import net.alreria.vomoznet.android.model.Sermon;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetDonationCenterSermonResponse;
import net.alreria.vomoznet.android.service.requestresponse.NoteResponse;
import net.alreria.vomoznet.android.service.requestresponse.SetFavoriteResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;
import net.alreria.vomoznet.android.utils.YouTubeHelper;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Hosts the YouTube player above two sermon lists: tab 0 shows recent sermons, tab 1 the user's
 * favorites. Every action finds the current sermon by combining the tab it was chosen on with
 * selectedSermonIndex.
 */
public class SermonActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, SermonFragment.OnSermonFragmentInteractionListener {
    /**
     * Request code for the YouTube recovery dialog; onActivityResult matches on it to retry player
     * initialization.
     */
    private static final int RECOVERY_REQUEST = 1;
    /**
     * Key passed to every YouTubePlayerView.initialize call, both in playSermon and in the retry
     * after a recovery dialog.
     */
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Sent as the first argument of every ApiInterface call in this activity, with USER_TYPE as
     * the second.
     */
    private static final String AUTHORIZATION = "YOUR_API_AUTHORIZATION";
    private static final String USER_TYPE = "VZNetWeb2020";
    /**
     * Set to this activity in onCreate and handed to both list adapters, so a tap on a row in
     * either list arrives at onSermonSelected.
     */
    private SermonFragment.OnSermonFragmentInteractionListener mListener;
    private YouTubeHelper youTubeHelper;
    private YouTubePlayerView youTubeView;
    /**
     * Assigned in onInitializationSuccess and released by playSermon before the view is
     * initialized again for the next sermon.
     */
    private YouTubePlayer youTubePlayer;

    /**
     * Passed with progressView to ApplicationUtils.showProgress, which toggles the two while a
     * request is in flight.
     */
    private LinearLayout formView;
    private LinearLayout bodyView;
    private TextView sermonTitleTextView;
    private TextView sermonPreacherTextView;

    /**
     * Recent sermons from the last successful onResume load; tab 0 indexes into this list.
     */
    private List<Sermon> sermons;
    private RecyclerView recyclerView;
    private MySermonRecyclerViewAdapter mySermonRecyclerViewAdapter;

    /**
     * Replaced by every successful setFavoriteSermons reply and null until the first one arrives,
     * so isFavorite answers false before then.
     */
    private List<Sermon> favoriteSermons;
    private RecyclerView favoriteRecyclerView;
    private MySermonRecyclerViewAdapter favoriteRecyclerViewAdapter;
    private ProgressBar progressView;
    /**
     * Sermon shown in the info panel; logAView, setLikeSermon and setUnsetFavorite each look it up
     * again, and onInitializationSuccess reads it to cue the video.
     */
    private Sermon selectedSermon = null;

    private TabLayout tabLayout;

    private TextView sermonLikeCountTextView;
    private TextView sermonViewCountTextView;
    private ImageView likeImageView;
    private ImageView favoriteImageView;

    private Button preachersNotesButton;

    private LinearLayout mPlayerLinearLayout;
    private LinearLayout videoInfoLayout;
    private LinearLayout emptyView;

    private LinearLayout preachersNotesLinearLayout;

    /**
     * This is an index into the list of selectedSermonTab, the tab selected when the sermon was
     * chosen. The same number points to a different sermon after favoriteSermons is reloaded.
     */
    private Integer selectedSermonIndex;
    /**
     * Tab position at the moment playSermon ran; likes and favorites use it rather than the
     * current tab, so switching tabs after choosing a sermon still targets the list it was picked
     * from.
     */
    private int selectedSermonTab;
    private PDFView pdfView;
    private ImageView preacherNoteImageView;
    private ImageView mPlayerImageView;

    /**
     * Chooses between createANote (false) and editThisNote (true) when notes are saved; only
     * getUsersNoteForSermon sets it to true.
     */
    boolean noteExistsForSermon = false;
    /**
     * Saving a note sends nothing while this is null, and getUsersNoteForSermon clears it before
     * each lookup.
     */
    private Note selectedNote = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs only the view lookups and click wiring; no data is loaded here, because onResume
        // does that each time the activity returns to the front.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sermons);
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
        favoriteRecyclerView = findViewById(R.id.favorite_list);
        progressView = findViewById(R.id.progressView);
        emptyView = findViewById(R.id.empty_view);

        preachersNotesButton = findViewById(R.id.sermon_preachernotes_button);
        preachersNotesLinearLayout = findViewById(R.id.preacher_notes_linearLayout);
        pdfView = findViewById(R.id.preacher_notes_pdfView);

        likeImageView = findViewById(R.id.like_imageView);
        // The heart icon and the like-count text both send the same like request, so either tap
        // counts as one like for the selected sermon.
        likeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//this is done in two places dont forget
                setLikeSermon();
            }
        });
        sermonLikeCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//this is done in two places dont forget
                setLikeSermon();
            }
        });

        favoriteImageView = findViewById(R.id.favorite_imageView);
        favoriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUnsetFavorite();

            }
        });
        // Hidden until playSermon finds a sermon that has an attached image or PDF note.
        preachersNotesButton.setVisibility(View.GONE);
        preachersNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag and type are read again at tap time, and matched without regard to
                // case, so "PDF" and "pdf" both open the PDF branch.
                if (selectedSermon != null && selectedSermon.getNoteAttached().equalsIgnoreCase("1")) {
                    if (selectedSermon.getNoteType().equalsIgnoreCase("pdf")) {
                // The notes panel takes the place of every list and the empty view; selecting a
                // tab later hides the panel again.
                preachersNotesLinearLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                favoriteRecyclerView.setVisibility(View.GONE);
                preacherNoteImageView.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
                        //load the pdf
                        AsyncTaskRunner runner = new AsyncTaskRunner(pdfView);
                        runner.execute(selectedSermon.getNoteUrl());

                    } else if (selectedSermon.getNoteType().equalsIgnoreCase("image")) {
                        preachersNotesLinearLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        favoriteRecyclerView.setVisibility(View.GONE);
                        preacherNoteImageView.setVisibility(View.VISIBLE);
                        pdfView.setVisibility(View.GONE);

                        // fit() scales the loaded picture to the bounds of preacherNoteImageView;
                        // the callback only matters on error.
                        Picasso.with(SermonActivity.this).load(selectedSermon.getNoteUrl()).fit()
                                .into(preacherNoteImageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.i("", "");
                                    }

                                    @Override
                                    public void onError() {
//show a placeholder when the picture fails to load
                                        preacherNoteImageView.setImageResource(R.mipmap.ic_launcher_round);
                                    }
                                });
                    } else {
                        ApplicationUtils.showMessage(SermonActivity.this, "The note type is not yet supported", getString(R.string.app_name));
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favorites are requested on every resume alongside the recent list, and the two replies
        // may arrive in either order, so the heart icon set by playSermon(0) reflects whichever
        // favorites list is held at that moment.
        setFavoriteSermons(false);
        // The first stored Config record supplies the donation center id for this request and for
        // every other request in the activity.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface client = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call =
                client.getThisDCenterSermonsRecentOrByDateRange(
                AUTHORIZATION, USER_TYPE, config.getDonationCenterId(), null, null, null, "30");
        // The progress view stays up until one of the two callbacks below hides it again.
        ApplicationUtils.showProgress(true, formView, progressView, this);

        call.enqueue(new retrofit2.Callback<BaseServiceResponse<GetDonationCenterSermonResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call, @NonNull Response<BaseServiceResponse<GetDonationCenterSermonResponse>> response) {
                ApplicationUtils.showProgress(false, formView, progressView, SermonActivity.this);
                // The list starts out hidden with the empty view shown; only a successful reply
                // with at least one sermon swaps them back.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                // A usable reply needs an HTTP success, a non-null status code, non-null
                // responseData and code "1000". Code "9999" carries a server message to show, and
                // anything else is passed as the error body to showError.
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                        response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    // A one-column grid, so each sermon takes a full row.
                    recyclerView.setLayoutManager(new GridLayoutManager(SermonActivity.this, 1));
                    sermons = response.body().getResponseData().getReturnedRecords();
                    if (sermons != null && sermons.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        mySermonRecyclerViewAdapter = new MySermonRecyclerViewAdapter(SermonActivity.this, sermons, mListener, false);
                        recyclerView.setAdapter(mySermonRecyclerViewAdapter);
                        recyclerView.scrollToPosition(0);
                        // playSermon resolves index 0 in whichever tab is selected at this moment,
                        // so with the favorites tab active it picks the first favorite instead.
                        playSermon(0);
                    } else {
                        showPlayerMessage("No sermons are available");
                    }
                    // Runs on every "1000" reply, even an empty one, so tab switching works
                    // whether or not sermons were returned.
                    setupTabLayout();
                } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                        response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                    ApplicationUtils.showMessage(SermonActivity.this, response.body().getResponseData().getError(), getString(R.string.app_name));
                } else {
                    ApplicationUtils.showError(SermonActivity.this, "Set PIN", "Service error.", response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ApplicationUtils.showProgress(false, formView, progressView, SermonActivity.this);
                ApplicationUtils.showMessage(SermonActivity.this, "Service error: Your PIN was not set successfully", getString(R.string.app_name));
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Kept so that playSermon can release this player before it initializes the view for the
        // next sermon.
        youTubePlayer = player;

        // When wasRestored is true the player has restored its own earlier state, so nothing is
        // cued again. Otherwise cueVideo loads the video without starting playback, and an empty
        // id from the URL leaves the player blank.
        if (!wasRestored) {
            sermonTitleTextView.setText(selectedSermon.getTitle());
            sermonPreacherTextView.setText(selectedSermon.getPreacherName());
            String videoId = youTubeHelper.extractVideoIdFromUrl(selectedSermon.getSermonUrl());
            if (!TextUtils.isEmpty(videoId)) {
                player.cueVideo(videoId);
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // A recoverable error opens the library's dialog, whose result comes back to
        // onActivityResult under RECOVERY_REQUEST. Any other error is only shown as a long toast.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format("Player Error: %s", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Initialization is retried whatever resultCode the recovery dialog returns.
        if (requestCode == RECOVERY_REQUEST) {
// Retry initialization after a recovery request
            getYouTubePlayerProvider().initialize(YOUTUBE_API_KEY, this);
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }

    private void logAView() {
        try {
            Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
            // Uses the tab selected now, not selectedSermonTab; playSermon calls this just after
            // storing both, so the two agree at that point.
            if (tabLayout.getSelectedTabPosition() == 0) {
                selectedSermon = sermons.get(selectedSermonIndex);
            } else if (tabLayout.getSelectedTabPosition() == 1) {
                selectedSermon = favoriteSermons.get(selectedSermonIndex);
            } else {
                selectedSermon = null;
            }

            if (selectedSermon != null) {
                ApiInterface client = ApiClient.getClient().create(ApiInterface.class);
                // The record id is parsed with Integer.valueOf, so a non-numeric id throws
                // NumberFormatException. The outer catch then ends the method and no view is
                // logged.
                Call<BaseServiceResponse<SetFavoriteResponse>> call = client.logAViewActionForThisSermon(
                        AUTHORIZATION, USER_TYPE, config.getDonationCenterId(), config.getDonationCenterUserId(),
                        Integer.valueOf(selectedSermon.getRecordId()));

                call.enqueue(new retrofit2.Callback<BaseServiceResponse<SetFavoriteResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseServiceResponse<SetFavoriteResponse>> call, @NonNull Response<BaseServiceResponse<SetFavoriteResponse>> response) {
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {

                            // The server's counts replace the ones playSermon copied from the list
                            // record.
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");
                        } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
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

    public void playSermon(Integer sermonIndex) {
        try {
            // The index and tab are stored before the lookup, so they change even when get throws
            // and the catch skips the rest of the method.
            selectedSermonIndex = sermonIndex;
            selectedSermonTab = tabLayout.getSelectedTabPosition();
            // Tab 0 reads the recent list and tab 1 the favorites; for example, index 2 on tab 1
            // picks the third favorite. Any other position clears the selection.
            if (tabLayout.getSelectedTabPosition() == 0) {
                selectedSermon = sermons.get(sermonIndex);
            } else if (tabLayout.getSelectedTabPosition() == 1) {
                selectedSermon = favoriteSermons.get(sermonIndex);
            } else {
                selectedSermon = null;
            }

            if (selectedSermon != null) {
                videoInfoLayout.setVisibility(View.VISIBLE);
                // The notes button appears only when noteAttached is "1" and the type is "image"
                // or "pdf", which are the two types its click handler can display.
                if (selectedSermon.getNoteAttached().equalsIgnoreCase("1") && (selectedSermon.getNoteType().equalsIgnoreCase("image") || selectedSermon.getNoteType().equalsIgnoreCase("pdf"))) {
                    preachersNotesButton.setVisibility(View.VISIBLE);
                } else {
                    preachersNotesButton.setVisibility(View.GONE);
                }
                // The old player is released before initialize is called again; the new player
                // arrives in onInitializationSuccess, which cues selectedSermon's video.
                if (youTubePlayer != null) {
                    youTubePlayer.release();
                }
                youTubeView.initialize(YOUTUBE_API_KEY, this);
                sermonTitleTextView.setText(selectedSermon.getTitle());
                sermonPreacherTextView.setText(selectedSermon.getPreacherName());
                // Counts first come from the list record; logAView overwrites them when its reply
                // succeeds.
                sermonLikeCountTextView.setText(selectedSermon.getLikeCounter() + " likes");
                sermonViewCountTextView.setText(selectedSermon.getViewCounter() + " views");
                // A filled heart marks a sermon whose record id matches one in favoriteSermons;
                // otherwise the outline icon is shown.
                boolean isFavorite = isFavorite(selectedSermon);
                int favoriteDrawable = R.drawable.ic_favorite_border_black_24dp;
                if (isFavorite) {
                    favoriteDrawable = R.drawable.ic_favorite_black_24dp;
                }
                favoriteImageView.setImageResource(favoriteDrawable);
                // Logs the view for the sermon just chosen, which logAView looks up again from the
                // stored index.
                logAView();
            } else {
                videoInfoLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Compares record ids without regard to case, skipping null entries and ids. A null favorites
     * list returns false, and so does a null sermon, whose NullPointerException is caught.
     */
    private boolean isFavorite(Sermon sermon) {
        try {
            if (favoriteSermons != null) {
                for (Sermon favoriteSermon : favoriteSermons) {
                    if (favoriteSermon != null && favoriteSermon.getRecordId() != null && favoriteSermon.getRecordId().equalsIgnoreCase(sermon.getRecordId())) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Finds the sermon from selectedSermonTab and selectedSermonIndex. A failed lookup is caught
     * by the inner try, which leaves the previous selectedSermon in place, and the like still goes
     * ahead for that sermon.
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
            } catch (Exception ex) {

            }
            isFavorite(selectedSermon);

            if (selectedSermon != null) {
                ApiInterface client = ApiClient.getClient().create(ApiInterface.class);
                // The record id is sent here as a string, while the view and favorite requests
                // parse it to an Integer.
                Call<BaseServiceResponse<SetFavoriteResponse>> call = client.likeThisSermon(
                        AUTHORIZATION, USER_TYPE, config.getDonationCenterId(), config.getDonationCenterUserId(),
                        selectedSermon.getRecordId());

                call.enqueue(new retrofit2.Callback<BaseServiceResponse<SetFavoriteResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseServiceResponse<SetFavoriteResponse>> call, @NonNull Response<BaseServiceResponse<SetFavoriteResponse>> response) {
                        // The progress view is hidden on both success and failure, even though
                        // this method never shows it.
                        ApplicationUtils.showProgress(false, formView, progressView, SermonActivity.this);
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {

                            // The toast shows the server's messageToShow, and the counters take
                            // the reply's counts.
                            Toast.makeText(SermonActivity.this, response.body().getResponseData().getMessageToShow(), Toast.LENGTH_LONG).show();
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");
                            // Reloads favorites without switching lists, so isFavorite and the
                            // favorites tab see the server's current state.
                            setFavoriteSermons(false);
                        } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                            ApplicationUtils.showMessage(SermonActivity.this, response.body().getResponseData().getError(), getString(R.string.app_name));
                        } else {
                            ApplicationUtils.showError(SermonActivity.this, "Favorite", "Service error.", response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<SetFavoriteResponse>> call, Throwable t) {
                        ApplicationUtils.showProgress(false, formView, progressView, SermonActivity.this);
                        ApplicationUtils.showMessage(SermonActivity.this, "Service error: The transaction was not completed successfully", getString(R.string.app_name));
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Adds or removes the selected sermon from favorites, depending on whether it is a favorite
     * now, and looks up the sermon the same way setLikeSermon does.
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
            } catch (Exception ex) {

            }
            // Captured before the request and reused in the reply, so the toast and the icon flip
            // from this earlier state and not from the reply.
            boolean isFavorite = isFavorite(selectedSermon);

            if (selectedSermon != null) {
                ApiInterface client = ApiClient.getClient().create(ApiInterface.class);
                // "1" asks to add the sermon and "0" to remove it; for example, a sermon that is
                // already in favoriteSermons sends "0".
                String userAction = "1";
                if (isFavorite) {
                    userAction = "0";
                }
                Call<BaseServiceResponse<SetFavoriteResponse>> call = client.favoriteOrUnfavoriteThisSermon(
                        AUTHORIZATION, USER_TYPE, config.getDonationCenterId(), config.getDonationCenterUserId(),
                        Integer.valueOf(selectedSermon.getRecordId()), userAction);

                call.enqueue(new retrofit2.Callback<BaseServiceResponse<SetFavoriteResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseServiceResponse<SetFavoriteResponse>> call, @NonNull Response<BaseServiceResponse<SetFavoriteResponse>> response) {
                        ApplicationUtils.showProgress(false, formView, progressView, SermonActivity.this);
                        if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {

                            Toast.makeText(SermonActivity.this, "This sermon is " + (isFavorite ? " no longer" : " now") + " your favorite", Toast.LENGTH_LONG).show();
                            // A sermon that was a favorite gets the outline icon, and any other
                            // gets the filled icon.
                            favoriteImageView.setImageResource(isFavorite ? R.drawable.ic_favorite_border_black_24dp : R.drawable.ic_favorite_black_24dp);
                            sermonLikeCountTextView.setText(response.body().getResponseData().getLikeCounter() + " likes");
                            sermonViewCountTextView.setText(response.body().getResponseData().getViewCounter() + " views");
                            // Reloading the favorites lets the next isFavorite call see the change
                            // just made.
                            setFavoriteSermons(false);
                        } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                                response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                            ApplicationUtils.showMessage(SermonActivity.this, response.body().getResponseData().getError(), getString(R.string.app_name));
                        } else {
                            ApplicationUtils.showError(SermonActivity.this, "Favorite", "Service error.", response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseServiceResponse<SetFavoriteResponse>> call, Throwable t) {
                        ApplicationUtils.showProgress(false, formView, progressView, SermonActivity.this);
                        ApplicationUtils.showMessage(SermonActivity.this, "Service error: The transaction was not completed successfully", getString(R.string.app_name));
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Loads the user's favorites into favoriteRecyclerView. The lists are shown only when
     * showListOnCompletion is true, which only the favorites tab passes. An empty result hides all
     * lists and shows the empty view then, or while the favorites tab is selected. A failure or a
     * non-"1000" reply leaves the previous favorites in place.
     */
    private void setFavoriteSermons(boolean showListOnCompletion) {
        // Requests this user's favorites with the same trailing arguments as the recent-sermon
        // request in onResume.
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface client = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call =
                client.getThisUserFavoriteSermons(
                AUTHORIZATION, USER_TYPE, config.getDonationCenterId(), config.getDonationCenterUserId(),
                null, null, null, "30");

        call.enqueue(new retrofit2.Callback<BaseServiceResponse<GetDonationCenterSermonResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseServiceResponse<GetDonationCenterSermonResponse>> call, @NonNull Response<BaseServiceResponse<GetDonationCenterSermonResponse>> response) {
                if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                        response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                    // A new adapter is built for each successful reply, so the favorites list
                    // always shows the latest reply's records.
                    favoriteRecyclerView.setLayoutManager(new GridLayoutManager(SermonActivity.this, 1));
                    favoriteSermons = response.body().getResponseData().getReturnedRecords();
                    if (favoriteSermons != null && favoriteSermons.size() > 0) {
                        favoriteRecyclerViewAdapter = new MySermonRecyclerViewAdapter(SermonActivity.this, favoriteSermons, mListener, true);
                        favoriteRecyclerView.setAdapter(favoriteRecyclerViewAdapter);
                        if (showListOnCompletion) {
                            recyclerView.setVisibility(View.GONE);
                            favoriteRecyclerView.setVisibility(View.VISIBLE);
                            preachersNotesLinearLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);

                        }
                    } else if (showListOnCompletion || tabLayout.getSelectedTabPosition() == 1) {
                        recyclerView.setVisibility(View.GONE);
                        favoriteRecyclerView.setVisibility(View.GONE);
                        preachersNotesLinearLayout.setVisibility(View.GONE);
                        preachersNotesLinearLayout.setVisibility(View.GONE);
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
     * Connects tab taps to the views, showing the recent list on tab 0 and the favorites on tab 1.
     * Tab 1 shows its previous adapter at once and then reloads favorites.
     */
    private void setupTabLayout() {
        // Each load of the recent list calls this again, so the listener of the previous load goes.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // An empty or never-loaded recent list shows the empty view in place of
                        // the list.
                        if (sermons != null && sermons.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        favoriteRecyclerView.setVisibility(View.GONE);
                        preachersNotesLinearLayout.setVisibility(View.GONE);
                        // Each tab switch tries a silent note save, which sends a request only
                        // when both a sermon and a loaded note are held.
                        saveSermonNotesQuietly(null);

                        break;
                    case 1:
                        recyclerView.setVisibility(View.GONE);
                        // The favorites list becomes visible at once with its previous adapter;
                        // the reload below replaces it, or switches to the empty view if the reply
                        // is empty.
                        favoriteRecyclerView.setVisibility(View.VISIBLE);
                        setFavoriteSermons(true);
                        preachersNotesLinearLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
//save
                        saveSermonNotesQuietly(null);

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
     * Creates a note when noteExistsForSermon is false and edits selectedNote otherwise; the text
     * is HTML-encoded and titled "Sermon Notes for " plus the sermon title. createANote takes the
     * preacher name before the sermon id, while editThisNote takes the note's record id and places
     * the sermon id before the preacher name.
     */
    private void saveSermonNote(String noteMessage) {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        if (selectedSermon != null && selectedNote != null) {
            ApiInterface client = ApiClient.getClient().create(ApiInterface.class);
            Call<BaseServiceResponse<NoteResponse>> call = null;
            if (!noteExistsForSermon) {
                call = client.createANote(AUTHORIZATION, USER_TYPE, config.getDonationCenterId(),
                        config.getDonationCenterUserId(), "Sermon Notes for " + selectedSermon.getTitle(),
                        TextUtils.htmlEncode(noteMessage), selectedSermon.getPreacherName(), selectedSermon.getRecordId(),
                        "0", "0");
            } else {
                call = client.editThisNote(AUTHORIZATION, USER_TYPE, config.getDonationCenterId(),
                        config.getDonationCenterUserId(), "Sermon Notes for " + selectedSermon.getTitle(),
                        selectedNote.getNoteRecordId(), TextUtils.htmlEncode(noteMessage), selectedSermon.getRecordId(),
                        selectedSermon.getPreacherName(), "0", "0");
            }

            // The progress view is shown only when a request is actually sent, and both callbacks
            // hide it again.
            ApplicationUtils.showProgress(true, formView, progressView, this);

            call.enqueue(new retrofit2.Callback<BaseServiceResponse<NoteResponse>>() {
                @Override
                public void onResponse(@NonNull Call<BaseServiceResponse<NoteResponse>> call, @NonNull Response<BaseServiceResponse<NoteResponse>> response) {
                    ApplicationUtils.showProgress(false, formView, progressView, SermonActivity.this);

                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                            response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {
                        ApplicationUtils.showMessage(SermonActivity.this, response.body().getResponseData().getMessageToShow(), getString(R.string.app_name));

                    } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                            response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {
                        ApplicationUtils.showMessage(SermonActivity.this, response.body().getResponseData().getError(), getString(R.string.app_name));
                    } else {
                        ApplicationUtils.showError(SermonActivity.this, "Save/Create Note", "Service error.", response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<BaseServiceResponse<NoteResponse>> call, Throwable t) {
                    ApplicationUtils.showProgress(false, formView, progressView, SermonActivity.this);
                    ApplicationUtils.showMessage(SermonActivity.this, "Service error: The transaction was not completed successfully", getString(R.string.app_name));
                }
            });
        }
    }

    /**
     * Sends the same create or edit request as saveSermonNote but shows no progress and no
     * message, and the reply changes nothing.
     */
    private void saveSermonNotesQuietly(String noteMessage) {
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        if (selectedSermon != null && selectedNote != null) {
            ApiInterface client = ApiClient.getClient().create(ApiInterface.class);
            Call<BaseServiceResponse<NoteResponse>> call = null;
            if (!noteExistsForSermon) {
                call = client.createANote(AUTHORIZATION, USER_TYPE, config.getDonationCenterId(),
                        config.getDonationCenterUserId(), "Sermon Notes for " + selectedSermon.getTitle(),
                        TextUtils.htmlEncode(noteMessage), selectedSermon.getPreacherName(), selectedSermon.getRecordId(),
                        "0", "0");
            } else {
                call = client.editThisNote(AUTHORIZATION, USER_TYPE, config.getDonationCenterId(),
                        config.getDonationCenterUserId(), "Sermon Notes for " + selectedSermon.getTitle(),
                        selectedNote.getNoteRecordId(), TextUtils.htmlEncode(noteMessage), selectedSermon.getRecordId(),
                        selectedSermon.getPreacherName(), "0", "0");
            }

            call.enqueue(new retrofit2.Callback<BaseServiceResponse<NoteResponse>>() {
                @Override
                public void onResponse(@NonNull Call<BaseServiceResponse<NoteResponse>> call, @NonNull Response<BaseServiceResponse<NoteResponse>> response) {
                    if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                            response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {

                    } else if (response.isSuccessful() && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                            response.body().getResponseData() != null && response.body().getStatus().getCode().equals("9999")) {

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
     * Clears the note state first, so any save made before this reply arrives sends nothing,
     * because selectedNote is null until then.
     */
    private void getUsersNoteForSermon(Sermon sermon) {
        noteExistsForSermon = false;
        selectedNote = null;
        Config config = Realm.getDefaultInstance().where(Config.class).findFirst();
        ApiInterface client = ApiClient.getClient().create(ApiInterface.class);
        Call<BaseServiceResponse<Note>> call = client.getThisUserAttachedNoteToThisSermon(AUTHORIZATION, USER_TYPE, config.getDonationCenterId(),
                config.getDonationCenterUserId(), sermon.getRecordId());

        call.enqueue(new retrofit2.Callback<BaseServiceResponse<Note>>() {
            @Override
            public void onResponse(@NonNull Call<BaseServiceResponse<Note>> call, @NonNull Response<BaseServiceResponse<Note>> response) {
                // Unlike the other callbacks, this one checks that the body is non-null before
                // reading its status.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() != null && response.body().getStatus().getCode() != null &&
                        response.body().getResponseData() != null && response.body().getStatus().getCode().equals("1000")) {

                    selectedNote = response.body().getResponseData();
                    // A returned note counts as existing only if its message is neither "0" nor
                    // empty. Such a note is still kept in selectedNote, but the next save creates
                    // a note instead of editing it.
                    if (selectedNote != null && !selectedNote.getNoteMessage().equalsIgnoreCase("0") && !selectedNote.getNoteMessage().equalsIgnoreCase("")) {
                        noteExistsForSermon = true;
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
     * The adapter reports a row position within its own list, and playSermon reads that position
     * from the list of the selected tab.
     */
    @Override
    public void onSermonSelected(Integer sermonIndex) {
        playSermon(sermonIndex);
    }

    /**
     * Opens the URL twice: once as a connection to read the content length, and once through
     * openStream for the bytes handed to the PDF view.
     */
    private static void downloadFile(final String fileUrl, final PDFView pdfView) {
        // An IOException from the URL or the connection ends the method with nothing loaded; other
        // exceptions reach doInBackground, which records their message.
        try {

            //create url and connect
            URL url = new URL(fileUrl);

            URLConnection urlConnection = url.openConnection();
            // might be -1: server did not report the length
            int fileLength = urlConnection.getContentLength();

            DataInputStream stream = new DataInputStream(url.openStream());

            // The builder takes the raw stream and load() starts rendering; the callbacks below
            // react once loading ends or a page fails.
            pdfView.fromStream(stream)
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
                                // The stream stays open while the PDF view reads it and is closed
                                // once loading completes, or in onError when it fails.
                                stream.close();
                                pdfView.isShown();
                                Log.i("", "");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    })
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

    private void showPlayerMessage(String message) {
    }

    /**
     * Runs downloadFile off the main thread, with params[0] as the note URL and the PDF view given
     * to the constructor.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        private PDFView pdfView;
        private String resp;

        public AsyncTaskRunner(PDFView pdfView) {
            this.pdfView = pdfView;
        }

        @Override
        protected String doInBackground(String... params) {
            // publishProgress sends the text to onProgressUpdate on the main thread, which does
            // nothing with it.
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                downloadFile(params[0], pdfView);
            } catch (Exception e) {
                e.printStackTrace();
                // The result is null on success and the exception message on failure, and it is
                // passed to onPostExecute.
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


}
