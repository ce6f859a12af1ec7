/*
 * Holds a device id and a message id and puts them into a JSON object under the keys deviceID and
 * messageID; toString returns that JSON text.
 */
package com.brarotro.push.lib.model;

import com.brarotro.push.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the notification opened report: the device and the opened message.
 */
public class NotificationOpenedModel {

    private static final String TAG_DEVICE_ID = "deviceID";
    private static final String TAG_MESSAGE_ID = "messageID";

    public String deviceId;
    public String messageId;

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() {
        JSONObject notificationOpenedModel = new JSONObject();
        try {
            // A null field leaves its key out, because JSONObject.put with a null value removes
            // the name.
            notificationOpenedModel.put(TAG_DEVICE_ID, deviceId);
            notificationOpenedModel.put(TAG_MESSAGE_ID, messageId);
        } catch (JSONException e) {
            Util.LogError(e.toString());
        }
        return notificationOpenedModel;
    }
}
