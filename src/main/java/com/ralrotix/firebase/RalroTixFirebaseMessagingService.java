/*
 * Handles FCM callbacks. Each refreshed token is saved in SPUtils under "firebase_token", the same
 * key the analytics init writes. Incoming messages are logged, and a message with a notification
 * payload is posted as a local notification whose tap opens the app's UnityPlayerActivity.
 * Data-only messages are logged but show nothing.
 */
package com.ralrotix.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.SPUtils;

public class RalroTixFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "VelriRelFirebaseMessage";
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG,"firebase message received: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG,"Message data payload: " + remoteMessage.getData());
        }
        // FCM calls onMessageReceived for notification messages only while the app is in the
        // foreground; in the background the system tray shows them without this code.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage);
        }
    }
    @Override
    public void onNewToken(@NonNull String token) {
        SPUtils.getInstance().put("firebase_token", token);
        LogUtils.d("FCM Token: " + token);
    }
    private void sendNotification(RemoteMessage remoteMessage) {
        Intent launcherIntent = new Intent();
        // The target is the package name plus ".UnityPlayerActivity", so for package a.b the class
        // is a.b.UnityPlayerActivity.
        launcherIntent.setClassName(getPackageName(), getPackageName()+".UnityPlayerActivity");
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required from API 31. The same request code 0 and intent reuse one
        // PendingIntent across messages.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launcherIntent, PendingIntent.FLAG_IMMUTABLE);
        String title = remoteMessage.getNotification().getTitle();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = "fcm_default_channel";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(TextUtils.isEmpty(title)?getAppName(this):title)
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setSmallIcon(getAppIcon(this))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from API 26. Re-creating an existing id keeps its settings but
        // renames it to this message's title, or to the app's label when it has none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    TextUtils.isEmpty(title) ? getApplicationInfo().loadLabel(getPackageManager()) : title,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
    private String getAppName(Context context) {
        try {
            // labelRes is 0 when the manifest label is a literal string, so getString throws and
            // this returns null.
            return context.getResources().getString(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (Exception e) {
            return null;
        }
    }
    private int getAppIcon(Context context) {
        try {
            // Returns 0 if the package info cannot be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
        } catch (Exception e) {
            return 0;
        }
    }
}
