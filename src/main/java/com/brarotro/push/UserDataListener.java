package com.brarotro.push;

/**
 * Set user data response listener
 */

public interface UserDataListener {

    /**
     * Error codes passed to onUserDataSavingFailed; the values are distinct, so a listener can
     * compare against each one directly.
     */
    int INTERNET_NOT_AVAILABLE = 1;
    int PUSH_SERVICE_NOT_AVAILABLE = 2;
    int USER_NOT_REGISTERED = 4;
    int LIBRARY_NOT_INITIALIZED = 0x0200;
    int OPERATION_FAILED = 12;

    /**
     * Called when user data has been saved
     */
    void onUserDataSaved();

    /**
     * Called when saving user data failed
     * @param errorCode error code
     */
    void onUserDataSavingFailed(int errorCode);
}
