package com.brarotro.push.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;

import com.google.android.gms.location.LocationClient;
import com.brarotro.push.PushNotification;
import com.brarotro.push.lib.livegeo.ReceiveTransitionsIntentService;
import com.brarotro.push.lib.util.LocationManagerUtil;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

/**
 * Receives internal broadcasts that will handle notification open reports
 */
public class InternalReceiver extends BroadcastReceiver {

    /**
     * Routes internal broadcasts by action: notification opens, geofence transitions, and the two
     * steps of the periodic location cycle (retrieve, then send).
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (!TextUtils.isEmpty(action)) {
            // Prefix match, so any action beginning with this string is treated as a notification
            // open.
            if (action.startsWith("com.push.NOTIFICATION_OPENED")) {
                // handle report open to server
                BrarotroNotificationHandlingUtil.sendNotificationOpenedBroadcast(context, intent);
                PushNotification notification = (PushNotification) BrarotroNotificationHandlingUtil.fetchParcelledNotificationFromIntent(intent);
                notifyNotificationOpened(notification.getId(), context);
            } else if ("com.push.LIVE_GEO_TRANSITION".equals(action)) {
                Prefs prefs = new Prefs(context);
                // Transitions are processed only while the device holds a registration id and the
                // geofencing intent carries no error.
                if (!TextUtils.isEmpty(prefs.getRegistrationId()) && !LocationClient.hasError(intent)) {
                    ReceiveTransitionsIntentService.runIntentInService(context, intent);
                }
            } else if ("com.push.LOCATION_RETRIEVING".equals(action) || "com.push.LOCATION_SENDING".equals(action)) {
                final Prefs prefs = new Prefs(context);

                // Both location actions are gated by the same check; when it fails, the repeating
                // alarm is cancelled so the cycle stops.
                if (LocationManagerUtil.getInstance(context).shouldLocationUpdatesRun(prefs)) {
                    // Coordinates are stored as strings; Double.valueOf throws on a value that
                    // does not parse.
                    double locationLatitude = Double.valueOf(prefs.getLocationLatitude());
                    double locationLongitude = Double.valueOf(prefs.getLocationLongitude());
                    long locationTimeSaved = prefs.getLocationTimeSaved();
                    long updateTimeMinutes = prefs.getLocationUpdateTimeInterval();
                    long locationSentTime = prefs.getLocationTimeSent();
                    String locationDeviceId = prefs.getDeviceId();

                    // Checked first so neither retrieving nor sending runs when a send already
                    // happened within the current interval.
                    if (isLocationAlreadyUpdated(locationSentTime, updateTimeMinutes)) {
                        Util.LogWarn("Location is already updated. Stopping current location update.");

                    } else if ("com.push.LOCATION_RETRIEVING".equals(action)) {
                        LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                        if (!locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            Util.LogDebug("All location providers are disabled. Next location update is scheduled in " + updateTimeMinutes + " minutes.");

                        } else {
                            // The same intent is reused with its action intact, because
                            // LocationService rejects anything other than the retrieving action.
                            intent.setClass(context, LocationService.class);
                            context.startService(intent);
                        }
                    } else if ("com.push.LOCATION_SENDING".equals(action)) {
                        // Sends only a fix saved within the last interval; a stale or absent fix
                        // is not sent.
                        if (isNewLocationAvailable(locationLatitude, locationLongitude, locationTimeSaved, updateTimeMinutes)) {
                            intent.putExtra("lat", locationLatitude);
                            intent.putExtra("long", locationLongitude);
                            intent.putExtra("deviceId", locationDeviceId);

                            LocationUpdateService.runIntentInService(context, intent);

                        } else {
                            Util.LogWarn("There is no new location to be saved. Stopping current location update.");
                        }
                    }

                } else {
                    LocationManagerUtil.getInstance(context).cancelUpdateAlarm(prefs);
                    Util.LogDebug("User is unregistered from Push or location is disabled, canceling location updates.");
                }
            }
        }
    }

    private void notifyNotificationOpened(String messageId, Context ctx) {
        Intent reportIntent = new Intent("com.push.NOTIFICATION_OPENED");
        reportIntent.putExtra("messageID", messageId);
        BrarotroPushService.runIntentInService(ctx, reportIntent);
    }

    /**
     * True when a nonzero fix was saved less than one interval ago. A coordinate of exactly 0 on
     * either axis counts as no fix. Example: 15 minutes gives 900000 ms, so a fix saved 10 minutes
     * ago qualifies.
     */
    private boolean isNewLocationAvailable(double locationLatitude, double locationLongitude, long locationTimeSaved, long updateTimeMinutes) {
        if (locationLatitude != 0 && locationLongitude != 0 && (locationTimeSaved != 0)) {
            long lastLocationSavedInterval = System.currentTimeMillis() - locationTimeSaved;
            long locationUpdateTimeInterval = updateTimeMinutes * 60 * 1000;  // converting minutes to milliseconds

            if (lastLocationSavedInterval < locationUpdateTimeInterval) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when the last successful send, moved one minute earlier, is still inside the
     * interval. A stored time of 0 means nothing was sent yet.
     */
    private boolean isLocationAlreadyUpdated(long locationSentTime, long updateTimeMinutes) {
        if (locationSentTime != 0) {
            long currentTime = System.currentTimeMillis();
            // Example: interval 15 minutes, sent 13 minutes ago gives 14 minutes elapsed, under
            // 900000 ms, so it counts as updated; sent 14.5 minutes ago gives 15.5, so a new
            // update runs.
            long lastLocationSendTime = currentTime - (locationSentTime - 60 * 1000); // set last location sent time to 1 minute before
            long updateTimeInterval = updateTimeMinutes * 60 * 1000; // convert minutes to milliseconds

            if (lastLocationSendTime < updateTimeInterval) {
                return true;
            }
        }

        return false;
    }
}
