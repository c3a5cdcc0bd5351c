/*
 * Stand-in for the Facebook Android SDK's FacebookOperationCanceledException, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook;

/**
 * The player cancelled a Facebook dialog.
 */
public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
