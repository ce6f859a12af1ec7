/*
 * Callback for the outcome of channel registration, where a failure reports one of the listed
 * integer codes, the same values ChannelObtainListener uses.
 */
package com.brarotro.push;

public interface ChannelRegistrationListener {
    int INTERNET_NOT_AVAILABLE = 1;
    int PUSH_SERVICE_NOT_AVAILABLE = 2;
    int USER_NOT_REGISTERED = 4;
    int OPERATION_FAILED = 12;
    int LIBRARY_NOT_INITIALIZED = 512;

    void onChannelsRegistered();

    void onChannelRegistrationFailed(int errorCode);
}
