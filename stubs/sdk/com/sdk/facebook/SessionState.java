/*
 * Stand-in for the Facebook Android SDK's SessionState, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook;

/**
 * The states a Session reports to its StatusCallback.
 */
public enum SessionState {
	/**
	 * Unlike the SDK, CREATED, OPENED_TOKEN_UPDATED and CLOSED are missing.
	 */
	OPENING,
	OPENED,
	CLOSED_LOGIN_FAILED
}
