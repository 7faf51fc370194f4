/*
 * Loads the organization's media list and plays the chosen item in a YouTube player, with its PDF
 * notes below. onResume fetches the list through Retrofit, fills the RecyclerView and selects the
 * first item. Selection goes through playSermon, which stores the item, releases any earlier
 * player and starts a new initialization. onInitializationSuccess then reads the stored item to
 * cue its video. A PDF document is fetched on a background thread by AsyncTaskRunner and streamed
 * into the PDFView. Taps in the list come back through onSermonSelected because the activity
 * passes itself to the adapter as the listener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import io.realm.Realm;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import net.alreria.vomoznet.android.adapter.MyMediaRecyclerViewAdapter;
import net.alreria.vomoznet.android.fragment.MediaFragment;
import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.model.Media;
import net.alreria.vomoznet.android.model.Note;
import net.alreria.vomoznet.android.service.ApiClient;
import net.alreria.vomoznet.android.service.ApiInterface;
import net.alreria.vomoznet.android.service.requestresponse.BaseServiceResponse;
import net.alreria.vomoznet.android.service.requestresponse.GetMediaResponse;
import net.alreria.vomoznet.android.utils.ApplicationUtils;
import net.alreria.vomoznet.android.utils.YouTubeHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MediaActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, MediaFragment.OnSermonFragmentInteractionListener {

    /**
     * Passed to every player initialization, both in playSermon and in the retry after a recovery
     * dialog.
     */
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Request code for the recovery dialog; onActivityResult matches on it to retry
     * initialization.
     */
    private static final int RECOVERY_REQUEST = 1;
    private YouTubeHelper youTubeHelper;

    private ImageView mPlayerImageView;
    private LinearLayout mPlayerLinearLayout;
    private YouTubePlayerView youTubeView;
    private YouTubePlayer youTubePlayer;
    private LinearLayout formView;
    private LinearLayout bodyView;
    private LinearLayout emptyView;
    private TextView sermonTitleTextView;
    private TextView sermonPreacherTextView;
    private ImageView preacherNoteImageView;
    private LinearLayout preachersNotesLinearLayout;
    private ImageView favoriteImageView;
    private RecyclerView recyclerView;
    private RecyclerView favoriteRecyclerView;
    private MyMediaRecyclerViewAdapter myMediaRecyclerViewAdapter;
    private MyMediaRecyclerViewAdapter favoriteRecyclerViewAdapter;
    private ProgressBar progressView;
    private PDFView pdfView;
    /**
     * Set from the last successful response; playSermon indexes into it, so it must be filled
     * before any selection.
     */
    private List<Media> sermons;
    private List<Media> favoriteSermons;
    private Integer selectedSermonIndex;
    /**
     * Read by onInitializationSuccess to fill the labels and cue the video, so playSermon must set
     * it before calling initialize.
     */
    private Media selectedSermon = null;
    /**
     * Holds the activity itself and is handed to the adapter so that list taps reach
     * onSermonSelected.
     */
    private MediaFragment.OnSermonFragmentInteractionListener mListener;

    boolean noteExistsForSermon = false;

    private Note selectedNote = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        mListener = this;
        youTubeHelper = new YouTubeHelper();

        youTubeView = findViewById(R.id.youtube_view);
        formView = findViewById(R.id.form_view);
        bodyView = findViewById(R.id.body_view);
        sermonTitleTextView = findViewById(R.id.sermon_title_textView);
        sermonPreacherTextView = findViewById(R.id.sermon_preacher_textView);
        preacherNoteImageView = findViewById(R.id.preacher_notes_imageView);
        recyclerView = findViewById(R.id.list);
        favoriteRecyclerView = findViewById(R.id.favorite_list);
        progressView = findViewById(R.id.progressView);
        emptyView = findViewById(R.id.empty_view);
        pdfView = findViewById(R.id.preacher_notes_pdfView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the default configuration that MyApplication.onCreate installs.
        Realm realm = Realm.getDefaultInstance();
        // The first Config record supplies the donation center id sent with the request.
        Config config = realm.where(Config.class).findFirst();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // Progress stays visible until one of the two callbacks hides it.
        ApplicationUtils.showProgress(true, formView, progressView,MediaActivity.this);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views directly.
        Call<BaseServiceResponse<GetMediaResponse>> call = apiService.getMediaForThisOrganization("YOUR_API_USER_ID", "YOUR_API_KEY", config.getDonationCenterId(), null, null, null, "30");
        call.enqueue(new Callback<BaseServiceResponse<GetMediaResponse>>() {
            @Override
            public void onResponse(Call<BaseServiceResponse<GetMediaResponse>> call, Response<BaseServiceResponse<GetMediaResponse>> response) {
                ApplicationUtils.showProgress(false, formView, progressView,MediaActivity.this);
                // The screen starts from the empty state, and only a non-empty list switches it to
                // the list.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                // Status code "1000" is the success case; each null check comes before the equals
                // call it protects.
                if (response.isSuccessful() && response.body().getStatus() != null
                        && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null
                        && response.body().getStatus().getCode().equals("1000") ) {
                    // Set the adapter
                    recyclerView.setLayoutManager(new GridLayoutManager(MediaActivity.this, 1));
                    sermons = response.body().getResponseData().getReturnedRecords();

                    // A null or empty list leaves the empty view showing.
                    if (sermons != null && sermons.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        myMediaRecyclerViewAdapter = new MyMediaRecyclerViewAdapter(MediaActivity.this,
                                sermons, mListener, false);
                        recyclerView.setAdapter(myMediaRecyclerViewAdapter);
                        // start with the first sermon
                        recyclerView.scrollToPosition(0);
                        // Selects the first item automatically, which starts player initialization
                        // for it.
                        playSermon(0);
                    } else {
                        showPlayerMessage("No sermons are available");
                    }
                } else if (response.isSuccessful() && response.body().getStatus() != null
                        && response.body().getStatus().getCode() != null
                        && response.body().getResponseData() != null
                        && response.body().getStatus().getCode().equals("9999") ) {
                    ApplicationUtils.showMessage(MediaActivity.this, response.body().getResponseData().getError(), getString(R.string.app_name));
                } else {
                    ApplicationUtils.showError(
                            MediaActivity.this,
                            "Set PIN",
                            "Service error.",
                            response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseServiceResponse<GetMediaResponse>> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ApplicationUtils.showProgress(false, formView, progressView,MediaActivity.this);
                ApplicationUtils.showMessage(MediaActivity.this, "Service error: Your PIN was not set successfully", getString(R.string.app_name));
            }
        });
    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // Kept so that the next playSermon can release it before initializing again.
        this.youTubePlayer = player;
        // When the player restored its own state, it keeps its video and nothing is cued again.
        if (!wasRestored) {
            sermonTitleTextView.setText(selectedSermon.getTitle());
            sermonPreacherTextView.setText(selectedSermon.getPreacherName());
            if (!TextUtils.isEmpty(selectedSermon.getSermonUrl())) {
                // An id that cannot be extracted leaves the player empty; cueVideo loads the video
                // without starting playback.
                String videoId = youTubeHelper.extractVideoIdFromUrl(selectedSermon.getSermonUrl());
                if (!TextUtils.isEmpty(videoId)) {
                    player.cueVideo(videoId);
                }
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // A recoverable error shows a dialog, and its outcome returns through onActivityResult
        // with RECOVERY_REQUEST.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String error = String.format("Player Error: %s", result.toString());
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries for any result code, not only a successful recovery.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(YOUTUBE_API_KEY, this);
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }

    /**
     * An index outside the list, or a null list, throws inside the try and is swallowed; by then
     * selectedSermonIndex holds the new value while selectedSermon keeps the old one.
     */
    public void playSermon(Integer sermonNumber) {
        try {
            selectedSermonIndex = sermonNumber;
            selectedSermon = sermons.get(sermonNumber);
            if (selectedSermon != null) {
                if (youTubePlayer != null) {
                    // Releases the previous player before the view is initialized again for the
                    // new item.
                    youTubePlayer.release();
                }
                // Initialization finishes asynchronously in onInitializationSuccess, which cues
                // the video for selectedSermon.
                youTubeView.initialize(YOUTUBE_API_KEY, this);
                sermonTitleTextView.setText(selectedSermon.getTitle());
                sermonPreacherTextView.setText(selectedSermon.getPreacherName());
                // A PDF document opens in the PDF view below the list.
                boolean document = "pdf".equalsIgnoreCase(selectedSermon.getDocumentMediaType());
                // Hidden for non-PDF items, so an earlier item's document does not stay on screen.
                pdfView.setVisibility(document ? View.VISIBLE : View.GONE);
                if (document) {
                    // The download runs on a worker thread because downloadFile reads from the
                    // network.
                    new AsyncTaskRunner(pdfView).execute(selectedSermon.getDocumentMediaUrl());
                }
            }
        } catch (Exception ex) {
            Log.d("", "");
        }
    }

    @Override
    public void onSermonSelected(Integer position) {
        playSermon(position);
    }

    /**
     * Blocking network read, so it must run off the main thread, as doInBackground does. The
     * stream stays open until loadComplete or onError closes it.
     */
    private static void downloadFile(String fileUrl, PDFView pdfView) {
        try {
            // A malformed URL here, or a failure to open the stream below, lands in the empty
            // catch at the end, so nothing is loaded and nothing is logged.
            URL url = new URL(fileUrl);
            url.openConnection().getContentLength();
            // input stream to read file
            final DataInputStream stream = new DataInputStream(url.openStream());
            // The builder registers its listeners first; load() then starts reading the stream and
            // rendering.
            pdfView.fromStream(stream).onDraw(new OnDrawListener() {
                @Override
                public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                    Log.i("", "");
                }
            }).onLoad(new OnLoadCompleteListener() {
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
            }).onPageError(new OnPageErrorListener() {
                @Override
                public void onPageError(int page, Throwable t) {
                    Log.i("", "");
                }
            }).onError(new OnErrorListener() {
                @Override
                    public void onError(Throwable t) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.i("", "");
                    }
            }).load();
        } catch (IOException e) {
        }
    }

    private void showPlayerMessage(String message) {
    }

    /**
     * Runs downloadFile on a worker thread. It returns the message of any exception that escapes,
     * or null when none does. The PDFView is passed in explicitly because downloadFile is static.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        /**
         * Stays null unless an exception is caught, so a null result means the download call
         * returned normally.
         */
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
                // params[0] is the URL given to execute. downloadFile handles its own
                // IOExceptions, so this catch sees only runtime exceptions.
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
        protected void onPreExecute() {
        }


        @Override
        protected void onProgressUpdate(String... text) {

        }
    }
}
