package com.iap.googleinapp.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: the purchases the player owns (not yet consumed) and the store
 * details of the products asked about, each by product id.
 */
public class Inventory {

	private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	/**
	 * Keyed by product id, so a second purchase of the same id replaces the first.
	 */
	private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		// Returns null when the product isn't owned.
		return purchaseMap.get(sku);
	}

	public boolean hasDetails(String sku) {
		return skuMap.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuMap.get(sku);
	}

	void addPurchase(Purchase purchase) {
		purchaseMap.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(SkuDetails details) {
		skuMap.put(details.getSku(), details);
	}

	List<String> getOwnedSkus() {
		// Returns a copy in HashMap order, so callers can change it without touching the
		// inventory.
		return new ArrayList<String>(purchaseMap.keySet());
	}

	@Override
	public String toString() {
		return "Inventory(owned:" + purchaseMap.keySet() + ", details:" + skuMap.keySet() + ")";
	}
}
