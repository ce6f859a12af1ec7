/*
 * Stand-in for the phone around the app: what Android and Google's GCM do and Robolectric only
 * records. It grants the manifest's permissions at install (target SDK 19), answers GCM REGISTER and
 * UNREGISTER, delivers GCM RECEIVE, runs the app's started services, fires due alarms, reboots, starts
 * the activities the app asks for and gives the device's location to the geofencing stand-in.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.location.LocationClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

public final class Device {

    private static final String GCM = "com.google.android.c2dm.intent.";
    private static final Queue<Map.Entry<String, Map<String, String>>> gcmInbox =
            new ConcurrentLinkedQueue<Map.Entry<String, Map<String, String>>>();
    /** GCM's answer to the next REGISTER: an error such as SERVICE_NOT_AVAILABLE, or null for an id. */
    public static String gcmError;
    /** Raised to make GCM hand out a new registration id, as it does after an update. */
    public static int gcmGeneration;
    private static String registrationId;

    private Device() {
    }

    /** The app as installed: its permissions granted, media playable, GCM with no registration. */
    public static Application install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        gcmInbox.clear();
        gcmError = null;
        gcmGeneration = 0;
        registrationId = null;
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return app;
    }

    /** Called by the push server stand-in: GCM delivers to the device holding that registration id. */
    static void gcmSend(String to, Map<String, String> extras) {
        gcmInbox.add(new AbstractMap.SimpleEntry<String, Map<String, String>>(to, extras));
    }

    /** Runs what the app started and what GCM holds for it, until nothing is left. */
    public static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            Map.Entry<String, Map<String, String>> push = service == null ? gcmInbox.poll() : null;
            if (service != null) {
                start(app, service);
            } else if (push != null) {
                receive(app, push.getKey(), push.getValue());
            } else {
                return;
            }
        }
    }

    private static void start(Application app, Intent intent) throws Exception {
        if ((GCM + "REGISTER").equals(intent.getAction())) {
            Intent answer = gcmAnswer(app);
            if (gcmError != null) {
                answer.putExtra("error", gcmError);
            } else {
                registrationId = "gcm-" + intent.getStringExtra("sender") + "-" + gcmGeneration;
                answer.putExtra("registration_id", registrationId);
            }
            app.sendBroadcast(answer);
        } else if ((GCM + "UNREGISTER").equals(intent.getAction())) {
            registrationId = null;
            app.sendBroadcast(gcmAnswer(app).putExtra("unregistered", app.getPackageName()));
        } else {
            runService(intent);
        }
    }

    private static Intent gcmAnswer(Application app) {
        return new Intent(GCM + "REGISTRATION").addCategory(app.getPackageName()).setPackage(app.getPackageName());
    }

    private static void receive(Application app, String to, Map<String, String> extras) {
        if (to == null || !to.equals(registrationId)) {
            return;
        }
        Intent intent = new Intent(GCM + "RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName());
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        app.sendBroadcast(intent);
    }

    /** An IntentService handles the intent on this thread; another service runs until it stops itself. */
    private static void runService(Intent intent) throws Exception {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
        final Service service = controller.get();
        if (service instanceof IntentService) {
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            try {
                handle.invoke(service, intent);
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
        } else {
            controller.startCommand(0, 1);
            waitFor(() -> shadowOf(service).isStoppedBySelf(), 10000);
        }
        controller.destroy();
    }

    /** Lets the main looper run (Volley and image answers arrive there) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.nanoTime() + timeoutMillis * 1000000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Time passes: each alarm that falls due fires, and what it starts runs. */
    public static void passTime(Duration duration) throws Exception {
        ShadowSystemClock.advanceBy(duration);
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                // As Android: a repeating alarm is set again and the receiver gets a copy of the intent
                // (ShadowAlarmManager.fireAlarm hands over the PendingIntent's own, which a receiver may change).
                manager.cancel(alarm.operation);
                if (alarm.interval > 0) {
                    manager.setRepeating(alarm.type, alarm.triggerAtTime + alarm.interval, alarm.interval, alarm.operation);
                }
                alarm.operation.send(app, 0, new Intent());
            }
        }
        run();
    }

    /** A reboot: alarms are gone, then BOOT_COMPLETED is sent. */
    public static void reboot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            manager.cancel(alarm.operation);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        run();
    }

    /** The device is now at this place: location providers report it and geofences see it. */
    public static void moveTo(double latitude, double longitude) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        LocationClient.deviceLocationChanged(app, location);
        run();
    }

    /** Starts the next activity the app asked for, if it is one of the app's own. */
    public static Activity startNextActivity() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
