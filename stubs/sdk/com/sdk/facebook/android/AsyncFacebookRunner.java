/*
 * Stand-in for the legacy Facebook Android SDK's android.AsyncFacebookRunner, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook.android;

/**
 * Only named as a field type by TalsaRen; nothing is called on it.
 */
public class AsyncFacebookRunner {
}
