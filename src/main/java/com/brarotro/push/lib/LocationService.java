package com.brarotro.push.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;
import com.brarotro.push.lib.util.WakefulThread;

import java.util.List;

/**
 * Gets one fresh location fix under a wake lock, saves it to preferences and broadcasts the
 * sending action; gives up after DEFAULT_TIMEOUT (70 s).
 */
public class LocationService extends Service {
    private static final int DEFAULT_TIMEOUT = Consts.DEFAULT_LOCATION_POLLING_TIMEOUT_MILLIS;
    private static final String LOCK_NAME_STATIC = "com.brarotro.push.lib.LocationService";
    private static volatile PowerManager.WakeLock lockStatic = null;

    private LocationManager locManager = null;


    /**
     * Lazily creates a single reference-counted partial wake lock shared by every start of this
     * service.
     */
    synchronized private static PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);

            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);
            lockStatic.setReferenceCounted(true);
        }

        return (lockStatic);
    }

    @Override
    public void onCreate() {
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock wakeLock = getLock(this.getApplicationContext());

        if (!"com.push.LOCATION_RETRIEVING".equals(intent.getAction())) {
            Util.LogWarn("Received wrong intent");
            stopSelf();
        }

        // With reference counting, acquire is skipped when the lock is already held, unless the
        // intent is a redelivery.
        if (!wakeLock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
            wakeLock.acquire();
        }

        new PollerThread(wakeLock, locManager).start();

        // Redelivery restarts the intent if the process dies before the poll finishes.
        return (START_REDELIVER_INTENT);
    }

    private void saveLocationToPrefs(Prefs prefs, Location location) {
        prefs.setLocationLatitude(String.valueOf(location.getLatitude()));
        prefs.setLocationLongitude(String.valueOf(location.getLongitude()));
        prefs.setLocationTimeSaved(location.getTime());
        prefs.save();
    }

    private class PollerThread extends WakefulThread {
        LocationManager locManager = null;
        Runnable onTimeout = null;

        Handler handler = new Handler();

        LocationListener listener = new LocationListener() {
            public void onLocationChanged(Location location) {
                onLocationAcquired(location);
            }

            public void onProviderDisabled(String provider) {
                // Gives up only when both network and GPS are off; with GPS off but network on,
                // listening switches to network.
                if (!locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    handler.removeCallbacks(onTimeout);
                    Util.LogDebug("Quitting location updates, no location acquired.");
                    quit();
                }
                if (LocationManager.GPS_PROVIDER.equals(provider) && locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locManager.removeUpdates(listener);
                    Util.LogVerbose("GPS provider disabled, requesting updates with network provider");
                    locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, listener);
                }
            }

            // Any newly enabled provider replaces the current registration rather than adding to
            // it.
            public void onProviderEnabled(String provider) {
                locManager.removeUpdates(listener);
                Util.LogVerbose("Requesting updates with " + provider + " provider");
                locManager.requestLocationUpdates(provider, 0L, 0.0f, listener);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        PollerThread(PowerManager.WakeLock lock, LocationManager locManager) {
            super(lock, "LocationService-PollerThread");

            this.locManager = locManager;
        }

        @Override
        protected void onPreExecute() {
            Util.LogVerbose("Getting last known location for available providers.");

            List<String> matchingProviders = locManager.getProviders(false);

            for (String provider : matchingProviders) {
                Location location = locManager.getLastKnownLocation(provider);

                if (location == null) {
                    continue;
                }

                long time = location.getTime();

                if (isLocationValid(time)) {
                    onLocationAcquired(location);
                    return;
                }
            }

            // The timeout is created only when no cached fix was usable; callbacks that remove it
            // must tolerate a null runnable.
            onTimeout = new Runnable() {
                public void run() {
                    Util.LogDebug("No location retrieved: Timeout!");
                    quit();
                }
            };

            // Posted to a handler made on the thread that built this poller, so the timeout fires
            // there.
            handler.postDelayed(onTimeout, DEFAULT_TIMEOUT);

            try {
                Util.LogVerbose("Requesting location updates");

                if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, listener);
                }
                if (locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, listener);
                }

            } catch (IllegalArgumentException e) {
                Util.LogError("Exception requesting updates - may be emulator issue: " + e, LocationService.class);
                quit();
            }
        }

        /**
         * Fresh means under 60000 ms old; a fix dated in the future also passes.
         */
        private boolean isLocationValid(long time) {
            long currentTime = System.currentTimeMillis();

            return ((currentTime - time) < Consts.VALID_LOCATION_MILLIS);
        }

        @Override
        protected void onPostExecute() {
            // Removes the listener whichever way the poll ended (fix, timeout or no provider).
            locManager.removeUpdates(listener);

            super.onPostExecute();
        }

        @Override
        protected void onUnlocked()
        {
            stopSelf();
        }

        private void onLocationAcquired(Location location) {
            Util.LogDebug("Location acquired with provider: " + location.getProvider());

            // Cancels the pending timeout so it cannot call quit again after this fix.
            handler.removeCallbacks(onTimeout);

            Prefs prefs = new Prefs(getApplicationContext());
            saveLocationToPrefs(prefs, location);

            Intent broadcast = new Intent(getApplicationContext(), InternalReceiver.class);
            broadcast.setAction("com.push.LOCATION_SENDING");
            getApplicationContext().sendBroadcast(broadcast);

            quit();
        }
    }
}
