/*
 * Runs a provider's OAuth 1.0 login inside a full-screen dialog and then registers the result with
 * the game's own account server. The dialog's WebView loads the given authorization URL, and its
 * client watches each page start for the configured callback prefix. When the callback arrives,
 * the client reads oauth_token and oauth_verifier, signs an access-token request with HMAC-SHA1
 * and sends it. The form-style reply is turned into JSON, and its user id and token go to
 * twitterAutoRegister, which posts them to the register API, stores the account and reports to the
 * listener. The static token, verifier, uri and nick_name fields are shared between these steps,
 * and every progress-dialog hide goes through TalsaRen.TalsaRenHandler messages.
 */
package com.quavoto.authorization.twitter;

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
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.welberel.TalsaRenHttpConstant;
import com.welberel.twitterhttp.TalsaRenHMACSHA1;
import com.talralio.TalsaRenTalraLio;
import com.talralio.constant.TalsaRenHandlerMessageNum;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is switched on for the login page, which is why the lint warning is suppressed on the
 * class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TalsaRenLemonTwitterHttpAuthorizationObject extends Dialog{
	
	private String url;
	/**
	 * One static layout object fills the parent in both directions and is reused for the WebView.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	private WebView mWebView;   
	
	private ProgressDialog mSpinner;		//定义一框
	private FrameLayout mContent;			//内容容器
	
	/**
	 * Gets every outcome of the access-token step as onComplete("twitter", code, message, data);
	 * the codes used here are -1 for network error, denial or a bad reply, -2 for I/O, -3 for file
	 * not found and -4 for a malformed URL.
	 */
	private TalsaRen.ILemonLoginCenterListener iTwitterLoginListener;	//授权后回调
	private static final String TAG= "TalsaRenTwitterHttpAuthorizationObject";
	
	private Activity mContext;
	/**
	 * These are static, so they hold the values of the latest callback URL across instances until
	 * a new one overwrites them.
	 */
	static  String oauthToken = null;
	static String oauthVerifier = null;
	/**
	 * Set from the access-token reply before twitterAutoRegister runs, which reads it when it
	 * saves the account rows; the registration must therefore follow the parse in this order.
	 */
	private static String nick_name;
	static Uri uri;
	
	
	
	/**
	 * The full-screen light theme without a title bar makes the login page cover the whole screen.
	 */
	public TalsaRenLemonTwitterHttpAuthorizationObject(Activity context, String url, TalsaRen.ILemonLoginCenterListener twitterloginListener) {
		super(context,  android.R.style.Theme_Light_NoTitleBar_Fullscreen);	
		mContext=context;
		this.url=url;
		iTwitterLoginListener=twitterloginListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new FrameLayout(getContext());
		setUpWebView();
		TalsaRenUtil.logd(TAG, "LayoutParams.FILL_PARENT = "+ViewGroup.LayoutParams.FILL_PARENT);
		// mContent already holds the WebView container from setUpWebView, so it must be created
		// before that call and added as content after it.
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	private void setUpWebView() {
		
		Context myApp = getContext();
        LinearLayout webViewContainer = new LinearLayout(myApp);
        mWebView = new WebView(myApp);
        // Loading starts here, and the page stays hidden until onPageFinished makes it visible.
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new TYWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setLayoutParams(FILL);
        // Kept invisible so a half-loaded page never shows; onPageFinished shows it.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus();
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);
    }
	
	/**
	 * Drives the whole flow from WebView events: errors end the dialog, and a page start on the
	 * callback prefix starts the token exchange.
	 */
	private class TYWebViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow every redirect itself, so the redirect to
			// the callback URL reaches onPageStarted.
			return false;
		}
		
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error closes the page, hides the shared progress dialog and reports code -1
			// with "Network error.".
			TalsaRenLemonTwitterHttpAuthorizationObject.this.dismiss();
			Message pd_msg = new Message();	
			pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;		//隐藏
			TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
			iTwitterLoginListener.onComplete("twitter", -1, "Network error.", "");	
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.i(TAG, "onPageStarted:" + url + "开始加载界面。。。。。");
			// The spinner is created once, on the first page start, and reused for every later
			// page.
			if(mSpinner == null) {
				mSpinner = new ProgressDialog(getContext());
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
			mSpinner.show();
			// The callback URL never shows as a page: loading stops at once and its query is read
			// instead.
			if(url.startsWith(TalsaRenAdstrack.oauthCallback_twitter)){	
				// 拦截预定标签
				view.cancelLongPress();
				// 停止加载
				view.stopLoading();
				/*
				 * 根据oauthToken参数取得access_token
				 * */
				uri = Uri.parse(url);
				if(uri!=null){
					oauthToken = uri.getQueryParameter("oauth_token");
					oauthVerifier = uri.getQueryParameter("oauth_verifier");
					Log.i(TAG, "oauthVerifier:"+oauthVerifier);
					
					// The denial path runs only when both parameters are missing, for example when
					// the provider sends the user back with a callback URL that has no query.
					if(oauthToken == null && oauthVerifier == null){
						mSpinner.dismiss();
						Message pd_msg = new Message();
						pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;		//隐藏
						TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
						TalsaRenLemonTwitterHttpAuthorizationObject.this.dismiss();
						iTwitterLoginListener.onComplete("twitter", -1, "Authorization denied.", "");
					}else{
						
						// The nonce is a 32-character random string, and the timestamp is whole
						// seconds, so currentTimeMillis 1234567 gives "1234".
						String oauthNonce = TalsaRenUtil.RandomString(32);
						String oauthTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
						/*
						 * 对参数进行排序
						 * **/
						//排序后正确的参数字符串
						String baseParams = URLEncoder.encode("oauth_consumer_key")+"="+URLEncoder.encode(TalsaRenAdstrack.oauthConsumerKey_twitter)+"&"+
								URLEncoder.encode("oauth_nonce")+"="+URLEncoder.encode(oauthNonce)+"&"+
								URLEncoder.encode("oauth_signature_method")+"="+URLEncoder.encode(TalsaRenTalraLio.oauthSignatureMethod)+"&"+
								URLEncoder.encode("oauth_timestamp")+"="+URLEncoder.encode(oauthTimestamp)+"&"+
								URLEncoder.encode("oauth_token")+"="+URLEncoder.encode(oauthToken)+"&"+
								URLEncoder.encode("oauth_verifier")+"="+URLEncoder.encode(oauthVerifier)+"&"+
								URLEncoder.encode("oauth_version")+"="+URLEncoder.encode(TalsaRenTalraLio.oauthVersion);
						//拼接请求数据
						String baseString = URLEncoder.encode("GET") + "&" + URLEncoder.encode(TalsaRenHttpConstant.twitterAccessTokenUrl) + "&" + URLEncoder.encode(baseParams);
						// The parameters are joined in alphabetical key order, as OAuth 1.0
						// signing requires, and the base string is "GET&" plus the encoded
						// access-token URL plus "&" plus the encoded parameter string, so each "&"
						// and "=" inside baseParams is escaped a second time.
						Log.i(TAG,"twitter access_token baseString = " + baseString);
						//拼接请求密钥		
						
						String signKey = TalsaRenAdstrack.oauthConsumerSecret_twitter +"&"+ TalsaRenLemonTwitterHttpRequest.oauthSecretForRequestToken;
						// The signing key is the consumer secret, then "&", then the request-token
						// secret kept by TalsaRenLemonTwitterHttpRequest, so the request-token
						// step has to have run first.
						try {
							// computeHmac can throw each of the four checked or runtime exceptions
							// caught below.
							String sign = TalsaRenHMACSHA1.computeHmac(baseString, signKey);
							Log.i(TAG,"authorize sign="+sign);
							
							/*
							 * 设置需要的请求参数
							 */
							Bundle parameters = new Bundle();
							// The request carries the same eight values that went into the base
							// string, plus the signature computed from them.
							parameters.putString("oauth_consumer_key", TalsaRenAdstrack.oauthConsumerKey_twitter);
							parameters.putString("oauth_nonce", oauthNonce);
							parameters.putString("oauth_signature_method", TalsaRenTalraLio.oauthSignatureMethod);
							parameters.putString("oauth_timestamp", oauthTimestamp);
							parameters.putString("oauth_token", oauthToken);
							parameters.putString("oauth_version", TalsaRenTalraLio.oauthVersion);
							parameters.putString("oauth_signature", sign);
							parameters.putString("oauth_verifier", oauthVerifier);
							
							
							/*
							 * 发送请求
							 *
							 * */
							TalsaRen.asyncRequestWithoutTicket(TalsaRenHttpConstant.twitterAccessTokenUrl, parameters, "GET", new TalsaRen.IRequestWithoutTicketListener() {							
								
								// Each transport failure goes to accessTokenFailed with its own
								// code: -4 here, -2 for I/O and -3 for file not found.
								@Override
								public void onMalformedURLException(MalformedURLException ex) {
									accessTokenFailed(-4, ex.getMessage());
								}
								
								@Override
								public void onIOException(IOException ex) {
									accessTokenFailed(-2, ex.getMessage());
								}
								
								@Override
								public void onFileNotFoundException(FileNotFoundException ex) {
									accessTokenFailed(-3, ex.getMessage());
								}
								
								@Override
								public void onComplete(String response) {
									Log.i(TAG, "access_token response received");
									// The dialog closes as soon as any reply comes back, before it
									// is parsed.
									TalsaRenLemonTwitterHttpAuthorizationObject.this.dismiss();
									// The form-encoded reply becomes JSON by wrapping it and
									// swapping separators, so "oauth_token=a&user_id=12" becomes
									// {"oauth_token":a,"user_id":12}, and the lenient org.json
									// parser accepts the unquoted values.
									String strResult = "{\""+response+"}";
									strResult =strResult.replaceAll("=", "\":");
									strResult =strResult.replaceAll("&", ",\"");
									
									try {
										JSONObject jsonObject = new JSONObject(strResult);
										String accessToken = jsonObject.getString("oauth_token");
										String oauthUserId = jsonObject.getString("user_id");
										// 检查返回中是否包含oauth_token_secret
										jsonObject.getString("oauth_token_secret");
										nick_name = jsonObject.getString("screen_name");
										/*
										 * twitter成功后返回数据
										 * */
										
										Log.i(TAG, "accessTokenUrl oauthToken:"+accessToken);
										// Next, twitterAutoRegister trades the user id and access
										// token for a game account through the register API.
										Log.i(TAG, "accessTokenUrl oauthUserId:"+oauthUserId);
										
										
										
										/*
										 * 自动注册
										 * */
										twitterAutoRegister(mContext,oauthUserId,accessToken,iTwitterLoginListener);
									} catch (JSONException e) {
										// A reply that lacks any of the four keys, or that cannot
										// be parsed, reports -1 with the parser's message.
										Message pd_msg = new Message();
										pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;		//隐藏
										TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
										TalsaRenLemonTwitterHttpAuthorizationObject.this.dismiss();
										iTwitterLoginListener.onComplete("twitter", -1, e.getMessage(), "");
										e.printStackTrace();
									}
									
									
								}
							});

						} catch (InvalidKeyException e) {
							// On each of these signing failures the page closes and the trace is
							// printed; the listener is not called.
							TalsaRenLemonTwitterHttpAuthorizationObject.this.dismiss();
							e.printStackTrace();
						} catch (NoSuchAlgorithmException e) {
							TalsaRenLemonTwitterHttpAuthorizationObject.this.dismiss();
							e.printStackTrace();
						} catch (IllegalStateException e) {
							TalsaRenLemonTwitterHttpAuthorizationObject.this.dismiss();
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							TalsaRenLemonTwitterHttpAuthorizationObject.this.dismiss();
							e.printStackTrace();
						}	
						
					}
				}else{
					// The else of the null-uri check hides both progress dialogs and closes the
					// page without calling the listener.
					mSpinner.dismiss();
					Message pd_msg = new Message();
					pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;		//隐藏
					TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
					TalsaRenLemonTwitterHttpAuthorizationObject.this.dismiss();
				}		
			}
			
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i(TAG, "onPageFinished:" + url + "加载界面结束。。。。。");
			super.onPageFinished(view, url);
			// This relies on onPageStarted having created mSpinner first.
			mSpinner.dismiss();
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}	
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
	        // Any certificate error cancels the load, so the page never appears over a connection
	        // that failed its check.
	        handler.cancel(); 
		}
	}
	
	/** The access token request failed: closes the page, hides the spinner and tells the listener. */
	private void accessTokenFailed(int code, String msg) {
		// Called from the access-token request callbacks with -2, -3 or -4 and the exception
		// message.
		dismiss();
		Message pd_msg = new Message();
		pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;		//隐藏
		TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
		iTwitterLoginListener.onComplete("twitter", code, msg, "");
	}
	
	@Override
	public void onBackPressed() {
		// Back does not close the page directly; it asks for confirmation first.
		AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
		builder.setTitle(TalsaRen.NOTICE_LANAGE_9);
		
		builder.setPositiveButton(TalsaRen.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				TalsaRenLemonTwitterHttpAuthorizationObject.this.dismiss();
				// Confirming reports code 1 with "cmd_OnBackPressed", and it does so through the
				// login center's static listener, not the one passed to this dialog.
				TalsaRenLemonLoginCenter.ilemonLoginCenterListener.onComplete("twitter", 1, "cmd_OnBackPressed", "");
				//隐藏ProgressBar
				Message pd_msg = new Message();	
				pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;		//隐藏
				TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
			}
		});
		
		// The negative button has no action of its own, and the alert closes on the click.
		builder.setNegativeButton(TalsaRen.NOTICE_LANAGE_11, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		
		builder.create().show();
	}
	
	
	/*
	 * twitter自动注册
	 * */
	public static void twitterAutoRegister(final Context context, final String uid, final String access_token, final TalsaRen.ILemonLoginCenterListener twitterLoginListener) {
	    
	    // Builds the register form from the provider's user id and access token plus device, game
	    // and channel identifiers, then posts it and reports the server's code, message and data
	    // to the given listener.
	    Bundle parameters = new Bundle();
		parameters.putString("mob_id", uid);
		parameters.putString("access_token", access_token);
		parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
		parameters.putString("expand_mark", "twitter");
		// The device id is read twice, and the MAC address stands in for it only when the id is
		// null.
		if(TalsaRenUtil.getLocalDeviceId(context)!=null){
			parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
		}else{
			parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		parameters.putString("product_id", TalsaRen.GAME_ID);
			
		/*
		 * 联运统计
		 * */
		parameters.putString("union_id",TalsaRen.UNION_ID);
		parameters.putString("child_union_id",TalsaRen.UNION_SUB_ID);	
		parameters.putString("game_code",TalsaRen.GAMECODE);
		parameters.putString("v","Android2.0.0");
		parameters.putString("user_lang",TalsaRen.USER_LANG);
			
		// The server signature is the MD5 of uid, then GAMECODE, then URLMessage.KEY, joined with
		// no separators.
		parameters.putString("sign",TalsaRenUtil.md5(uid+TalsaRen.GAMECODE+TalsaRenURLMessage.KEY));
		// Each callback first hides the shared progress dialog; the failure codes match the
		// access-token step: -4 malformed URL, -2 I/O, -3 file not found.
		TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST", new TalsaRen.IRequestListener() {
			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				//隐藏圆圈
				Message pd_msg = new Message();
				pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;		
				TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
				twitterLoginListener.onComplete("twitter", -4, ex.getMessage(), "");
				
			}

			@Override
			public void onIOException(IOException ex) {
				//隐藏圆圈
				Message pd_msg = new Message();
				pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;		
				TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
				twitterLoginListener.onComplete("twitter", -2, ex.getMessage(), "");

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				//隐藏圆圈
				Message pd_msg = new Message();
				pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;		
				TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
				twitterLoginListener.onComplete("twitter", -3, ex.getMessage(), "");

			}

			@Override
			public void onComplete(int code, String message, String data) {
				//隐藏圆圈
				Message pd_msg = new Message();
				pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;		
				TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
				// Code 0 is taken as success; any other code skips the steps below and is passed
				// straight to the listener.
				if(code==0){
					// The count is read before this login's rows are saved: with no stored
					// account, the first-login popup is closed, and otherwise the repeat-login
					// dialog is.
					if(TalsaRen.db.count_lemonaccount() == 0) {
						TalsaRenLogUtil.i(TAG, "让popup消失");
						//如果popup存在,移除
						Message msg=new Message();
						msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
						msg.obj=TalsaRenLemonLoginCenter.popup;
						TalsaRen.TalsaRenHandler.sendMessage(msg); 
					}else if(TalsaRen.db.count_lemonaccount() != 0 ){
						TalsaRenLogUtil.i(TAG, "让dialog消失");
						//如果dialog存在,移除
						Message msg=new Message();
						msg.what = TalsaRenHandlerMessageNum.dialogDismiss;
						msg.obj=TalsaRenLemonLoginCenterTwice.dialog;
						TalsaRen.TalsaRenHandler.sendMessage(msg); 
					}	
					
					// The notice is shown through the handler, with the context passed in the
					// message.
					Message noticeMsg = new Message();
					noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
					noticeMsg.obj = context;
					TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);
					
					try {
						// data must be a JSON object whose "user_id" and "sign" become the global
						// login user id and token.
						JSONObject json_data = new JSONObject(data);
						String userid = json_data.getString("user_id");
						String token = json_data.getString("sign");
						TalsaRen.LOGIN_AUTH_USERID = userid;
						TalsaRen.LOGIN_AUTH_TOKEN = token;
						
						/*
						 * 用户协议
						 * */
						boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);	//用户协议
						TalsaRenLogUtil.i(TAG, "当前用户的userId："+userid);
						TalsaRenLogUtil.i(TAG, "当前用户的UserAgree："+flag);
						// The agreement prompt appears only when this user has not yet agreed and
						// showing it after login is enabled.
						if (!flag) {
							if(TalsaRenUserAgreeShow.useragree_showin_loginafter){
								//弹出用户协议
								TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid); 
							} 
						}
						
						// Both account tables are written with the provider name, the nickname
						// from the access-token reply, the provider uid, the access token and the
						// server user id.
						if(TalsaRen.db.isHaveLemonColumn(userid)) {
							TalsaRen.db.insert_lemonaccount_pwd("twitter",nick_name, uid, access_token,userid);
						}else if(!TalsaRen.db.isHaveLemonColumn(userid)){
							TalsaRen.db.updateLemonData("twitter",nick_name, uid, access_token,userid);
						}
						
						// The second table is inserted into only when empty and updated otherwise,
						// so it keeps one latest-login record.
						if(TalsaRen.db.count_lemonaccountTwice() == 0){
							TalsaRen.db.insert_lemonaccount_pwdTwice("twitter",nick_name, uid, access_token,userid);
						}else {
							TalsaRen.db.updateLemonDataTwice("twitter",nick_name, uid, access_token, userid);
						}
						
					} catch (Exception e) {
						//隐藏圆圈
						Message exception_msg = new Message();
						// A parse or storage failure only hides the progress dialog again; the ad
						// login and the listener call below still run.
						exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
						TalsaRen.TalsaRenHandler.sendMessage(exception_msg);	
						e.printStackTrace();
					}
					
					// The ad login is reported only after a successful registration.
					TalsaRenADSetting.adLogin(context);	
				}
				// The listener is always called once at the end with the server's own code,
				// message and data, on success and on failure alike.
				twitterLoginListener.onComplete("twitter", code, message, data);
			} 
		});
	}
	
}
