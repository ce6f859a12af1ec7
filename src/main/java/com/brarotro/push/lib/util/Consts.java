/*
 * Holds the library's shared constants: version and user agent, server endpoint URLs, push payload
 * keys, location timings, HTTP method and status codes, registration error names, and intent
 * action, extra and wake lock strings. Most of the URLs are templates to be filled with
 * String.format. Every field except URL_NOTIFICATION_OPENED is final.
 */
package com.brarotro.push.lib.util;

public class Consts {

    /*
     * App related
     */
    public static final String VERSION = "1.3.1";
    /**
     * Sent as the HTTP user agent, so it follows VERSION, e.g. "BRAROTRO-PUSH-LIB/1.3.1".
     */
    public static final String USER_AGENT = "BRAROTRO-PUSH-LIB/" + VERSION;
    /**
     * Marker meaning no time zone offset has been set, so an offset of zero can still be told
     * apart from having none.
     */
    public static final int TIME_ZONE_OFFSET_UNSET = -999999;

    /*
     * Brarotro url's
     */
    public static final String URL_DOMAIN_PATH = "https://pushapi.brarotro.com";
    /**
     * Every endpoint below is appended to URL_DOMAIN_PATH, so changing the domain moves all of
     * them.
     */
    public static final String URL_REGISTRATION = URL_DOMAIN_PATH + "/2/mobile/register";
    public static final String URL_UNREGISTRATION = URL_DOMAIN_PATH + "/2/mobile/unregister";
    /**
     * Two %s slots, message ID first and device ID second: String.format(URL_MESSAGE, "42", "abc")
     * ends in /message/42/deviceID/abc.
     */
    public static final String URL_MESSAGE = URL_DOMAIN_PATH + "/2/mobile/Android/message/%s/deviceID/%s";
    /**
     * This field is not final, so its value can be reassigned at run time, unlike the other
     * endpoints.
     */
    public static String URL_NOTIFICATION_OPENED = URL_DOMAIN_PATH + "/2/mobile/message/opened";
    public static final String URL_LOCATION = URL_DOMAIN_PATH + "/2/mobile/location";
    /**
     * Ends with an open query parameter that the caller completes, e.g. appending true gives
     * ...register?removePrevious=true.
     */
    public static final String URL_CHANNEL_REGISTRATION = URL_DOMAIN_PATH + "/2/mobile/channels/register?removePrevious=";
    /**
     * This and the next three each take one %s filled with String.format, e.g. a registration ID
     * abc gives /2/mobile/registration/abc/channels.
     */
    public static final String URL_REGISTERED_CHANNELS = URL_DOMAIN_PATH + "/2/mobile/registration/%s/channels";
    public static final String URL_UNREAD_MESSAGES = URL_DOMAIN_PATH + "/2/mobile/android/registration/%s/messages";
    public static final String URL_SAVE_NEW_USER_DATA = URL_DOMAIN_PATH + "/2/mobile/registration/%s/deviceInformation";
    public static final String URL_LIVE_GEO_AREAS = URL_DOMAIN_PATH + "/2/mobile/Android/deviceID/%s/liveLocationAreas";
    /**
     * Two %s slots, as in URL_MESSAGE: the live message ID first, then the device ID.
     */
    public static final String URL_LIVE_GEO_MESSAGE = URL_DOMAIN_PATH + "/2/mobile/Android/liveMessage/%s/deviceID/%s";

    /*
     * Push data
     */
    public static final String PUSH_MESSAGE = "message";
    /**
     * Key names for the fields of a push message's data.
     */
    public static final String PUSH_MESSAGE_ID = "messageID";
    public static final String PUSH_NOTIFICATION_ID = "notificationID";
    public static final String PUSH_ADD_INFO = "additionalInfo";
    public static final String PUSH_MEDIA = "mediaData";
    public static final String PUSH_JSON_DATA = "data";
    public static final String PUSH_URL = "url";
    public static final String PUSH_MIME_TYPE = "mimeType";
    public static final String PUSH_TYPE = "type";
    public static final String PUSH_VIBRATE = "vibrate";
    public static final String PUSH_LIGHT = "light";
    public static final String PUSH_SOUND = "sound";
    public static final String PUSH_TITLE = "title";
    public static final String PUSH_LOCATION_VALIDITY = "locationValidityTimeout";

    /*
     * Types of push messages
     */
    public static final String TYPE_LIVE_GEO = "liveGeo";
    /**
     * Values of the PUSH_TYPE key that mark live geo messages and their cancellation.
     */
    public static final String TYPE_LIVE_GEO_CANCEL = "liveGeoCancel";

    /*
     * Location defaults
     */
    public static final int VALID_LOCATION_MILLIS = 60000;
    /**
     * 15 minutes, which is 900000 ms when converted to milliseconds.
     */
    public static final int DEFAULT_LOCATION_UPDATE_INTERVAL_MINUTES = 15;
    /**
     * Lower bound on the update interval; PushLocationManager refuses a shorter one.
     */
    public static final int MINIMUM_LOCATION_UPDATE_INTERVAL_MINUTES = 5;
    /**
     * 70000 ms is 70 seconds, ten seconds longer than VALID_LOCATION_MILLIS.
     */
    public static final int DEFAULT_LOCATION_POLLING_TIMEOUT_MILLIS = 70000;

    /*
     * HTTP utils
     */
    public static final String CHAR_SET = "UTF-8";
    /**
     * Character set name and content types for HTTP bodies.
     */
    public static final String MIME_TYPE_TEXT_PLAIN = "text/plain";
    public static final String MIME_TYPE_TEXT_HTML = "text/html";
    /**
     * Request method codes internal to the library, not HTTP values; they only need to differ from
     * one another.
     */
    public static final int GET = 1;
    public static final int POST = 2;
    public static final int PUT = 3;

    /*
     * HTTP response codes
     */
    public static final int ERROR_BAD_REQUEST = 400;
    /**
     * Standard HTTP status code values.
     */
    public static final int ERROR_UNAUTHORIZED = 401;
    public static final int ERROR_FORBIDDEN = 403;
    public static final int ERROR_NOT_FOUND = 404;
    public static final int ERROR_METHOD_NOT_ALLOWED = 405;
    public static final int ERROR_GONE = 410;
    public static final int ERROR_INTERNAL_SERVER_ERROR = 500;

    /*
     * Retrieving phone registration id error
     */
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    /**
     * Error names for failures while obtaining the phone registration ID.
     */
    public static final String ERROR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
    public static final String ERROR_INVALID_PARAMETERS = "INVALID_PARAMETERS";
    public static final String ERROR_INVALID_SENDER = "INVALID_SENDER";
    public static final String ERROR_PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";
    public static final String ERROR_ACCOUNT_MISSING = "ACCOUNT_MISSING";

    /*
     * Intent extras and wake lock tags
     */
    public static final String EXTRA_REASON = "com.push.reason";
    /**
     * Wake lock tag strings; a tag names its lock in system diagnostics.
     */
    public static final String WAKE_LOCK_PUSH_INTENT_SERVICE = "Push_wakelock";
    public static final String WAKE_LOCK_LIVE_GEO_INTENT_SERVICE = "LiveGeoWakelock";
    public static final String WAKE_LOCK_LOCATION_INTENT_SERVICE = "LocationUpdate";

    /*
     * GCM related
     */
    public static final String GCM_REGISTER_ACTION = "com.google.android.c2dm.intent.REGISTER";
    public static final String GCM_UNREGISTER_ACTION = "com.google.android.c2dm.intent.UNREGISTER";
    public static final String GCM_REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String GCM_NOTIFICATION_RECEIVED = "com.google.android.c2dm.intent.RECEIVE";
    /**
     * Starts with a dot so it can follow the app's package name, e.g. com.example.app gives
     * com.example.app.permission.C2D_MESSAGE.
     */
    public static final String GCM_PERMISSION_C2D_MESSAGE = ".permission.C2D_MESSAGE";
    public static final String GCM_PERMISSION_RECEIVE = "com.google.android.c2dm.permission.RECEIVE";
    /**
     * Unlike the actions above, this name is not in the com.google.android.c2dm namespace.
     */
    public static final String GCM_RETRY_ACTION = "com.example.gcm.intent.RETRY";

    /*
     * Brarotro related
     */
    public static final String BRAROTRO_REGISTER_ACTION = "com.push.REGISTER";
    public static final String BRAROTRO_UNREGISTER_ACTION = "com.push.UNREGISTER";
    public static final String BRAROTRO_REFRESH_REGISTRATION_ACTION = "com.push.REFRESH_REGISTRATION";
    public static final String NOTIFICATION_OPENED_ACTION = "com.push.NOTIFICATION_OPENED";
    public static final String LOCATION_RETRIEVING_ACTION = "com.push.LOCATION_RETRIEVING";
    public static final String LOCATION_SENDING_ACTION = "com.push.LOCATION_SENDING";
    public static final String LIVE_GEO_TRANSITION_ACTION = "com.push.LIVE_GEO_TRANSITION";

    /*
     * Receiver related action
     */
    public static final String RECEIVER_REGISTERED_ACTION = "com.brarotro.push.intent.REGISTERED_FOR_NOTIFICATIONS";
    public static final String RECEIVER_REGISTRATION_REFRESHED_ACTION = "com.brarotro.push.intent.REGISTRATION_REFRESHED";
    public static final String RECEIVER_UNREGISTERED_ACTION = "com.brarotro.push.intent.UNREGISTERED_FROM_NOTIFICATIONS";
    public static final String RECEIVER_ERROR_ACTION = "com.brarotro.push.intent.ERROR";
    public static final String RECEIVER_NOTIFICATION_RECEIVED_ACTION = "com.brarotro.push.intent.NOTIFICATION_RECEIVED";
    public static final String RECEIVER_NOTIFICATION_OPENED_ACTION = "com.brarotro.push.intent.NOTIFICATION_OPENED";
}
