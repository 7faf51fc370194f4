/*
 * Drives the messaging service directly, as Robolectric builds it, with user 101 logged in against
 * the freshly seeded backend. The token tests check that onNewToken stores the token under
 * "registration_token" and that it later reaches the backend user's "androidToken" field, either
 * through the profile update or through opening the home screen. The message test checks the
 * notification, the unread count, the badge broadcast and the screen the notification opens. setUp
 * stores the session before each test builds anything.
 */
package net.alreria.vomoznet.android;

import static net.alreria.vomoznet.android.MediaScreens.waitForAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import net.alreria.vomoznet.android.fragment.PushNotificationFragment;
import net.alreria.vomoznet.android.service.LoginStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** Push messages through the messaging service, as the push service delivers them. */
@Config(qualifiers = "w360dp-h760dp")
public class AlreriaNETFirebaseMessagingServiceTest extends BackendTest {

    /**
     * The action of the badge broadcast; badge() scans the sent broadcasts for it.
     */
    private static final String BADGE_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private Application app;
    private AlreriaNETFirebaseMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The logged-in session of user 101, whose backend record the token assertions read.
        session(LoginStatus.LOGGED_IN);
        service = Robolectric.buildService(AlreriaNETFirebaseMessagingService.class).create().get();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The badge count last broadcast to the launcher. */
    private int badge() {
        // -1 means no badge broadcast was sent. The loop keeps the last match, so after two
        // messages it returns the latest count rather than the first.
        int count = -1;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (BADGE_UPDATE.equals(intent.getAction())) {
                count = intent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    private void receive(String title, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", message);
        // Only a data payload with "title" and "message" keys is delivered; the message carries no
        // notification part.
        service.onMessageReceived(new RemoteMessage(data));
    }

    /** A field of the user as the backend holds it. */
    private static String backendUser(String field) throws Exception {
        JsonObject user = backendRecord("users", "userId", "101");
        // A missing field yields null instead of an exception, so the assertion reports it as a
        // plain mismatch.
        return user.has(field) ? user.get(field).getAsString() : null;
    }

    @Test
    public void newTokenIsStoredAndSentWithTheProfileUpdate() throws Exception {
        service.onNewToken("token-2");
        assertEquals("token-2", prefs().getString("registration_token", null));

        // Module 5 opens the screen that holds the profile update button pressed below.
        Intent intent = new Intent(app, ViewItemDetailActivity.class).putExtra(ViewItemDetailActivity.ITEM_MODULE_NAME, 5);
        ViewItemDetailActivity profile = Robolectric.buildActivity(ViewItemDetailActivity.class, intent).setup().get();
        waitForAnswers();
        profile.findViewById(R.id.updateProfile_MaterialButton).performClick();
        waitForAnswers();
        assertEquals("Your profile was updated", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("token-2", backendUser("androidToken"));
    }

    @Test
    public void aTokenReceivedAfterOneWasSentReachesTheBackendOnTheNextHomeScreen() throws Exception {
        // The token is set before the home screen opens, and the backend check expects the first
        // home screen to send it.
        service.onNewToken("token-1");
        Robolectric.buildActivity(ViewItemListActivity.class).setup();
        waitForAnswers();
        assertEquals("token-1", backendUser("androidToken"));

        // A second token arriving after one was already sent must go out again on the next home
        // screen, not only the first one.
        service.onNewToken("token-2");
        Robolectric.buildActivity(ViewItemListActivity.class).setup();
        waitForAnswers();
        assertEquals("token-2", backendUser("androidToken"));
    }

    @Test
    public void messageIsNotifiedCountedOnTheBadgeAndOpensNotifications() throws Exception {
        // The device's launcher shows badges: it takes the badge broadcast.
        ResolveInfo launcher = new ResolveInfo();
        // A receiver is registered for the badge action so that the package manager resolves it;
        // the badge assertions below rely on the broadcast being sent.
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.BadgeReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE_UPDATE), launcher);
        receive("Choir practice", "Thursday at 7 in the hall.");
        receive("Potluck", "Bring a dish on Sunday.");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two messages leave one notification showing the second message, while the unread count
        // and the badge still count both: 2.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Potluck", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bring a dish on Sunday.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, prefs().getInt("unread-message-count", 0));
        assertEquals(2, badge());

        // Sending the content intent records the activity it starts. That intent is then used to
        // build a real detail screen, which is checked for PushNotificationFragment.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        ViewItemDetailActivity detail = Robolectric.buildActivity(ViewItemDetailActivity.class, opened).setup().get();
        waitForAnswers();
        assertTrue(detail.getSupportFragmentManager().getFragments().get(0) instanceof PushNotificationFragment);
    }
}
