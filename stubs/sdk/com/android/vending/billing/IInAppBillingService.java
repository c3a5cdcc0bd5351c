/*
 * Stand-in for Google Play's in-app billing service interface (the AIDL interface
 * com.android.vending.billing.IInAppBillingService, version 3, that the Play Store app serves).
 * Only the calls IabHelper makes are here. The Stub hands back a service living in this process
 * (the billing stand-in under Robolectric); it has no Parcel proxy for a remote store.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	/** Answers 0 when the package may buy items of this type with this API version. */
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/** skusBundle holds "ITEM_ID_LIST"; the answer holds "RESPONSE_CODE" and "DETAILS_LIST" (JSON texts). */
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	/** The answer holds "RESPONSE_CODE" and, when it is 0, the "BUY_INTENT" PendingIntent. */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/**
	 * The answer holds "RESPONSE_CODE", "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST",
	 * "INAPP_DATA_SIGNATURE_LIST" and "INAPP_CONTINUATION_TOKEN" (null when nothing more follows).
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	/** Answers 0 when the purchase with this token was owned and is now consumed. */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** Base of a service implementation; asInterface gives the interface behind a binder. */
	abstract class Stub extends Binder implements IInAppBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind the binder, or null when there is none in this process. */
		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInAppBillingService) {
				return (IInAppBillingService) local;
			}
			// A binder with no local service gives null here, unlike generated AIDL code, which
			// wraps it in a Proxy that calls the remote service.
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
