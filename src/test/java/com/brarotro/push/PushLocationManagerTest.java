/*
 * Drives PushLocationManager on a device prepared by Device, while the PushServer from Hosts
 * records what the device sends. Alarms are read through the AlarmManager shadow as "receiver
 * action" strings, and notifications through the NotificationManager shadow. The tests cover the
 * periodic location report and how it stops, a live geo message shown once on entry, the wake lock
 * held across queued location sends, and stopping live geo. They also cover the checks on the
 * interval and on custom locations, and what is rescheduled after a reboot. tearDown removes the
 * test area from Play Services after every test.
 */
package com.brarotro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.PowerManager;

import com.brarotro.push.lib.InternalReceiver;
import com.brarotro.push.lib.LocationUpdateService;
import com.brarotro.push.lib.util.LiveGeoUtil;
import com.brarotro.push.lib.util.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Device;
import standin.Hosts;
import standin.PushServer;

/** Location reports and live geo on a device the app registered. */
@RunWith(RobolectricTestRunner.class)
public class PushLocationManagerTest {

    private static final double LAT = 44.81, LON = 20.46;
    /**
     * The id under which tearDown removes the area built by area(). It combines that area's areaID
     * a1 and liveMessageID m1.
     */
    private static final String AREA_ID = "a1#m1";
    /**
     * The data.message text is what the posted notification's ticker text is compared with.
     */
    private static final String MESSAGE = "{\"mimeType\":\"text/plain\",\"data\":{\"message\":\"Dobrodosli na stadion\"}}";

    private PushServer push;
    private Application app;
    private PushLocationManager location;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        push = Hosts.start();
        app = Device.install();
        Device.run();
        location = new PushLocationManager(app);
        // The device id is read from Prefs only after Device.run(), and the sent locations are
        // checked against it.
        deviceId = new Prefs(app).getDeviceId();
    }

    @After
    public void tearDown() {
        LiveGeoUtil.removeLiveGeosFromPlayServices(app, Collections.singletonList(AREA_ID));
    }

    @Test
    public void locationIsReportedEveryIntervalUntilDisabled() throws Exception {
        // Five is the smallest accepted interval; the last test expects 4 to be rejected.
        location.setLocationUpdateTimeInterval(5);
        location.enableLocation();
        // Enabling schedules exactly one alarm, a LOCATION_RETRIEVING broadcast to
        // InternalReceiver.
        assertEquals(Arrays.asList("InternalReceiver com.push.LOCATION_RETRIEVING"), alarms());

        Device.moveTo(LAT, LON);
        // One five-minute interval fires the alarm once, so exactly one location reaches the
        // server, carrying the device id and the fix just set.
        Device.passTime(Duration.ofMinutes(5));
        assertEquals(1, push.locations.size());
        JSONObject sent = push.locations.get(0);
        assertEquals(deviceId, sent.getString("deviceID"));
        // Coordinates are compared within 1e-9 to allow for the round trip through JSON doubles.
        assertEquals(LAT, sent.getDouble("latitude"), 1e-9);
        assertEquals(LON, sent.getDouble("longitude"), 1e-9);

        // Once disabled, no alarm is left, and a later move and interval send nothing, so the
        // count stays 1.
        location.disableLocation();
        assertEquals(Collections.emptyList(), alarms());
        Device.moveTo(LAT + 0.01, LON);
        Device.passTime(Duration.ofMinutes(5));
        assertEquals(1, push.locations.size());
    }

    @Test
    public void enteringLiveGeoAreaShowsItsMessageOnce() throws Exception {
        location.enableLiveGeo();
        push.sendLiveGeo(deviceId, area(), MESSAGE);
        // Running the device lets it handle the pushed area before the active count is checked.
        Device.run();
        assertEquals(1, location.getActiveLiveGeoAreasNumber());

        // Moving to the area's centre posts exactly one notification, with the message text as its
        // ticker.
        Device.moveTo(LAT, LON);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Dobrodosli na stadion", posted.get(0).tickerText.toString());

        notifications.cancelAll();
        // Moving 0.1 degree of latitude, about 11 km, leaves an area of radius 150 around the
        // centre. Coming back then posts nothing, so the message shows only once.
        Device.moveTo(LAT + 0.1, LON);
        Device.moveTo(LAT, LON);
        assertEquals(0, shadowOf(notifications).size());

        // One area is active, so stopping is expected to return 1. Afterwards no area and no alarm
        // remain.
        assertEquals(1, location.stopMonitoringLiveGeoAreas());
        assertEquals(0, location.getActiveLiveGeoAreasNumber());
        assertEquals(Collections.emptyList(), alarms());
    }

    @Test
    public void queuedLocationSendsKeepTheWakeLockUntilTheLastIsHandled() throws Exception {
        // Two LOCATION_SENDING intents are queued before the service handles either one. The
        // static sWakeLock is then read by reflection.
        LocationUpdateService.runIntentInService(app, new Intent("com.push.LOCATION_SENDING"));
        LocationUpdateService.runIntentInService(app, new Intent("com.push.LOCATION_SENDING"));
        PowerManager.WakeLock lock = ReflectionHelpers.getStaticField(LocationUpdateService.class, "sWakeLock");
        LocationUpdateService service = Robolectric.buildService(LocationUpdateService.class).create().get();
        service.onHandleIntent(shadowOf(app).getNextStartedService());
        assertTrue(lock.isHeld());
        // The lock is still held after the first intent and released only after the second, the
        // last one queued.
        service.onHandleIntent(shadowOf(app).getNextStartedService());
        assertFalse(lock.isHeld());
    }

    @Test
    public void disablingLiveGeoWithoutAreasStopsItsRequests() throws Exception {
        location.enableLiveGeo();
        // With no areas, enabling live geo schedules one LiveGeoReceiver alarm whose intent has no
        // action, listed as "null". Disabling removes it.
        assertEquals(Arrays.asList("LiveGeoReceiver null"), alarms());
        location.disableLiveGeo();
        assertEquals(Collections.emptyList(), alarms());
    }

    @Test
    public void settingsAreCheckedAndOnlyFreshNonZeroFixesAreSentOncePerInterval() throws Exception {
        try {
            // An interval under five throws IllegalArgumentException; fail() catches a missing
            // throw.
            location.setLocationUpdateTimeInterval(4);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        location.setLocationUpdateTimeInterval(5);
        location.enableLocation();
        try {
            // While location is enabled, both switching to a custom service and saving a user
            // location throw LocationConfigurationException. Both succeed after disableLocation.
            location.useCustomLocationService(true);
            fail();
        } catch (LocationConfigurationException expected) {
        }
        try {
            location.saveUserLocation(place(LAT, LON));
            fail();
        } catch (LocationConfigurationException expected) {
        }
        location.disableLocation();
        location.useCustomLocationService(true);
        location.enableLocation();
        // With the custom service the alarm is LOCATION_SENDING instead of LOCATION_RETRIEVING.
        assertEquals(Arrays.asList("InternalReceiver com.push.LOCATION_SENDING"), alarms());

        // A fix with latitude 0 is not sent even after a full interval.
        location.saveUserLocation(place(0, LON));
        Device.passTime(Duration.ofMinutes(5));
        assertTrue(push.locations.isEmpty());

        // passTime does not move the SDK's System.currentTimeMillis(): the saved fix is made old here
        location.saveUserLocation(place(LAT, LON));
        Prefs prefs = new Prefs(app);
        // The saved time is set six minutes back, older than the five-minute interval, so this fix
        // is not sent either.
        prefs.setLocationTimeSaved(System.currentTimeMillis() - Duration.ofMinutes(6).toMillis());
        prefs.save();
        Device.passTime(Duration.ofMinutes(5));
        assertTrue(push.locations.isEmpty());

        location.saveUserLocation(place(LAT, LON));
        Device.passTime(Duration.ofMinutes(5));
        // A fresh fix with non-zero coordinates is sent once the interval passes.
        assertEquals(1, push.locations.size());

        // a new fix (LocationService's broadcast) right after a send is not sent
        location.saveUserLocation(place(LAT + 0.01, LON));
        app.sendBroadcast(new Intent(app, InternalReceiver.class).setAction("com.push.LOCATION_SENDING"));
        Device.run();
        assertEquals(1, push.locations.size());
    }

    @Test
    public void bootReschedulesOnlyWhatIsEnabled() throws Exception {
        location.enableLocation();
        Device.reboot();
        // After a reboot only the enabled location alarm is scheduled again.
        assertEquals(Arrays.asList("InternalReceiver com.push.LOCATION_RETRIEVING"), alarms());

        location.disableLocation();
        location.enableLiveGeo();
        // The area is only added to the server's list, not pushed. After the reboot it is active
        // again, and only the live geo alarm returns, because location was disabled.
        push.areas.add(area());
        Device.reboot();
        assertEquals(Arrays.asList("LiveGeoReceiver null"), alarms());
        assertEquals(1, location.getActiveLiveGeoAreasNumber());
    }

    /**
     * Turns each scheduled alarm into the simple class name of its intent's target plus its
     * action. The regex drops everything up to the last dot, so
     * com.brarotro.push.lib.InternalReceiver becomes InternalReceiver.
     */
    private List<String> alarms() {
        List<String> targets = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            targets.add(intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + intent.getAction());
        }
        return targets;
    }

    private static JSONObject area() throws Exception {
        // Centre at LAT, LON, radius 150, and an expiry one day after now, in epoch milliseconds.
        return new JSONObject().put("areaID", "a1").put("liveMessageID", "m1").put("latitude", LAT).put("longitude", LON)
                .put("radius", 150).put("expiry", System.currentTimeMillis() + Duration.ofDays(1).toMillis());
    }

    private static Location place(double latitude, double longitude) {
        // Only latitude and longitude are set on a Location with the provider name "app".
        Location place = new Location("app");
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        return place;
    }
}
