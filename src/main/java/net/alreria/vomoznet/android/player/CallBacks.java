package net.alreria.vomoznet.android.player;

/**
 * <h1>Defines the interface for call backs.</h1>
 */

public interface CallBacks {

    /**
     * Player events. The index is a boxed Integer, so it may be null.
     */
    interface playerCallBack {
        void onPlayingEnd();

        void onItemClickOnItem(Integer index);
    }

    void callbackObserver(final Object param);
}
