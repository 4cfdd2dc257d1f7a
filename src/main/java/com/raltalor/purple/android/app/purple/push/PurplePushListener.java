/*
 * Turns an incoming push intent into a system notification. It checks the type extra, creates the
 * notification channel on Android O and later, and wraps the app's launch intent in a pending
 * intent. It then posts the message with the app name as title.
 */
package com.raltalor.purple.android.app.purple.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.PushListener;
import com.raltalor.purple.android.kiosk.PushManager;

/**
 * Shows a message push (type "1", text in extra "msg") as a notification that opens the app.
 */
public class PurplePushListener implements PushListener {

    private static final String CHANNEL_ID = "push_messages";

    private final Context context;

    public PurplePushListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onIntentReceived(final Intent intent) {
        // Pushes of any other type, or with no type extra, are ignored without a notification.
        if (PushManager.PUSH_TYPE_MESSAGE.equals(intent.getStringExtra(PushManager.KEY_TYPE))) {
            final String message = intent.getStringExtra(PushManager.KEY_MESSAGE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O a notification must name an existing channel, so the channel is
                // created before posting; every push uses the same id.
                context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                        CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // getLaunchIntentForPackage gives the launcher activity's intent, or null when the
            // package declares none.
            final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // With request code 0 and FLAG_UPDATE_CURRENT every push reuses one pending intent;
            // FLAG_IMMUTABLE stops other apps from filling in its intent.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            // Every push is posted under the same id, so a new message replaces the previous
            // notification instead of adding another.
            NotificationManagerCompat.from(context).notify(R.id.push_notification, builder.build());
        }
    }
}
