/*
 * Serialises a full device registration request to JSON. Callers fill the public fields, while
 * device maker, model and OS release are read from android.os.Build when the object is created.
 * toJsonObject writes every field under a fixed key, copies the channel list into a JSONArray and
 * nests additionalInfo as an object. toString returns that object's text.
 */
package com.brarotro.push.lib.model;

import android.os.Build;

import com.brarotro.push.lib.util.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationModel {

    private static final String TAG_DEVICE_ID = "deviceID";
    private static final String TAG_CHANNEL_NAMES = "channelNames";
    private static final String TAG_OS_TYPE = "OSType";
    private static final String TAG_PHONE_REG_ID = "phoneRegistrationID";
    private static final String TAG_USER_ID = "userID";
    private static final String TAG_ADDITIONAL = "additionalInfo";
    private static final String TAG_MCC = "mcc";
    private static final String TAG_MNC = "mnc";
    private static final String TAG_OPERATOR_NAME = "operatorName";
    private static final String TAG_PHONE_MANUFACTURE = "phoneManufacture";
    private static final String TAG_PHONE_MODEL = "phoneModel";
    private static final String TAG_PHONE_VERSION_OS = "phoneVersionOS";
    private static final String TAG_TIME_ZONE_OFFSET = "timeZoneOffset";

    public String deviceId;
    public String phoneRegistrationId;
    public String osType = "Android";
    public String userId;
    public List<String> channelNames;
    /**
     * Starts as an empty object, so additionalInfo is present in the output unless a caller sets
     * it to null.
     */
    public JSONObject additionalInfo = new JSONObject();
    public String mcc;
    public String mnc;
    public String operatorName;
    public String phoneManufacture = Build.MANUFACTURER;
    public String phoneModel = Build.MODEL;
    public String phoneVersionOs = Build.VERSION.RELEASE;
    /**
     * Left at 0 unless a caller sets it; being an int, it is written on every call.
     */
    public int timeZoneOffset;

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() {
        JSONObject registrationModel = new JSONObject();
        JSONArray channelNamesJson = new JSONArray();

        // A null list still produces an empty channelNames array.
        if (channelNames != null) {
            for (int i = 0; i < channelNames.size(); i++) {
                channelNamesJson.put(channelNames.toArray()[i]);
            }
        }

        try {
            // org.json drops a key whose value is null, so unset string fields are left out of the
            // output rather than written as null.
            registrationModel.put(TAG_DEVICE_ID, deviceId);
            registrationModel.put(TAG_PHONE_REG_ID, phoneRegistrationId);
            registrationModel.put(TAG_OS_TYPE, osType);
            registrationModel.put(TAG_USER_ID, userId);
            registrationModel.put(TAG_CHANNEL_NAMES, channelNamesJson);
            registrationModel.put(TAG_ADDITIONAL, additionalInfo);
            registrationModel.put(TAG_MCC, mcc);
            registrationModel.put(TAG_MNC, mnc);
            registrationModel.put(TAG_OPERATOR_NAME, operatorName);
            registrationModel.put(TAG_PHONE_MANUFACTURE, phoneManufacture);
            registrationModel.put(TAG_PHONE_MODEL, phoneModel);
            registrationModel.put(TAG_PHONE_VERSION_OS, phoneVersionOs);
            registrationModel.put(TAG_TIME_ZONE_OFFSET, timeZoneOffset);
        } catch (JSONException e) {
            // Only logged; keys put before the failure remain in the returned object.
            Util.LogError(e.toString());
        }
        return registrationModel;
    }
}
