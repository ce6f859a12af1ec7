/*
 * Turns push SDK broadcasts into callbacks: onReceive matches the intent action against six fixed
 * action strings and calls the matching method, ignoring any other action. Subclasses must
 * implement the registration, unregistration, received-notification and error handlers, while the
 * refresh and opened handlers default to doing nothing. Both notification actions unpack a
 * parcelled notification from the intent before calling the handler.
 */
package com.brarotro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarotro.push.lib.BrarotroNotificationHandlingUtil;

/**
 * Class for creating broadcast receiver for receiving push notification SDK
 * events
 */
public abstract class AbstractPushReceiver extends BroadcastReceiver {

    public abstract void onRegistered(Context context);

    protected void onRegistrationRefreshed(Context context) {
    }

    public abstract void onUnregistered(Context context);

    public abstract void onNotificationReceived(PushNotification notification, Context context);

    protected void onNotificationOpened(PushNotification notification, Context context) {
    }

    public abstract void onError(int reason, Context context);

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("com.brarotro.push.intent.REGISTERED_FOR_NOTIFICATIONS".equals(action)) {
            this.onRegistered(context);
        } else if ("com.brarotro.push.intent.REGISTRATION_REFRESHED".equals(action)) {
            this.onRegistrationRefreshed(context);
        } else if ("com.brarotro.push.intent.NOTIFICATION_RECEIVED".equals(action)) {
            PushNotification notification = (PushNotification) BrarotroNotificationHandlingUtil.fetchParcelledNotificationFromIntent(intent);
            this.onNotificationReceived(notification, context);
        } else if ("com.brarotro.push.intent.NOTIFICATION_OPENED".equals(action)) {
            PushNotification notification = (PushNotification) BrarotroNotificationHandlingUtil.fetchParcelledNotificationFromIntent(intent);
            this.onNotificationOpened(notification, context);
        } else if ("com.brarotro.push.intent.UNREGISTERED_FROM_NOTIFICATIONS".equals(action)) {
            this.onUnregistered(context);
        } else if ("com.brarotro.push.intent.ERROR".equals(action)) {
            // Yields -1 when the intent carries no reason extra, so onError implementations must
            // treat -1 as an unknown reason.
            int reason = intent.getIntExtra("com.push.reason", -1);
            this.onError(reason, context);
        }
    }
}
