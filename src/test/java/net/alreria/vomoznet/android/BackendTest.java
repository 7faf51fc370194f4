package net.alreria.vomoznet.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;

import backend.Backend;

import io.realm.Realm;

import net.alreria.vomoznet.android.model.Config;
import net.alreria.vomoznet.android.service.LoginStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of the tests that drive the app's screens against the backend replacement, freshly seeded for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    /** Lets the main looper run until the condition holds: the backend answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The stored session. */
    protected static Config config() {
        return Realm.getDefaultInstance().where(Config.class).findFirst();
    }

    /** Stores the session of the seeded user 101 at centre 1 (phone 5551234567, PIN 1234) with the given status. */
    protected static Config session(LoginStatus status) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Config config = new Config();
        config.setConfigId("test");
        config.setTelephone("5551234567");
        config.setPin("1234");
        config.setDonationCenterId(1);
        config.setDonationCenterUserId(101);
        config.setDonationCenterName("Grace Community Church");
        config.setLoginStatus(status.name());
        config = realm.copyToRealmOrUpdate(config);
        realm.commitTransaction();
        return config;
    }

    /** Picks an item of a MaterialSpinner as a tap in its drop-down does. */
    protected static void choose(MaterialSpinner spinner, String item) {
        spinner.expand();
        ListView list = spinner.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** The text view showing this text. */
    protected static TextView view(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the home screen's tile with this label (the screen tall enough to show it) and returns the module it opens. */
    protected static Intent tile(String label) {
        ViewItemListActivity home = homeShowing(label);
        view(home.findViewById(R.id.viewitem_list), label).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The home screen once its feed shows this text. */
    protected static ViewItemListActivity homeShowing(String text) {
        ViewItemListActivity home = Robolectric.buildActivity(ViewItemListActivity.class).setup().get();
        waitFor(() -> view(home.findViewById(R.id.viewitem_list), text) != null);
        return home;
    }

    /** The backend's raw answer to a form-encoded call, for what no app model reads. */
    protected static String post(String endpoint, String form) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        HttpURLConnection http = (HttpURLConnection) new URL(base + endpoint + "/").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A table as the backend replacement holds it: a test adds or changes what its seed lacks. */
    @SuppressWarnings("unchecked")
    protected static List<JsonObject> backendTable(String table) throws Exception {
        Field db = Backend.class.getDeclaredField("db");
        db.setAccessible(true);
        Object store = db.get(null);
        Method all = store.getClass().getDeclaredMethod("all", String.class);
        all.setAccessible(true);
        return (List<JsonObject>) all.invoke(store, table);
    }

    /** The record of that table whose key holds this value, as the backend replacement holds it. */
    protected static JsonObject backendRecord(String table, String key, String value) throws Exception {
        for (JsonObject record : backendTable(table)) {
            if (record.has(key) && value.equals(record.get(key).getAsString())) {
                return record;
            }
        }
        throw new AssertionError(table + " has no " + key + " " + value);
    }
}
