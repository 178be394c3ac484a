/*
 * Posts the reminder notification for the morning and evening receivers, which differ only in the
 * text and id they pass. That id serves as both the PendingIntent request code and the
 * notification id, so each reminder replaces its own earlier post but not the other one.
 */
package com.zenratia.incommingcalllock.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenratia.incommingcalllock.HomeActivity;
import com.zenratia.incommingcalllock.R;

/**
 * Fired by the 09:00 alarm that HomeActivity sets; posts the morning reminder.
 */
public class MorningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowReminder(context, R.string.morning_reminder, 9);
    }

    /**
     * Posts the reminder text under the app name; a tap opens the home screen.
     */
    static void ShowReminder(Context context, int text_id, int notification_id) {
        // Android O and later require a channel; creating it again with the same id keeps the
        // existing channel.
        String channel_id = "id_reminder";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel_id, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP removes any
        // activities above an existing HomeActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request codes 9 and 18 keep the two PendingIntents apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel_id)
                .setSmallIcon(R.drawable.ic_state_notify)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text_id))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notification_id, builder.build());
    }
}
