/*
 * Stand-in for the Facebook Android SDK's model.GraphUser, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook.model;

/**
 * The Graph user a "me" request answers with.
 */
public interface GraphUser {

	String getId();
}
