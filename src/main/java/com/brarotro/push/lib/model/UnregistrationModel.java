/*
 * Serialises an unregistration request as a JSON object that holds only the device ID; toString
 * returns its text.
 */
package com.brarotro.push.lib.model;

import com.brarotro.push.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UnregistrationModel {

    private static final String TAG_DEVICE_ID = "deviceID";

    public String deviceId;

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() {
        JSONObject unregModel = new JSONObject();
        try {
            // With a null deviceId this leaves the object empty, because org.json drops null
            // values.
            unregModel.put(TAG_DEVICE_ID, deviceId);
        } catch (JSONException e) {
            Util.LogError(e.toString());
        }
        return unregModel;
    }
}
