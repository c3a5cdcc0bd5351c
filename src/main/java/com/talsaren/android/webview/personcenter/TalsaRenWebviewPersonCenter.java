/*
 * Builds a full-screen activity around one WebView that loads the page address from the intent and
 * stays hidden until a page finishes loading, with a progress dialog shown while each page loads.
 * Page commands and the back-key confirmation both finish the activity and then report through the
 * static answer method. The spinner is created on the first page start and reused for later loads;
 * onDestroy hides it so no dialog outlives the activity.
 */
package com.talsaren.android.webview.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talralio.constant.TalsaRenURLMessage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * The user center web page (extra "personcenter_url"). The page talks back through the JS bridge
 * "_script_2_java_" with the same commands as the float menu's user center, and each ends the
 * page with an answer to TalsaRen.web_Person_CenterListener: 0 logged out, 2 back pressed,
 * 3 closed, 4 finished.
 */
public class TalsaRenWebviewPersonCenter extends Activity {

	private static final String TAG = "TalsaRenWebviewPersonCenter";
	/**
	 * Shared layout that makes the WebView fill its LinearLayout container.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	private FrameLayout mContent;
	private WebView mWebView;
	private ProgressDialog mSpinner;
	private String personCenterUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setUpWebView, which loads this address straight away.
		personCenterUrl = getIntent().getStringExtra("personcenter_url");
		TalsaRenLogUtil.i(TAG, "url:" + personCenterUrl);

		// Must come before any content is added; Android rejects a window feature requested after
		// the content is installed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new FrameLayout(this);
		setUpWebView();
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void setUpWebView() {
		LinearLayout webViewContainer = new LinearLayout(this);
		mWebView = new WebView(this);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The page calls the @JavascriptInterface methods below through this name; methods without
		// the annotation are not reachable from script.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
		mWebView.setLayoutParams(FILL);
		// Hidden until onPageFinished, so only the spinner shows while the first page loads.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.loadUrl(personCenterUrl);
		mWebView.requestFocus();

		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);
	}

	/**
	 * Checks both conditions, so calling it before any page has started or after the spinner is
	 * hidden does nothing.
	 */
	private void dismissProgressDialog() {
		if (mSpinner != null && mSpinner.isShowing()) {
			mSpinner.dismiss();
		}
	}

	/** Tells the game, if it gave a listener, how the page ended. */
	private static void answer(int code, String message) {
		// Static, so it reads whatever listener TalsaRen holds at the moment of the call.
		TalsaRenLogUtil.i(TAG, "answer " + code + " " + message);
		if (TalsaRen.web_Person_CenterListener != null) {
			TalsaRen.web_Person_CenterListener.oncomplete(code, message);
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	private class TYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The page's script bridge stays with the SDK server's pages: a link to another host is not followed
			return !String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(TalsaRenURLMessage.WEB_USERCENTER_URL).getHost());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Created once per activity; each later page start shows the same dialog again.
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(TalsaRenWebviewPersonCenter.this);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressDialog();
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling makes a page with a certificate error fail to load instead of being
			// shown.
			handler.cancel();
		}
	}

	final class JavaScriptInterface {
		@JavascriptInterface
		public void doClose() {
			// Bridge methods run on the WebView's script thread, not the main thread, so the
			// listener is also called from that thread.
			TalsaRenWebviewPersonCenter.this.finish();
			answer(3, "cmd_close");
		}

		@JavascriptInterface
		public void doFinish() {
			TalsaRenWebviewPersonCenter.this.finish();
			answer(4, "cmd_finish");
		}

		/** The player logged out on the page: the SDK forgets the login. */
		@JavascriptInterface
		public void LM_Logout() {
			TalsaRenWebviewPersonCenter.this.finish();
			// The static login fields are cleared before answer, so the listener already sees the
			// player as logged out.
			TalsaRen.LOGIN_AUTH_TOKEN = null;
			TalsaRen.LOGIN_AUTH_USERID = null;
			answer(0, "cmd_logout_success");
		}
	}

	@Override
	public void onBackPressed() {
		// The back key does not close the page directly; only the positive button finishes and
		// answers code 2, and the negative button just lets the dialog close.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(TalsaRen.NOTICE_LANAGE_9);
		builder.setPositiveButton(TalsaRen.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				TalsaRenWebviewPersonCenter.this.finish();
				answer(2, "cmd_backPressed");
			}
		});
		builder.setNegativeButton(TalsaRen.NOTICE_LANAGE_11, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}
}
