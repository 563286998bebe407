/*
 * Each start command posts the same notification under id 1 and makes the service foreground, with
 * the text taken from the starting intent's inputExtra extra. START_NOT_STICKY means that if the
 * system kills the service it is not recreated until another start command arrives.
 */
package com.norsanor.uk.keyboard.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.activity.StartUpActivity;

/**
 * The reminder that runs while this keyboard is not the default: a foreground notification with
 * the text in "inputExtra" that opens the setup wizard when tapped. stopService ends it.
 */
public class ForegroundService extends Service {

    public static final String CHANNEL_ID = "ForegroundServiceChannel";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel; creating a channel that already
            // exists again leaves it in place, so doing it on every start is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, StartUpActivity.class), 0);
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(intent.getStringExtra("inputExtra"))
                .setSmallIcon(R.drawable.menue_item_settings)
                .setContentIntent(pendingIntent)
                .build());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so there is no binder to hand out.
        return null;
    }
}
