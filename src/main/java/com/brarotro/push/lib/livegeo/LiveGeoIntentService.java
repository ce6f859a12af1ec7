/*
 * Background worker for live geo areas that runs under the wake lock in LiveGeoUtil. Depending on
 * the intent action it either turns areas (from a push extra or from the server's answer) into
 * enter-only circular geofences and hands them to Play Services, or drops one area's ids from
 * Prefs and Play Services. JSON errors are logged, and the finally block releases the wake lock
 * once for every intent.
 */
package com.brarotro.push.lib.livegeo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.brarotro.push.lib.SendPostMessage;
import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.LiveGeoUtil;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds live geo areas as geofences and removes them. The areas' JSON:
 * <pre>
 * registration and areas answers: {"liveGeoAreas":[AREA, ...]} (without the key: no areas)
 * AREA: {"areaID":"a1","liveMessageID":"m1","latitude":44.81,"longitude":20.46,"radius":150,"expiry":epoch millis}
 * liveGeo push extras: "area" (one AREA as a JSON string), "event" ("ENTER"), "expiry" (epoch millis as a string)
 * liveGeoCancel push extra: "areaID"
 * </pre>
 * An area past its expiry is not added. Its geofence and Prefs id is "areaID#liveMessageID".
 */
public class LiveGeoIntentService extends IntentService {

    /**
     * Public so LiveGeoUtil can start a server fetch. The other actions are matched as literals in
     * onHandleIntent.
     */
    public static final String ACTION_REQUEST_AREAS = "com.push.REQUEST_AREAS";
    private static final String ID_SEPARATOR = "#";

    public LiveGeoIntentService() {
        super("LiveGeoIntentService");
    }

    public static void runIntentInService(Context context, Intent intent) {
        LiveGeoUtil.startWakefulService(context, intent, LiveGeoIntentService.class);
    }

    /**
     * Returns the text after the first separator; for example "a1#m1" gives "m1". Without a
     * separator indexOf gives -1, so the whole string is returned.
     */
    static String liveMessageId(String areaId) {
        return areaId.substring(areaId.indexOf(ID_SEPARATOR) + 1);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();

            if ("com.push.ADD_AREAS".equals(action)) {
                addAreas(intent.getStringExtra("liveGeosJson"));

            } else if ("com.push.ADD_AREA".equals(action)) {
                // Only the ENTER event adds a geofence; any other event, or none at all, is only
                // logged.
                if ("ENTER".equals(intent.getStringExtra("event"))) {
                    List<Geofence> geofences = new ArrayList<Geofence>();
                    // Here the expiry comes from its own extra, not from the area JSON, but it
                    // goes through the same expiry check as areas from the server.
                    addGeofence(geofences, new JSONObject(intent.getStringExtra("area")), Long.valueOf(intent.getStringExtra("expiry")));
                    addGeofences(geofences);
                } else {
                    Util.LogWarn("Unknown live geo event: " + intent.getStringExtra("event"));
                }

            } else if ("com.push.REMOVE_AREA".equals(action)) {
                removeArea(intent.getStringExtra("areaID"));

            } else if (ACTION_REQUEST_AREAS.equals(action)) {
                requestAreas();
            }
        } catch (JSONException e) {
            Util.LogError("Failed to parse live geo areas. Error: " + e.toString());
        } finally {
            // Runs for every action, including unknown actions and failures, so each acquire in
            // startWakefulService is matched by one release.
            LiveGeoUtil.releaseWakeLock();
        }
    }

    private void requestAreas() throws JSONException {
        Util.LogDebug("Requesting live geo areas from Brarotro Push service");
        // The device id from Prefs fills the URL template, and the request is a GET.
        String url = String.format(Consts.URL_LIVE_GEO_AREAS, new Prefs(getApplicationContext()).getDeviceId());
        SendPostMessage request = new SendPostMessage(url, SendPostMessage.GET);

        // Only the body of a completed request is parsed; otherwise no geofences change.
        if (request.run(getApplicationContext()) == SendPostMessage.OPERATION_COMPLETED) {
            addAreas(request.getResponse());
        } else {
            Util.LogError("Requesting live geo areas failed.");
        }
    }

    private void addAreas(String liveGeosJson) throws JSONException {
        // optJSONArray returns null when the key is absent; the loop then runs zero times and
        // addGeofences gets an empty list.
        JSONArray areas = new JSONObject(liveGeosJson).optJSONArray("liveGeoAreas");
        List<Geofence> geofences = new ArrayList<Geofence>();

        for (int i = 0; areas != null && i < areas.length(); i++) {
            JSONObject area = areas.getJSONObject(i);
            // A missing key in any area throws JSONException and ends the whole batch, so no area
            // from that answer is added.
            addGeofence(geofences, area, area.getLong("expiry"));
        }
        addGeofences(geofences);
    }

    private void addGeofence(List<Geofence> geofences, JSONObject area, long expiry) throws JSONException {
        // The id joins both ids, so removeArea can match by area prefix and liveMessageId can
        // recover the message id.
        String areaId = area.getString("areaID") + ID_SEPARATOR + area.getString("liveMessageID");
        // Remaining lifetime in milliseconds; for example an expiry 60000 ms from now gives a
        // geofence that lasts one minute.
        long duration = expiry - System.currentTimeMillis();

        if (duration <= 0) {
            Util.LogDebug("Live geo area " + areaId + " has expired.");
            return;
        }
        // The radius is narrowed to float for the builder, and only enter transitions are
        // requested.
        geofences.add(new Geofence.Builder()
                .setRequestId(areaId)
                .setCircularRegion(area.getDouble("latitude"), area.getDouble("longitude"), (float) area.getDouble("radius"))
                .setExpirationDuration(duration)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build());
    }

    private void addGeofences(List<Geofence> geofences) {
        // An empty list opens no Play Services connection, for example when every area has
        // expired.
        if (!geofences.isEmpty()) {
            LiveGeoUtil.addLiveGeosToPlayServices(getApplicationContext(), geofences);
        }
    }

    private void removeArea(String areaId) {
        Prefs prefs = new Prefs(getApplicationContext());
        List<String> areaIds = new ArrayList<String>();

        for (String id : prefs.getActiveAreaIds()) {
            // Matching on the id plus the separator means "a1" removes "a1#m1" and "a1#m2" but not
            // "a10#m1".
            if (id.startsWith(areaId + ID_SEPARATOR)) {
                areaIds.add(id);
            }
        }
        // Prefs is updated right away, while the Play Services removal finishes later,
        // asynchronously.
        if (!areaIds.isEmpty()) {
            LiveGeoUtil.removeLiveGeosFromPrefs(prefs, areaIds);
            LiveGeoUtil.removeLiveGeosFromPlayServices(getApplicationContext(), areaIds);
        }
    }
}
