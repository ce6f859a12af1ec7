/*
 * Holds the fields of one push notification and flattens them into an Android Parcel so it can
 * travel inside intents as an extra. writeToParcel and readFromParcel must list the fields in the
 * same order with the same types, because a Parcel is read back positionally; adding a field means
 * adding it at the same place in both.
 */
package com.brarotro.push.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defines the structure of the push notification
 */
@SuppressWarnings ("unused")
public abstract class BrarotroPushNotification implements Parcelable {

    /**
     * UID
     */
    protected String id;

    /**
     * Notification id
     */
    protected int notificationId = -1;

    /**
     * MIME type
     */
    protected String mimeType;

    /**
     * Title
     */
    protected String title;

    /**
     * Message
     */
    protected String message;

    /**
     * URL
     */
    protected String url;

    /**
     * Sound flag
     */
    protected boolean sound;

    /**
     * Vibrate flag
     */
    protected boolean vibrate;

    /**
     * Light flag
     */
    protected boolean lights;

    /**
     * Additional info message
     */
    protected String additionalInfo;

    /**
     * Media data
     */
    protected String mediaData;


    public BrarotroPushNotification() {
    }

    // Restores every field from a parcel written by writeToParcel, for subclasses that rebuild an
    // instance from an intent extra.
    protected BrarotroPushNotification(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notificationId);
        dest.writeString(id);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(url);
        // Booleans go out as a single byte, 1 or 0; readFromParcel treats any non-zero byte as
        // true.
        dest.writeByte((byte) (sound ? 1 : 0));
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeByte((byte) (lights ? 1 : 0));
        dest.writeString(additionalInfo);
        dest.writeString(mediaData);
    }

    private void readFromParcel(Parcel in) {
        notificationId = in.readInt();
        id = in.readString();
        mimeType = in.readString();
        title = in.readString();
        message = in.readString();
        url = in.readString();
        sound = in.readByte() != 0;
        vibrate = in.readByte() != 0;
        lights = in.readByte() != 0;
        additionalInfo = in.readString();
        mediaData = in.readString();
    }
}
