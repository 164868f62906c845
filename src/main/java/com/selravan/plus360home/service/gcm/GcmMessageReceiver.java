/*
 * Receives Firebase Cloud Messaging data messages and stores the unread count they carry in the
 * user preferences. When a message also holds a notification ID and alert text, it posts a system
 * notification whose tap opens the detail screen for that ID. The preference facade is injected in
 * onCreate, before any message is handled.
 */
package com.selravan.plus360home.service.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.launcher.NotificationDetailLauncherActivity;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.model.InjectionUtil;

public class GcmMessageReceiver extends FirebaseMessagingService {

    /**
     * Keys in the message data map: the alert text, the unread badge count and the notification
     * ID.
     */
    private static final String EXTRA_MESSAGE = "alert";
    private static final String EXTRA_UNREAD_COUNT = "badge";
    private static final String TAG = "GcmMessageReceiver";
    private static final String EXTRA_NOTIFICATION_ID = "notificationID";
    private static final int GCM_NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "notifications";

    @Inject
    private UserPreferenceFacade userPreferenceFacade;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injected as InjectingService does, before any message is handled.
        InjectionUtil.inject(this, getApplication());
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Only data messages are handled; a message with an empty data map changes nothing.
        if(message.getData().size()>0) {
            // Each data message must carry a numeric badge value; Integer.parseInt throws
            // NumberFormatException if it is missing or not a number, before the count is stored
            // or any notification is shown.
            int unreadCount = Integer.parseInt(message.getData().get(EXTRA_UNREAD_COUNT));
            updateUnreadNotificationCount(unreadCount);
            // The count is stored even when no notification follows, e.g. a message with only
            // badge=3 just sets the stored unread count to 3.
            if (message.getData().containsKey(EXTRA_NOTIFICATION_ID) && message.getData().containsKey(EXTRA_MESSAGE)) {
                String alert = message.getData().get(EXTRA_MESSAGE);
                // The parsed ID goes into the launcher intent, so the tap opens that
                // notification's detail.
                int notificationId = Integer.parseInt(message.getData().get(EXTRA_NOTIFICATION_ID));
                sendNotification(this, notificationId, alert, unreadCount);
            }
        }
    }


    private void updateUnreadNotificationCount(int unreadCount) {
        userPreferenceFacade.setUnreadNotificationCount(unreadCount);
    }

    private void sendNotification(Context context, int notificationId, String message, int unreadCount) {
        Intent intent = NotificationDetailLauncherActivity.createIntent(context, notificationId);
        PendingIntent contentIntent;
        // FLAG_UPDATE_CURRENT puts this notification's ID into the one PendingIntent kept for
        // request code 0, so a tap opens the latest notification rather than the first one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher);

        // The notification is removed when tapped (auto-cancel), and the unread count is shown as
        // its content info text, e.g. "5" for a count of 5.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setLargeIcon(icon)
                        .setSmallIcon(R.drawable.launcher_transparent)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentIntent(contentIntent)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentInfo(Integer.toString(unreadCount));

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification without a channel is dropped; creating an existing channel
        // again changes nothing.
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.nav_notifications), NotificationManager.IMPORTANCE_DEFAULT));
        // GCM_NOTIFICATION_ID is constant, so each call replaces the notification already shown
        // instead of adding another.
        notificationManager.notify(GCM_NOTIFICATION_ID, builder.build());
    }

}
