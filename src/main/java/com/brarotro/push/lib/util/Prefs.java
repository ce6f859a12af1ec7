/*
 * Persists the push library's configuration and device state in one private SharedPreferences
 * file, with each value behind a getter and setter pair tied to a fixed key string. Setters only
 * stage values on one editor that the constructor creates and every method shares. Nothing reaches
 * storage until save() commits, and the remove methods that call save() also commit whatever else
 * was staged. Getters read committed values, copy them into matching fields and return them. List
 * values are stored as JSON array strings and additional info as a JSON object string, which the
 * registration conversion methods read and write.
 */
package com.brarotro.push.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarotro.push.RegistrationData;
import com.brarotro.push.lib.model.RegistrationModel;
import com.brarotro.push.lib.model.UnregistrationModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prefs {

    /**
     * Each field holds the value its getter last read. Setters leave these fields alone, except
     * the list, additional-info and vibration-pattern setters, which keep the JSON string they
     * just staged.
     */
    private int applicationVersion;
    private String applicationName, senderId, applicationId, applicationSecret, deviceId, phoneRegistrationId, userId, channels,
            additionalInfo, visitedAreaIds, activeAreaIds, liveGeoRequestType, messageId;
    private boolean quietTime, developerHandleMessage, checkTimeZoneAutomatically, timeZoneChanged;
    private int startQuietHour, startQuietMinute, endQuietHour, endQuietMinute, locationSendingInterval, timeZoneOffset;

    private int sound, vibration, lights, soundResourceId, lightsColor, lightsOnMS, lightsOffMS;
    private String vibrationPattern;
    private String tickerText;
    private int icon, layoutId, titleId, textId, dateId, imageId, imageDrawableId;
    private boolean locationEnabled, usingCustomLocationService, liveGeoEnabled;
    private String locationLatitude, locationLongitude;
    private long locationTimeSaved, locationTimeSent;

    /**
     * Both are created once in the constructor. Because there is a single editor, edits staged by
     * every setter pile up together until the next commit, which writes them all at once.
     */
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    public Prefs(Context context) {
        // Opening the file through getApplicationContext() gives the same preferences whatever
        // kind of context is passed in. MODE_PRIVATE limits the file to this app.
        prefs = context.getApplicationContext().getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // These starting values are what a getter returns when the preferences are missing. They
        // match the defaults used for keys that were never stored, so Integer.MIN_VALUE, -1 and ""
        // all mean "not set".
        applicationVersion = Integer.MIN_VALUE;
        applicationName = senderId = applicationId = applicationSecret = deviceId = phoneRegistrationId = userId = channels = additionalInfo =
                visitedAreaIds = activeAreaIds = liveGeoRequestType = messageId = "";
        startQuietHour = startQuietMinute = endQuietHour = endQuietMinute = -1;
        sound = vibration = lights = soundResourceId = lightsColor = lightsOnMS = lightsOffMS = -1;
        vibrationPattern = "";
    }

    /**
     * Only getAppName and setAppName use this helper and its setter counterpart.
     */
    private String getStringValue(String key) {
        if (prefs == null) return "";
        return prefs.getString(key, "");
    }

    private void setStringValue(String key, String value) {
        if (editor == null) return;
        editor.putString(key, value);
    }

    /**
     * This reads the same "applicationName" key as getApplicationName, so both accessor pairs
     * share one stored value.
     */
    public String getAppName() {
        return getStringValue("applicationName");
    }

    public void setAppName(String appName) {
        setStringValue("applicationName", appName);
    }

    public int getApplicationVersion() {
        // Integer.MIN_VALUE comes back when no version was ever stored, so any real version
        // compares greater than it.
        if (prefs != null) applicationVersion = prefs.getInt("applicationVersion", Integer.MIN_VALUE);
        return applicationVersion;
    }

    public void setApplicationVersion(int applicationVersion) {
        if (editor != null) editor.putInt("applicationVersion", applicationVersion);
    }

    public String getApplicationName() {
        if (prefs == null) return "";
        applicationName = prefs.getString("applicationName", "");
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        if (editor != null) editor.putString("applicationName", applicationName);
    }

    public String getSenderId() {
        if (prefs == null) return "";
        senderId = prefs.getString("senderId", "");
        return senderId;
    }

    public void setSenderId(String senderId) {
        if (editor != null) editor.putString("senderId", senderId);
    }

    public String getApplicationId() {
        if (prefs == null) return "";
        applicationId = prefs.getString("applicationId", "");
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        if (editor != null) editor.putString("applicationId", applicationId);
    }

    public String getApplicationSecret() {
        if (prefs == null) return "";
        applicationSecret = prefs.getString("applicationSecret", "");
        return applicationSecret;
    }

    public void setApplicationSecret(String applicationSecret) {
        if (editor != null) editor.putString("applicationSecret", applicationSecret);
    }

    public String getDeviceId() {
        if (prefs == null) return "";
        deviceId = prefs.getString("deviceId", "");
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        if (editor != null) editor.putString("deviceId", deviceId);
    }

    /**
     * The value is stored under "registrationId" but kept in the phoneRegistrationId field.
     * removeRegistrationId deletes this same key.
     */
    public String getRegistrationId() {
        if (prefs == null) return "";
        phoneRegistrationId = prefs.getString("registrationId", "");
        return phoneRegistrationId;
    }

    public void setRegistrationId(String registrationId) {
        if (editor != null) editor.putString("registrationId", registrationId);
    }

    public String getUserId() {
        if (prefs == null) return "";
        userId = prefs.getString("userId", "");
        return userId;
    }

    public void setUserId(String userId) {
        if (editor != null) editor.putString("userId", userId);
    }

    /**
     * This returns null only when the preferences are missing; otherwise it returns a new list. A
     * missing key parses as "[]" and gives an empty list. Each element is converted with toString,
     * so a stored ["news",5] comes back as ["news","5"].
     */
    public List<String> getChannels() {
        if (prefs == null) return null;
        channels = prefs.getString("channels", "[]");
        List<String> channelsList = new ArrayList<String>();
        try {
            JSONArray channelsJson = new JSONArray(channels);
            for(int i = 0; i < channelsJson.length(); i++) {
                channelsList.add(channelsJson.opt(i).toString());
            }
        } catch (JSONException e) {
            Util.LogError("Failed to create JSON array of channels. Error: " + e.toString());
        }
        return channelsList;
    }

    public void setChannels(List<String> channelNames) {
        if (editor != null) {
            // The list is serialized as a JSON array, kept in the channels field and staged. It is
            // not persisted until save().
            JSONArray channelsJsonArr = new JSONArray(channelNames);
            channels = channelsJsonArr.toString();
            editor.putString("channels", channels);
        }
    }

    /**
     * Unlike the list getters, this lets a JSONException from malformed stored text reach the
     * caller. A missing key yields an empty object from "{}".
     */
    public JSONObject getAdditionalInfo() throws JSONException {
        if (prefs == null) return null;
        additionalInfo = prefs.getString("additionalInfo", "{}");
        return new JSONObject(additionalInfo);
    }

    public void setAdditionalInfo(JSONObject infos) {
        if (editor != null) {
            additionalInfo = infos.toString();
            editor.putString("additionalInfo", additionalInfo);
        }
    }

    public String getMessageId() {
        if (prefs == null) return "";
        messageId = prefs.getString("messageId", "");
        return messageId;
    }

    public void setMessageId(String messageId) {
        if (editor != null) editor.putString("messageId", messageId);
    }

    public boolean isDefaultMessageHandlingOverriden() {
        // This defaults to false when never stored, which leaves default message handling in
        // effect.
        if (prefs != null) developerHandleMessage = prefs.getBoolean("developerHandleMessage", false);
        return developerHandleMessage;
    }

    public void overrideDefaultMessageHandling(boolean developerHandleMessage) {
        if (editor != null) editor.putBoolean("developerHandleMessage", developerHandleMessage);
    }

    public int getStartQuietHour() {
        // The quiet hour and minute getters all return -1 when nothing was stored, which matches
        // the constructor's starting values.
        if (prefs != null) startQuietHour = prefs.getInt("startQuietHour", -1);
        return startQuietHour;
    }

    public void setStartQuietHour(int startQuietHour) {
        if (editor != null) editor.putInt("startQuietHour", startQuietHour);
    }

    public int getEndQuietHour() {
        if (prefs != null) endQuietHour = prefs.getInt("endQuietHour", -1);
        return endQuietHour;
    }

    public void setEndQuietHour(int endQuietHour) {
        if (editor != null) editor.putInt("endQuietHour", endQuietHour);
    }

    public boolean isQuietTime() {
        // This defaults to false when never stored.
        if (prefs != null) quietTime = prefs.getBoolean("quietTime", false);
        return quietTime;
    }

    public void setQuietTime(boolean quietTime) {
        if (editor != null) editor.putBoolean("quietTime", quietTime);
    }

    public int getStartQuietMinute() {
        if (prefs != null) startQuietMinute = prefs.getInt("startQuietMinute", -1);
        return startQuietMinute;
    }

    public void setStartQuietMinute(int startQuietMinute) {
        if (editor != null) editor.putInt("startQuietMinute", startQuietMinute);
    }

    public int getEndQuietMinute() {
        if (prefs != null) endQuietMinute = prefs.getInt("endQuietMinute", -1);
        return endQuietMinute;
    }

    public void setEndQuietMinute(int endQuietMinute) {
        if (editor != null) editor.putInt("endQuietMinute", endQuietMinute);
    }

    public int getSound() {
        if (prefs != null) sound = prefs.getInt("sound", -1);
        return sound;
    }

    public void setSound(int sound) {
        if (editor != null) editor.putInt("sound", sound);
    }

    public int getVibration() {
        if (prefs != null) vibration = prefs.getInt("vibration", -1);
        return vibration;
    }

    public void setVibration(int vibration) {
        if (editor != null) editor.putInt("vibration", vibration);
    }

    public int getLight() {
        // The key is "light" while the field is named lights. setLight and
        // removeNotificationBuilderData use the same key.
        if (prefs != null) lights = prefs.getInt("light", -1);
        return lights;
    }

    public void setLight(int lights) {
        if (editor != null) editor.putInt("light", lights);
    }

    public int getLightsColor() {
        // lightsColor, lightsOnMS and lightsOffMS default to -1. Their keys are not among those
        // removeNotificationBuilderData clears, so they survive that reset.
        if (prefs != null) lightsColor = prefs.getInt("lightsColor", -1);
        return lightsColor;
    }

    public void setLightsColor(int lightsColor) {
        if (editor != null) editor.putInt("lightsColor", lightsColor);
    }

    public int getLightsOnMS() {
        if (prefs != null) lightsOnMS = prefs.getInt("lightsOnMS", -1);
        return lightsOnMS;
    }

    public void setLightsOnMS(int lightsOnMS) {
        if (editor != null) editor.putInt("lightsOnMS", lightsOnMS);
    }

    public int getLightsOffMS() {
        if (prefs != null) lightsOffMS = prefs.getInt("lightsOffMS", -1);
        return lightsOffMS;
    }

    public void setLightsOffMS(int lightsOffMS) {
        if (editor != null) editor.putInt("lightsOffMS", lightsOffMS);
    }

    public int getSoundResourceId() {
        if (prefs != null) soundResourceId = prefs.getInt("soundResourceId", -1);
        return soundResourceId;
    }

    public void setSoundResourceId(int soundResourceId) {
        if (editor != null) editor.putInt("soundResourceId", soundResourceId);
    }

    public long[] getVibrationPattern() {
        // null comes back only when the preferences are missing. A missing key parses as "[]" and
        // gives a zero-length array. optLong turns a non-numeric element into 0, so a stored
        // [0,"a",250] becomes {0, 0, 250}.
        if (prefs == null) return null;
        vibrationPattern = prefs.getString("vibrationPattern", "[]");
        List<Long> vibrationPatternList = new ArrayList<Long>();
        try {
            JSONArray vibrationPatternJson = new JSONArray(vibrationPattern);
            for(int i = 0; i < vibrationPatternJson.length(); i++) {
                vibrationPatternList.add(vibrationPatternJson.optLong(i));
            }
        } catch (JSONException e) {
            Util.LogError("Failed to create JSON array for vibration pattern. Error: " + e.toString());
        }
        // This copies the boxed list into the long[] form that setVibrationPattern accepts, so the
        // two methods round-trip.
        long[] vibrationPatternLong = new long[vibrationPatternList.size()];
        for(int i = 0; i < vibrationPatternList.size(); i++) {
            vibrationPatternLong[i] = vibrationPatternList.get(i);
        }
        return vibrationPatternLong;
    }

    public void setVibrationPattern(long[] vibrationPatternLong) {
        if (editor == null) return;
        JSONArray vibrationPatternJson = new JSONArray();
        // Each value becomes one JSON number, so {0, 300, 200} is stored as "[0,300,200]", the
        // form getVibrationPattern parses back.
        for(long pattern : vibrationPatternLong) {
            vibrationPatternJson.put(pattern);
        }
        vibrationPattern = vibrationPatternJson.toString();
        editor.putString("vibrationPattern", vibrationPattern);
    }

    public String getTickerText() {
        if (prefs == null) return "";
        tickerText = prefs.getString("tickerText", "");
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        if (editor != null) editor.putString("tickerText", tickerText);
    }

    public int getIconDrawableId() {
        // The icon and layout id getters return -1 both when the preferences are missing and when
        // the key was never stored.
        if (prefs == null) return -1;
        icon = prefs.getInt("icon", -1);
        return icon;
    }

    public void setIcon(int icon) {
        if (editor != null) editor.putInt("icon", icon);
    }

    public int getLayoutId() {
        if (prefs == null) return -1;
        layoutId = prefs.getInt("layoutId", -1);
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        if (editor != null) editor.putInt("layoutId", layoutId);
    }

    public int getTitleId() {
        if (prefs == null) return -1;
        titleId = prefs.getInt("titleId", -1);
        return titleId;
    }

    public void setTitleId(int titleId) {
        if (editor != null) editor.putInt("titleId", titleId);
    }

    public int getTextId() {
        if (prefs == null) return -1;
        // The text id is stored under "remoteMessageId", not "textId".
        // removeNotificationBuilderData clears that same key.
        textId = prefs.getInt("remoteMessageId", -1);
        return textId;
    }

    public void setTextId(int textId) {
        if (editor != null) editor.putInt("remoteMessageId", textId);
    }

    public int getDateId() {
        if (prefs == null) return -1;
        dateId = prefs.getInt("dateId", -1);
        return dateId;
    }

    public void setDateId(int dateId) {
        if (editor != null) editor.putInt("dateId", dateId);
    }

    public int getImageId() {
        if (prefs == null) return -1;
        imageId = prefs.getInt("imageId", -1);
        return imageId;
    }

    public void setImageId(int imageId) {
        if (editor != null) editor.putInt("imageId", imageId);
    }

    public int getImageDrawableId() {
        if (prefs == null) return -1;
        // The key is "image" rather than "imageDrawableId". setImageDrawableId and
        // removeNotificationBuilderData use the same key.
        imageDrawableId = prefs.getInt("image", -1);
        return imageDrawableId;
    }

    public void setImageDrawableId(int image) {
        if (editor != null) editor.putInt("image", image);
    }

    public void registrationDataToPrefs(RegistrationData registrationData) {
        // The additional info is wrapped in a JSONObject first because setAdditionalInfo takes
        // that type.
        JSONObject additionalInfoJson = new JSONObject(registrationData.getAdditionalInfo());

        setUserId(registrationData.getUserId());
        setChannels(registrationData.getChannels());
        setAdditionalInfo(additionalInfoJson);
        // This commits the three staged values, plus any other edits still pending on the shared
        // editor.
        save();
    }

    /**
     * Values are read from committed storage, so anything staged but not yet saved is left out.
     * The method throws JSONException if the stored additional info is malformed.
     */
    public RegistrationModel prefsToRegistrationModel() throws JSONException {
        RegistrationModel registrationModel = new RegistrationModel();
        registrationModel.deviceId = getDeviceId();
        registrationModel.phoneRegistrationId = getRegistrationId();
        registrationModel.userId = getUserId();
        registrationModel.channelNames = getChannels();
        registrationModel.additionalInfo = getAdditionalInfo();
        registrationModel.timeZoneOffset = getTimeZoneOffset();
        return registrationModel;
    }

    public UnregistrationModel prefsToUnregistrationModel() {
        UnregistrationModel unregistrationModel = new UnregistrationModel();
        unregistrationModel.deviceId = getDeviceId();
        return unregistrationModel;
    }

    /**
     * Only channels and user id are carried over; additional info is not copied into the result.
     */
    public RegistrationData prefsToUserRelatedData() {
        RegistrationData registrationData = new RegistrationData();
        registrationData.setChannels(getChannels());
        registrationData.setUserId(getUserId());
        return registrationData;
    }

    /**
     * This removes the same three keys that registrationDataToPrefs writes, then commits at once.
     */
    public void removeUserRelatedData() {
        if (editor != null) {
            editor.remove("userId");
            editor.remove("channels");
            editor.remove("additionalInfo");
            save();
        }
    }

    /**
     * After this commit, getRegistrationId returns "" until a new id is set and saved.
     */
    public void removeRegistrationId() {
        if (editor != null) {
            editor.remove("registrationId");
            save();
        }
    }

    /**
     * Commits immediately. Any other changes staged on the shared editor are committed with it.
     */
    public void removeNotificationBuilderData() {
        // The keys removed cover icon, ticker text, sound, vibration, light, layout and view ids,
        // image, sound resource and vibration pattern. The getters then fall back to their -1, ""
        // or empty-array defaults.
        if (editor != null) {
            editor.remove("icon");
            editor.remove("tickerText");
            editor.remove("sound");
            editor.remove("vibration");
            editor.remove("light");
            editor.remove("layoutId");
            editor.remove("titleId");
            editor.remove("remoteMessageId");
            editor.remove("dateId");
            editor.remove("imageId");
            editor.remove("image");
            editor.remove("soundResourceId");
            editor.remove("vibrationPattern");
            save();
        }
    }

    /**
     * commit() writes synchronously and its boolean result is ignored. Every change staged on the
     * shared editor since the last commit is written in this one call.
     */
    public void save() {
        if (editor == null) return;
        editor.commit();
    }

    public boolean isLocationEnabled() {
        // This defaults to false when never stored.
        locationEnabled = prefs.getBoolean("locationEnabled", false);
        return locationEnabled;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        if (editor != null) editor.putBoolean("locationEnabled", locationEnabled);
    }

    public int getLocationUpdateTimeInterval() {
        // The default is the fallback both when prefs is null and when the key was never stored.
        if (prefs == null) return Consts.DEFAULT_LOCATION_UPDATE_INTERVAL_MINUTES;
        locationSendingInterval = prefs.getInt("locationSendingInterval", Consts.DEFAULT_LOCATION_UPDATE_INTERVAL_MINUTES);
        return locationSendingInterval;
    }

    public void setLocationUpdateTimeInterval(int locationSendingInterval) {
        // The value is only staged; it takes effect for readers after save().
        if (editor != null) editor.putInt("locationSendingInterval", locationSendingInterval);
    }

    public boolean isUsingCustomLocationService() {
        // This defaults to false when never stored.
        if (prefs != null) usingCustomLocationService = prefs.getBoolean("usingCustomLocationService", false);
        return usingCustomLocationService;
    }

    public void setUsingCustomLocationService(boolean usingCustomLocationService) {
        if (editor != null) editor.putBoolean("usingCustomLocationService", usingCustomLocationService);
    }

    public String getLocationLatitude() {
        // Coordinates are kept as strings. "0" comes back both when the preferences are missing
        // and when no value was stored.
        if (prefs == null) return "0";
        locationLatitude = prefs.getString("locationLatitude", "0");
        return locationLatitude;
    }

    public void setLocationLatitude(String locationLatitude) {
        if (editor != null) editor.putString("locationLatitude", locationLatitude);
    }

    public String getLocationLongitude() {
        if (prefs == null) return "0";
        locationLongitude = prefs.getString("locationLongitude", "0");
        return locationLongitude;
    }

    public void setLocationLongitude(String locationLongitude) {
        if (editor != null) editor.putString("locationLongitude", locationLongitude);
    }

    public boolean isLiveGeoEnabled() {
        // This defaults to false when never stored.
        liveGeoEnabled = prefs.getBoolean("liveGeoEnabled", false);
        return liveGeoEnabled;
    }

    public void setLiveGeoEnabled(boolean liveGeoEnabled) {
        if (editor != null) editor.putBoolean("liveGeoEnabled", liveGeoEnabled);
    }

    public List<String> getVisitedAreaIds() {
        // This parses like getChannels. null means the preferences are missing, a missing key
        // gives an empty list, and a parse error is logged and gives an empty list.
        if (prefs == null) return null;
        visitedAreaIds = prefs.getString("visitedAreaIds", "[]");
        List<String> visitedAreaIdsList = new ArrayList<String>();
        try {
            JSONArray visitedAreasJson = new JSONArray(visitedAreaIds);
            for(int i = 0; i < visitedAreasJson.length(); i++) {
                visitedAreaIdsList.add(visitedAreasJson.opt(i).toString());
            }
        } catch (JSONException e) {
            Util.LogError("Failed to create JSON array of visitedAreaIds. Error: " + e.toString());
        }
        return visitedAreaIdsList;
    }

    public void setVisitedAreaIds(List<String> visitedAreaIdsList) {
        if (editor != null) {
            JSONArray visitedAreasJsonArr = new JSONArray(visitedAreaIdsList);
            visitedAreaIds = visitedAreasJsonArr.toString();
            editor.putString("visitedAreaIds", visitedAreaIds);
        }
    }

    public void removeFromVisitedAreaIds(List<String> visitedAreaIdsList) {
        if (editor == null) return;
        // This starts from the committed list, so ids staged by an unsaved setVisitedAreaIds are
        // not seen and get overwritten. removeAll drops every occurrence, so a stored
        // ["a","b","a"] minus ["a"] stages ["b"]. The result is staged only, so call save() to
        // persist it.
        List<String> visitedAreaIds = getVisitedAreaIds();
        visitedAreaIds.removeAll(visitedAreaIdsList);
        setVisitedAreaIds(visitedAreaIds);
    }

    public void appendVisitedAreaIds(HashSet<String> visitedAreaIdsSet) {
        if (editor != null) {
            // The stored ids are added into the caller's set, so the argument itself is modified.
            // Serializing a set collapses duplicates, and the stored order follows the set's
            // iteration order. For example, {"c"} with a stored ["a","b"] stages a, b and c in
            // hash order. Nothing is committed until save().
            visitedAreaIdsSet.addAll(getVisitedAreaIds());
            JSONArray visitedAreasJsonArr = new JSONArray(visitedAreaIdsSet);
            visitedAreaIds = visitedAreasJsonArr.toString();
            editor.putString("visitedAreaIds", visitedAreaIds);
        }
    }

    /**
     * This removes the key and commits, so getVisitedAreaIds afterwards returns an empty list.
     */
    public void removeAllVisitedAreaIds() {
        if (editor != null) {
            editor.remove("visitedAreaIds");
            save();
        }
    }

    public List<String> getActiveAreaIds() {
        // This parses like getChannels: null when the preferences are missing, and an empty list
        // for a missing key or malformed JSON.
        if (prefs == null) return null;
        activeAreaIds = prefs.getString("activeAreaIds", "[]");
        List<String> activeAreaIdsList = new ArrayList<String>();
        try {
            JSONArray activeAreaIdsJson = new JSONArray(activeAreaIds);
            for(int i = 0; i < activeAreaIdsJson.length(); i++) {
                activeAreaIdsList.add(activeAreaIdsJson.opt(i).toString());
            }
        } catch (JSONException e) {
            Util.LogError("Failed to create JSON array of activeAreaIds. Error: " + e.toString());
        }
        return activeAreaIdsList;
    }

    public void setActiveAreaIds(List<String> activeAreaIdsList) {
        if (editor != null) {
            JSONArray activeAreasJsonArr = new JSONArray(activeAreaIdsList);
            activeAreaIds = activeAreasJsonArr.toString();
            editor.putString("activeAreaIds", activeAreaIds);
        }
    }

    public void removeFromActiveAreaIds(List<String> activeAreaIdsList) {
        if (editor == null) return;
        // This reads the committed list and removes every occurrence of each given id. The result
        // is staged without a commit, and any earlier unsaved change to this key is overwritten.
        List<String> activeAreaIds = getActiveAreaIds();
        activeAreaIds.removeAll(activeAreaIdsList);
        setActiveAreaIds(activeAreaIds);
    }

    public void appendActiveAreaIds(HashSet<String> activeAreaIdsSet) {
        if (editor != null) {
            // The caller's set is modified by adding the stored ids to it. Duplicates collapse,
            // the order follows set iteration, and the result is staged without a commit.
            activeAreaIdsSet.addAll(getActiveAreaIds());
            JSONArray activeAreasJsonArr = new JSONArray(activeAreaIdsSet);
            activeAreaIds = activeAreasJsonArr.toString();
            editor.putString("activeAreaIds", activeAreaIds);
        }
    }

    public void appendActiveAreaIds(String activeAreaId) {
        if (editor != null) {
            // This appends without checking for duplicates, so a stored ["a"] plus "a" stages
            // ["a","a"]. The method starts from the committed list, so ids staged earlier without
            // save() are replaced by this put.
            List<String> activeAreaIdsList = getActiveAreaIds();
            activeAreaIdsList.add(activeAreaId);
            JSONArray activeAreasJsonArr = new JSONArray(activeAreaIdsList);
            activeAreaIds = activeAreasJsonArr.toString();
            editor.putString("activeAreaIds", activeAreaIds);
        }
    }

    /**
     * This removes the key and commits, so getActiveAreaIds afterwards returns an empty list.
     */
    public void removeAllActiveAreaIds() {
        if (editor != null) {
            editor.remove("activeAreaIds");
            save();
        }
    }

    public String getLiveGeoRequestType() {
        // This returns null when the preferences are missing but "" when the key was never stored,
        // so callers may need to handle both.
        if (prefs == null) return null;
        liveGeoRequestType = prefs.getString("liveGeoRequestType", "");
        return liveGeoRequestType;
    }

    public void setLiveGeoRequestType(String liveGeoRequestType) {
        if (editor != null) editor.putString("liveGeoRequestType", liveGeoRequestType);
    }

    public long getLocationTimeSaved() {
        // This is 0 when never stored. The same holds for getLocationTimeSent.
        if (prefs != null) locationTimeSaved = prefs.getLong("locationTimeSaved", 0);
        return locationTimeSaved;
    }

    public void setLocationTimeSaved(long locationTimeSaved) {
        if (editor != null) editor.putLong("locationTimeSaved", locationTimeSaved);
    }

    public long getLocationTimeSent() {
        if (prefs != null) locationTimeSent = prefs.getLong("locationTimeSent", 0);
        return locationTimeSent;
    }

    public void setLocationTimeSent(long locationTimeSent) {
        if (editor != null) editor.putLong("locationTimeSent", locationTimeSent);
    }

    public int getTimeZoneOffset() {
        // The "not set" value is distinct from any real offset, and prefsToRegistrationModel
        // passes it on as is.
        if (prefs == null) return Consts.TIME_ZONE_OFFSET_UNSET;
        timeZoneOffset = prefs.getInt("timeZoneOffset", Consts.TIME_ZONE_OFFSET_UNSET);
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        // The offset is only staged. getTimeZoneOffset and prefsToRegistrationModel see it only
        // after save().
        if (editor != null) editor.putInt("timeZoneOffset", timeZoneOffset);
    }

    public boolean isCheckingTimeZoneAutomatically() {
        // This defaults to true, unlike the other boolean settings here, so automatic checking
        // stays on until it is explicitly stored as false.
        checkTimeZoneAutomatically = prefs.getBoolean("checkTimeZoneAutomatically", true);
        return checkTimeZoneAutomatically;
    }

    public void setCheckTimeZoneAutomatically(boolean checkTimeZoneAutomatically) {
        if (editor != null) editor.putBoolean("checkTimeZoneAutomatically", checkTimeZoneAutomatically);
    }

    public boolean isTimeZoneChanged() {
        // This defaults to false when never stored. setTimeZoneChanged only stages a new value
        // until save().
        timeZoneChanged = prefs.getBoolean("timeZoneChanged", false);
        return timeZoneChanged;
    }

    public void setTimeZoneChanged(boolean timeZoneChanged) {
        if (editor != null) editor.putBoolean("timeZoneChanged", timeZoneChanged);
    }

}
