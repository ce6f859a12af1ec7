/*
 * Static helpers that connect the live geo services, Google Play Services and Prefs. Each geofence
 * add or removal opens its own LocationClient, makes the request in onConnected and disconnects in
 * the result callback. Only a successful add records ids in the active set in Prefs. One partial
 * wake lock, created on first use and shared by both live geo services, is acquired when a service
 * is started and released by that service after it handles the intent.
 */
package com.brarotro.push.lib.util;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.brarotro.push.lib.InternalReceiver;
import com.brarotro.push.lib.livegeo.LiveGeoIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Live geo areas in Google Play Services (geofences) and in Prefs, and the wake lock of the live
 * geo services.
 */
public final class LiveGeoUtil {

    /**
     * Created on first use and reused afterwards; only the synchronized methods of this class
     * touch it.
     */
    private static PowerManager.WakeLock wakeLock;

    public static boolean gPlayServicesConnected(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Asks the server for the device's active areas, which LiveGeoIntentService adds as geofences.
     */
    public static void addLiveGeosToPlayServices(Context context) {
        LiveGeoIntentService.runIntentInService(context, new Intent(LiveGeoIntentService.ACTION_REQUEST_AREAS));
    }

    /**
     * Adds the geofences, whose transitions reach InternalReceiver, and then their ids to the
     * active areas.
     */
    public static void addLiveGeosToPlayServices(Context context, final List<Geofence> geofences) {
        // The application context serves the PendingIntent, the client and Prefs, because the
        // callback may run after the caller's context has finished.
        final Context appContext = context.getApplicationContext();
        Intent transition = new Intent(appContext, InternalReceiver.class);
        transition.setAction(Consts.LIVE_GEO_TRANSITION_ACTION);
        // Request code 0 and flags 0 give the same PendingIntent on every call, so every geofence
        // reports transitions to the one broadcast.
        final PendingIntent transitionIntent = PendingIntent.getBroadcast(appContext, 0, transition, 0);

        new PlayServicesRequest(appContext) {
            @Override
            public void onConnected(Bundle connectionHint) {
                client.addGeofences(geofences, transitionIntent, new LocationClient.OnAddGeofencesResultListener() {
                    @Override
                    public void onAddGeofencesResult(int statusCode, String[] ids) {
                        // ids are the request ids that Play Services accepted. They are appended,
                        // so areas already active stay in the set.
                        if (statusCode == LocationStatusCodes.SUCCESS) {
                            Prefs prefs = new Prefs(appContext);
                            prefs.appendActiveAreaIds(new HashSet<String>(Arrays.asList(ids)));
                            prefs.save();
                            Util.LogDebug("Live geo areas added: " + Arrays.toString(ids));
                        } else {
                            Util.LogError("Adding live geo areas failed with status " + statusCode);
                        }
                        // Disconnects after either status, so each request uses its connection
                        // exactly once.
                        client.disconnect();
                    }
                });
            }
        }.connect();
    }

    public static void removeLiveGeosFromPlayServices(Context context, final List<String> areaIds) {
        new PlayServicesRequest(context.getApplicationContext()) {
            @Override
            public void onConnected(Bundle connectionHint) {
                client.removeGeofences(areaIds, new LocationClient.OnRemoveGeofencesResultListener() {
                    @Override
                    public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] ids) {
                        // The status is only logged; Prefs is handled separately by
                        // removeLiveGeosFromPrefs.
                        Util.LogDebug("Live geo areas removed: " + Arrays.toString(ids) + ", status " + statusCode);
                        client.disconnect();
                    }
                });
            }
        }.connect();
    }

    /**
     * Removes the ids from both the active and the visited set, so a re-added area can show its
     * message again.
     */
    public static void removeLiveGeosFromPrefs(Prefs prefs, List<String> areaIds) {
        prefs.removeFromActiveAreaIds(areaIds);
        prefs.removeFromVisitedAreaIds(areaIds);
        prefs.save();
    }

    /**
     * Unlike removeLiveGeosFromPrefs, this does not call prefs.save(), and context is not used.
     */
    public static void removeAllLiveGeosFromPrefs(Context context, Prefs prefs) {
        prefs.removeAllActiveAreaIds();
        prefs.removeAllVisitedAreaIds();
    }

    /**
     * Starts the service under the live geo wake lock (reference counted: the service releases
     * it once per handled intent, see releaseWakeLock).
     */
    public static synchronized void startWakefulService(Context context, Intent intent, Class<? extends IntentService> service) {
        // The lock tag comes from Consts, and the lock is partial, so the CPU stays on while the
        // screen may turn off.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, Consts.WAKE_LOCK_LIVE_GEO_INTENT_SERVICE);
        }
        // Wake locks are reference counted by default, so each acquire needs its own release.
        // Acquiring before startService keeps the device awake until the service has handled the
        // intent.
        wakeLock.acquire();
        intent.setClass(context, service);
        context.startService(intent);
    }

    public static synchronized void releaseWakeLock() {
        // The isHeld check avoids calling release on a lock that is not held, which would throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * One connection to Play Services; onConnected does the request on client.
     */
    private static abstract class PlayServicesRequest implements GooglePlayServicesClient.ConnectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener {
        final LocationClient client;

        PlayServicesRequest(Context context) {
            // This object serves as both the connection and the failure listener; nothing happens
            // until connect is called, and subclasses use client only in onConnected.
            client = new LocationClient(context, this, this);
        }

        void connect() {
            client.connect();
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // A failed connection is only logged: no geofences are added or removed, and Prefs
            // stays unchanged.
            Util.LogError("Connecting to Google Play Services failed.");
        }
    }
}
