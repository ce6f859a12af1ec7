/*
 * Drives one message from the push server's sendPush through the installed app and checks what the
 * device shows. setUp starts the hosts, installs and runs the app, then reads the device id the
 * server addresses and the shadow notification manager the tests inspect. Each test sends through
 * send, which runs the device before returning the id, so the asserts that follow see the push
 * already handled.
 */
package com.brarotro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.brarotro.push.lib.util.Prefs;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import rs.zenlero.ActivityIndex;
import rs.zenlero.R;
import standin.Device;
import standin.Hosts;
import standin.PushServer;

/** A push from the server becomes a status-bar notification that opens the app; the message rules. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Carries mimeType and a data object: title becomes the ticker text, message the text on the
     * info page, and sound and vibrate are the strings "true" that the quiet-time test expects as
     * both defaults.
     */
    private static final String INFO = "{\"mimeType\":\"text/plain\",\"data\":{\"message\":\"Utakmica pocinje u 18h\","
            + "\"title\":\"FK Zenlero\",\"additionalInfo\":\"{}\",\"sound\":\"true\",\"vibrate\":\"true\"}}";

    private PushServer push;
    private Application app;
    private String deviceId;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        push = Hosts.start();
        app = Device.install();
        Device.run();
        // Read after Device.run, once the app has registered, so sendPush addresses the id the app
        // stored.
        deviceId = new Prefs(app).getDeviceId();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushIsShownAndOpensInfoPage() throws Exception {
        String id = send(INFO, Collections.<String, String>emptyMap());
        // Exactly one confirmation, naming this message, shows the device acknowledged it once.
        assertEquals(List.of(id), push.confirmed);
        // Notifications are posted under the hashCode of the message id, so the id that send
        // returns finds this one.
        Notification notification = notifications.getNotification(id.hashCode());
        assertEquals("FK Zenlero", notification.tickerText.toString());

        // Firing the content intent is what a tap does; Device.run then lets the app report the
        // open, whose first record must name the same message.
        notification.contentIntent.send();
        Device.run();
        assertEquals(id, push.opened.get(0).getString("messageID"));
        Activity index = Device.startNextActivity();
        assertTrue(index instanceof ActivityIndex);
        assertEquals("Utakmica pocinje u 18h", ((TextView) index.findViewById(R.id.notification_info_text)).getText().toString());
    }

    @Test
    public void incompleteOrExpiredMessagesAreDropped() throws Exception {
        String noData = send("{\"mimeType\":\"text/plain\"}", Collections.<String, String>emptyMap());
        String noMimeType = send("{\"data\":{\"message\":\"x\"}}", Collections.<String, String>emptyMap());
        send(INFO, Map.of("locationValidityTimeout", String.valueOf(System.currentTimeMillis() - 60000)));
        // Messages lacking data or mimeType are still confirmed but show nothing; one whose
        // timeout passed a minute ago is neither confirmed nor shown.
        assertEquals(List.of(noData, noMimeType), push.confirmed);
        assertEquals(0, notifications.size());

        String stillValid = send(INFO, Map.of("locationValidityTimeout", String.valueOf(System.currentTimeMillis() + 60000)));
        assertEquals(1, notifications.size());
        assertTrue(push.confirmed.contains(stillValid));
    }

    @Test
    public void quietTimeSilencesNotification() throws Exception {
        Prefs prefs = new Prefs(app);
        // The window runs from an hour ago to an hour ahead, so now lies inside it: at 14:30 it
        // spans 13:30 to 15:30.
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);
        prefs.setQuietTime(true);
        prefs.setStartQuietHour(hourAgo.get(Calendar.HOUR_OF_DAY));
        prefs.setStartQuietMinute(hourAgo.get(Calendar.MINUTE));
        prefs.setEndQuietHour(inAnHour.get(Calendar.HOUR_OF_DAY));
        prefs.setEndQuietMinute(inAnHour.get(Calendar.MINUTE));
        prefs.save();
        String quiet = send(INFO, Collections.<String, String>emptyMap());
        // Inside quiet time the notification gets no defaults, although the message asks for sound
        // and vibration.
        assertEquals(0, notifications.getNotification(quiet.hashCode()).defaults);

        prefs.setQuietTime(false);
        prefs.save();
        String loud = send(INFO, Collections.<String, String>emptyMap());
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notifications.getNotification(loud.hashCode()).defaults);
    }

    private String send(String message, Map<String, String> extras) throws Exception {
        String id = push.sendPush(deviceId, message, extras);
        Device.run();
        return id;
    }
}
