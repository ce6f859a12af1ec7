package com.brarotro.push;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.brarotro.push.lib.InternalReceiver;
import com.brarotro.push.lib.LocationBootReceiver;
import com.brarotro.push.lib.LocationService;
import com.brarotro.push.lib.LocationUpdateService;
import com.brarotro.push.lib.livegeo.LiveGeoIntentService;
import com.brarotro.push.lib.livegeo.LiveGeoReceiver;
import com.brarotro.push.lib.livegeo.ReceiveTransitionsIntentService;
import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.LiveGeoUtil;
import com.brarotro.push.lib.util.LocationManagerUtil;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;

public class PushLocationManager {

    /**
     * Held weakly so this manager does not keep an Activity alive; getContext() can return null
     * once it is collected.
     */
    private WeakReference<Context> context;
    private Prefs prefs;
    public PushLocationManager(Context context) {
        this.context = new WeakReference<Context>(context);
        // Prefs gets the application context, which outlives the weakly held one.
        this.prefs = new Prefs(context.getApplicationContext());
    }

    public Context getContext() {
        return context.get();
    }

    /**
     * Enables retrieving and sending user location
     */
    public void enableLocation() {

        // Location reporting requires a stored registration id; without one this returns quietly
        // instead of throwing.
        if (TextUtils.isEmpty(prefs.getRegistrationId())) {
            Util.LogWarn("Unable to start location service, user is not registered for push.");
            return;
        }

        // Calling this twice is harmless: the second call only logs and does not restart the
        // alarm.
        if (isLocationEnabled()) {
            Util.LogDebug("Location service is already enabled.");
            return;
        } else {
            // Manifest checks run before the enabled flag is saved, so a failed check leaves the
            // stored state unchanged.
            checkLocationManifest();
            Util.LogDebug("Enabling location service...");
        }

        // The flag is persisted before the alarm starts, so isLocationEnabled() already reports
        // true when the alarm is scheduled.
        prefs.setLocationEnabled(true);
        prefs.save();

        LocationManagerUtil.getInstance(getContext()).startUpdateAlarm(prefs);
    }

    private void checkLocationManifest() {
        Util.checkLocationRequiredPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.get());
        Util.checkLocationRequiredService(LocationUpdateService.class.getCanonicalName(), context.get());

        // The built-in LocationService need only be declared when the app does not supply its own
        // locations.
        if (!prefs.isUsingCustomLocationService())
            Util.checkLocationRequiredService(LocationService.class.getCanonicalName(), context.get());

        Util.checkLocationRequiredReceiver(LocationBootReceiver.class.getCanonicalName(), context.get());
        Util.checkLocationRequiredReceiver(InternalReceiver.class.getCanonicalName(), context.get());
    }

    /**
     * Disables retrieving and sending user location
     */
    public void disableLocation() {
        // Idempotent: when already disabled, the alarm is not cancelled again.
        if (!isLocationEnabled()) {
            Util.LogDebug("Location service is already disabled.");
            return;
        } else {
            Util.LogDebug("Disabling location service...");
        }

        prefs.setLocationEnabled(false);
        prefs.save();

        LocationManagerUtil.getInstance(getContext()).cancelUpdateAlarm(prefs);
    }

    /**
     * Indicates whether location reporting service is running
     *
     * @return true/false depending on the state of the location reporting service
     */
    public boolean isLocationEnabled() {
        return prefs.isLocationEnabled();
    }

    /**
     * Sets time interval of sending location updates from the client application
     *
     * @param minutes time in minutes
     */
    public void setLocationUpdateTimeInterval(int minutes) {
        if (minutes < Consts.MINIMUM_LOCATION_UPDATE_INTERVAL_MINUTES)
            throw new IllegalArgumentException("Interval for sending location updates cannot be less than 5");

        prefs.setLocationUpdateTimeInterval(minutes);
        prefs.save();
    }

    public int getLocationUpdateTimeInterval() {
        return prefs.getLocationUpdateTimeInterval();
    }

    /**
     * Method to change the mode of the location updates.
     * <p>
     * False means, the library is retrieving location with its own location service.
     * <p>
     * True means, instead of using the push library location service, you are providing location updates by your own logic.
     * Then it is required to call {@link PushLocationManager#saveUserLocation(Location)} method from your client application
     * and pass it to the library.
     *
     * @param useCustomService mode of the location updates
     */
    public void useCustomLocationService(boolean useCustomService) {
        // Switching to custom mode is refused while the library's own location service is on;
        // switching back to false is always allowed.
        if (isLocationEnabled()
                && !isUsingCustomLocationService()
                && useCustomService)
            throw new LocationConfigurationException("Unable to use your location service since using Push location service is enabled. " +
                    "You have to disable it using disableLocation() method.");

        prefs.setUsingCustomLocationService(useCustomService);
        prefs.save();
    }

    /**
     * Returns whether library will use your own location provider or not.
     *
     * @return mode of the location updates
     */
    public boolean isUsingCustomLocationService() {
        return prefs.isUsingCustomLocationService();
    }


    /**
     * Method for saving user location when push library configured to use your own location provider ({@link PushLocationManager#useCustomLocationService(boolean)}
     */
    public void saveUserLocation(Location location) {
        // Only accepted in custom mode; otherwise the library's own service supplies the location.
        if (!isUsingCustomLocationService())
            throw new LocationConfigurationException("Unable to save location because retrieving location with push service is enabled. " +
                    "Call useCustomLocationService(boolean) method for providing your own location.");

        Util.LogDebug("Saving provided location to Push library");
        // Coordinates are stored as strings along with the save time in epoch milliseconds.
        prefs.setLocationLatitude(String.valueOf(location.getLatitude()));
        prefs.setLocationLongitude(String.valueOf(location.getLongitude()));
        prefs.setLocationTimeSaved(System.currentTimeMillis());
        prefs.save();
    }

    /**
     * Enables live geo for client application
     */
    public void enableLiveGeo() {
        // Idempotent: when live geo is already on, the manifest checks and alarm start are
        // skipped.
        if (!isLiveGeoEnabled()) {
            checkLiveGeoManifest();
            Util.LogDebug("Live geo feature enabled");

            prefs.setLiveGeoEnabled(true);
            prefs.save();

            LocationManagerUtil.getInstance(getContext()).startRequestingLiveGeosAlarm();
        }
    }

    private void checkLiveGeoManifest() {
        Util.checkLocationRequiredPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.get());
        Util.checkLocationRequiredService(LiveGeoIntentService.class.getCanonicalName(), context.get());
        Util.checkLocationRequiredService(ReceiveTransitionsIntentService.class.getCanonicalName(), context.get());
        Util.checkLocationRequiredReceiver(LiveGeoReceiver.class.getCanonicalName(), context.get());
        Util.checkLocationRequiredReceiver(LocationBootReceiver.class.getCanonicalName(), context.get());
        Util.checkLocationRequiredReceiver(InternalReceiver.class.getCanonicalName(), context.get());
    }

    /**
     * Disables live geo for client application
     */
    public void disableLiveGeo() {
        // Turning the flag off also stops every monitored area and cancels the request alarm.
        if (isLiveGeoEnabled()) {
            Util.LogDebug("Live geo feature disabled");
            prefs.setLiveGeoEnabled(false);
            prefs.save();

            stopMonitoringLiveGeoAreas();
            LocationManagerUtil.getInstance(getContext()).cancelRequestingLiveGeosAlarm();
        }
    }

    /**
     * Indicates whether live geo is enabled for this client application
     *
     * @return true/false depending on the state of live geo feature
     */
    public boolean isLiveGeoEnabled() {
        return prefs.isLiveGeoEnabled();
    }

    /**
     * Stops all currently monitored live geo areas
     *
     * @return number of removed live geo areas
     */
    public int stopMonitoringLiveGeoAreas() {
        List<String> geofencesToRemove = prefs.getActiveAreaIds();

        // With no active areas nothing is removed and the alarm is left untouched; the method
        // returns 0.
        if (!geofencesToRemove.isEmpty()) {
            // Areas are dropped from prefs first, then from Play Services, then the periodic
            // request alarm is cancelled.
            LiveGeoUtil.removeLiveGeosFromPrefs(prefs, geofencesToRemove);
            LiveGeoUtil.removeLiveGeosFromPlayServices(getContext(), geofencesToRemove);
            LocationManagerUtil.getInstance(getContext()).cancelRequestingLiveGeosAlarm();
        }

        return geofencesToRemove.size();
    }

    /**
     * Returns number of live geo areas which library is currently monitoring
     *
     * @return number of currently active live geo areas
     */
    public int getActiveLiveGeoAreasNumber() {
        return prefs.getActiveAreaIds().size();
    }
}
