/*
 * Unchecked exception for misuse of location settings, which PushLocationManager throws when the
 * custom and built-in location services are combined in a way it does not allow.
 */
package com.brarotro.push;

public class LocationConfigurationException extends RuntimeException {

	private static final long serialVersionUID = -926813337797424456L;

	public LocationConfigurationException(String detailMessage) {
		super(detailMessage);
	}
	
	public LocationConfigurationException(Throwable throwable) {
		super(throwable);
	}
	
	public LocationConfigurationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
