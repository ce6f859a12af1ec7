/*
 * Unchecked exception signalling invalid push configuration, whose three constructors take a
 * message, a cause or both and pass them straight to RuntimeException.
 */
package com.brarotro.push;

public class PushConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 7646672824204198395L;

	public PushConfigurationException(String detailMessage) {
		super(detailMessage);
	}
	
	public PushConfigurationException(Throwable throwable) {
		super(throwable);
	}
	
	public PushConfigurationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
