/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesNotAvailableException
 * (Play services is not on this machine).
 */
package com.google.android.gms.common;

/** Thrown when the device has no Play services; AdvertisingIdClient's stand-in always throws it. */
public class GooglePlayServicesNotAvailableException extends Exception {

	public GooglePlayServicesNotAvailableException(String message) {
		super(message);
	}
}
