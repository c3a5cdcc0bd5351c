/*
 * Stand-in for Google Play's in-app billing service (the Play Store app's InAppBillingService that
 * an app binds with com.android.vending.billing.InAppBillingService.BIND), for runs under
 * Robolectric. It answers UNPAID: nothing is owned, every product asked about has details from
 * its own price table, and the buy screen comes back as the player cancelling. Only a test's own
 * call to payNextPurchase() makes the next buy go through; that purchase is owned until it is
 * consumed, once. It holds no signing key, so the purchase signature it gives is empty.
 */
package com.talsaren.stub.billing;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StubBillingService extends IInAppBillingService.Stub {

	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String VENDING_PACKAGE = "com.android.vending";
	/** Broadcast the buy intent sends; it stands for the store's buy screen answering. */
	private static final String BUY_SCREEN_ACTION = "com.talsaren.stub.billing.BUY_SCREEN";
	private static final String EXTRA_BUY_ID = "buy_id";

	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_DEVELOPER_ERROR = 5;
	private static final int RESULT_ITEM_ALREADY_OWNED = 7;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	/** The price every product gets: NT$30.00 (the game ships for Taiwan). */
	private static final long PRICE_MICROS = 30000000L;
	private static final String PRICE_CURRENCY = "TWD";
	private static final String PRICE_TEXT = "NT$30.00";

	private static volatile boolean payNext = false;
	private static int orderCount = 0;

	private final Application app;
	/** Owned, unconsumed purchases by purchase token, as purchase JSON. */
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	/** Buy screens started and not answered yet, by buy id. */
	private final Map<Integer, PendingBuy> pendingBuys = new HashMap<Integer, PendingBuy>();
	/** Activities alive now; one of them started the buy screen and waits for its answer. */
	private final List<Activity> liveActivities = new ArrayList<Activity>();
	private int buyCount = 0;

	/** What the buy screen answers: the activity result code and its data. */
	private static class PendingBuy {
		PendingIntent pendingIntent;
		int resultCode;
		Intent data;
		JSONObject purchase;
	}

	private StubBillingService(Application app) {
		this.app = app;
	}

	/**
	 * Makes the billing bind intent reach a new stand-in service in this Robolectric run and lets
	 * its buy screen answer the activity that started it.
	 */
	public static void install(Application app) {
		final StubBillingService service = new StubBillingService(app);
		Intent bindIntent = new Intent(BIND_ACTION);
		bindIntent.setPackage(VENDING_PACKAGE);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
				new ComponentName(VENDING_PACKAGE, StubBillingService.class.getName()), service);
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				service.liveActivities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				service.liveActivities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				service.answerBuyScreen(intent.getIntExtra(EXTRA_BUY_ID, -1));
			}
		}, new IntentFilter(BUY_SCREEN_ACTION));
	}

	/** Called by a test only: the next buy goes through instead of being cancelled. */
	public static void payNextPurchase() {
		payNext = true;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Subscriptions count as unavailable here, whereas Play answers OK for "subs" where the
		// device supports them.
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = new Bundle();
		ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (skus == null) {
			answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
			return answer;
		}
		ArrayList<String> details = new ArrayList<String>();
		try {
			// Every id asked about gets the same fixed price and details, unlike Play, which
			// leaves out ids it has no product for.
			for (String sku : skus) {
				JSONObject item = new JSONObject();
				item.put("productId", sku);
				item.put("type", type);
				item.put("price", PRICE_TEXT);
				item.put("price_amount_micros", PRICE_MICROS);
				item.put("price_currency_code", PRICE_CURRENCY);
				item.put("title", sku);
				item.put("description", sku);
				details.add(item.toString());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		if (sku == null || sku.length() == 0) {
			answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
			return answer;
		}
		for (JSONObject purchase : owned.values()) {
			if (sku.equals(purchase.optString("productId"))) {
				answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
				return answer;
			}
		}
		PendingBuy buy = new PendingBuy();
		buy.data = new Intent();
		if (payNext) {
			payNext = false;
			buy.purchase = newPurchase(packageName, sku, developerPayload);
			buy.resultCode = Activity.RESULT_OK;
			buy.data.putExtra("RESPONSE_CODE", RESULT_OK);
			buy.data.putExtra("INAPP_PURCHASE_DATA", buy.purchase.toString());
			buy.data.putExtra("INAPP_DATA_SIGNATURE", "");
		} else {
			buy.resultCode = Activity.RESULT_CANCELED;
			buy.data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
		}
		int buyId = ++buyCount;
		Intent screen = new Intent(BUY_SCREEN_ACTION);
		screen.setPackage(app.getPackageName());
		screen.putExtra(EXTRA_BUY_ID, buyId);
		buy.pendingIntent = PendingIntent.getBroadcast(app, buyId, screen,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		pendingBuys.put(buyId, buy);
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putParcelable("BUY_INTENT", buy.pendingIntent);
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		// The type and continuation token are ignored: every owned purchase comes back in one page
		// with a null token, unlike Play, which lists only purchases of the asked type and may
		// page them.
		for (JSONObject purchase : owned.values()) {
			skus.add(purchase.optString("productId"));
			data.add(purchase.toString());
			signatures.add("");
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		answer.putString("INAPP_CONTINUATION_TOKEN", null);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	/**
	 * The buy screen closes: the purchase (if paid) becomes owned and the activity that started
	 * the buy intent for a result gets the answer.
	 */
	private void answerBuyScreen(int buyId) {
		PendingBuy buy;
		synchronized (this) {
			buy = pendingBuys.remove(buyId);
			if (buy == null) {
				return;
			}
			if (buy.purchase != null) {
				owned.put(buy.purchase.optString("purchaseToken"), buy.purchase);
			}
		}
		for (Activity activity : new ArrayList<Activity>(liveActivities)) {
			ShadowActivity shadow = Shadows.shadowOf(activity);
			ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
			if (request != null && request.intentSender instanceof RoboIntentSender
					&& ((RoboIntentSender) request.intentSender).getPendingIntent() == buy.pendingIntent) {
				shadow.callOnActivityResult(request.requestCode, buy.resultCode, buy.data);
				return;
			}
		}
	}

	private static JSONObject newPurchase(String packageName, String sku, String developerPayload) {
		orderCount++;
		try {
			JSONObject purchase = new JSONObject();
			purchase.put("orderId", String.format(Locale.US, "GPA.0000-0000-0000-%05d", orderCount));
			purchase.put("packageName", packageName);
			purchase.put("productId", sku);
			purchase.put("purchaseTime", System.currentTimeMillis());
			purchase.put("purchaseState", 0);
			purchase.put("developerPayload", developerPayload == null ? "" : developerPayload);
			purchase.put("purchaseToken", UUID.randomUUID().toString());
			return purchase;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
