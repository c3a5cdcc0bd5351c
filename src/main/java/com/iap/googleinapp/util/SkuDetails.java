package com.iap.googleinapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing as the billing service describes it in one DETAILS_LIST entry:
 * productId, type, formatted price, price in micros, currency, title and description.
 */
public class SkuDetails {

	private final String itemType;
	private final String json;
	private final String sku;
	private final String type;
	private final String price;
	private final long priceAmountMicros;
	private final String priceCurrencyCode;
	private final String title;
	private final String description;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		this.itemType = itemType;
		// Kept unparsed so toString can show the store's text.
		this.json = jsonSkuDetails;
		JSONObject object = new JSONObject(jsonSkuDetails);
		sku = object.optString("productId");
		// Falls back to the item type of the query when the listing has no "type".
		type = object.optString("type", itemType);
		price = object.optString("price");
		// 0 when absent. For example, a price of 30.00 arrives as 30000000.
		priceAmountMicros = object.optLong("price_amount_micros");
		// "" when absent, like the other text fields.
		priceCurrencyCode = object.optString("price_currency_code");
		title = object.optString("title");
		description = object.optString("description");
	}

	public String getSku() {
		return sku;
	}

	public String getType() {
		return type;
	}

	/** The price as the store formats it for the player, e.g. "NT$30.00". */
	public String getPrice() {
		return price;
	}

	/** The price in millionths of the currency unit. */
	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	/** ISO 4217 code of the price's currency. */
	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	/** The same currency as getPriceCurrencyCode; the web page's Google path reads it under this name. */
	public String getCurrencyCode() {
		return priceCurrencyCode;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "SkuDetails(type:" + itemType + "): " + json;
	}
}
