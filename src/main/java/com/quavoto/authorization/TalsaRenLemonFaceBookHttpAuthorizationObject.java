/*
 * Runs a Facebook web login inside a full-screen dialog and turns it into a game-account login.
 * The WebView opens the authorization page, and its client catches the redirect to the callback
 * URL and takes the code from it. A background thread then trades that code for an access token
 * over HTTPS and fetches the profile. FaceBook_autoRegist registers the user with the backend,
 * writes the account rows and static login fields, and reports to the listener. Results reach the
 * listener as "facebook" with a code: 0 from the backend on success, -1 general, -2 IO, -3 file
 * not found, -4 malformed URL, or 1 when cancelled by back press. The static nick_name is shared
 * between the profile step and the registration step.
 */
package com.quavoto.authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.welberel.TalsaRenHttpConstant;
import com.welberel.https.TalsaRenHttpsUtil;
import com.talralio.constant.TalsaRenHandlerMessageNum;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class TalsaRenLemonFaceBookHttpAuthorizationObject extends Dialog {
	/**
	 * Fills the parent in both directions; setUpWebView applies it to the WebView.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	/**
	 * Shown at every page start and hidden at every page finish by TYWebViewClient.
	 */
	private ProgressDialog mSpinner;
	private WebView mWebView;
	private FrameLayout mContent;
	/**
	 * Passed as the context to FaceBook_autoRegist once the profile is fetched.
	 */
	private Activity mActivity;
	private static final String TAG = "LemonGamefbHttpObject";
	/**
	 * Static, so it holds the last profile name fetched by any instance. FaceBook_autoRegist reads
	 * it when writing account rows, so a call that skips the profile step stores whatever value is
	 * left there.
	 */
	private static String nick_name;
	/**
	 * Receives every outcome of this dialog except the back-press cancel, which goes to the login
	 * center's static listener.
	 */
	private TalsaRen.ILemonLoginCenterListener IfacebookLoginListener;

	public TalsaRenLemonFaceBookHttpAuthorizationObject(Activity context,
			TalsaRen.ILemonLoginCenterListener fb_LoginListener) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mActivity = context;
		IfacebookLoginListener = fb_LoginListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The spinner must exist before setUpWebView starts loading, because the client's
		// onPageStarted and onPageFinished use it.
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");

		// Window features must be requested before any content is added, so this comes before the
		// addContentView call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must be created before setUpWebView, which adds the WebView container into it.
		mContent = new FrameLayout(getContext());

		/* Create the authorization webview */
		setUpWebView();

		TalsaRenUtil.logd(TAG, "LayoutParams.FILL_PARENT = "
				+ ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(mContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	/*
	 * Setup the webview
	 */
	private void setUpWebView() {
		Context myApp = getContext();
		LinearLayout webViewContainer = new LinearLayout(myApp);
		mWebView = new WebView(myApp);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// This client catches the callback redirect; without it, the code would never be read.
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setLayoutParams(FILL);
		// Kept hidden until the first onPageFinished, so no half-loaded page shows behind the
		// spinner.
		mWebView.setVisibility(View.INVISIBLE);

		// Stops the WebView from offering to store the credentials typed into the login page.
		mWebView.getSettings().setSavePassword(false);

		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// 打开FaceBook授权Html
		Bundle parameters = new Bundle();
		// The client id, redirect URI and scope are URL-encoded and appended as-is to the fb_Token
		// base. The redirect URI here must match the prefix tested in onPageStarted.
		parameters.putString("client_id", TalsaRenAdstrack.AppId_fb);
		parameters.putString("redirect_uri", TalsaRenAdstrack.callbackurl_fb);
		parameters.putString("scope",
				"email,user_friends,read_custom_friendlists");
		mWebView.loadUrl(TalsaRenHttpConstant.fb_Token
				+ TalsaRenUtil.encodeUrl(parameters));

		mWebView.requestFocus();
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);
	}

	/**
	 * Drives the login flow from WebView events: start, finish, load error and SSL error.
	 */
	private class TYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every URL itself, so the callback redirect
			// also reaches onPageStarted, where it is caught.
			return false;
		}

		/* Error while loading page */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// On any load error the dialog closes, the shared progress dialog is hidden through
			// the handler, and the listener gets -1 with "Network error.".
			dismiss();
			Message exception_msg = new Message();
			exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
			TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
			IfacebookLoginListener.onComplete("facebook", -1,
					"Network error.", "");
		}

		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("onPageStarted", url + "开始加载界面。。。。。");
			mSpinner.show();
			// Final so the worker thread can read it; it is assigned only when the URL starts with
			// the callback prefix.
			final String code;

			// Intercept the redirect to the callback URL and read the authorization code
			if (url.startsWith(TalsaRenAdstrack.callbackurl_fb)) {
				
				view.cancelLongPress();
				// Stops the callback page from loading. getQueryParameter returns null when the
				// URL has no code, so "...?code=abc" yields "abc".
				view.stopLoading();
				code = Uri.parse(url).getQueryParameter("code");
				Log.e(TAG, TalsaRenHttpConstant.fb_ACCESS_TOKEN + code);
				// The dialog closes before the token exchange; from here on, results reach the
				// listener only from the thread or its callbacks.
				TalsaRenLemonFaceBookHttpAuthorizationObject.this.dismiss();
				
				//开一个异步的请求
				new Thread() {
					public void run() {

						// When the redirect carries no code, the thread ends without calling the
						// listener.
						if (code != null) {
							Bundle tokenParameters = new Bundle();
							tokenParameters.putString("client_id",
									TalsaRenAdstrack.AppId_fb);
							tokenParameters.putString("redirect_uri",
									TalsaRenAdstrack.callbackurl_fb);
							tokenParameters.putString("client_secret",
									TalsaRenAdstrack.APPSecret_fb);
							// Posts with every parameter in the URL and an empty body. The code is
							// appended raw after the encoded parameters.
							String result = TalsaRenHttpsUtil.HttpsPost(
									TalsaRenHttpConstant.fb_ACCESS_TOKEN
											+ TalsaRenUtil
													.encodeUrl(tokenParameters)
											+ ("&code=" + code), "");
							// The reply is read as form-encoded pairs:
							// "access_token=XYZ&expires=5183999" gives parts[0]
							// "access_token=XYZ". The check needs at least two pairs and a
							// non-empty token value.
							final String[] parts = result
									.split("&");
							if (parts.length < 2 || !parts[0].matches("access_token=.+")) {
								loginFailed(-1, "No access token.");
								return;
							}
							TalsaRenLogUtil.i(TAG, parts[1]);
							// Splitting "access_token=XYZ" on '=' gives ["access_token","XYZ"], so
							// index 1 is the token used below.
							final String[] access_token = parts[0]
									.split("=");
							TalsaRenLogUtil.i(TAG, access_token[0]);
							// Stored in a static field so other code can reuse the token.
							TalsaRenAdstrack.FBaccess_token = access_token[1];
							Bundle parameters = new Bundle();
							parameters.putString("access_token",
									access_token[1]);
							// Fetches the profile with the new token; only onComplete goes on to
							// registration.
							TalsaRen.asyncRequestWithoutTicket(
									TalsaRenHttpConstant.fb_user, parameters,
									"GET",
									new TalsaRen.IRequestWithoutTicketListener() {

										// 请求成功
										@Override
										public void onComplete(String response) {
											TalsaRenLogUtil.i(TAG,
													"FB-response:" + response);
											try {
												JSONObject json = new JSONObject(
														response);
												final String id = json
														.getString("id");
												// Must be set before FaceBook_autoRegist, which
												// writes it into the account rows.
												nick_name = json
														.getString("name");
												TalsaRenLemonFaceBookHttpAuthorizationObject
														.FaceBook_autoRegist(
																mActivity,
																id,
																access_token[1],
																IfacebookLoginListener);
											} catch (Exception e) {
												TalsaRenExceptionUtil.handle(e);
												// A missing "id" or "name" or unparsable JSON is
												// reported as -1 with the exception message.
												loginFailed(-1, e.getMessage());
											}
										}

										@Override
										public void onIOException(IOException e) {
											// The exception codes match FaceBook_autoRegist: -2
											// IO, -3 file not found, -4 malformed URL.
											loginFailed(-2, e.getMessage());
										}

										@Override
										public void onMalformedURLException(
												MalformedURLException e) {
											loginFailed(-4, e.getMessage());
										}

										@Override
										public void onFileNotFoundException(
												FileNotFoundException e) {
											loginFailed(-3, e.getMessage());
										}
									});
						}

					}
				}.start();

			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
			/*
			 * 设置背景颜色 为透明色
			 */
			TalsaRenLogUtil.i(TAG, "11111");
			// The alpha byte is 00, so the container background becomes fully transparent.
			mContent.setBackgroundColor(0x00FFFFFF);
			// Shows the WebView that setUpWebView left hidden.
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load; no listener call is made from here.
			handler.cancel();
		}

	}

	/** No access token or no profile: hides the spinner and tells the listener. */
	private void loginFailed(int code, String msg) {
		Message exception_msg = new Message();
		exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		IfacebookLoginListener.onComplete("facebook", code, msg, "");
	}

	// 点击返回键，否取授权
	@Override
	public void onBackPressed() {
		// Back press asks for confirmation instead of closing. The negative button only closes the
		// alert and leaves the login dialog open.
		AlertDialog.Builder lemonAlter = new AlertDialog.Builder(getContext());
		lemonAlter.setTitle(TalsaRen.NOTICE_LANAGE_9);
		lemonAlter.setPositiveButton(TalsaRen.NOTICE_LANAGE_10,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Confirming closes the dialog and reports code 1 with "cmd_OnBackPressed"
						// to TalsaRenLemonLoginCenter's static listener, then hides the progress
						// dialog.
						TalsaRenLemonFaceBookHttpAuthorizationObject.this
								.dismiss();
						TalsaRenLemonLoginCenter.ilemonLoginCenterListener
								.onComplete("facebook",
										1,
										"cmd_OnBackPressed", "");
						Message exception_msg = new Message();
						exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
						TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
					}
				});
		lemonAlter.setNegativeButton(TalsaRen.NOTICE_LANAGE_11,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		lemonAlter.create().show();

	}

	// facebook登录后访问后台自动注册
	public static void FaceBook_autoRegist(final Context context,
			final String user_id, final String access_token,
			final TalsaRen.ILemonLoginCenterListener facebook_listener) {
		Bundle parameters = new Bundle();
		parameters.putString("mob_id", user_id);
		parameters.putString("access_token", access_token);
		parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
		parameters.putString("expand_mark", "facebook");
		// Uses the device id when it is not null, otherwise the MAC address.
		if (TalsaRenUtil.getLocalDeviceId(context) != null)
			parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
		else
			parameters.putString("udid",
					TalsaRenUtil.getLocalMacAddress(context));
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		parameters.putString("product_id", TalsaRen.GAME_ID);
		parameters.putString("union_id", TalsaRen.UNION_ID);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRen.GAMECODE);
		parameters.putString("v", "Android2.0.0");
		parameters.putString("user_lang", TalsaRen.USER_LANG);
		// Signs with the MD5 of the Facebook id, game code and key joined with no separator.
		parameters.putString("sign", TalsaRenUtil.md5(user_id
				+ TalsaRen.GAMECODE + TalsaRenURLMessage.KEY));
		// Each exception callback hides the progress dialog and reports -4, -2 or -3 with the
		// exception message.
		TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters,
				"POST", new TalsaRen.IRequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e) {
						Message exception_msg = new Message();
						exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
						TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
						facebook_listener.onComplete("facebook",
								-4,
								e.getMessage(), "");
					}

					@Override
					public void onIOException(IOException e) {
						Message exception_msg = new Message();
						exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
						TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
						facebook_listener.onComplete("facebook",
								-2, e.getMessage(), "");
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						Message exception_msg = new Message();
						exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
						TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
						facebook_listener.onComplete("facebook",
								-3, e.getMessage(), "");
					}

					@Override
					public void onComplete(int code, String msg, String data) {
						TalsaRenLogUtil.i(TAG, "code:" + code);
						TalsaRenLogUtil.i(TAG, "msg:" + msg);
						TalsaRenLogUtil.i(TAG, "data:" + data);
						// Sent for every completed response, whatever its code.
						Message pd_msg = new Message();
						pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
						TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
						// Success work runs only for code 0; the listener call at the end gets
						// every code.
						if (code == 0) {
							Message noticeMsg = new Message();
							noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
							noticeMsg.obj = context;
							TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);
							
							TalsaRenLogUtil.i(TAG, "消失参数"
									+ TalsaRen.db.select_lemonaccount()
											.getCount());
							TalsaRenLogUtil.i(TAG, "消失参数"
									+ TalsaRen.db.select_lemonaccount_Cursor()
											.getCount());
							TalsaRenLogUtil.i(TAG, "消失参数"
									+ TalsaRen.db
											.select_lemonaccountTwice_Cursor()
											.getCount());
							// If either login-center window is open, a zero account count closes
							// the popup and any other count closes the second dialog. The two
							// conditions are complements, so exactly one message is sent.
							if (TalsaRenLemonLoginCenter.popup != null
									|| TalsaRenLemonLoginCenterTwice.dialog != null) {
								if (TalsaRen.db.count_lemonaccount() == 0) {
									TalsaRenLogUtil.i(TAG, "让popup消失");
									Message popupMsg = new Message();
									popupMsg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
									popupMsg.obj = TalsaRenLemonLoginCenter.popup;
									TalsaRen.TalsaRenHandler.sendMessage(popupMsg);
								} else if (TalsaRen.db.count_lemonaccount() != 0) {
									TalsaRenLogUtil.i(TAG,
											"让dialog消失");
									Message dialogMsg = new Message();
									dialogMsg.what = TalsaRenHandlerMessageNum.dialogDismiss;
									dialogMsg.obj = TalsaRenLemonLoginCenterTwice.dialog;
									TalsaRen.TalsaRenHandler.sendMessage(dialogMsg);
								}

							}
							try {
								// The data JSON must hold "user_id" and "sign"; they become the
								// static login id and token, and the raw data is kept too.
								JSONObject json_data = new JSONObject(data);
								// 获取userid和signkey
								String userid = json_data.getString("user_id");
								String token = json_data.getString("sign");
								TalsaRen.LOGIN_AUTH_USERID = userid;
								TalsaRen.LOGIN_AUTH_TOKEN = token;

								TalsaRen.LOGIN_AUTH_DATA = data;
								// The user agreement is shown only if this userid has not accepted
								// it and the show-after-login switch is on.
								boolean flag = TalsaRenUserAgreeSharedPreferences
										.TalsaRenUserAgreeGetBool(context, userid);
								TalsaRenLogUtil.i(TAG,
										"当前用户的userId：" + userid);
								TalsaRenLogUtil.i(TAG,
										"当前用户的UserAgree：" + flag);
								if (flag == false
										&& TalsaRenUserAgreeShow.useragree_showin_loginafter == true) {
									TalsaRenUserAgree
											.talsaRenUserAgreeNotice_atLogin(
													context, userid);
								}
								// When isHaveLemonColumn is true the row is inserted, otherwise it
								// is updated. Both store the static nick_name, the Facebook id,
								// the token and the backend userid.
								if (TalsaRen.db.isHaveLemonColumn(userid)) {
									//指定条数有则进行插入
									TalsaRenLogUtil.i(TAG,
											"" + userid);
									TalsaRenLogUtil.i(TAG,
											"进行插入");
									TalsaRen.db.insert_lemonaccount_pwd(
											"facebook", nick_name, user_id,
											access_token, userid);

								} else if (!TalsaRen.db
										.isHaveLemonColumn(userid)) {
									//指定条数没有则进行修改
									TalsaRenLogUtil.i(TAG,
											"进行修改");
									TalsaRen.db.updateLemonData("facebook",
											nick_name, user_id, access_token, userid);

								}
								// The second table gets an insert when it is empty and an update
								// otherwise.
								if (TalsaRen.db.count_lemonaccountTwice() == 0) {
									TalsaRen.db.insert_lemonaccount_pwdTwice(
											"facebook", nick_name, user_id,
											access_token, userid);
								} else {
									TalsaRen.db.updateLemonDataTwice("facebook",
											nick_name, user_id, access_token, userid);
								}
								
							} catch (Exception e) {
								// A parse or database failure hides the progress dialog again and
								// logs the error. The flow still continues to adLogin and reports
								// the backend's code 0.
								Message exception_msg = new Message();
								exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler
										.sendMessage(exception_msg);
								TalsaRenExceptionUtil.handle(e);
							}
							// Runs for every code-0 response, even when the parsing above failed.
							TalsaRenADSetting.adLogin(context);
						}
						// Forwards the backend's code, message and data unchanged.
						facebook_listener.onComplete("facebook", code, msg, data);
					}

				});
	}

}
