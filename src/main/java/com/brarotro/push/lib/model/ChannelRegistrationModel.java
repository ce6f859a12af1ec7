/*
 * Serialises a channel registration request: callers set the public fields, then toJsonObject, or
 * toString for its text, writes the device ID, channel names and OS type under fixed JSON keys.
 */
package com.brarotro.push.lib.model;

import com.brarotro.push.lib.util.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelRegistrationModel {

    private static final String TAG_DEVICE_ID = "deviceID";
    private static final String TAG_CHANNEL_NAMES = "channelNames";
    private static final String TAG_OS_TYPE = "OSType";

    public String deviceId;
    public List<String> channelNames;
    public String osType = "Android";

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() {
        JSONObject channelsRegistrationModel = new JSONObject();
        JSONArray channelNamesJson = new JSONArray();

        // With a null list, the channelNames key still holds an empty array rather than being left
        // out.
        if (channelNames != null) {
            for (int i = 0; i < channelNames.size(); i++) {
                channelNamesJson.put(channelNames.toArray()[i]);
            }
        }

        try {
            channelsRegistrationModel.put(TAG_DEVICE_ID, deviceId);
            channelsRegistrationModel.put(TAG_CHANNEL_NAMES, channelNamesJson);
            channelsRegistrationModel.put(TAG_OS_TYPE, osType);
        } catch (JSONException e) {
            // A JSONException is only logged, so the caller still gets the object with whichever
            // keys were added before the failure.
            Util.LogError(e.toString());
        }
        return channelsRegistrationModel;
    }
}
