package net.alreria.vomoznet.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.alreria.vomoznet.android.service.ApiClient;

import okhttp3.OkHttpClient;

/** What the media and push tests share: waiting for the backend's answers, and tabs and rows tapped as a user taps them. */
public final class MediaScreens {

    private MediaScreens() {
    }

    /** Lets the main looper run until every call to the backend is answered and its callback has run. */
    public static void waitForAnswers() {
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        do {
            BackendTest.waitFor(() -> client.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (client.dispatcher().runningCallsCount() > 0);
    }

    /** Lets frames pass until the condition holds: views that wait for their size (Picasso's fit) load only once drawn. */
    public static void waitDrawn(BooleanSupplier condition) {
        BackendTest.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    public static void tapTab(TabLayout tabs, int position) {
        tabs.getTabAt(position).view.performClick();
        waitForAnswers();
    }

    public static void tapRow(RecyclerView list, int position) {
        // Scrolled to, the row is laid out on the next frame.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitForAnswers();
    }
}
