package com.brarotro.push.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brarotro.push.lib.util.LiveGeoUtil;
import com.brarotro.push.lib.util.LocationManagerUtil;
import com.brarotro.push.lib.util.Prefs;

/**
 * Registers enabled alarms after the device is booted.
 */
public class LocationBootReceiver extends BroadcastReceiver {

    /**
     * Alarms do not survive a reboot, so they are set up again here from saved preferences.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String actionIntent = intent.getAction();

        if (Intent.ACTION_BOOT_COMPLETED.equals(actionIntent)) {
            Prefs prefs = new Prefs(context);

            // Geofences are re-added only for a registered device with live geo enabled; the
            // request type is saved before the alarm and registration that follow.
            if (!TextUtils.isEmpty(prefs.getRegistrationId())) {
                if (prefs.isLiveGeoEnabled()) {
                    prefs.setLiveGeoRequestType("ADD");
                    prefs.save();
                    LocationManagerUtil.getInstance(context).startRequestingLiveGeosAlarm();
                    LiveGeoUtil.addLiveGeosToPlayServices(context);
                }
            }
            // Runs whether or not the device is registered, relying on the same gate the receiver
            // uses for location actions.
            if (LocationManagerUtil.getInstance(context).shouldLocationUpdatesRun(prefs)) {
                LocationManagerUtil.getInstance(context).rescheduleUpdateAlarmIfNecessary(prefs);
            }
        }
    }

}
