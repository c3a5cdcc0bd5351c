/*
 * Shows a URL full screen in a dialog whose page can call back into Java. onCreate builds a
 * loading spinner and a FrameLayout, then setUpWebView starts the load with the WebView hidden.
 * The WebViewClient shows the spinner while a page loads and reveals the WebView when loading
 * finishes. Page script calls and the back-key confirmation each dismiss the dialog and report an
 * integer code with a command string to the static listener on TalsaRen.
 */
package com.renvonix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

@SuppressLint("SetJavaScriptEnabled")
public class TalsaRenFloatWebview extends Dialog {
	private static final String TAG = "TalsaRenFloatWebview";
	private WebView mWebView;
	private ProgressDialog mSpinner;
	private FrameLayout mContent;
	private String mUrl;
	/**
	 * Kept for onBackPressed, which builds its confirmation AlertDialog on the Activity rather
	 * than on this dialog's context.
	 */
	private Activity activity;

    /**
     * Shared match-parent size applied to the WebView inside its LinearLayout container.
     */
    static final FrameLayout.LayoutParams FILL =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                     ViewGroup.LayoutParams.FILL_PARENT);
    
	public TalsaRenFloatWebview(Activity context, String url) {
		// The fullscreen no-title theme makes the dialog cover the whole screen.
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen); 
		mUrl = url;
		activity = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The spinner must exist before setUpWebView starts the load, because onPageStarted calls
		// show on it.
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// mContent must be created before setUpWebView, which adds the WebView container into it.
		mContent = new FrameLayout(getContext());

		setUpWebView();

		TalsaRenUtil.logd(TAG, "LayoutParams.FILL_PARENT = " + ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void setUpWebView() {
		Context context = getContext();
    	LinearLayout webViewContainer = new LinearLayout(context);
		mWebView = new WebView(context);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches the JavaScriptInterface methods under this object name.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
		mWebView.setLayoutParams(FILL);
		// Stays hidden until onPageFinished makes it visible, so the user sees the spinner instead
		// of a half-drawn page.
		mWebView.setVisibility(View.INVISIBLE);
	    mWebView.loadUrl(mUrl);
	    mWebView.requestFocus();
	    TalsaRenLogUtil.i(TAG, "mUrl:" + mUrl);
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);
		TalsaRenLogUtil.i(TAG, "TalsaRenFloatWebview：" + mUrl);
        
	}

	// 游戏JS-JAVA接口
	final class JavaScriptInterface {
		/**
		 * Each bridge method dismisses the dialog before reporting to the listener: 3 for close, 4
		 * for finish, and 0 or 1 for logout.
		 */
		@JavascriptInterface
		public void doClose() {
			TalsaRenFloatWebview.this.dismiss();
			TalsaRen.iLemonFloatViewListener.oncomplete(3, "cmd_close");
		}
		@JavascriptInterface
		public void doFinish() {
			TalsaRenFloatWebview.this.dismiss();
			TalsaRen.iLemonFloatViewListener.oncomplete(4, "cmd_finish");
		}
		@JavascriptInterface
		public void LM_Logout() {
			TalsaRenLogUtil.i(TAG, "logout执行");
			TalsaRenFloatWebview.this.dismiss();
			// Clears the static login token and user id held on TalsaRen before the result is
			// reported.
			TalsaRen.LOGIN_AUTH_TOKEN = null;
			TalsaRen.LOGIN_AUTH_USERID = null;
			if (TalsaRen.LOGIN_AUTH_TOKEN == null && TalsaRen.LOGIN_AUTH_USERID == null) {
				TalsaRen.iLemonFloatViewListener.oncomplete(0, "cmd_logout_success");
			} else {
				TalsaRen.iLemonFloatViewListener.oncomplete(1, "cmd_logout_fail");
			}
		}
	}

	private class TYWebViewClient extends WebViewClient {
		

		/**
		 * Returning true stops the WebView from loading the URL itself, so only URLs whose host
		 * equals the user-center URL's host return false and load; a URL with no host turns into
		 * the text null here and is not loaded.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The page's script bridge stays with the SDK server's pages: a link to another host is not followed
			return !String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(TalsaRenURLMessage.WEB_USERCENTER_URL).getHost());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for each finished page, hiding the spinner started in onPageStarted and showing
			// the WebView.
			mSpinner.dismiss();
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
		                                 SslError error) {
		    // Cancelling stops loading a page whose certificate fails the check instead of
		    // proceeding.
		    handler.cancel() ;
		}

	}
	
    /**
     * Replaces the default back behaviour: the dialog stays open unless the positive button
     * dismisses it and reports code 2, while the negative button only closes the prompt.
     */
    public void onBackPressed(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(TalsaRen.NOTICE_LANAGE_9);
        builder.setPositiveButton(TalsaRen.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dismiss();
            	TalsaRen.iLemonFloatViewListener.oncomplete(2, "cmd_backPressed");
            }
        });
        builder.setNegativeButton(TalsaRen.NOTICE_LANAGE_11, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.create().show();
    }
}
