/*
 * Wraps Google Play's billing service interface so the game's code sees only callbacks and
 * IabResult values. startSetup's ServiceConnection fills mService and sets mSetupDone, and
 * checkSetupDone demands both before any query, consume or purchase. flagStartAsync and
 * flagEndAsync guard mAsyncInProgress under this object's lock. Each worker thread captures
 * mService when it starts and posts its result through a Handler made by callerHandler. The
 * purchase flow parks its listener and request code in fields until handleActivityResult claims
 * them. getResponseCode and describe turn the store's bundles into codes and messages, and
 * negative codes mark failures of the helper itself.
 */
package com.iap.googleinapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of Google Play's in-app billing service (API version 3, managed "inapp" products).
 * Flow: startSetup binds the store's service and checks billing support; queryInventoryAsync
 * reads the owned purchases and product details; launchPurchaseFlow starts the store's buy
 * screen, whose answer comes back through handleActivityResult; consumeAsync uses up a purchase
 * so the product can be bought again.
 *
 * One asynchronous operation runs at a time (a second one throws IllegalStateException); a
 * result is handed to its listener on the thread that started the operation (the main thread
 * here), after the operation is marked as ended. Purchase signatures are kept, not checked here:
 * the SDK server verifies each purchase from its token.
 */
public class IabHelper {

	private static final String TAG = "IabHelper";

	/**
	 * Passed to every service call, and isBillingSupported confirms during setup that the store
	 * supports it.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String VENDING_PACKAGE = "com.android.vending";

	// Response codes of the billing service
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Indexed by response code, so entry n must name store code n; for example describe(7) gives
	 * "Item already owned". Codes outside 0..8 fall through to "unknown response".
	 */
	private static final String[] BILLING_RESPONSE_NAMES = { "OK", "User canceled", "Service unavailable",
			"Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
			"Item not owned" };

	// This helper's own failure codes
	private static final int HELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * The helper's codes are negative, so they can never collide with the store's codes, which
	 * start at 0, and describe reports them as "unknown response".
	 */
	private static final int HELPER_BAD_RESPONSE = -1002;
	private static final int HELPER_SEND_INTENT_FAILED = -1004;

	// Bundle keys of the billing protocol
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	/**
	 * The store pages getPurchases answers; a non-empty token here asks for the next page.
	 */
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * Holds the application context, so the helper and its service binding are not tied to one
	 * activity.
	 */
	private final Context mContext;
	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	/**
	 * mAsyncInProgress and mAsyncOperation are read and written only inside the synchronized flag
	 * methods or logging.
	 */
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";
	/**
	 * Set when the service connects and cleared on disconnect or dispose; while it is null,
	 * checkSetupDone rejects every operation.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * mRequestCode and mPurchaseListener are set only once a buy screen has been started. A
	 * non-null listener is what lets handleActivityResult accept a result.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * base64PublicKey is the app's Play licence key (may be null); this helper does not check
	 * signatures with it, see the class comment.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// base64PublicKey is not stored.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Binds the store's billing service; the listener hears on the main thread whether billing works. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (mDisposed) {
			throw new IllegalStateException("IabHelper was disposed.");
		}
		if (mSetupDone) {
			throw new IllegalStateException("IabHelper is already set up.");
		}
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// dispose may run between bindService and this callback; the setup listener is
				// then never called.
				if (mDisposed) {
					return;
				}
				// asInterface returns null for a null binder, which is reported as billing
				// unavailable.
				mService = IInAppBillingService.Stub.asInterface(binder);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				IabResult result;
				try {
					// mSetupDone becomes true only on response 0, so after any other answer every
					// later operation throws in checkSetupDone.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						mSetupDone = true;
						result = new IabResult(response, "Setup successful.");
					} else {
						result = new IabResult(response, "In-app billing v3 not supported: " + describe(response));
					}
				} catch (RemoteException e) {
					result = new IabResult(HELPER_REMOTE_EXCEPTION, "Remote exception while setting up in-app billing.");
				}
				logDebug("Setup finished: " + result);
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// mSetupDone stays true, but checkSetupDone now throws until the service connects
				// again; workers already running keep the reference they captured.
				mService = null;
			}
		};
		Intent serviceIntent = new Intent(BIND_ACTION);
		// Since Android 5.0, bindService rejects an implicit service intent, so the package must
		// be set, and it restricts the bind to the Play Store.
		serviceIntent.setPackage(VENDING_PACKAGE);
		boolean bound;
		try {
			// A false return or a SecurityException means no connection callback will come, so the
			// listener is told at once, on the calling thread, before startSetup returns.
			bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		if (!bound) {
			// Cleared so that dispose does not try to unbind a connection that was never bound.
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/** Unbinds the service; the helper can't be used afterwards. */
	public void dispose() {
		logDebug("Disposing.");
		if (mServiceConn != null) {
			try {
				// unbindService throws IllegalArgumentException for a connection it does not know,
				// and that is only logged.
				mContext.unbindService(mServiceConn);
			} catch (IllegalArgumentException e) {
				logDebug("Service was not bound: " + e);
			}
		}
		// After this, startSetup throws and a late onServiceConnected returns without calling its
		// listener.
		mDisposed = true;
		mSetupDone = false;
		mService = null;
		mServiceConn = null;
		mPurchaseListener = null;
	}

	/**
	 * Reads the owned purchases and, when querySkuDetails is true, the details of the owned
	 * products and of moreSkus, on a worker thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// The setup check runs before the flag is set, so an unready helper throws without leaving
		// an operation marked as running.
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		// The handler must be made here on the caller's thread; on the worker thread
		// Looper.myLooper would find no looper.
		final Handler handler = callerHandler();
		// Captured so that a disconnect, which nulls mService, cannot pull the service out from
		// under the worker.
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				final IabResult result = queryInventory(service, inventory, querySkuDetails, moreSkus);
				// The flag is cleared before the result is posted, so the listener can start the
				// next operation (for example a consume after a query) without
				// IllegalStateException.
				flagEndAsync();
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}, "IabHelper-queryInventory").start();
	}

	/** Consumes an owned purchase on a worker thread; the listener always gets the purchase back. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		flagStartAsync("consume");
		final Handler handler = callerHandler();
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// consume never throws and always returns an IabResult, so the flag is always
				// cleared and the listener always called.
				final IabResult result = consume(service, purchase);
				flagEndAsync();
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}, "IabHelper-consume").start();
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		// An empty developer payload goes to the store.
		launchPurchaseFlow(act, sku, requestCode, listener, "");
	}

	/**
	 * Asks the store for the buy screen of sku and starts it from act for requestCode; act must
	 * pass its onActivityResult to handleActivityResult. extraData goes to the store as the
	 * developer payload.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			logDebug("Constructing buy intent for " + sku);
			// The store answers with a bundle holding a response code and, on success, a
			// PendingIntent for its buy screen.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP,
					extraData);
			int response = getResponseCode(buyIntentBundle);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Unable to buy item: " + describe(response));
			} else if (pendingIntent == null) {
				result = new IabResult(HELPER_BAD_RESPONSE, "Unable to buy item: the store gave no buy intent.");
			} else {
				// These are stored before the screen starts, so handleActivityResult can recognise
				// the answer. The async flag stays set until then.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				// An empty fill-in Intent and zero flags and mask leave the store's PendingIntent
				// unchanged.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (IntentSender.SendIntentException e) {
			result = new IabResult(HELPER_SEND_INTENT_FAILED, "Failed to send the buy intent.");
		} catch (RemoteException e) {
			result = new IabResult(HELPER_REMOTE_EXCEPTION, "Remote exception while starting the purchase flow.");
		}
		logDebug("Purchase flow not started: " + result);
		// On every path that started no screen, the listener and flag are cleared before the
		// listener is called synchronously with a null purchase.
		mPurchaseListener = null;
		flagEndAsync();
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Takes the buy screen's answer. Returns false when the result is not the purchase flow's;
	 * otherwise tells the purchase listener (with the purchase, or null when none was made).
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or ones that arrive when no purchase is pending (for
		// example a second delivery), return false so the activity handles them itself.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The state is cleared before the listener runs, so the listener may start the next
		// operation, such as consuming this purchase.
		mPurchaseListener = null;
		flagEndAsync();

		Bundle extras = data == null ? null : data.getExtras();
		// A result with no extras counts as a bad response, unless resultCode is RESULT_CANCELED,
		// which the cancel branch still handles.
		int response = extras == null ? HELPER_BAD_RESPONSE : getResponseCode(extras);
		Purchase purchase = null;
		IabResult result;
		// Both the activity result and the store's code must be OK. For example, RESULT_OK with
		// RESPONSE_CODE 7 falls to the last branch: "Problem purchasing item: Item already owned".
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			if (purchaseData == null || signature == null) {
				result = new IabResult(HELPER_BAD_RESPONSE, "The store gave no purchase data or signature.");
			} else {
				try {
					purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
				} catch (JSONException e) {
					result = new IabResult(HELPER_BAD_RESPONSE, "Failed to parse the purchase data.");
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase cancelled by the player.");
		} else {
			result = new IabResult(response, "Problem purchasing item: " + describe(response));
		}
		logDebug("Purchase finished: " + result + ", purchase: " + purchase);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Marks the running asynchronous operation as ended; calling it when none runs does nothing. */
	public synchronized void flagEndAsync() {
		// Both fields are reset whether or not an operation was running.
		if (mAsyncInProgress) {
			logDebug("Ending async operation: " + mAsyncOperation);
		}
		mAsyncInProgress = false;
		mAsyncOperation = "";
	}

	private synchronized void flagStartAsync(String operation) {
		if (mAsyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another one (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncInProgress = true;
		mAsyncOperation = operation;
		logDebug("Starting async operation: " + operation);
	}

	private void checkSetupDone(String operation) {
		// Both are needed: setup may have succeeded while the service has since disconnected.
		if (!mSetupDone || mService == null) {
			throw new IllegalStateException("IabHelper is not set up. Can't perform operation: " + operation);
		}
	}

	private IabResult queryInventory(IInAppBillingService service, Inventory inventory, boolean querySkuDetails,
			List<String> moreSkus) {
		try {
			// Owned purchases come first, because querySkuDetails asks for the details of the
			// owned products.
			int response = queryPurchases(service, inventory);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (owned items): " + describe(response));
			}
			if (querySkuDetails) {
				response = querySkuDetails(service, inventory, moreSkus);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return new IabResult(response, "Error refreshing inventory (item details): " + describe(response));
				}
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		} catch (RemoteException e) {
			return new IabResult(HELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			return new IabResult(HELPER_BAD_RESPONSE, "Error parsing the store's answer while refreshing inventory.");
		}
	}

	private int queryPurchases(IInAppBillingService service, Inventory inventory) throws RemoteException,
			JSONException {
		String continuationToken = null;
		// The loop runs once per page and stops on the first non-OK code or when a page carries no
		// continuation token.
		do {
			Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
					continuationToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchaseData = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// The two lists pair purchase JSON and signature by index, so missing lists or lists
			// of different length can't be matched up.
			if (purchaseData == null || signatures == null || purchaseData.size() != signatures.size()) {
				return HELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < purchaseData.size(); i++) {
				// A JSONException from Purchase leaves this loop and becomes HELPER_BAD_RESPONSE
				// in queryInventory.
				inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData.get(i), signatures.get(i)));
			}
			continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continuationToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(IInAppBillingService service, Inventory inventory, List<String> moreSkus)
			throws RemoteException, JSONException {
		// Builds owned ids plus moreSkus without duplicates: owned [a] with moreSkus [a, b] asks
		// for [a, b].
		ArrayList<String> skus = new ArrayList<String>(inventory.getOwnedSkus());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		// With nothing to ask about, the service is not called and the query counts as successful.
		if (skus.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle query = new Bundle();
		query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
		Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = getResponseCode(details);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> detailsList = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
		if (detailsList == null) {
			return HELPER_BAD_RESPONSE;
		}
		// Each entry is one product's JSON, keyed by its productId in the inventory; a parse error
		// leads to HELPER_BAD_RESPONSE.
		for (String json : detailsList) {
			inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	private IabResult consume(IInAppBillingService service, Purchase purchase) {
		String sku = purchase.getSku();
		// Purchase yields "" for a missing purchaseToken, so this catches that before any service
		// call.
		if (TextUtils.isEmpty(purchase.getToken())) {
			return new IabResult(HELPER_BAD_RESPONSE, "Can't consume " + sku + ": the purchase has no token.");
		}
		try {
			int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			if (response == BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Consumed " + sku + ".");
			}
			return new IabResult(response, "Error consuming " + sku + ": " + describe(response));
		} catch (RemoteException e) {
			return new IabResult(HELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + sku + ".");
		}
	}

	/** RESPONSE_CODE of a store answer; the store leaves it out when it is 0, and may send it as a long. */
	private static int getResponseCode(Bundle bundle) {
		// Bundle.get returns whatever type the store stored, so the cases below test it.
		Object code = bundle.get(RESPONSE_CODE);
		if (code == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (code instanceof Integer) {
			return ((Integer) code).intValue();
		} else if (code instanceof Long) {
			// A long code is narrowed to int.
			return (int) ((Long) code).longValue();
		}
		// Any other type means the answer can't be read.
		return HELPER_BAD_RESPONSE;
	}

	private static String describe(int response) {
		// The lower bound sends the helper's negative codes to "unknown response" instead of out
		// of range.
		if (response >= 0 && response < BILLING_RESPONSE_NAMES.length) {
			return BILLING_RESPONSE_NAMES[response];
		}
		return "unknown response";
	}

	/** A handler on the calling thread's looper, where the operation's listener is called. */
	private static Handler callerHandler() {
		Looper looper = Looper.myLooper();
		// A caller thread without a looper falls back to the main looper, so listeners then run on
		// the main thread.
		return new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			TalsaRenLogUtil.i(TAG, msg);
		}
	}
}
