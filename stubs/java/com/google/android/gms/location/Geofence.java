// Stand-in for Google Play Services location (not served by Maven): a circular area the
// device's geofencing watches, built with Builder; the expiration counts from build().
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;

    String getRequestId();

    final class Builder {
        private String requestId;
        private double latitude, longitude;
        private float radius;
        private long expirationDuration;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * build() checks nothing, unlike Play Services, which throws IllegalArgumentException when
         * a required field such as the request id or region is unset; here a negative duration
         * gives an already-past expiry.
         */
        public Geofence build() {
            return new Circle(this, System.currentTimeMillis() + expirationDuration);
        }
    }

    /** What LocationClient keeps of a built geofence. */
    final class Circle implements Geofence {
        final String requestId;
        final double latitude, longitude;
        final float radius;
        final long expiresAt;
        final int transitionTypes;

        private Circle(Builder builder, long expiresAt) {
            requestId = builder.requestId;
            latitude = builder.latitude;
            longitude = builder.longitude;
            radius = builder.radius;
            transitionTypes = builder.transitionTypes;
            this.expiresAt = expiresAt;
        }

        @Override
        public String getRequestId() {
            return requestId;
        }
    }
}
