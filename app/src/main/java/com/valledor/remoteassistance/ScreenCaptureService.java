/*
 * Runs as a started foreground service whose only job is to post an ongoing notification through
 * startForeground. START_STICKY asks the system to restart it after it is killed. onBind returns
 * null, so the service can only be started and stopped, not bound. On Android 8.0 and later the
 * notification channel is created first, because a notification without a registered channel is
 * not shown there.
 */
package com.valledor.remoteassistance;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class ScreenCaptureService extends Service {

    private static final int NOTIFICATION_ID = 1;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = createNotification();
        // Called on every start command, which meets the requirement that a service started with
        // startForegroundService enters the foreground promptly.
        startForeground(NOTIFICATION_ID, notification);
        return START_STICKY;
    }

    private Notification createNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "screen_capture_channel")
                .setContentTitle("Screen Capture")
                .setContentText("Screen capture is active")
                .setSmallIcon(R.drawable.ic_remote_assistance)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // 在 Android 8.0 及以上版本创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "screen_capture_channel",
                    "Screen Capture",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Creating a channel with an existing id does not duplicate it, so repeated starts do
            // no harm.
            manager.createNotificationChannel(channel);
        }

        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
