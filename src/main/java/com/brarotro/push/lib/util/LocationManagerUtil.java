package com.brarotro.push.lib.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brarotro.push.lib.InternalReceiver;
import com.brarotro.push.lib.livegeo.LiveGeoReceiver;

/**
 * Schedules the repeating alarms of location updates (to InternalReceiver) and of live geo
 * requests (to LiveGeoReceiver).
 */
public class LocationManagerUtil {

    private static final int LIVE_GEO_REQUEST_INTERVAL_MINUTES = 60;

    private static LocationManagerUtil instance;

    private final Context context;
    private final AlarmManager alarmManager;

    private LocationManagerUtil(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * One instance over the application context; a new application context gets a new instance.
     */
    public static synchronized LocationManagerUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new LocationManagerUtil(appContext);
        }
        return instance;
    }

    /**
     * Repeats every location update interval, first after one interval: retrieving a fix, or
     * sending the saved one when the app provides its own locations.
     */
    public void startUpdateAlarm(Prefs prefs) {
        String action = prefs.isUsingCustomLocationService() ? Consts.LOCATION_SENDING_ACTION : Consts.LOCATION_RETRIEVING_ACTION;
        Util.LogDebug("Location updates scheduled every " + prefs.getLocationUpdateTimeInterval() + " minutes.");
        setRepeating(prefs.getLocationUpdateTimeInterval(), updateIntent(action));
    }

    /**
     * Cancels the alarm of either action, since the location mode may have changed since it was set.
     */
    public void cancelUpdateAlarm(Prefs prefs) {
        alarmManager.cancel(updateIntent(Consts.LOCATION_RETRIEVING_ACTION));
        alarmManager.cancel(updateIntent(Consts.LOCATION_SENDING_ACTION));
    }

    /**
     * Sets the update alarm again (after boot or registration) when location updates should run.
     */
    public void rescheduleUpdateAlarmIfNecessary(Prefs prefs) {
        if (shouldLocationUpdatesRun(prefs)) {
            cancelUpdateAlarm(prefs);
            startUpdateAlarm(prefs);
        }
    }

    public boolean shouldLocationUpdatesRun(Prefs prefs) {
        return !TextUtils.isEmpty(prefs.getRegistrationId()) && prefs.isLocationEnabled();
    }

    public void startRequestingLiveGeosAlarm() {
        setRepeating(LIVE_GEO_REQUEST_INTERVAL_MINUTES, liveGeoIntent());
    }

    public void cancelRequestingLiveGeosAlarm() {
        alarmManager.cancel(liveGeoIntent());
    }

    private void setRepeating(int minutes, PendingIntent operation) {
        long interval = minutes * 60 * 1000L;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, operation);
    }

    private PendingIntent updateIntent(String action) {
        Intent intent = new Intent(context, InternalReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private PendingIntent liveGeoIntent() {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, LiveGeoReceiver.class), 0);
    }
}
