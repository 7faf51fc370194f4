package net.alreria.vomoznet.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.realm.Realm;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.alreria.vomoznet.android.model.Config;

/**
 * Receives FCM tokens and messages. Each message posts a notification and raises the stored unread
 * count that is shown as the launcher badge.
 */
public class AlreriaNETFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    public static final String REGISTRATION_TOKEN = "registration_token";
    public static final String UNREAD_MESSAGE_COUNT = "unread-message-count";
    private static final String NOTIFICATION_CHANNEL_ID = "channel_id";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // commit() writes synchronously, so the token is on disk before the method goes on.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putString(REGISTRATION_TOKEN, token).commit();
        // Not yet taken by the backend: the next home screen sends it, as it sent the first.
        Realm realm = Realm.getDefaultInstance();
        Config config = realm.where(Config.class).findFirst();
        if (config != null) {
            realm.beginTransaction();
            config.setTokenUpdated(false);
            realm.copyToRealmOrUpdate(config);
            realm.commitTransaction();
        }
        realm.close();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(getClass().getSimpleName(), "Refreshed token: " + refreshedToken);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // The count starts from 0 when nothing is stored, so the first message gives a badge of 1.
        // WelcomeActivity resets it to 0 once a logged-in user opens the app.
        sendNotification(remoteMessage);
        int unreadCount = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(UNREAD_MESSAGE_COUNT, 0) + 1;

        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putInt(UNREAD_MESSAGE_COUNT, unreadCount).apply();
        ShortcutBadger.applyCount(this, unreadCount);

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {

        // The title and text come from the data payload keys "title" and "message". The same
        // values fill both the custom view and the standard content fields.
        RemoteViews notifyView = new RemoteViews(getPackageName(), R.layout.notify);
        notifyView.setImageViewResource(R.id.image,R.mipmap.ic_launcher_round);
        notifyView.setTextViewText(R.id.title,remoteMessage.getData().get("title"));
        notifyView.setTextViewText(R.id.text,remoteMessage.getData().get("message"));


        Intent intent = new Intent(this, ViewItemDetailActivity.class);
        intent.putExtra(ViewItemDetailActivity.ITEM_MODULE_NAME, ViewItemDetailActivity.NOTIFICATIONS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every message reuses request code 0 with FLAG_ONE_SHOT, so the pending intent can be
        // sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("message"))
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setSound(defaultSoundUri)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                .setContent(notifyView);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating the same channel id on each message leaves the
        // existing channel's importance, lights and vibration as first set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = NOTIFICATION_CHANNEL_ID;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, "fcm_channel_name", importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The values alternate wait and vibrate times in milliseconds: wait 100, vibrate 200,
            // wait 300, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);

        }

        // The id is fixed at 0, so each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build() /* ID of notification */);
    }
}
