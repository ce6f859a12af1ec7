/*
 * On an enter transition, takes each triggering geofence whose id is not yet in the visited set in
 * Prefs. It fetches that area's live message from the server, passes it to the notification
 * handler, and then marks the area as visited. It runs under LiveGeoUtil's wake lock and releases
 * it in finally.
 */
package com.brarotro.push.lib.livegeo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brarotro.push.lib.BrarotroNotificationHandlingUtil;
import com.brarotro.push.lib.SendPostMessage;
import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.LiveGeoUtil;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.Collections;
import java.util.HashSet;

/**
 * On entering live geo areas, shows each area's live message once.
 */
public class ReceiveTransitionsIntentService extends IntentService {

    public ReceiveTransitionsIntentService() {
        super("ReceiveTransitionsIntentService");
    }

    public static void runIntentInService(Context context, Intent intent) {
        LiveGeoUtil.startWakefulService(context, intent, ReceiveTransitionsIntentService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Any other transition type falls through, and nothing is shown.
            if (LocationClient.getGeofenceTransition(intent) == Geofence.GEOFENCE_TRANSITION_ENTER) {
                Prefs prefs = new Prefs(getApplicationContext());

                for (Geofence geofence : LocationClient.getTriggeringGeofences(intent)) {
                    if (!prefs.getVisitedAreaIds().contains(geofence.getRequestId())) {
                        showLiveMessage(prefs, geofence.getRequestId());
                    }
                }
            }
        } finally {
            LiveGeoUtil.releaseWakeLock();
        }
    }

    /**
     * The area counts as visited once its message is shown; a failed fetch is retried on the next
     * entry.
     */
    private void showLiveMessage(Prefs prefs, String areaId) {
        // The message id is the part of the geofence id after the first '#'.
        String messageId = LiveGeoIntentService.liveMessageId(areaId);
        Util.LogDebug("Entered live geo area " + areaId + ", getting its message");

        SendPostMessage request = new SendPostMessage(String.format(Consts.URL_LIVE_GEO_MESSAGE, messageId, prefs.getDeviceId()),
                SendPostMessage.GET);

        // An empty body counts as a failure: the area is not marked, so the next entry tries
        // again.
        if (request.run(getApplicationContext()) == SendPostMessage.OPERATION_COMPLETED
                && !TextUtils.isEmpty(request.getResponse())) {
            BrarotroNotificationHandlingUtil.handleBrarotroMessage(getApplicationContext(), messageId, request.getResponse());
            // The area is marked only after the message was handed off; marking it earlier would
            // lose the message if the fetch failed.
            prefs.appendVisitedAreaIds(new HashSet<String>(Collections.singleton(areaId)));
            prefs.save();
        } else {
            Util.LogError("Getting live geo message failed.");
        }
    }
}
