package com.brarotro.push.lib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brarotro.push.LocationConfigurationException;

import java.util.Arrays;

/**
 * Logging, broadcasts, device details and manifest checks shared across the library.
 */
public class Util {

    private static final String TAG = "BrarotroPush";

    /**
     * Set by readDebugMode; debug and verbose lines are written only while it is true.
     */
    private static boolean debugMode;

    /**
     * Reads whether the app is debuggable and remembers it for the log methods, which have no
     * Context.
     */
    public static boolean readDebugMode(Context context) {
        debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debugMode;
    }

    public static void LogDebug(String message) {
        LogDebug(message, null);
    }

    /**
     * The source (an instance or a Class) names the log tag.
     */
    public static void LogDebug(String message, Object source) {
        if (debugMode) Log.d(tag(source), message);
    }

    public static void LogVerbose(String message) {
        if (debugMode) Log.v(TAG, message);
    }

    public static void LogWarn(String message) {
        Log.w(TAG, message);
    }

    public static void LogError(String message) {
        LogError(message, null);
    }

    public static void LogError(String message, Object source) {
        Log.e(tag(source), message);
    }

    private static String tag(Object source) {
        if (source == null) return TAG;
        return (source instanceof Class ? (Class<?>) source : source.getClass()).getSimpleName();
    }

    /**
     * Sends a library event to the app's AbstractPushReceiver, limited to the app's package and
     * C2D_MESSAGE permission; a reason of -1 is left out.
     */
    public static void sendCustomBroadcast(Context context, String action, int reason) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        if (reason != -1) intent.putExtra(Consts.EXTRA_REASON, reason);
        context.sendBroadcast(intent, context.getPackageName() + Consts.GCM_PERMISSION_C2D_MESSAGE);
    }

    public static int getAppVersion(Context context) {
        return getPackageInfo(context, 0).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first three digits of the registered network's MCC+MNC, or "" without a network.
     */
    public static String getMcc(Context context) {
        String operator = getTelephonyManager(context).getNetworkOperator();
        return operator.length() < 3 ? "" : operator.substring(0, 3);
    }

    public static String getMnc(Context context) {
        String operator = getTelephonyManager(context).getNetworkOperator();
        return operator.length() < 3 ? "" : operator.substring(3);
    }

    public static String getNetworkOperatorName(Context context) {
        return getTelephonyManager(context).getNetworkOperatorName();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isPermissionGranted(String permission, Context context) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Throws when the manifest does not request the permission (uses-permission).
     */
    public static void checkLocationRequiredPermission(String permission, Context context) {
        String[] requested = getPackageInfo(context, PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (requested == null || !Arrays.asList(requested).contains(permission))
            throw new LocationConfigurationException("Missing permission in AndroidManifest.xml: " + permission);
    }

    public static void checkLocationRequiredService(String className, Context context) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, className), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new LocationConfigurationException("Missing service in AndroidManifest.xml: " + className);
        }
    }

    public static void checkLocationRequiredReceiver(String className, Context context) {
        try {
            context.getPackageManager().getReceiverInfo(new ComponentName(context, className), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new LocationConfigurationException("Missing receiver in AndroidManifest.xml: " + className);
        }
    }
}
