/*
 * Posts and removes a persistent status notification that opens MainActivity when tapped.
 */
package ir.hi.reader.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import ir.hi.reader.ui.MainActivity;
import ir.hi.sms.reader.R;

public class NotificationUtils {

    /**
     * One fixed ID ties create and cancel together. Posting again replaces the existing
     * notification instead of adding a second one.
     */
    private static final int NOT_ID = 3334;

    public static void createNotification(Context context, NotificationManager notificationManager) {

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Ongoing means the user cannot swipe the notification away; it stays until
        // cancelNotification runs.
        builder.setContentTitle(context.getString(R.string.noti_content_title))
                .setContentText(context.getString(R.string.tap_to_open))
                .setSmallIcon(R.drawable.noti)
                .setOngoing(true);

        // Creates an Intent for the Activity
        Intent notifyIntent =
                new Intent(context, MainActivity.class);

        // Gives the intent the same action and category as a launcher entry. With request code 0
        // and FLAG_UPDATE_CURRENT, a repeat call reuses the same PendingIntent and updates its
        // extras.
        notifyIntent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Creates the PendingIntent
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        // Puts the PendingIntent into the notification builder
        builder.setContentIntent(notifyPendingIntent);

        final Notification notification = builder.build();

        notificationManager.notify(NOT_ID, notification);
    }


    public static void cancelNotification(NotificationManager notificationManager) {
        notificationManager.cancel(NOT_ID);
    }
}
