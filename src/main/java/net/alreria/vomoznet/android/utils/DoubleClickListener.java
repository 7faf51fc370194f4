package net.alreria.vomoznet.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Tells a single tap from a double tap. A second tap within DOUBLE_CLICK_DELAY ms of the first is
 * a double click; a tap that no second one follows in that time is reported as a single click
 * once the time is up, so a list that rebinds its rows on a single click cannot lose the pair.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_DELAY = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingleClick;

    @Override
    public void onClick(final View v) {
        if (pendingSingleClick != null) {
            handler.removeCallbacks(pendingSingleClick);
            pendingSingleClick = null;
            onDoubleClick(v);
        } else {
            pendingSingleClick = new Runnable() {
                @Override
                public void run() {
                    pendingSingleClick = null;
                    onSingleClick(v);
                }
            };
            handler.postDelayed(pendingSingleClick, DOUBLE_CLICK_DELAY);
        }
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
