package com.brarotro.push.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.brarotro.push.lib.model.LocationModel;
import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

import java.util.Locale;

/**
 * Used to prepare and execute location update request, using wake lock to ensure that CPU is woken up.
 */
public class LocationUpdateService extends IntentService {

    /**
     * Guards creation and release of the shared wake lock.
     */
    private static final Object LOCK = LocationUpdateService.class;
    private static PowerManager.WakeLock sWakeLock;

    public LocationUpdateService()
    {
        super("LocationUpdateService");
    }

    /**
     * The wake lock is taken before startService so the CPU stays awake until onHandleIntent runs
     * and releases it.
     */
    public static void runIntentInService(Context ctx, Intent intent)
    {
        acquireLock(ctx);

        intent.setClassName(ctx, LocationUpdateService.class.getName());

        ctx.startService(intent);
    }

    /**
     * The lock is reference counted: each started intent holds it once and each handled intent
     * releases it once, so it stays held until the last queued intent is done.
     */
    private static void acquireLock(Context ctx)
    {
        synchronized (LOCK)
        {
            if (sWakeLock == null)
            {
                PowerManager mgr = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                sWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationUpdate");
            }

            sWakeLock.acquire();
            Util.LogVerbose("Aquiring wakelock");
        }
    }


    @Override
    public final void onHandleIntent(Intent intent)
    {
        try
        {
            String action = intent.getAction();

            if ("com.push.LOCATION_SENDING".equals(action))
            {
                final double latitude = intent.getDoubleExtra("lat", 0);
                final double longitude = intent.getDoubleExtra("long", 0);
                final String deviceId = intent.getStringExtra("deviceId");

                // Zero on either coordinate or an empty device id skips the send; the wake lock is
                // still released.
                if (latitude != 0 && longitude != 0 && !TextUtils.isEmpty(deviceId)) {
                    sendLocationUpdate(latitude, longitude, deviceId);
                }
            }
        }
        finally
        {
            // Runs even when the send throws, so the lock taken in runIntentInService is always
            // let go if held.
            synchronized (LOCK)
            {
                if (sWakeLock != null && sWakeLock.isHeld())
                {
                    Util.LogVerbose("Releasing wakelock");
                    sWakeLock.release();
                }
                else
                {
                    Util.LogError("Wakelock reference is null");
                }
            }
        }
    }

    private void sendLocationUpdate(double latitude, double longitude, String deviceId) {
        Util.LogDebug(String.format(Locale.US,"Sending location (%s, %s) to the Brarotro Push service", latitude, longitude));

        LocationModel locationModel = new LocationModel();
        locationModel.latitude = latitude;
        locationModel.longitude = longitude;
        locationModel.deviceId = deviceId;

        SendPostMessage message = new SendPostMessage(Consts.URL_LOCATION,
                locationModel.toJsonObject(), SendPostMessage.POST);

        int operationResponse = message.run(getApplicationContext());

        switch (operationResponse)
        {
            // Only success stores the send time; any failure leaves it unchanged so the next cycle
            // retries.
            case SendPostMessage.OPERATION_COMPLETED:
                Prefs prefs = new Prefs(getApplicationContext());
                prefs.setLocationTimeSent(System.currentTimeMillis());
                prefs.save();

                Util.LogDebug("Location sent");
                break;
            default:
                Util.LogError("Sending location failed.");
                break;
        }
    }
}
