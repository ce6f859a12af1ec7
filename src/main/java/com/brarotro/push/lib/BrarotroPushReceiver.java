/*
 * Forwards every received intent to BrarotroPushService for processing, then sets the broadcast
 * result to RESULT_OK with no data or extras.
 */
package com.brarotro.push.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BrarotroPushReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Start service
		BrarotroPushService.runIntentInService(context, intent);
		setResult(Activity.RESULT_OK, null, null);
	}
}
