/* Stand-in for the YouTube Android Player API's YouTubePlayer (not served): plays nothing, records the video or playlist it was given. */
package com.google.android.youtube.player;

public class YouTubePlayer {

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    private String videoId;
    private String playlistId;
    private boolean playing;
    private boolean released;

    /** Loads the video without starting it. */
    public void cueVideo(String videoId) {
        show(videoId, null, false);
    }

    /** Loads the video and starts it. */
    public void loadVideo(String videoId) {
        show(videoId, null, true);
    }

    /** Loads the playlist and starts it. */
    public void loadPlaylist(String playlistId) {
        show(null, playlistId, true);
    }

    public void release() {
        released = true;
        playing = false;
    }

    private void show(String videoId, String playlistId, boolean play) {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
        this.videoId = videoId;
        this.playlistId = playlistId;
        this.playing = play;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isReleased() {
        return released;
    }
}
