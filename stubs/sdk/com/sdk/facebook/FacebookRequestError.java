/*
 * Stand-in for the Facebook Android SDK's FacebookRequestError, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook;

/**
 * The error of a Graph request that was refused.
 */
public class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + errorMessage;
	}
}
