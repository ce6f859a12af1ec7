/*
 * Callback for an asynchronous channel lookup, where success delivers the channel names and
 * failure delivers one of the listed integer codes.
 */
package com.brarotro.push;

public interface ChannelObtainListener {
    int INTERNET_NOT_AVAILABLE = 1;
    int PUSH_SERVICE_NOT_AVAILABLE = 2;
    int USER_NOT_REGISTERED = 4;
    int OPERATION_FAILED = 12;
    int LIBRARY_NOT_INITIALIZED = 512;

    void onChannelsObtained(String[] channels);

    void onChannelObtainFailed(int errorCode);
}
