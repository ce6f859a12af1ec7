// Stand-in for Google Play Services location (not served by Maven): the status codes
// of geofence requests; the stand-in always succeeds.
package com.google.android.gms.location;

public class LocationStatusCodes {
    public static final int SUCCESS = 0;
}
