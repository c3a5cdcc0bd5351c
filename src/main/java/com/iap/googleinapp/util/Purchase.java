/*
 * Parses one purchase JSON into fields and keeps the raw JSON and signature unchanged for the
 * server's check.
 */
package com.iap.googleinapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the purchase JSON (orderId, packageName, productId,
 * purchaseTime, purchaseState, developerPayload, purchaseToken) and its signature.
 */
public class Purchase {

	private final String itemType;
	/**
	 * originalJson is the exact string the signature was made over, so it is kept unparsed.
	 */
	private final String originalJson;
	private final String signature;
	private final String orderId;
	private final String packageName;
	private final String sku;
	private final long purchaseTime;
	private final int purchaseState;
	private final String developerPayload;
	private final String token;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		// The constructor throws JSONException only when the text is not a JSON object. Missing
		// fields become "" or 0 through optString, optLong and optInt.
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		orderId = json.optString("orderId");
		packageName = json.optString("packageName");
		sku = json.optString("productId");
		purchaseTime = json.optLong("purchaseTime");
		purchaseState = json.optInt("purchaseState");
		developerPayload = json.optString("developerPayload");
		// An empty token makes IabHelper refuse to consume this purchase.
		token = json.optString("purchaseToken");
	}

	public String getItemType() {
		return itemType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	/** The product id; never null ("" when the JSON has none). */
	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase(type:" + itemType + "): " + originalJson;
	}
}
