package com.brarotro.push.lib.livegeo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarotro.push.lib.util.LiveGeoUtil;

/**
 * Fired by the live geo alarm: asks the server for the device's areas.
 */
public class LiveGeoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LiveGeoUtil.addLiveGeosToPlayServices(context);
    }
}
