/*
 * Stand-in for the Facebook Android SDK's SessionLoginBehavior, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook;

/**
 * How a session lets the player sign in; the stand-in signs the player in the same way for each.
 */
public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
