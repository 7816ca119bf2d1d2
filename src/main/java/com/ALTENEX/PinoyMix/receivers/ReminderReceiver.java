package com.ALTENEX.PinoyMix.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.activities.SplashScreenActivity;

/**
 * Receives the weekly alarm that HomeActivity.setAlarm sets for a show and tells the user the
 * show starts now. Tapping the notification opens the app as its launcher icon does.
 */
public class ReminderReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "show_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        String showName = intent.getStringExtra("showName");
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The launcher's own intent, so a running app is brought to the front, not started anew.
        Intent openApp = new Intent(context, SplashScreenActivity.class)
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(context.getString(R.string.reminder_title, showName))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(PendingIntent.getActivity(context, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        // One notification per show, so reminders of different shows do not replace each other.
        notificationManager.notify(showName.hashCode(), builder.build());
    }
}
