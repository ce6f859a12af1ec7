package com.brarotro.push;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brarotro.push.lib.BrarotroPushReceiver;
import com.brarotro.push.lib.BrarotroPushService;
import com.brarotro.push.lib.InternalReceiver;
import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

import java.util.UUID;

/**
 * Entry point of the push library: setup, registration and unregistration.
 */
public class PushNotificationManager {

    private Context context;
    private Prefs prefs;
    private boolean debugMode;

    public PushNotificationManager(Context context) {
        this.context = context;
        this.prefs = new Prefs(context);
        // Also tells Util, which has no Context, whether to write debug and verbose lines.
        this.debugMode = Util.readDebugMode(context);
    }

    /**
     * True when the app is debuggable; only then does the library write debug and verbose lines.
     */
    public boolean isDebugModeEnabled() {
        return debugMode;
    }

    /**
     * Throws PushConfigurationException naming the first permission, service or receiver the
     * manifest does not declare.
     */
    public void checkManifest() {
        // The Util checks are shared with the location setup, which is why they throw
        // LocationConfigurationException.
        try {
            Util.checkLocationRequiredPermission(Manifest.permission.INTERNET, context);
            Util.checkLocationRequiredPermission(Manifest.permission.WAKE_LOCK, context);
            Util.checkLocationRequiredPermission(Consts.GCM_PERMISSION_RECEIVE, context);
            Util.checkLocationRequiredPermission(context.getPackageName() + Consts.GCM_PERMISSION_C2D_MESSAGE, context);
            Util.checkLocationRequiredService(BrarotroPushService.class.getCanonicalName(), context);
            Util.checkLocationRequiredReceiver(BrarotroPushReceiver.class.getCanonicalName(), context);
            Util.checkLocationRequiredReceiver(InternalReceiver.class.getCanonicalName(), context);
        } catch (LocationConfigurationException e) {
            throw new PushConfigurationException(e.getMessage());
        }
    }

    /**
     * Stores the GCM sender id and the application's credentials, with the app's name and a
     * device id that is made once and kept afterwards.
     */
    public void initialize(String senderId, String applicationId, String applicationSecret) {
        prefs.setSenderId(senderId);
        prefs.setApplicationId(applicationId);
        prefs.setApplicationSecret(applicationSecret);
        prefs.setApplicationName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        if (TextUtils.isEmpty(prefs.getDeviceId()))
            prefs.setDeviceId(UUID.randomUUID().toString());
        prefs.save();
    }

    public boolean isRegistered() {
        return !TextUtils.isEmpty(prefs.getRegistrationId());
    }

    /**
     * Registers for push; when already registered, the registration is refreshed instead.
     */
    public void register() {
        String action = isRegistered() ? Consts.BRAROTRO_REFRESH_REGISTRATION_ACTION : Consts.BRAROTRO_REGISTER_ACTION;
        BrarotroPushService.runIntentInService(context, new Intent(action));
    }

    public void unregister() {
        BrarotroPushService.runIntentInService(context, new Intent(Consts.BRAROTRO_UNREGISTER_ACTION));
    }

    public boolean isDefaultMessageHandlingOverriden() {
        return prefs.isDefaultMessageHandlingOverriden();
    }
}
