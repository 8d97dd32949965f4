/*
 * Calls the messaging service's callbacks directly under Robolectric and checks what they leave
 * behind. A RemoteMessage built from a Bundle must turn into a notification posted with id 0,
 * which is read back through the NotificationManager shadow. A new token must end up in SdkConfig.
 * Each test gets a freshly created service from the @Before method.
 */
package com.ralrotix.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.ralrotix.core.config.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RalroTixFirebaseMessagingServiceTest {
    private RalroTixFirebaseMessagingService service;

    @Before
    public void createService() {
        // create() runs the service's onCreate, so it is set up as Android would set it up before
        // any callback arrives.
        service = Robolectric.buildService(RalroTixFirebaseMessagingService.class).create().get();
    }

    @Test
    public void pushMessageBecomesANotification() {
        Bundle message = new Bundle();
        message.putString("from", "sender-1");
        // RemoteMessage reads the notification title and body from the gcm.notification.* keys,
        // the form in which FCM delivers them.
        message.putString("gcm.notification.title", "Double gems");
        message.putString("gcm.notification.body", "All weekend long");
        service.onMessageReceived(new RemoteMessage(message));

        Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Double gems", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("All weekend long", notification.extras.getString(Notification.EXTRA_TEXT));
        // The message names no channel, so the notification is expected on fcm_default_channel.
        assertEquals("fcm_default_channel", notification.getChannelId());
    }

    @Test
    public void messageWithoutTitleGetsANamedChannel() {
        Bundle message = new Bundle();
        message.putString("from", "sender-1");
        // No title key is set, so the notification can carry only the body.
        message.putString("gcm.notification.body", "All weekend long");
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = service.getSystemService(NotificationManager.class);
        assertEquals("All weekend long", shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        // the system refuses a channel without a name
        assertFalse(TextUtils.isEmpty(manager.getNotificationChannel("fcm_default_channel").getName()));
    }

    @Test
    public void newTokenIsStored() {
        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", SdkConfig.getFireToken());
    }
}
