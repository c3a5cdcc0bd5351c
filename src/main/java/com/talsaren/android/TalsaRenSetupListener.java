/*
 * Drives a one-product Google Play purchase from the moment billing setup reports back. After a
 * successful setup it queries the inventory with details for productId and copies that product's
 * price into static fields on TalsaRen. It then takes one of two paths. A purchase already owned
 * that passes TalsaRen.verifyDeveloperPayload is consumed directly. If nothing is owned, it
 * launches the purchase flow, and the success path of that flow consumes the new purchase. Both
 * consume callbacks record the purchase through TalsaRenPurchasePayMark and
 * TalsaRen.instaceManage, and on success hand off to TalsaRen.TalsaRenGooglePlayV3_ConsumeFinish,
 * while each async stage rechecks TalsaRen.mHelper for null and stops if it is gone.
 */
package com.talsaren.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.iap.googleinapp.paymark.TalsaRenPurchasePayMark;
import com.iap.googleinapp.util.IabHelper;
import com.iap.googleinapp.util.IabResult;
import com.iap.googleinapp.util.Inventory;
import com.iap.googleinapp.util.Purchase;
import com.iap.googleinapp.util.SkuDetails;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;

import java.util.ArrayList;

	  /**
	   * Runs once in-app billing setup ends, queries the inventory for one product, then either
	   * consumes an earlier verified purchase of it or starts a new purchase and consumes that.
	   * State is shared through static fields on TalsaRen.
	   */
	  class TalsaRenSetupListener implements IabHelper.OnIabSetupFinishedListener {
			/**
			 * The four constructor values are final because the nested query, purchase and consume
			 * callbacks capture them and use them after onIabSetupFinished has returned.
			 */
			private final String productId;
			private final Context context;
			/**
			 * pay_ext and serverId are never inspected here; they are passed unchanged to the
			 * pay-mark, purchase-log and consume-finish calls.
			 */
			private final String pay_ext;
			private final String serverId;

			/**
			 * context must be an Activity whenever no purchase is owned, because the purchase flow
			 * casts it to one.
			 */
			TalsaRenSetupListener(String productId, Context context, String pay_ext,
					String serverId) {
				this.productId = productId;
				this.context = context;
				this.pay_ext = pay_ext;
				this.serverId = serverId;
			}

			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d("TalsaRen", "Setup finished."
						+ productId);

				// On setup failure the spinner is dismissed but PURCHASE_LISTENER is not called,
				// unlike the query and purchase-flow failures further down.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d("TalsaRen",
							"Problem setting up in-app billing:" + result);
					TalsaRen.mSpinner_googleplay.dismiss();
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (TalsaRen.mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d("TalsaRen",
						"Setup successful. Begin Querying inventory." + productId);
				// The list holds only productId, and passing true as the first argument asks the
				// query for SKU details too, which the price handling below relies on.
				ArrayList<String> additionalSkuList = new ArrayList<String>();
				additionalSkuList.add(productId);

				TalsaRen.mHelper.queryInventoryAsync(true, additionalSkuList,
						new IabHelper.QueryInventoryFinishedListener() {

							@Override
							public void onQueryInventoryFinished(
									IabResult result, Inventory inventory) {
								Log.d("TalsaRen",
										"Query inventory finished." + productId);
								Log.d("TalsaRen",
										"Query inventory finished." + inventory);

								// Have we been disposed of in the meantime? If
								// so, quit.
								if (TalsaRen.mHelper == null)
									return;
								// myPurchase stays null unless the inventory reports a purchase of
								// productId, and that null later decides whether a new purchase
								// flow is launched.
								Purchase myPurchase = null;
								// Is it a failure?
								if (result.isFailure()) {
									Log.d("TalsaRen",
											"Query inventory finished." + productId
													+ ",data" + result);
									// Code 1 with the result's text reports the failure to the
									// caller; the purchase-flow failure below uses the same code.
									TalsaRen.PURCHASE_LISTENER.onComplete(1,
											"" + result);
									TalsaRen.mSpinner_googleplay.dismiss();
									return;
								}
								Log.d("TalsaRen",
										"Query inventory was successful--."
												+ productId);

								// This block only logs the owned purchase's fields; its one
								// lasting effect is setting myPurchase.
								if (inventory.hasPurchase(productId)) {

									myPurchase = inventory
											.getPurchase(productId);

									Log.d("TalsaRen",
											" myPurchase:" + myPurchase);

									if (myPurchase != null) {

										Log.d("TalsaRen",
												"Query inventory was successful myPurchase=====");
										Log.d("TalsaRen",
												" myPurchase.itemType():"
														+ myPurchase
																.getItemType());
										Log.d("TalsaRen",
												" myPurchase.getOrderId():"
														+ myPurchase
																.getOrderId());
										Log.d("TalsaRen",
												" myPurchase.getOriginalJson():"
														+ myPurchase
																.getOriginalJson());
										Log.d("TalsaRen",
												" myPurchase.getPurchaseState():"
														+ myPurchase
																.getPurchaseState());
										Log.d("TalsaRen",
												" myPurchase.getPurchaseTime():"
														+ myPurchase
																.getPurchaseTime());
										Log.d("TalsaRen",
												" myPurchase.getSku():"
														+ myPurchase.getSku());
										Log.d("TalsaRen",
												" myPurchase.getToken():"
														+ myPurchase.getToken());
										Log.d("TalsaRen",
												" myPurchase.getSignature():"
														+ myPurchase
																.getSignature());
										Log.d("TalsaRen",
												" myPurchase.getPackageName():"
														+ myPurchase
																.getPackageName());
										Log.d("TalsaRen",
												" myPurchase.getDeveloperPayload():"
														+ myPurchase
																.getDeveloperPayload());
									}
								}
								// The price fields are filled synchronously here, before either
								// consume is started, so both consume callbacks read this
								// product's currency and amount when details came back.
								if (inventory.hasDetails(productId)) {
									SkuDetails skuDetails = inventory
											.getSkuDetails(productId);

									Log.d("TalsaRen",
											"skuDetails my:" + skuDetails);
									if (skuDetails != null) {

										Log.d("TalsaRen",
												"Query inventory was successful skuDetails=====");
										Log.d("TalsaRen",
												"skuDetails.getDescription():"
														+ skuDetails
																.getDescription());
										Log.d("TalsaRen",
												"skuDetails.getPrice():"
														+ skuDetails
																.getPrice());
										Log.d("TalsaRen",
												"skuDetails.getSku():"
														+ skuDetails.getSku());
										Log.d("TalsaRen",
												"skuDetails.getTitle():"
														+ skuDetails
																.getTitle());
										Log.d("TalsaRen",
												"skuDetails.getType():"
														+ skuDetails.getType());

										TalsaRenLogUtil
												.i("TalsaRen",
														"skuDetails.getPriceCurrencyCode():"
																+ skuDetails
																		.getPriceCurrencyCode());
										TalsaRenLogUtil
												.i("TalsaRen",
														"skuDetails.getPriceAmountMicros():"
																+ skuDetails
																		.getPriceAmountMicros());
										// The currency and amount are kept in static fields on
										// TalsaRen, which both consume callbacks read later; if
										// the details are missing they keep whatever value was
										// there before.
										TalsaRen.pay_currency = skuDetails
												.getPriceCurrencyCode();
										// amount keeps the full micros value; only pay_amount is
										// reduced to whole units.
										TalsaRen.amount = skuDetails
												.getPriceAmountMicros();

										// price comes in micros; keep whole units
										long _amount = TalsaRen.amount
												/ (1000 * 1000);
										// Integer division truncates, so 4990000 micros gives 4
										// and pay_amount becomes "4", not 4.99.
										TalsaRen.pay_amount = String
												.valueOf(_amount);
									}
								}
								// An owned purchase that fails verifyDeveloperPayload matches
								// neither this branch nor the null check below, so no consume,
								// purchase flow, listener call or spinner dismissal follows.
								if (myPurchase != null
										&& TalsaRen
												.verifyDeveloperPayload(myPurchase)) {
									// The helper runs one async operation at a time, so the
									// query's flag is ended before consumeAsync starts another.
									if (TalsaRen.mHelper != null)
										TalsaRen.mHelper.flagEndAsync();

									// inventory.getPurchase(productId) returns the same purchase
									// already held in myPurchase.
									TalsaRen.mHelper
											.consumeAsync(
													inventory.getPurchase(productId),
													new IabHelper.OnConsumeFinishedListener() {
														@Override
														public void onConsumeFinished(
																Purchase purchase,
																IabResult result) {
															Log.d("TalsaRen",
																	"Consumption finished. Purchase: "
																			+ purchase
																			+ ", result: "
																			+ result);

															// Recording runs before the helper null check and
															// whatever the result, so a failed consume is still
															// marked and logged with the price fields set above.
															TalsaRenPurchasePayMark
																	.talsarenPurchasePayMark(
																			pay_ext,
																			TalsaRen.pay_amount,
																			TalsaRen.pay_currency,
																			serverId,
																			purchase);
															TalsaRen.instaceManage.TalsaRenPurchaseLogManage(
																	context,
																	pay_ext,
																	TalsaRen.pay_amount,
																	TalsaRen.pay_currency,
																	serverId,
																	purchase.getSku(),
																	purchase.getPackageName(),
																	purchase.getOrderId(),
																	purchase.getToken());

															// The record calls have already run at this point,
															// so a disposed helper only skips the finish step.
															if (TalsaRen.mHelper == null)
																return;

															if (result
																	.isSuccess()) {

																// Only a successful consume reaches the finish call;
																// a failed one is just logged.
																TalsaRen
																		.TalsaRenGooglePlayV3_ConsumeFinish(
																				context,
																				serverId,
																				purchase,
																				pay_ext);

															} else {
																Log.d("TalsaRen",
																		"Consumption error.");
															}

															Log.d("TalsaRen",
																	"End consumption flow.");

														}
													});
								}
								// With no owned purchase a new one is bought; this branch needs
								// myPurchase null and the one above needs it non-null, so at most
								// one of them runs.
								if (myPurchase == null) {
									if (TalsaRen.mHelper != null)
										TalsaRen.mHelper.flagEndAsync();

									// The cast to Activity throws ClassCastException here if the
									// listener was built with any other kind of Context.
									TalsaRen.mHelper
											.launchPurchaseFlow(
													(Activity) context,
													productId,
													10001,
													new IabHelper.OnIabPurchaseFinishedListener() {

														@Override
														public void onIabPurchaseFinished(
																IabResult result,
																Purchase purchase) {
															Log.d("TalsaRen",
																	"Purchase finished: "
																			+ result
																			+ ", purchase: "
																			+ purchase);

															// if we were
															// disposed of
															// in the
															// meantime,
															// quit.
															if (TalsaRen.mHelper == null)
																return;

															if (result
																	.isFailure()) {
																// A failed or cancelled flow reports code 1, shows a
																// notice and dismisses the spinner; no other branch
																// of this callback dismisses it.
																TalsaRen.PURCHASE_LISTENER
																		.onComplete(
																				1,
																				""
																						+ result);
																TalsaRenMyToast
																		.showMessage(
																				context,
																				TalsaRen.NOTICE_LANAGE_6);
																TalsaRen.mSpinner_googleplay
																		.dismiss();

															} else if (!TalsaRen
																	.verifyDeveloperPayload(purchase)) {

																// A purchase that fails payload verification is only
																// logged: it is not consumed and the caller is not
																// notified.
																Log.d("TalsaRen",
																		"!verifyDeveloperPayload(purchase)");
															} else {

																Log.d("TalsaRen",
																		"Purchase successful.");
																Log.d("TalsaRen",
																		"sku:"
																				+ purchase
																						.getSku());
																Log.d("TalsaRen",
																		"token:"
																				+ purchase
																						.getToken());
																Log.d("TalsaRen",
																		"json:"
																				+ purchase
																						.getOriginalJson());
																Log.d("TalsaRen",
																		"orderid:"
																				+ purchase
																						.getOrderId());
																Log.d("TalsaRen",
																		"Purchase successful finish.");

																// Only a purchase of the requested SKU is consumed;
																// any other SKU ends the flow with no consume and no
																// callback.
																if (purchase
																		.getSku()
																		.equals(productId)) {
																	Log.d("TalsaRen",
																			"Purchase. Starting consumption.");
																	TalsaRen.mHelper
																			.consumeAsync(
																					purchase,
																					new IabHelper.OnConsumeFinishedListener() {

																						@Override
																						public void onConsumeFinished(
																								Purchase purchase,
																								IabResult result) {
																							Log.d("TalsaRen",
																									"Consumption finished. Purchase: "
																											+ purchase
																											+ ", result: "
																											+ result);

																							Log.d("TalsaRen",
																									"sku:"
																											+ purchase
																													.getSku());
																							Log.d("TalsaRen",
																									"token:"
																											+ purchase
																													.getToken());
																							Log.d("TalsaRen",
																									"json:"
																											+ purchase
																													.getOriginalJson());
																							Log.d("TalsaRen",
																									"orderid:"
																											+ purchase
																													.getOrderId());
																							Log.d("TalsaRen",
																									"consumAsync successful finish.");

																							// As in the owned-purchase path, the purchase passed
																							// to this callback is recorded before the helper
																							// check and whatever the consume result.
																							TalsaRenPurchasePayMark
																									.talsarenPurchasePayMark(
																											pay_ext,
																											TalsaRen.pay_amount,
																											TalsaRen.pay_currency,
																											serverId,
																											purchase);
																							TalsaRen.instaceManage.TalsaRenPurchaseLogManage(
																									context,
																									pay_ext,
																									TalsaRen.pay_amount,
																									TalsaRen.pay_currency,
																									serverId,
																									purchase.getSku(),
																									purchase.getPackageName(),
																									purchase.getOrderId(),
																									purchase.getToken());

																							// A helper disposed during the consume stops the
																							// flow after recording but before the finish call.
																							if (TalsaRen.mHelper == null)
																								return;

																							if (result
																									.isSuccess()) {
																								// Only a successful consume reaches the finish call;
																								// a failure is just logged.
																								TalsaRen
																										.TalsaRenGooglePlayV3_ConsumeFinish(
																												context,
																												serverId,
																												purchase,
																												pay_ext);

																							} else {
																								Log.d("TalsaRen",
																										"Consumption error.");
																							}

																							Log.d("TalsaRen",
																									"End consumption flow.");
																						}
																					});
																}

															}
														}
													});
								}

							}
						});
			}
		}
