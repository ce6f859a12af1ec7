/*
 * Checks push registration and unregistration as the app and PushNotificationManager start them,
 * through what a test can observe: toasts, the server's device table, stored prefs and the
 * broadcasts the application sent. setUp starts the hosts and installs the app without running it,
 * so each test chooses when registration happens and can first set Device.gcmError or
 * Device.gcmGeneration to change how GCM answers. errorReasons and gcmAnswered read the whole
 * broadcast history, which tests clear where only later broadcasts matter.
 */
package com.brarotro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brarotro.push.lib.InternalReceiver;
import com.brarotro.push.lib.util.Prefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rs.zenlero.ZenleroApp;
import standin.Device;
import standin.Hosts;
import standin.PushServer;

/** Registration and unregistration as the app starts them, and the rules beneath them. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationManagerTest {

    /**
     * The action of GCM's registration answers; gcmAnswered counts those answers by the extra they
     * carry.
     */
    private static final String GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    private PushServer push;
    private Application app;

    @Before
    public void setUp() throws Exception {
        push = Hosts.start();
        app = Device.install();
    }

    @Test
    public void appRegistersForPush() throws Exception {
        Device.run();
        assertEquals("Registrovali ste se za primanje notifikacija.", ShadowToast.getTextOfLatestToast());
        String deviceId = new Prefs(app).getDeviceId();
        // The id the server holds is the sender id plus a generation, here 0; raising
        // Device.gcmGeneration yields the id ending in 1.
        assertEquals("gcm-YOUR_SENDER_ID-0", push.devices.get(deviceId).getString("phoneRegistrationID"));
        assertTrue(new PushNotificationManager(app).isRegistered());
    }

    @Test
    public void appUnregistersFromPush() throws Exception {
        Device.run();
        // Unregistering empties the server's device table, leaves an empty stored id and draws
        // exactly one GCM unregistered answer.
        ZenleroApp.getApp().unregisterPush();
        Device.run();
        assertEquals("Odjavili ste se za primanje notifikacija.", ShadowToast.getTextOfLatestToast());
        assertTrue(push.devices.isEmpty());
        assertEquals("", new Prefs(app).getRegistrationId());
        assertEquals(1, gcmAnswered("unregistered"));
    }

    @Test
    public void gcmErrorsEndInErrorBroadcastAndOnlyServiceNotAvailableIsRetried() throws Exception {
        // INVALID_SENDER is not retried: a single error toast and a single ERROR broadcast with
        // reason 32.
        Device.gcmError = "INVALID_SENDER";
        Device.run();
        assertEquals("Error occured.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(32), errorReasons());

        // Cleared so errorReasons sees only what the second register broadcasts.
        shadowOf(app).clearBroadcastIntents();
        Device.gcmError = "SERVICE_NOT_AVAILABLE";
        new PushNotificationManager(app).register();
        Device.run();
        // No ERROR after 3 seconds means SERVICE_NOT_AVAILABLE is retried rather than reported; by
        // 6 seconds GCM answered with an error three times, and one ERROR with reason 256 follows.
        Device.passTime(Duration.ofSeconds(3));
        assertTrue(errorReasons().isEmpty());
        Device.passTime(Duration.ofSeconds(3));
        assertEquals(3, gcmAnswered("error"));
        assertEquals(List.of(256), errorReasons());
        assertFalse(new PushNotificationManager(app).isRegistered());
        assertTrue(push.devices.isEmpty());
    }

    @Test
    public void serverRefusalDropsRegistrationId() throws Exception {
        // With a wrong secret the server refuses, ERROR carries reason 401, and the GCM id is
        // given up with one unregistered answer.
        new PushNotificationManager(app).initialize("YOUR_SENDER_ID", "YOUR_APPLICATION_ID", "wrong secret");
        Device.run();
        assertEquals(List.of(401), errorReasons());
        assertFalse(new PushNotificationManager(app).isRegistered());
        assertEquals(1, gcmAnswered("unregistered"));
        assertTrue(push.devices.isEmpty());
    }

    @Test
    public void registerWhileRegisteredRefreshes() throws Exception {
        Device.run();
        PushNotificationManager manager = new PushNotificationManager(app);
        String deviceId = new Prefs(app).getDeviceId();
        // register on a registered manager refreshes instead of registering anew, as its toast
        // shows.
        manager.register();
        Device.run();
        assertEquals("Registration is refreshed.", ShadowToast.getTextOfLatestToast());

        Device.gcmGeneration++;
        manager.register();
        Device.run();
        // The refresh sends the new GCM id to the server under the unchanged device id and stores
        // it locally.
        assertEquals("gcm-YOUR_SENDER_ID-1", push.devices.get(deviceId).getString("phoneRegistrationID"));
        assertEquals("gcm-YOUR_SENDER_ID-1", new Prefs(app).getRegistrationId());
        // Three toasts so far: the first registration and the two refreshes.
        assertEquals(3, ShadowToast.shownToastCount());

        // a GCM error while refreshing is not the user's registration: no ERROR, the id stays
        Device.gcmError = "INVALID_SENDER";
        manager.register();
        Device.run();
        // No earlier ERROR occurred in this test, so an empty list means the failed refresh
        // broadcast none.
        assertTrue(errorReasons().isEmpty());
        assertTrue(manager.isRegistered());
    }

    @Test
    public void checkManifestNamesTheMissingDeclaration() throws Exception {
        // Robolectric's package manager holds the parsed manifest: drop one receiver, then one permission
        shadowOf(app.getPackageManager()).removeReceiver(new ComponentName(app, InternalReceiver.class));
        PushConfigurationException missing = assertThrows(PushConfigurationException.class,
                () -> ZenleroApp.getApp().registerPush());
        assertEquals("Missing receiver in AndroidManifest.xml: com.brarotro.push.lib.InternalReceiver", missing.getMessage());

        List<String> permissions = new ArrayList<String>(List.of(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions));
        // The permission list is copied, stripped of WAKE_LOCK and written back into the package
        // info that the package manager returns.
        permissions.remove(Manifest.permission.WAKE_LOCK);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                permissions.toArray(new String[0]);
        missing = assertThrows(PushConfigurationException.class, () -> new PushNotificationManager(app).checkManifest());
        // The receiver is still removed here, so the expected message shows checkManifest reports
        // the missing permission before the missing receiver.
        assertEquals("Missing permission in AndroidManifest.xml: android.permission.WAKE_LOCK", missing.getMessage());
    }

    private List<Integer> errorReasons() {
        List<Integer> reasons = new ArrayList<Integer>();
        // Collects, in broadcast order, the reason of each ERROR broadcast, or -1 when one lacks
        // the extra.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.brarotro.push.intent.ERROR".equals(intent.getAction())) {
                reasons.add(intent.getIntExtra("com.push.reason", -1));
            }
        }
        return reasons;
    }

    /** How many of GCM's REGISTRATION answers carried this extra. */
    private int gcmAnswered(String extra) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Counts an answer whenever the extra is present, whatever its value.
            if (GCM_REGISTRATION.equals(intent.getAction()) && intent.hasExtra(extra)) {
                count++;
            }
        }
        return count;
    }
}
