/*
 * Callback reporting whether an opened notification was passed on successfully, where a failure
 * carries one of the listed integer error codes.
 */
package com.brarotro.push;

public interface NotificationOpenedListener {
    int INTERNET_NOT_AVAILABLE = 1;
    int PUSH_SERVICE_NOT_AVAILABLE = 2;
    int USER_NOT_REGISTERED = 4;
    int OPERATION_FAILED = 12;
    int LIBRARY_NOT_INITIALIZED = 512;
    public void onNotifyNotificationOpenedSuccess();
    public void onNotifyNotificationOpenedFailed(int errorCode);
}
