/*
 * Turns a received push payload into a PushNotification, optionally posts it as a status bar
 * notification, and broadcasts it to the app. handleBrarotroMessage parses the JSON, rejects
 * payloads lacking a data object or a text/html or text/plain mimeType, then builds the
 * notification through fetchNotificationFromJson. Unless the manager reports that default handling
 * is overridden, it gives the notification an id derived from the message id and hands it to
 * DefaultActionBuilder before emitting the received broadcast. Both broadcasts carry the
 * notification under the "com.brarotro.push" extra, which fetchParcelledNotificationFromIntent
 * reads back.
 */
package com.brarotro.push.lib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brarotro.push.PushNotification;
import com.brarotro.push.PushNotificationManager;
import com.brarotro.push.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public final class BrarotroNotificationHandlingUtil {

	public static BrarotroPushNotification fetchParcelledNotificationFromIntent(Intent intent) {
		// Fetch PushNotification Parcellable object
		return intent.getParcelableExtra("com.brarotro.push");
	}

	/**
	 * Reads mimeType from the top level and every other field from the nested data object; missing
	 * string keys come back as empty strings from optString. The flags follow Boolean.valueOf, so
	 * only "true" in any letter case gives true: a missing "sound" key yields "" and thus false.
	 */
	public static BrarotroPushNotification fetchNotificationFromJson(String messageId, int notificationId, JSONObject jsonObject) {
		PushNotification notification = new PushNotification();
		
		JSONObject jsonData = jsonObject.optJSONObject("data");
		
		String mimeType = jsonObject.optString("mimeType");
		String message = jsonData.optString("message");
		String title = jsonData.optString("title");
		String url = jsonData.optString("url");
		String soundStr = jsonData.optString("sound");
		String vibrateStr = jsonData.optString("vibrate");
		String lightStr = jsonData.optString("light");
		String additionalInfo = jsonData.optString("additionalInfo");
		String mediaData = jsonData.optString("mediaData");
		
		notification.id = messageId;
		notification.notificationId = notificationId;
		notification.mimeType = mimeType;
		notification.message = message;
		notification.title = title;
		notification.url = url;
		notification.sound = Boolean.valueOf(soundStr);
		notification.vibrate = Boolean.valueOf(vibrateStr);
		notification.lights = Boolean.valueOf(lightStr);
		notification.additionalInfo = additionalInfo;
		notification.mediaData = mediaData;
		
		return notification;
	}
	
	/**
	 * Invalid JSON, missing data or data that is not an object, missing mimeType or a MIME type
	 * other than text/html or text/plain is logged and dropped, and no broadcast is sent.
	 */
	public static void handleBrarotroMessage(Context context, String messageId, String message) {
		PushNotificationManager pushNotificationManager = new PushNotificationManager(context);
		boolean isOverridden = pushNotificationManager.isDefaultMessageHandlingOverriden();

		try {
			// Check if application is allowed to execute default action
			boolean isDefaultActionAllowed = true;
			if (isOverridden) {
				isDefaultActionAllowed = false;
			}

			// A malformed payload throws JSONException here and lands in the catch below, so
			// nothing is posted or broadcast.
			JSONObject json = new JSONObject(message);
			String mimeType = json.optString("mimeType");
			String jsonDataString = json.optString("data");
			// Checking both the string and the object form means a data value that is present but
			// not a JSON object, such as a plain string, is also rejected.
			if (TextUtils.isEmpty(jsonDataString) || json.optJSONObject("data") == null) {
				Util.LogWarn("Missing \"data\" parameter. Ignoring received notification...");
				
			} else if (TextUtils.isEmpty(mimeType)) {
				Util.LogWarn("Missing \"mimeType\" parameter. Ignoring received notification...");
				
			} else if (!(mimeType.equals("text/html"))
					&& !(mimeType.equals("text/plain"))) {
				Util.LogWarn("Unknown MIME type. Default action for requested MIME type is not defined. Ignoring received notification...");
				
			} else {
				// The cast holds because fetchNotificationFromJson always builds a
				// PushNotification; -1 is the unset id, replaced below only when the default
				// action runs.
				PushNotification pushMessage = (PushNotification) BrarotroNotificationHandlingUtil.fetchNotificationFromJson(messageId, -1, json);
				
				// The same message id always hashes to the same notification id, so a repeated
				// delivery updates the earlier status bar entry instead of adding a second one.
				if (isDefaultActionAllowed) {
					// Create unique notification id
					pushMessage.notificationId = messageId.hashCode();
					
					// Build default action layout
					BrarotroNotificationHandlingUtil.executeDefaultAction(context, pushMessage);
				}
				
				// Emit notification received broadcast
				BrarotroNotificationHandlingUtil.sendNotificationReceivedBroadcast(context, pushMessage);
			}
			
		} catch (JSONException jsonException) {
			Util.LogError("Failed to parse received JSON message.");
		}
	}

	private static void executeDefaultAction(Context context, PushNotification pushMessage) {
		new DefaultActionBuilder(context, pushMessage).executeDefaultAction();
	}

	private static void sendNotificationReceivedBroadcast(Context context, PushNotification notification) {
		Intent notificationReceivedIntent = new Intent("com.brarotro.push.intent.NOTIFICATION_RECEIVED");
		notificationReceivedIntent.putExtra("com.brarotro.push", notification);
		// Receivers must declare the package name as a category and hold this package's
		// C2D_MESSAGE permission to get this broadcast.
		notificationReceivedIntent.addCategory(context.getPackageName());
		context.sendBroadcast(notificationReceivedIntent, context.getPackageName() + ".permission.C2D_MESSAGE");
	}

	public static void sendNotificationOpenedBroadcast(Context context, Intent intent) {
		Intent notificationOpenedIntent = new Intent("com.brarotro.push.intent.NOTIFICATION_OPENED");
		// Copies every extra from the opened intent, including the parcelled notification under
		// "com.brarotro.push".
		notificationOpenedIntent.putExtras(intent);
		notificationOpenedIntent.addCategory(context.getPackageName());
		context.sendBroadcast(notificationOpenedIntent, context.getPackageName() + ".permission.C2D_MESSAGE");
	}
}
