/*
 * Holds the GCM registration id and turns it into JSON under the key phoneRegistrationID; toString
 * returns the JSON text.
 */
package com.brarotro.push.lib.model;

import com.brarotro.push.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device information update body; carries the new GCM registration id.
 */
public class UserDataModel {

    private static final String TAG_PHONE_REG_ID = "phoneRegistrationID";

    public String phoneRegistrationId;

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() {
        JSONObject userDataModel = new JSONObject();
        try {
            // A null id gives an empty object, because putting null removes the key.
            userDataModel.put(TAG_PHONE_REG_ID, phoneRegistrationId);
        } catch (JSONException e) {
            Util.LogError(e.toString());
        }
        return userDataModel;
    }
}
