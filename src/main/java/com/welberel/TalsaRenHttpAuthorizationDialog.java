package com.welberel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.talralio.constant.TalsaRenHandlerMessageNum;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * A sign-in service's authorization page (Facebook, Twitter or Google) in a full-screen WebView
 * dialog, shared by the HTTP sign-in and share dialogs. When the page redirects to the callback
 * address, the dialog stops loading, closes and hands that address to onCallback. A page that
 * fails to load, and the back key once the player confirms, end in onFailure (-1 "Network error.",
 * 1 "cmd_OnBackPressed"); both also hide TalsaRen.mSpinner (main handler message 4). SSL errors
 * are refused.
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class TalsaRenHttpAuthorizationDialog extends Dialog {

	private static final String TAG = "TalsaRenHttpAuthorizationDialog";

	protected final Activity mContext;
	private final String url;
	private final String callbackUrl;
	private ProgressDialog mSpinner;
	private FrameLayout mContent;
	private WebView mWebView;

	/**
	 * @param url         the authorization page
	 * @param callbackUrl the address the page redirects to when the player has answered
	 */
	protected TalsaRenHttpAuthorizationDialog(Activity context, String url, String callbackUrl) {
		// The full-screen theme gives the page the whole screen; onCreate also removes the title.
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mContext = context;
		this.url = url;
		this.callbackUrl = callbackUrl;
	}

	/** On the main thread, with the callback address (and its query) the page redirected to. */
	protected abstract void onCallback(Uri callback);

	/** The flow ended without a result: its code and message. */
	protected abstract void onFailure(int code, String msg);

	/** Hides TalsaRen.mSpinner through the main handler. */
	protected static void hideSpinner() {
		Message msg = new Message();
		msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		// TalsaRenHandler is set by TalsaRen_HandlerManage. Before that runs, this call throws
		// NullPointerException.
		TalsaRen.TalsaRenHandler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		mContent = new FrameLayout(getContext());
		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new AuthorizationWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The WebView does not offer to store the player's sign-in password.
		mWebView.getSettings().setSavePassword(false);
		mWebView.setVisibility(View.INVISIBLE);
		mContent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TalsaRenLogUtil.i(TAG, "load " + url);
		mWebView.loadUrl(url);
		mWebView.requestFocus();
	}

	private class AuthorizationWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow every redirect itself, so the callback
			// address reaches onPageStarted below.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			TalsaRenLogUtil.i(TAG, "onPageStarted " + url);
			// This is a prefix match, so the callback address followed by its query matches. A
			// null callbackUrl never matches, and the flow then ends only by error or the back
			// key.
			if (callbackUrl != null && url.startsWith(callbackUrl)) {
				view.cancelLongPress();
				// Loading stops so the callback address itself is not fetched.
				view.stopLoading();
				mSpinner.dismiss();
				dismiss();
				// onCallback runs on the main thread, after the dialog is dismissed.
				onCallback(Uri.parse(url));
			} else {
				mSpinner.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			TalsaRenLogUtil.i(TAG, "onReceivedError " + errorCode + " " + description + " " + failingUrl);
			// Both spinners close: this dialog's own and the SDK-wide TalsaRen.mSpinner.
			mSpinner.dismiss();
			dismiss();
			hideSpinner();
			onFailure(-1, "Network error.");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The load is refused rather than continued past the certificate error.
			handler.cancel();
		}
	}

	/** Asks whether to leave the page; on yes, closes it and ends the flow with code 1. */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(TalsaRen.NOTICE_LANAGE_9);
		builder.setPositiveButton(TalsaRen.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				onFailure(1, "cmd_OnBackPressed");
				// hideSpinner only queues message 4, so TalsaRen.mSpinner closes after this click
				// returns, whatever the order here.
				hideSpinner();
			}
		});
		builder.setNegativeButton(TalsaRen.NOTICE_LANAGE_11, null);
		builder.create().show();
	}
}
