package com.brarotro.push;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User related registration data that Prefs stores and restores: user id, channels and
 * additional info.
 */
public class RegistrationData {

    private String userId;
    private List<String> channels;
    /**
     * Never null, because Prefs hands it straight to the JSONObject constructor; callers fill
     * the returned map.
     */
    private final Map<String, Object> additionalInfo = new HashMap<String, Object>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public Map<String, Object> getAdditionalInfo() {
        return additionalInfo;
    }
}
