/*
 * Hosts a purchase web page in a full-screen WebView, loading the URL passed in the "purchase_url"
 * intent extra. The page reports back through a JavaScript bridge: it can close, finish with order
 * details, or start a Google in-app purchase. Close and finish end the activity and report fail
 * (1) or success (0) to TalsaRen.PURCHASE_LISTENER. The WebView stays hidden behind a spinner
 * until a page finishes loading.
 */
package com.talsaren.android.webview.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONObject;

public class TalsaRenWebviewPurchase extends Activity {
	private FrameLayout mContent;
	private WebView mWebView;
	private ProgressDialog mSpinner;
	private static final String TAG = TalsaRenWebviewPurchase.class.getSimpleName();
	/**
	 * A single params object, shared by every instance, that makes the WebView fill its parent.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Must be set before setUpWebView, which loads this static URL.
		purchaseUrl = intent.getStringExtra("purchase_url");
		TalsaRenLogUtil.i(TAG, "url:" + purchaseUrl);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContent = new FrameLayout(this);

		setUpWebView();

		TalsaRenUtil.logd(TAG, "LayoutParams.FILL_PARENT = " + ViewGroup.LayoutParams.FILL_PARENT);

		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setUpWebView() {
		LinearLayout webViewContainer = new LinearLayout(this);
		mWebView = new WebView(this);
		mWebView.loadUrl(purchaseUrl);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Pages reach the bridge methods below through the JavaScript name _script_2_java_.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
		mWebView.setLayoutParams(FILL);
		// Hidden until onPageFinished, so the user sees the spinner and not a half-drawn page.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();

		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);
	}

	private void dismissProgressDialog() {
		if (mSpinner != null) {
			if (mSpinner.isShowing()) {
				mSpinner.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a spinner that is still showing before the activity is torn down, so the
		// dialog does not outlive its window.
		this.dismissProgressDialog();
		super.onDestroy();
	}

	static String purchaseUrl;

	private class TYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every navigation itself instead of handing it
			// to another app.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The spinner is created on the first page start and reused for each later page.
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(TalsaRenWebviewPurchase.this);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}

			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling on any SSL error stops that page from loading.
			handler.cancel();
		}
	}

	final class JavaScriptInterface {
		@JavascriptInterface
		public void doClose() {
			TalsaRenWebviewPurchase.this.finish();
			// Finishes first and then reports a fail result with "cmd_close".
			TalsaRen.PURCHASE_LISTENER.onComplete(1/* fail */, "cmd_close");
		}

		@JavascriptInterface
		public void doFinish(String mycard_str) {
			TalsaRenWebviewPurchase.this.finish();
			// Success is reported before the details are parsed, so a bad JSON string is only
			// logged and the result stays a success. The string needs oid, amount and currency;
			// amount and currency are passed to AppsFlyer as a "purchase" event.
			TalsaRen.PURCHASE_LISTENER.onComplete(0/* success */, "cmd_finish");
			TalsaRenLogUtil.i(TAG, "mycard_str：" + mycard_str);
			try {
				JSONObject json = new JSONObject(mycard_str);
				String oid = json.getString("oid");
				String amount = json.getString("amount");
				String currency = json.getString("currency");
				TalsaRenLogUtil.i(TAG, "mycard_appsflyer货币订单号：" + oid);
				TalsaRenLogUtil.i(TAG, "mycard_appsflyer货币类型：" + currency);
				TalsaRenLogUtil.i(TAG, "mycard_appsflyer货币钱数：" + amount);
				AppsFlyerLib.setCurrencyCode(currency);
				AppsFlyerLib.sendTrackingWithEvent(TalsaRenWebviewPurchase.this.getApplicationContext(),
						"purchase", amount);
			} catch (Exception e) {
				TalsaRenExceptionUtil.handle(e);
			}

		}

		// begin google iab for web
		@JavascriptInterface
		public void doGoogle(final String item, final String sid, final String pay_ext) {
			Log.e("info", "Google IAB begin");
			// Bridge methods are not called on the UI thread, so the purchase flow is posted to
			// it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TalsaRen.googleInAppPurchasev3(TalsaRenWebviewPurchase.this, item, sid, pay_ext);
				}
			});
			TalsaRenLogUtil.i(TAG, "item:" + item);
			TalsaRenLogUtil.i(TAG, "sid:" + sid);
			TalsaRenLogUtil.i(TAG, "pay_ext:" + pay_ext);
		}
		// end google iab for web
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(TalsaRen.NOTICE_LANAGE_9);
		// Confirming leaves the page and reports a fail result with "onBackPressed"; the negative
		// button only closes the dialog.
		builder.setPositiveButton(TalsaRen.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				TalsaRenWebviewPurchase.this.finish();
				TalsaRen.PURCHASE_LISTENER.onComplete(1/* fail */, "onBackPressed");
			}
		});

		builder.setNegativeButton(TalsaRen.NOTICE_LANAGE_11, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes activity results to the in-app billing helper first; results it handles are only
		// logged.
		if (!TalsaRen.mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
}
