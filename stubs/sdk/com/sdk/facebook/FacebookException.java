/*
 * Stand-in for the Facebook Android SDK's FacebookException, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook;

/**
 * An error of a Facebook call.
 */
public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
