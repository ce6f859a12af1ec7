/*
 * Builds and posts the status bar notification for one push message, combining the message's
 * content and flags with the app's PushNotificationBuilder settings. executeDefaultAction runs the
 * steps in a fixed order: icon, ticker and timestamp first, then a pending intent that routes taps
 * to InternalReceiver, then either a custom RemoteViews layout or the standard layout, then sound,
 * vibration and lights unless the builder reports quiet time. Each instance fills the one
 * Notification created in its constructor.
 */
package com.brarotro.push.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brarotro.push.PushNotification;
import com.brarotro.push.PushNotificationBuilder;
import com.brarotro.push.lib.util.Util;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

class DefaultActionBuilder {

	Context context;
	NotificationManager mNotificationManager;
	Notification notification;
	PushNotification pushMessage;
	PushNotificationBuilder builder;

	public DefaultActionBuilder(Context context, PushNotification pushMessage) {
		this.context = context;
		this.pushMessage = pushMessage;
		this.builder = new PushNotificationBuilder(context);
		notification = new Notification();
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	void executeDefaultAction() {
		// This runs first because the custom layout's date field formats notification.when, which
		// is set here.
		setStatusBarNotification();
		PendingIntent contentIntent = generateNotificationOpenedPendingIntent();

		if (builder.hasLayoutId()) {
			setRemoteViewContentLayout(contentIntent);
		} else {
			setStandardContentViewLayout(contentIntent);
		}

		// Quiet time suppresses sound, vibration and lights, but the notification is still posted.
		if (!builder.isInQuietTime()) {
			setSound();
			setVibration();
			setLights();
		}

		// Auto cancel
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Build notification and post it to Android Notifications Manager
		mNotificationManager.notify(pushMessage.notificationId, notification);
	}

	private void setStatusBarNotification() {
		// Notification small icon
		if (builder.hasIconDrawableId()) {
			notification.icon = builder.getIconDrawableId();
		} else {
			notification.icon = android.R.drawable.ic_dialog_email;
		}

		// Ticker text
		if (!TextUtils.isEmpty(builder.getTickerText())) {
			notification.tickerText = builder.getTickerText();
		} else {
			// Ticker text defaults:
			// 1st option: According to delivered title
			// 2nd option: According to delivered message
			if (TextUtils.isEmpty(pushMessage.title)) {
				notification.tickerText = pushMessage.message;
			} else {
				notification.tickerText = pushMessage.title;
			}
		}

		// Notification time
		notification.when = System.currentTimeMillis();
	}

	/**
	 * Each call gets a fresh random action, so PendingIntent.getBroadcast with request code 0 and
	 * no flags cannot match an earlier pending intent and hand back its old notification extra;
	 * intents differing only in extras would otherwise count as equal.
	 */
	private PendingIntent generateNotificationOpenedPendingIntent() {
		// Unique action so that each notification gets its own pending intent
		Intent launchIntent = new Intent("com.push.NOTIFICATION_OPENED" + UUID.randomUUID().toString());
		launchIntent.setClass(context, InternalReceiver.class);
		launchIntent.putExtra("com.brarotro.push", pushMessage);
		return PendingIntent.getBroadcast(context, 0, launchIntent, 0);
	}

	private void setRemoteViewContentLayout(PendingIntent contentIntent) {
		// Each content element is set only when the builder supplies a view id for it; with no
		// title, the application name takes its place.
		RemoteViews contentView = new RemoteViews(context.getPackageName(), builder.getLayoutId());

		// Set image to remote view
		if (builder.hasImageId()) {
			contentView.setImageViewResource(builder.getImageId(), builder.getImageDrawableId());
		}

		// Set title to remote view
		if (builder.hasTitleId()) {
			if (!TextUtils.isEmpty(pushMessage.title)) {
				contentView.setTextViewText(builder.getTitleId(), pushMessage.title);
			} else {
				contentView.setTextViewText(builder.getTitleId(), builder.getApplicationName());
			}
		}

		// Set text to remote view
		if (builder.hasTextId()) {
			contentView.setTextViewText(builder.getTextId(), pushMessage.message);
		}

		// Set date to remote view
		if (builder.hasDateId()) {
			// Time of day only, for example 14:05, taken from the when stamp set in
			// setStatusBarNotification.
			String date = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(notification.when));
			contentView.setTextViewText(builder.getDateId(), date);
		}

		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
	}

	private void setStandardContentViewLayout(PendingIntent contentIntent) {
		if (TextUtils.isEmpty(pushMessage.title)) {
			notification.setLatestEventInfo(context, builder.getApplicationName(), pushMessage.message, contentIntent);
		} else {
			notification.setLatestEventInfo(context, pushMessage.title, pushMessage.message, contentIntent);
		}
	}

	private void setSound() {
		// Builder values are tri-state: -1 defers to the payload flag, 1 forces the effect on, any
		// other value turns it off. For example getSound() 0 with sound true in the payload gives
		// no sound; setVibration and setLights use the same rule.
		if ((builder.getSound() == -1 && pushMessage.sound) || (builder.getSound() == 1)) {
			if (builder.getSoundResourceId() != -1) {
				// A builder sound resource becomes an android.resource URI into this package; with
				// none (-1) the system default sound is used.
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + builder.getSoundResourceId());
			} else {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}
	}

	private void setVibration() {
		if ((builder.getVibration() == -1 && pushMessage.vibrate) || (builder.getVibration() == 1)) {
			// Without the VIBRATE permission no vibration is set and only an error is logged; an
			// empty pattern falls back to the system default vibration.
			if (Util.isPermissionGranted(android.Manifest.permission.VIBRATE, context)) {
				if (builder.getVibrationPattern().length != 0) {
					notification.vibrate = builder.getVibrationPattern();
				} else {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
			} else {
				Util.LogError("Please add the following required permission to the AndroidManifest.xml: " + android.Manifest.permission.VIBRATE);
			}
		}
	}

	private void setLights() {
		if ((builder.getLight() == -1 && pushMessage.lights) || (builder.getLight() == 1)) {
			if (builder.getLightsColor() != -1) {
				notification.ledARGB = builder.getLightsColor();
			} else {
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			}

			// The on and off durations apply only as a pair; if either is -1 the blink timing is
			// left to the system.
			if (builder.getLightsOnMS() != -1 && builder.getLightsOffMS() != -1) {
				notification.ledOnMS = builder.getLightsOnMS();
				notification.ledOffMS = builder.getLightsOffMS();
			}

			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
	}
}
