/*
 * A push message that can be put in a Parcel. Its id, message, additional info and media data are
 * fields inherited from BrarotroPushNotification, and the getters here only return them. A Parcel
 * is read back through the superclass constructor, so the superclass decides the order of fields
 * in the parcel.
 */
package com.brarotro.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarotro.push.lib.BrarotroPushNotification;

/**
 * A received push message as handed to AbstractPushReceiver; its fields are filled by
 * BrarotroNotificationHandlingUtil.
 */
public class PushNotification extends BrarotroPushNotification {

    /**
     * Android looks up this static CREATOR field when it rebuilds instances from a Parcel.
     * newArray only allocates an empty typed array of the requested size.
     */
    public static final Parcelable.Creator<PushNotification> CREATOR = new Parcelable.Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };

    public PushNotification() {
    }

    /**
     * Private, so a Parcel can only become a PushNotification through CREATOR.
     */
    private PushNotification(Parcel in) {
        super(in);
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getMediaData() {
        return mediaData;
    }
}
