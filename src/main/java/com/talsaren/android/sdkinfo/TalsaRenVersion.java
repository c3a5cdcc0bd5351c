/*
 * Holds the SDK version string; TalsaRenAdstrack sends the same value as an inline literal.
 */
package com.talsaren.android.sdkinfo;

public class TalsaRenVersion {
	
	public  static final String SDK_VERSION = "Android2.0.0";

}
