/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException
 * (Play services is not on this machine).
 */
package com.google.android.gms.common;

/**
 * Thrown when Play services is installed but needs an update. Tracker catches it; the stand-in
 * device has no Play services at all, so nothing throws it here.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
