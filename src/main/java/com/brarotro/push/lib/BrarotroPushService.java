/*
 * Runs the push library's background work on one worker thread: registering and unregistering the
 * device with Google Cloud Messaging (GCM) and the push server, fetching and confirming incoming
 * messages, forwarding live-geo messages, and reporting opened notifications. Callers enter
 * through runIntentInService, which takes a shared partial wake lock and starts the service, and
 * onHandleIntent dispatches on the intent action and releases one hold of that lock when it
 * finishes. The static registrationOperation and retryCount carry state between intents, so the
 * operation chosen by a register, refresh or unregister request decides what a later GCM retry or
 * GCM registration response does. Results reach the app as custom broadcasts, and location alarms
 * and live-geo areas are restarted or cancelled to follow the registration state.
 */
package com.brarotro.push.lib;

import static com.brarotro.push.lib.util.LiveGeoUtil.gPlayServicesConnected;
import static com.brarotro.push.lib.util.LiveGeoUtil.removeAllLiveGeosFromPrefs;
import static com.brarotro.push.lib.util.LiveGeoUtil.removeLiveGeosFromPlayServices;
import static com.brarotro.push.lib.util.Util.LogDebug;
import static com.brarotro.push.lib.util.Util.LogError;
import static com.brarotro.push.lib.util.Util.LogVerbose;
import static com.brarotro.push.lib.util.Util.LogWarn;
import static com.brarotro.push.lib.util.Util.getAppVersion;
import static com.brarotro.push.lib.util.Util.getMcc;
import static com.brarotro.push.lib.util.Util.getMnc;
import static com.brarotro.push.lib.util.Util.getNetworkOperatorName;
import static com.brarotro.push.lib.util.Util.sendCustomBroadcast;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brarotro.push.lib.livegeo.LiveGeoIntentService;
import com.brarotro.push.lib.model.NotificationOpenedModel;
import com.brarotro.push.lib.model.RegistrationModel;
import com.brarotro.push.lib.model.UnregistrationModel;
import com.brarotro.push.lib.model.UserDataModel;
import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.LocationManagerUtil;
import com.brarotro.push.lib.util.Prefs;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService subclass, so intents are handled one at a time on a worker thread. Because the
 * instance may be recreated between intents, state that must outlive one intent is kept in static
 * fields.
 */
public class BrarotroPushService extends IntentService {

    /**
     * Number of GCM attempts allowed while the error is SERVICE_NOT_AVAILABLE, counting the first
     * attempt.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Random per-process value written into each scheduled retry intent as the "token" extra.
     */
    private static final String TOKEN = Long.toBinaryString(new SecureRandom().nextLong());

    /**
     * Actions sent to this service by the library; the first three also become the value of
     * registrationOperation.
     */
    private static final String BRAROTRO_REGISTER = "com.push.REGISTER";
    private static final String BRAROTRO_REFRESH_REGISTRATION = "com.push.REFRESH_REGISTRATION";
    private static final String BRAROTRO_UNREGISTER = "com.push.UNREGISTER";
    private static final String NOTIFICATION_OPENED = "com.push.NOTIFICATION_OPENED";

    /**
     * Actions of the GCM registration protocol; REGISTER and UNREGISTER are sent out to Google
     * Play services, while REGISTRATION and RECEIVE arrive back here.
     */
    private static final String GCM_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    private static final String GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String GCM_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
    private static final String GCM_NOTIFICATION_RECEIVED = "com.google.android.c2dm.intent.RECEIVE";
    private static final String GCM_RETRY = "com.example.gcm.intent.RETRY";

    /**
     * Rebuilt at the start of every onHandleIntent call, so each handler reads current stored
     * settings.
     */
    private Prefs prefs;

    /**
     * Guards creation, acquisition and release of the static wake lock, which runIntentInService
     * on the caller's thread and onHandleIntent on the worker thread both touch.
     */
    private static final Object LOCK = BrarotroPushService.class;
    private static WakeLock sWakeLock;

    /**
     * Last operation requested (register, refresh or unregister). GCM_RETRY and GCM registration
     * responses consult it, and it starts empty, so a retry before any request does nothing.
     */
    private static String registrationOperation = "";
    /**
     * Attempts made for the current GCM operation. registerToGcm and unregisterFromGcm raise it
     * after sending, and it is reset when a new request starts or a failure ends the attempt.
     */
    private static int retryCount = 0;

    public BrarotroPushService() {
        super("BrarotroPushService");
    }

    /**
     * Entry point for starting this service. The wake lock is taken before startService so the
     * device stays awake until onHandleIntent's finally block lets go of that hold; the intent
     * keeps its action and extras and is only redirected to this class.
     */
    public static void runIntentInService(Context context, Intent intent) {
        acquireLock(context);
        intent.setClassName(context, BrarotroPushService.class.getName());
        context.startService(intent);
    }

    /**
     * Creates the lock lazily on first use and then takes one hold on it, so every started intent
     * is matched by the release in onHandleIntent.
     */
    private static void acquireLock(Context context) {
        synchronized (LOCK) {
            if (null == sWakeLock) {
                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Push_wakelock");
            }
            // The lock is reference counted: each queued intent holds it once and its release in
            // the finally block lets go of that hold, so the last intent frees it.
            sWakeLock.acquire();
            LogVerbose("Aquiring wakelock");
        }
    }

    /**
     * Dispatches on the action string; an unknown action is ignored. The finally block runs on
     * every path, including a thrown exception, so one wake-lock hold is given back per handled
     * intent.
     */
    @Override
    public final void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            prefs = new Prefs(getApplicationContext());

            // A new register or refresh request discards the retry count of any earlier operation
            // and reads the sender ID fresh from prefs.
            if (BRAROTRO_REGISTER.equals(action) || BRAROTRO_REFRESH_REGISTRATION.equals(action)) {
                resetRetryCount();
                registrationOperation = action;
                String senderId = prefs.getSenderId();
                registerToGcm(senderId);

            } else if (BRAROTRO_UNREGISTER.equals(action)) {
                resetRetryCount();
                registrationOperation = BRAROTRO_UNREGISTER;
                unregisterFromBrarotroPush(getApplicationContext());

            } else if (GCM_RETRY.equals(action)) {
                if (registrationOperation.equals(BRAROTRO_REGISTER) || registrationOperation.equals(BRAROTRO_REFRESH_REGISTRATION)) {
                    String senderId =  prefs.getSenderId();
                    registerToGcm(senderId);
                } else if (registrationOperation.equals(BRAROTRO_UNREGISTER)) {
                    unregisterFromGcm();
                }

            } else if (GCM_REGISTRATION.equals(action)) {
                handleGcmRegistration(intent);

            } else if(GCM_NOTIFICATION_RECEIVED.equals(action)) {
                handleGcmMessage(intent);

            } else if (NOTIFICATION_OPENED.equals(action)) {
                String pushId = intent.getStringExtra("messageID");
                notifyNotificationOpened(pushId);
            }

        } finally {
            synchronized (LOCK) {
                if (null != sWakeLock && sWakeLock.isHeld()) {
                    LogVerbose("Releasing wakelock");
                    sWakeLock.release();
                } else {
                    LogError("Wakelock reference is null");
                }
            }
        }
    }

    /**
     * Resets <code>retryCount</code> numbers of GCM registration attempts to default value.
     * If Google Play service is temporarily unavailable, registration will be retried up to
     * <code>MAX_RETRY_COUNT</code> times.
     */
    private void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Register to Google Cloud Messaging (GCM).
     *
     */
    private void registerToGcm(String senderId) {
        LogDebug("GCM register try #" + String.valueOf(retryCount + 1));
        Intent registrationIntent = new Intent(GCM_REGISTER);
        registrationIntent.setPackage("com.google.android.gms");
        registrationIntent.putExtra("app",
                PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(),
                        0));
        registrationIntent.putExtra("sender", senderId);
        getApplicationContext().startService(registrationIntent);
        retryCount++;
    }

    /**
     * Unregisters device from GCM.
     */
    private void unregisterFromGcm() {
        LogDebug("GCM unregister try #" + String.valueOf(retryCount + 1));
        Intent unregistrationIntent = new Intent(GCM_UNREGISTER);
        unregistrationIntent.setPackage("com.google.android.gms");
        unregistrationIntent.putExtra("app",
                PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(),
                        0));
        getApplicationContext().startService(unregistrationIntent);
        retryCount++;
    }

    /**
     * Handles GCM (Google Cloud Messaging) registration response.
     *
     * @param intent
     */
    private void handleGcmRegistration(Intent intent) {
        // All types of responses will be handled here (registration, re-registration,
        // unregistration).
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");

        LogDebug(String.format("registrationID: %s, error: %s, unregistered: %s", registrationId,
                error, unregistered));

        // The three checks are independent, so a response carrying several of these extras
        // triggers each matching handler in this order.
        if (registrationId != null)
            onGcmRegistered(registrationId);

        if (unregistered != null)
            onGcmUnregistered();

        if (error != null)
            onGcmError(error);

    }

    /**
     * Called when device is successfully registered for GCM.
     *
     * @param newRegId
     */
    private void onGcmRegistered(String newRegId) {
        // Decides between refreshing an existing server registration and performing a full
        // registration, based on the operation in progress and the stored ID.
        String currentRegId = prefs.getRegistrationId();

        // A refresh with no stored ID falls through to a full Brarotro registration, because there
        // is nothing to update on the server.
        if (BRAROTRO_REFRESH_REGISTRATION.equals(registrationOperation) && !TextUtils.isEmpty(currentRegId)) {
            onRefreshingRegistration(getApplicationContext(), currentRegId, newRegId);
        } else {
            try {
                int timeZoneOffset = prefs.getTimeZoneOffset();
                if (!(timeZoneOffset == Consts.TIME_ZONE_OFFSET_UNSET)) {
                    prefs.setTimeZoneOffset(timeZoneOffset);
                }
                // Stored before the server call because registerForBrarotroPush builds its request
                // from prefs.
                prefs.setRegistrationId(newRegId);
                prefs.setApplicationVersion(getAppVersion(getApplicationContext()));
                prefs.save();

                registerForBrarotroPush(getApplicationContext());

            } catch (JSONException e) {
                LogError(e.toString() + " Registration failed.");
                onBrarotroRegistrationFailure(SendPostMessage.OPERATION_FAILED);
            }
        }
    }

    /**
     * Registers a new user on Brarotro Push service.
     *
     * @param context
     * @throws JSONException
     */
    private void registerForBrarotroPush(Context context) throws JSONException {
        // Builds the request from stored registration data plus the current mobile country code,
        // network code and operator name, then posts it synchronously on the worker thread.
        LogDebug("Library proccesses registration request");

        RegistrationModel registrationModel = prefs.prefsToRegistrationModel();
        registrationModel.mcc = getMcc(context);
        registrationModel.mnc = getMnc(context);
        registrationModel.operatorName = getNetworkOperatorName(context);

        SendPostMessage sendPost = new SendPostMessage("https://pushapi.brarotro.com/2/mobile/register",
                registrationModel.toJsonObject());

        int operationResponse = sendPost.run(context);
        // Only OPERATION_COMPLETED counts as success, and its response body is handed on for
        // live-geo handling. Any other value becomes the error code in the broadcast.
        switch (operationResponse) {
            case SendPostMessage.OPERATION_COMPLETED:
                onBrarotroRegistrationSuccess(sendPost.getResponse());
                break;
            default:
                onBrarotroRegistrationFailure(operationResponse);
                break;
        }

    }

    /**
     * Tells the app it is registered, passing -1 as the code, then reschedules location work using
     * the server's response body.
     */
    private void onBrarotroRegistrationSuccess(String response) {
        LogDebug("User is registered.");

        sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.REGISTERED_FOR_NOTIFICATIONS",
                -1);
        restartLocationAlarms(response);
    }

    /**
     * The error broadcast carries the server call's result code, or OPERATION_FAILED when the
     * request could not be built.
     */
    private void onBrarotroRegistrationFailure(int operationResponse) {
        LogError("Registration failed.");
        resetRetryCount();
        // Drops the GCM ID and unregisters from GCM, so the device is not left registered with GCM
        // alone after Brarotro rejected it.
        prefs.removeRegistrationId();
        // A GCM_RETRY for this unregistration must unregister again, not register.
        registrationOperation = BRAROTRO_UNREGISTER;
        unregisterFromGcm();
        sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", operationResponse);
    }

    /**
     * If GCM returned the ID already stored, only the app version is updated and no server call is
     * made; a changed ID is sent to the server. A failed refresh leaves the old ID in prefs and
     * sends no broadcast.
     */
    private void onRefreshingRegistration(Context context, String oldRegId,
                                          String newRegId) {
        if (oldRegId.equals(newRegId)) {
            LogDebug("Registration is refreshed.");
            prefs.setApplicationVersion(getAppVersion(getApplicationContext()));
            prefs.save();
            sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.REGISTRATION_REFRESHED",
                    -1);
        } else {
            try {
                refreshBrarotroPushRegistration(context, newRegId, oldRegId);
            } catch (JSONException e) {
                LogError(e.toString() + " Refreshing registration failed.");
            }
        }

    }

    /**
     * Sends only the new registration ID, as a PUT to the device's entry, which is addressed by
     * the stored device ID.
     */
    private void refreshBrarotroPushRegistration(Context context, String newRegId,
                                                String oldRegId) throws JSONException {
        LogDebug("Library proccesses registration request");

        UserDataModel userDataModel = new UserDataModel();
        userDataModel.phoneRegistrationId = newRegId;

        SendPostMessage sendPost = new SendPostMessage(String.format(
                "https://pushapi.brarotro.com/2/mobile/registration/%s/deviceInformation", prefs.getDeviceId()),
                userDataModel.toJsonObject(), SendPostMessage.PUT);

        int operationResponse = sendPost.run(context);
        switch (operationResponse) {
            case SendPostMessage.OPERATION_COMPLETED:
                onRefreshRegistrationSuccess(sendPost.getResponse(), newRegId);
                break;
            default:
                LogError("Refreshing registration failed.");
        }
    }

    /**
     * The new ID is stored only after the server has accepted it, so prefs never hold an ID the
     * server does not know about.
     */
    private void onRefreshRegistrationSuccess(String response, String newRegId) {
        restartLocationAlarms(response);
        LogDebug("Registration is refreshed.");
        prefs.setRegistrationId(newRegId);
        prefs.setApplicationVersion(getAppVersion(getApplicationContext()));
        prefs.save();
        sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.REGISTRATION_REFRESHED",
                -1);
    }

    /**
     * Called after a successful registration or refresh with the server's response body, which may
     * list active live-geo areas.
     */
    private void restartLocationAlarms(String response) {
        // Reschedule location updates
        if (prefs.isLocationEnabled()) {
            LogDebug("Rescheduling location updates");
            LocationManagerUtil.getInstance(getApplicationContext())
                    .rescheduleUpdateAlarmIfNecessary(prefs);
        }

        // Reschedule liveGeo requests
        if (prefs.isLiveGeoEnabled()) {
            LocationManagerUtil.getInstance(getApplicationContext())
                    .startRequestingLiveGeosAlarm();

            // Check to see if server response contains active areas that need
            // to be
            // re-added to Google Play Services
            JSONObject emptyResponse = new JSONObject();
            // An empty JSON object serialises as "{}", so a response of exactly "{}" (whitespace
            // trimmed) means there are no areas to restore and nothing is forwarded.
            if (!response.trim().equals(emptyResponse.toString())
                    && gPlayServicesConnected(getApplicationContext())) {
                Intent intent = new Intent("com.push.ADD_AREAS");
                intent.putExtra("liveGeosJson", response);
                LiveGeoIntentService.runIntentInService(getApplicationContext(), intent);
            }
        }
    }

    private void onGcmUnregistered() {
        LogDebug("Unregistered from GCM.");
    }

    /**
     * Only SERVICE_NOT_AVAILABLE is retried; the other known errors are logged and broadcast, but
     * only when the operation is a plain register. Refresh and unregister errors, and unknown
     * error strings, produce no broadcast.
     */
    private void onGcmError(String error) {

        if ("SERVICE_NOT_AVAILABLE".equals(error)) {
            // Retry GCM registration up to MAX_RETRY_COUNT times
            if (retryCount < MAX_RETRY_COUNT) {
                retryGcmRegistration();
            } else {
                onGcmServiceNotAvailable();
            }

        } else if ("ACCOUNT_MISSING".equals(error)) {
            LogError(String.format("Error: %s. Please use Android emulator with Google APIs.", error));
            if (BRAROTRO_REGISTER.equals(registrationOperation)) {
                sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 8);
            }

        } else if ("AUTHENTICATION_FAILED".equals(error)) {
            LogError(String.format("Error: %s. Your Google account password is invalid. Please fix Google account settings.", error));
            if (BRAROTRO_REGISTER.equals(registrationOperation)) {
                sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 16);
            }

        } else if ("INVALID_SENDER".equals(error)) {
            LogError(String.format("Error: %s. Your GCM sender ID is invalid. Please check http://developer.android.com/guide/google/gcm/gs.html for instructions how to obtain sender ID.", error));
            if (BRAROTRO_REGISTER.equals(registrationOperation)) {
                sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 32);
            }

        } else if ("PHONE_REGISTRATION_ERROR".equals(error)) {
            LogError(String.format("Error: %s. Sorry, your phone doesn't support GCM.", error));
            if (BRAROTRO_REGISTER.equals(registrationOperation)) {
                sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 64);
            }

        } else if ("INVALID_PARAMETERS".equals(error)) {
            LogError(String.format("Error: %s. Sorry, your phone doesn't support GCM.", error));
            if (BRAROTRO_REGISTER.equals(registrationOperation)) {
                sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 128);
            }

        }
    }

    /**
     * Schedules one broadcast of GCM_RETRY to the receiver class 3000 ms from now on the
     * elapsed-realtime clock, which does not wake the device. Request code 0 with flags 0 means a
     * later retry reuses the matching PendingIntent and replaces the pending alarm.
     */
    private void retryGcmRegistration() {
        long backoff = 3000L;
        long nextAttempt = SystemClock.elapsedRealtime() + backoff;

        Intent intent = new Intent(GCM_RETRY);
        intent.putExtra("token", TOKEN);
        intent.setClass(getApplicationContext(), BrarotroPushReceiver.class);
        PendingIntent retryPIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
                0);

        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME, nextAttempt, retryPIntent);
    }

    /**
     * Clears the count so the next request starts its retries from zero.
     */
    private void onGcmServiceNotAvailable() {
        resetRetryCount();
        LogError(String.format("Error: %s. GCM service is not available.", "SERVICE_NOT_AVAILABLE"));
        if (BRAROTRO_REGISTER.equals(registrationOperation)) {
            sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", 256);
        }
    }

    /**
     * Unregisters a user from Brarotro Push service.
     *
     * @param context
     */
    private void unregisterFromBrarotroPush(Context context) {
        LogDebug("Library proccesses unregistration request");
        UnregistrationModel unregistrationModel = prefs.prefsToUnregistrationModel();

        SendPostMessage sendPost = new SendPostMessage("https://pushapi.brarotro.com/2/mobile/unregister",
                unregistrationModel.toJsonObject());
        int operationResponse = sendPost.run(context);
        switch (operationResponse) {
            case SendPostMessage.OPERATION_COMPLETED:
                onBrarotroUnregistrationSuccess();
                break;
            default:
                onBrarotroUnregistrationFailure(operationResponse);
                break;
        }
    }

    /**
     * Clears stored registration and user data, notifies the app with code -1, stops location
     * work, and finally unregisters from GCM, whose response returns through
     * handleGcmRegistration.
     */
    private void onBrarotroUnregistrationSuccess() {
        LogDebug("User is unregistered.");

        prefs.removeRegistrationId();
        prefs.removeUserRelatedData();
        sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.UNREGISTERED_FROM_NOTIFICATIONS",
                -1);

        cancelLocationAlarms();
        unregisterFromGcm();
    }

    /**
     * Each kind of location work is cancelled only if it is enabled in prefs.
     */
    private void cancelLocationAlarms() {
        // Cancel active location updates
        if (prefs.isLocationEnabled()) {
            LocationManagerUtil.getInstance(getApplicationContext()).cancelUpdateAlarm(prefs);
            LogDebug("Location updates are canceled");
        }

        // Cancel active live geos
        if (prefs.isLiveGeoEnabled()) {
            LocationManagerUtil.getInstance(getApplicationContext())
                    .cancelRequestingLiveGeosAlarm();
            // Remove all areas from Google Play Services
            if (gPlayServicesConnected(getApplicationContext()))
                removeLiveGeosFromPlayServices(getApplicationContext(),
                        prefs.getActiveAreaIds());
            // Remove all areas from SharedPrefs
            removeAllLiveGeosFromPrefs(getApplicationContext(), prefs);
        }
    }

    /**
     * Unlike a registration failure, the GCM registration and the stored ID are left as they are;
     * the app only receives the error code.
     */
    private void onBrarotroUnregistrationFailure(int operationResponse) {
        LogError("Unregistrating user failed.");
        resetRetryCount();
        sendCustomBroadcast(getApplicationContext(), "com.brarotro.push.intent.ERROR", operationResponse);
    }

    /**
     * Routes an incoming GCM message by its "type" extra: no type means an ordinary push, while
     * live-geo types need live geo enabled and Google Play services connected, and are silently
     * dropped otherwise. A message without "messageID" is ignored whatever its type.
     */
    private void handleGcmMessage(Intent intent) {

        String messageId = intent.getStringExtra("messageID");
        String type = intent.getStringExtra("type");
        String locationValidityTime = intent.getStringExtra("locationValidityTimeout");

        if (TextUtils.isEmpty(messageId)) {
            LogWarn("Missing \"messageID\" parameter. Ignoring received notification...");

        } else if (TextUtils.isEmpty(type)) {
            // normal push notification
            onPushMessageReceived(messageId, locationValidityTime);

        } else if ("liveGeo".equals(type)) {

            // check to see if user is registered to receive live geos and
            // Google Play Services are available
            if (prefs.isLiveGeoEnabled() && gPlayServicesConnected(getApplicationContext())) {
                // handle live geo message if received
                onLiveGeoMessageReceived(intent);
            }
        } else if ("liveGeoCancel".equals(type)) {

            // check to see if user is registered to receive live geos and
            // Google Play Services are available
            if (prefs.isLiveGeoEnabled() && gPlayServicesConnected(getApplicationContext())) {
                // handle live geo cancel message if received
                onLiveGeoMessageCanceled(intent);
            }
        } else {
            LogWarn("Unknown type: " + type + ". Ignoring received notification...");
        }
    }

    /**
     * A location-based push carries a validity time in epoch milliseconds; once that time has
     * passed, the message is dropped without contacting the server. A non-numeric value makes
     * Long.valueOf throw NumberFormatException, which leaves onHandleIntent, whose finally block
     * still releases the wake lock.
     */
    private void onPushMessageReceived(String messageId, String locationValidityTimeString) {
        LogDebug("Application received push notification");
        // If location-based push do not handle invalid messages
        if (isMessageSentOnLocation(locationValidityTimeString)) {
            long locationValidityTime = Long.valueOf(locationValidityTimeString);
            if (!isLocationStillValid(locationValidityTime)) {
                String locationValidityDate = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", Locale.getDefault()).format(new Date(locationValidityTime));
                LogWarn("Invalid location validity time. Location was valid until " + locationValidityDate + ". Ignoring received notification...");
                return;
            }
        }

        String message = getAndConfirmPushMessage(messageId);
        if (!TextUtils.isEmpty(message)) {
            BrarotroNotificationHandlingUtil.handleBrarotroMessage(getApplicationContext(),
                    messageId, message);
        } else {
            LogWarn("Received an empty message. Check JSON parameters sent via REST API. Ignoring received notification...");
        }
    }

    private boolean isMessageSentOnLocation(String locationValidityTime) {
        return !TextUtils.isEmpty(locationValidityTime);
    }

    /**
     * Example: with the current time at 5000 ms, a validity of 5000 is still valid and 4999 is
     * not.
     */
    private boolean isLocationStillValid(long locationValidityTime) {
        return locationValidityTime >= System.currentTimeMillis();
    }

    /**
     * One GET both confirms delivery to the server and fetches the message body. It returns null
     * on any result other than OPERATION_COMPLETED, which the caller treats the same as an empty
     * message.
     */
    private String getAndConfirmPushMessage(String pushId) {
        LogDebug("Confirming push notification arrival and getting message from Brarotro Push service");

        String deviceId = prefs.getDeviceId();
        String urlMessage = String.format("https://pushapi.brarotro.com/2/mobile/Android/message/%s/deviceID/%s", pushId, deviceId);

        SendPostMessage sendPost = new SendPostMessage(urlMessage, SendPostMessage.GET);

        String messageJsonString = null;
        int operationResponse = sendPost.run(getApplicationContext());
        switch (operationResponse) {
            case SendPostMessage.OPERATION_COMPLETED:
                LogDebug("Confirmation sent");
                messageJsonString = sendPost.getResponse();
                break;
            default:
                LogError("Sending confirmation and getting message failed.");
                break;
        }
        return messageJsonString;
    }

    /**
     * All three extras must be non-empty. The whole GCM extras bundle is copied into an ADD_AREA
     * intent so LiveGeoIntentService sees the same fields.
     */
    private void onLiveGeoMessageReceived(Intent intent) {
        LogDebug("Application received live geo message");

        String event = intent.getStringExtra("event");
        String expiry = intent.getStringExtra("expiry");
        String area = intent.getStringExtra("area");

        // if these extras values are not found, ignore live geo message
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(expiry) || TextUtils.isEmpty(area)) {
            LogWarn("Received live geo notification is missing one of the fields: event, expiry, area. Ignoring received notification...");
        } else {
            Intent addAreaIntent = new Intent("com.push.ADD_AREA");
            addAreaIntent.putExtras(intent);

            LiveGeoIntentService.runIntentInService(getApplicationContext(), addAreaIntent);
        }

    }

    /**
     * No fields are checked here; every extra is forwarded as a REMOVE_AREA request.
     */
    private void onLiveGeoMessageCanceled(Intent intent) {
        LogDebug("Application canceling live geo message");

        Intent intentRemoveArea = new Intent("com.push.REMOVE_AREA");
        intentRemoveArea.putExtras(intent);

        LiveGeoIntentService.runIntentInService(getApplicationContext(),
                intentRemoveArea);
    }

    /**
     * Reports the opened message with the stored device ID as a PUT. The outcome is only logged,
     * and a failed report is not retried.
     */
    private void notifyNotificationOpened(String messageId) {
        LogDebug("Notification opened event forwarded to the server");

        NotificationOpenedModel notificationOpenedModel = new NotificationOpenedModel();
        notificationOpenedModel.deviceId = prefs.getDeviceId();
        notificationOpenedModel.messageId = messageId;

        SendPostMessage sendPost = new SendPostMessage(Consts.URL_NOTIFICATION_OPENED,
                notificationOpenedModel.toJsonObject(), SendPostMessage.PUT);
        int operationResponse = sendPost.run(getApplicationContext());

        switch (operationResponse) {
            case SendPostMessage.OPERATION_COMPLETED:
                LogDebug("User opened notification.");
                break;
            default:
                LogError("Sending notification opened request failed.");
                break;
        }

    }
}
