/*
 * Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient
 * (Play services is not on this machine). The stand-in device has no Play services, so
 * getAdvertisingIdInfo reports them not available by throwing GooglePlayServicesNotAvailableException,
 * as the library does on such a device. The callers' own fallbacks then run: Tracker catches it,
 * keeps its cached id and sends the md5 of ANDROID_ID; TalsaRenUtil.getLocalGoogleAdID answers -1, "".
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/** Looks the device's advertising id up in Play services. */
public class AdvertisingIdClient {

	/**
	 * Always throws GooglePlayServicesNotAvailableException: this device has no Play services. The
	 * declared exceptions are the ones the callers catch.
	 */
	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		throw new GooglePlayServicesNotAvailableException("Google Play services are not available on this device");
	}

	/** The advertising id Play services would give. */
	public static final class Info {

		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
