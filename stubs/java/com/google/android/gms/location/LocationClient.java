// Stand-in for Google Play Services location (not served by Maven): the device's geofencing.
// It keeps the geofences it is given, process-wide, with their PendingIntent; connect() succeeds
// at once; deviceLocationChanged (called by the device stand-in) sends a geofence's PendingIntent
// when the location enters its circle, with extras that the static readers below read back.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationClient {

    private static final String EXTRA_TRANSITION = "gms.geofence.transition";
    private static final String EXTRA_REQUEST_IDS = "gms.geofence.requestIds";

    /** Kept geofences by request id; adding an id again replaces it. */
    private static final Map<String, Fence> FENCES = new LinkedHashMap<String, Fence>();

    private final ConnectionCallbacks callbacks;

    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
    }

    public void connect() {
        callbacks.onConnected(null);
    }

    public void disconnect() {
    }

    public void addGeofences(List<Geofence> geofences, PendingIntent intent, OnAddGeofencesResultListener listener) {
        String[] ids = new String[geofences.size()];
        synchronized (FENCES) {
            for (int i = 0; i < ids.length; i++) {
                Geofence.Circle circle = (Geofence.Circle) geofences.get(i);
                FENCES.put(circle.requestId, new Fence(circle, intent));
                ids[i] = circle.requestId;
            }
        }
        listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
    }

    public void removeGeofences(List<String> requestIds, OnRemoveGeofencesResultListener listener) {
        synchronized (FENCES) {
            FENCES.keySet().removeAll(requestIds);
        }
        listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS, requestIds.toArray(new String[0]));
    }

    /** An intent without a transition was not sent by the geofencing. */
    public static boolean hasError(Intent intent) {
        return !intent.hasExtra(EXTRA_TRANSITION);
    }

    public static int getGeofenceTransition(Intent intent) {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    public static List<Geofence> getTriggeringGeofences(Intent intent) {
        List<Geofence> geofences = new ArrayList<Geofence>();
        for (String id : intent.getStringArrayExtra(EXTRA_REQUEST_IDS)) {
            geofences.add(new Geofence.Builder().setRequestId(id).build());
        }
        return geofences;
    }

    /**
     * The device is at the location: sends ENTER for each kept geofence whose circle it is now
     * inside and was not before; expired geofences and cancelled PendingIntents are dropped.
     */
    public static void deviceLocationChanged(Context context, Location location) {
        List<Fence> entered = new ArrayList<Fence>();
        synchronized (FENCES) {
            for (Iterator<Fence> it = FENCES.values().iterator(); it.hasNext(); ) {
                Fence fence = it.next();
                if (fence.circle.expiresAt <= System.currentTimeMillis()) {
                    it.remove();
                    continue;
                }
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        fence.circle.latitude, fence.circle.longitude, distance);
                boolean wasInside = fence.inside;
                fence.inside = distance[0] <= fence.circle.radius;
                if (fence.inside && !wasInside && (fence.circle.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    entered.add(fence);
                }
            }
        }
        for (Fence fence : entered) {
            Intent extras = new Intent()
                    .putExtra(EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                    .putExtra(EXTRA_REQUEST_IDS, new String[] {fence.circle.requestId});
            try {
                fence.intent.send(context, 0, extras);
            } catch (PendingIntent.CanceledException e) {
                synchronized (FENCES) {
                    FENCES.remove(fence.circle.requestId);
                }
            }
        }
    }

    private static class Fence {
        final Geofence.Circle circle;
        final PendingIntent intent;
        boolean inside;

        Fence(Geofence.Circle circle, PendingIntent intent) {
            this.circle = circle;
            this.intent = intent;
        }
    }

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);
    }
}
