// Stand-in for Google Play Services (not served by Maven): the result of connecting to
// Play Services; only SUCCESS is used.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
