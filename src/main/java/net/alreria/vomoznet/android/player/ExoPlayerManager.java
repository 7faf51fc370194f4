package net.alreria.vomoznet.android.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Holds the one player of the process. Every screen that plays audio or video binds its own
 * view to this player, so only one stream plays at a time and leaving a screen can stop it.
 */
public class ExoPlayerManager {

    private static ExoPlayerManager sharedInstance;

    private final Context appContext;
    private final PlayerView playerView;
    private final DefaultDataSourceFactory dataSourceFactory;

    private ExoPlayerManager(Context context) {
        appContext = context.getApplicationContext();
        playerView = new PlayerView(appContext);
        playerView.setPlayer(new SimpleExoPlayer.Builder(appContext).build());
        dataSourceFactory = new DefaultDataSourceFactory(appContext);
    }

    /**
     * The player is built on the first call, on the calling (main) thread, and kept for the
     * life of the application, which is the life of the process on a device.
     */
    public static synchronized ExoPlayerManager getSharedInstance(Context context) {
        if (sharedInstance == null || sharedInstance.appContext != context.getApplicationContext()) {
            sharedInstance = new ExoPlayerManager(context);
        }
        return sharedInstance;
    }

    /**
     * The view that owns the shared player; callers take its player for their own views.
     */
    public PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Replaces whatever is playing with the stream at url and starts it as soon as it is ready.
     * The stream is read as a progressive file (mp3, mp4, ...): ExoPlayer's HLS module is not
     * on the class path, so an HLS playlist (.m3u8) ends in the player's error callback.
     */
    public void playStream(String url) {
        SimpleExoPlayer player = (SimpleExoPlayer) playerView.getPlayer();
        player.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url)));
        player.prepare();
        player.setPlayWhenReady(true);
    }
}
