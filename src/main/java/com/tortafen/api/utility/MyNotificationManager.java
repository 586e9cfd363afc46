package com.tortafen.api.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tortafen.autoking.R;

/**
 * Posts the app's notices. A fixed id replaces the earlier notice of that id; the form without an
 * id gives each notice its own, so they stack. Tapping runs the PendingIntent (if any) and
 * dismisses the notice.
 */
public class MyNotificationManager {
    private static final String CHANNEL_ID = "autoking_notice";
    /** Ids below this are the callers' fixed ones. */
    private static int sNextId = 1000;
    /** Request code of the next PendingIntent, so each keeps its own extras. */
    private static int sNextRequestCode = 0;

    public static void notify(Context context, String title, String content, int iconRes, PendingIntent pendingIntent) {
        int id;
        // Guarded so two threads never take the same id.
        synchronized (MyNotificationManager.class) {
            id = sNextId++;
        }
        // DEFAULT_ALL: sound, vibration and lights.
        notify(context, id, title, content, iconRes, pendingIntent, NotificationCompat.DEFAULT_ALL);
    }

    /** defaults: Notification.DEFAULT_* flags (-1 = DEFAULT_ALL: sound, vibration, lights). */
    public static void notify(Context context, int id, String title, String content, int iconRes, PendingIntent pendingIntent, int defaults) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the service nothing is posted, and no error is raised.
        if (manager == null)
            return;
        // From Android 8 a notice needs a channel; earlier versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating it on every post is harmless: an existing channel keeps its settings, the
            // user's choices included.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.util_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // BigTextStyle lets long content expand past one line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setDefaults(defaults)
                .setAutoCancel(true);
        // Without an intent, tapping only dismisses the notice.
        if (pendingIntent != null)
            builder.setContentIntent(pendingIntent);
        // The same id replaces the notice already shown under it.
        manager.notify(id, builder.build());
    }

    /** Opens the activity of the intent when the notice is tapped. */
    public static PendingIntent getPendingIntent(Context context, Intent intent) {
        int requestCode;
        // Guarded so two threads never share a request code.
        synchronized (MyNotificationManager.class) {
            requestCode = sNextRequestCode++;
        }
        // PendingIntents with equal intents and request code are one; with FLAG_UPDATE_CURRENT a
        // later one would overwrite the earlier extras. FLAG_IMMUTABLE is required from Android
        // 12.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
