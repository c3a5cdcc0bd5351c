/*
 * Runs a Google sign-in through OAuth2 and then logs the user into the game's own account server.
 * requestForCode only builds the authorization URL. The code that comes back goes to
 * requestForAccessToken, which posts it on a worker thread; its result feeds requestForUserInfo,
 * which in turn feeds googlePlusAutoRegister. Each stage reports failure to the same
 * ILemonLoginCenterListener with a negative code and stops the chain there, so the full path to a
 * server login is the only one that reaches the last stage. UI work is done by posting Messages to
 * handlers, and the static nick_name carries the display name from the user-info stage to the
 * register callback.
 */
package com.quavoto.authorization.googleplus;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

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
import com.talralio.constant.TalsaRenHandlerMessageNum;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TalsaRenLemonGoogleHttpRequest {
	private static final String TAG = "TalsaRenGoogleHttpRequest";
	/**
	 * Display name written by requestForUserInfo and read inside the register callback when the
	 * account rows are stored; it is shared by all calls, so a call to googlePlusAutoRegister that
	 * does not come through requestForUserInfo stores whatever name was left by an earlier login,
	 * or null.
	 */
	static String nick_name;
	/**
	 * 首先请求Google+授权登陆页面的地址
	 * @param context
	 * @param googlePlusLoginListener
	 */
	public static String requestForCode(Context context,final TalsaRen.ILemonLoginCenterListener googlePlusLoginListener){
		  // Builds the query for the authorization page; no request is sent here, and the caller
		  // must load the returned URL itself.
		  Bundle params = new Bundle();
		  params.putString("response_type", "code");// Response_type
		  params.putString("client_id", TalsaRenAdstrack.googleClientId);// client_id
		  params.putString("redirect_uri", TalsaRenLemonGoogleHttpAuthoOjbect.REDIRECT_URI);//redirect_uri
          params.putString("scope", TalsaRenHttpConstant.googleScope);//请求权限的范围
          params.putString("state", "profile");
          params.putString("approval_prompt", "force");
          // The result is requestForTokenUrl followed by "?" and the form-encoded parameters; the
          // redirect to REDIRECT_URI carries the code that requestForAccessToken expects.
          String url = TalsaRenHttpConstant.requestForTokenUrl+"?" + TalsaRenUtil.encodeUrl(params);
		  return url;
	  }
	/**
	 * 通过返回的Code码，再次请求获取accesstoken 的候选地址,并使用该地址获取资源
	 * @param context
	 * @param code
	 * @param googlePlusLoginListener
	 */
	public static void requestForAccessToken(final Context context,String code,final TalsaRen.ILemonLoginCenterListener googlePlusLoginListener){
		// Parameters of the code-for-token exchange; redirect_uri must match the value used in
		// requestForCode for the exchange to be accepted.
		Bundle params = new Bundle();
		params.putString("code",code);// code
		params.putString("client_id", TalsaRenAdstrack.googleClientId);// client_id
		params.putString("client_secret", TalsaRenAdstrack.googleApiKey);// Google+的API key
		params.putString("redirect_uri", TalsaRenLemonGoogleHttpAuthoOjbect.REDIRECT_URI);//redirect_uri
		params.putString("grant_type", "authorization_code");
		// Form-encoded body that asyncRequestGooglePlus writes as the POST entity; only its length
		// is logged.
		final String data=TalsaRenUtil.encodeUrl(params);//data
        Log.i(TAG, "requestForAccessToken data length="+data.length());
        
        
		// The callback below runs on the worker thread started by asyncRequestGooglePlus, which is
		// why the spinner is dismissed through TalsaRenHandler and not directly.
		asyncRequestGooglePlus(TalsaRenHttpConstant.requestForAccessToken,data,
	                new TalsaRen.IRequestUploadListener() {
	                	
	                    @Override
	                    public void onComplete(int code,String message) {
	                        Log.i(TAG,"code="+code);
	                       
	                        // Any non-zero code (-1 bad status, -2/-3/-4 transport errors, -3
	                        // empty body) hides the spinner and reaches googlePlusLoginListener.
	                        if(code==0){
	                        	
	                        	try {
									// getString throws if any of the three keys is missing, so a
									// response lacking id_token fails with -1 even though only
									// access_token is passed on; expires_in and id_token are only
									// logged.
									JSONObject jsonObject=new JSONObject(message);
									final String access_token=jsonObject.getString("access_token");
			  						String expires_in=jsonObject.getString("expires_in");//过期时间
			  						String id_token=jsonObject.getString("id_token");
			  						Log.i(TAG,"access_token length="+access_token.length());
			  						Log.i(TAG,"expires_in="+expires_in);
			  						Log.i(TAG, "id_token length="+id_token.length());
		                        	requestForUserInfo(context,access_token,googlePlusLoginListener);
								} catch (JSONException e) {
									googlePlusLoginListener.onComplete("google", -1, e.getMessage(), "");
									e.printStackTrace();
								}
	                        	
	                        }else{
	                        	// Failure path of the token stage: it closes the progress dialog
	                        	// and passes the transport code and message through unchanged.
	                        	Message pd_msg = new Message();
	                        	pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
	                        	TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
	                        	googlePlusLoginListener.onComplete("google", code, message, "");
	                        }
	                    }
	                });
	}
	/**
	 * 使用accesstoken获取资源的地址
	 * @param context
	 * @param accessToken
	 * @param googlePlusLoginListener
	 */
	public static void requestForUserInfo(final Context context,final String accessToken,final TalsaRen.ILemonLoginCenterListener googlePlusLoginListener){
		 // Query for the user-info GET: alt=json asks for a JSON body, and the token goes as a
		 // query parameter.
		 Bundle parameters = new Bundle();
	     parameters.putString("alt", "json");
		 parameters.putString("access_token",accessToken);
		 // The exception callbacks map failures to -2, -3 and -4, the same codes
		 // asyncRequestGooglePlus uses, so the listener sees one scheme across stages.
		 TalsaRen.asyncRequestWithoutTicket(
				 TalsaRenHttpConstant.requestForUserInfo, parameters, "GET",
		                new TalsaRen.IRequestWithoutTicketListener() {

							@Override
							public void onIOException(IOException ex) {
								googlePlusLoginListener.onComplete("google", -2, ex.getMessage(), "");
								ex.printStackTrace();
							}

							@Override
							public void onFileNotFoundException(FileNotFoundException ex) {
								googlePlusLoginListener.onComplete("google", -3, ex.getMessage(), "");
								ex.printStackTrace();
							}

							@Override
							public void onMalformedURLException(MalformedURLException ex) {
								googlePlusLoginListener.onComplete("google", -4, ex.getMessage(), "");
								ex.printStackTrace();
							}

		                    @Override
		                    public void onComplete(final String response) {
		                        Log.i(TAG,"userinfo response received");
		                        try {
									JSONObject jsonObject=new JSONObject(response);
									String id=jsonObject.getString("id");
									// Stored statically before registration starts because the
									// register callback reads it later to fill the local account
									// rows.
									nick_name=jsonObject.getString("name");
									googlePlusAutoRegister(context,id,accessToken,googlePlusLoginListener);
								} catch (JSONException e) {
									// -5 marks a user-info body without "id" or "name"; in that
									// case no registration is attempted.
									googlePlusLoginListener.onComplete("google", -5, e.getMessage(), "");
									e.printStackTrace();
								}
		          				// Sent whether or not parsing succeeded, but not from the three
		          				// exception callbacks above.
		          				Message msg = new Message();
								msg.what = 1;
								TalsaRenLemonGoogleHttpAuthoOjbect.handler.sendMessage(msg);
		                    }
		                });
	  }
	/**
	 * 
	 * @param context
	 * @param uid Google+id
	 */
	  public static void googlePlusAutoRegister(final Context context,final String uid,final String access_token,final TalsaRen.ILemonLoginCenterListener googlePlusLoginListener){
			// Builds the signed POST that logs the Google account into the game server; the mob_id
			// is the Google id and expand_mark names the provider.
			Bundle parameters = new Bundle();

			parameters.putString("mob_id", uid);
			parameters.putString("access_token", access_token);
			parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
			parameters.putString("expand_mark", "google");// 自动注册
			// The device id is preferred; when it is null the MAC address goes into udid instead.
			if (TalsaRenUtil.getLocalDeviceId(context) != null) {
				parameters
						.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
			} else {
				parameters.putString("udid",
						TalsaRenUtil.getLocalMacAddress(context));
			}
			parameters.putString("udid2", TalsaRen.LMGooggleID);// Google广告Id
			parameters.putString("product_id", TalsaRen.GAME_ID);
			parameters.putString("union_id", TalsaRen.UNION_ID);
			parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
			parameters.putString("game_code", TalsaRen.GAMECODE);
			parameters.putString("v", "Android2.0.0");
			parameters.putString("user_lang", TalsaRen.USER_LANG);
			// Signature is md5 of uid, then GAMECODE, then KEY, concatenated with no separator;
			// for uid "123" and GAMECODE "g1" the hashed text starts "123g1".
			parameters.putString("sign",
					TalsaRenUtil.md5(uid + TalsaRen.GAMECODE + TalsaRenURLMessage.KEY));
			TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,
					parameters, "POST", new TalsaRen.IRequestListener() {
							@Override
							public void onComplete(int code,String message, String data) {
									// The progress dialog is dismissed first, for every response
									// code.
									Message pd_msg = new Message();
									pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
									TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
									if (code == 0) {
										// /查看本地是否有数据
										if (TalsaRen.db.count_lemonaccount() == 0) {// 当第一个账号不存在时

											Message msg = new Message();
											msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
											msg.obj = TalsaRenLemonLoginCenter.popup;
											TalsaRen.TalsaRenHandler.sendMessage(msg);// loginCenterPopup
										} else if (TalsaRen.db.count_lemonaccount() != 0) {
											Message msg = new Message();
											msg.what = TalsaRenHandlerMessageNum.dialogDismiss;// loginCenterPopupTwice
											msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
											TalsaRen.TalsaRenHandler.sendMessage(msg);
										}
										// The notice is requested with the Context as the message
										// object, after the login UI has been asked to close.
										Message noticeMsg = new Message();
										noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
										noticeMsg.obj = context;
										TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);
											try {
												// Both keys are read before any static is set, so a
												// body missing "sign" leaves LOGIN_AUTH_USERID,
												// LOGIN_AUTH_TOKEN and LOGIN_AUTH_DATA as they were.
												JSONObject json_data = new JSONObject(data);
												String userid = json_data.getString("user_id");
												String token = json_data.getString("sign");
												TalsaRen.LOGIN_AUTH_USERID = userid;
												TalsaRen.LOGIN_AUTH_TOKEN = token;
												TalsaRen.LOGIN_AUTH_DATA = data;
												boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context,userid);
												TalsaRenLogUtil.i(TAG, "当前用户的userId："+userid);
												TalsaRenLogUtil.i(TAG, "当前用户的UserAgree："+flag);
												// The agreement prompt appears only if this user has
												// no stored agreement flag set and the after-login
												// display mode is on.
												if (!flag&&TalsaRenUserAgreeShow.useragree_showin_loginafter) {//用户协议弹出【登录后弹出】
													TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
												}
												// 判断本地是否已经保存以userid命名的列，不存在，insert：存在，update。
												if (TalsaRen.db.isHaveLemonColumn(userid)) {// 当userid不存在时
													TalsaRen.db.insert_lemonaccount_pwd(
															"googleplus",nick_name,
																	uid,
																	access_token,
																	userid);
												} else {// 当userid存在时。更新
															TalsaRen.db.updateLemonData(
																	"googleplus", nick_name,
																	uid,
																	access_token, userid);
													}
												// The second account table is handled by row count:
												// it is inserted when empty and updated otherwise.
												if (TalsaRen.db.count_lemonaccountTwice() == 0) {// 当第一个账号不存在时
															TalsaRen.db.insert_lemonaccount_pwdTwice(
																			"googleplus",nick_name,
																			uid,
																			access_token,userid);
													} else {
														TalsaRen.db.updateLemonDataTwice(
																"googleplus", nick_name,
																uid,
																access_token,userid);
													}
										} catch (Exception e) {
											// Any failure in parsing or storage is caught here;
											// steps already done, such as setting the statics or
											// showing the agreement, are not undone.
											Message exception_msg = new Message();
											exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
											TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
											e.printStackTrace();
										}
											// Runs for every code 0 response, even when the data
											// block above threw.
											TalsaRenADSetting.adLogin(context);
										}
										// Reached for every server code, success or not, with the
										// raw data string; this stage reports the provider as
										// "googleplus", where earlier stages use "google".
										googlePlusLoginListener.onComplete("googleplus", code, message, data);
									}

							@Override
							public void onIOException(IOException ex) {
								// Transport failures of the register call also close the progress
								// dialog, then report -2, -3 or -4.
								Message exception_msg = new Message();
								exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
								googlePlusLoginListener.onComplete("googleplus", -2, ex.getMessage(), "");
							}

							@Override
							public void onFileNotFoundException(FileNotFoundException ex) {
								Message exception_msg = new Message();
								exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
								googlePlusLoginListener.onComplete("googleplus", -3, ex.getMessage(), "");
							}

							@Override
							public void onMalformedURLException(MalformedURLException ex) {
								Message exception_msg = new Message();
								exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
								googlePlusLoginListener.onComplete("googleplus", -4, ex.getMessage(), "");
							}

							
						});
	  }
	/**
	 * 使用Google+的方式来获取资源
	 * @param requestUrl
	 * @param data
	 * @param requestListener
	 */
	public static void asyncRequestGooglePlus(
			final String requestUrl,final String data, final TalsaRen.IRequestUploadListener requestListener) {
		// With an empty URL it returns without starting a thread or calling the listener, so the
		// caller gets no callback at all.
		if (requestUrl.equals("")) {
			TalsaRenUtil.logd(TAG, "Async request url is empty.");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// FileNotFoundException and MalformedURLException extend IOException, so they are
				// caught first to keep their own codes -3 and -4; the listener therefore runs once
				// on this thread, either from postGooglePlusAuth or from one of these catches.
				try {
					postGooglePlusAuth(requestUrl,data,requestListener);
				
				} catch (FileNotFoundException ex) {// 文件没有找到异常
					TalsaRenUtil.logd(TAG,
							"onFileNotFoundException:" + ex.getMessage());
					requestListener.onComplete(-3, ex.getMessage());
				} catch (MalformedURLException ex) {// URL地址异常
					TalsaRenUtil.logd(TAG,
							"MalformedURLException:" + ex.getMessage());
					requestListener.onComplete(-4, ex.getMessage());
				} catch (IOException ex) {// 读取身份验证服务器response
					TalsaRenUtil.logd(TAG, "IOException:" + ex.getMessage());
					requestListener.onComplete(-2, ex.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Google+的POST操作请求
	 * 
	 * @param url
	 * @param data
	 * @param requestUploadListener
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static String postGooglePlusAuth(String url, String data,
			TalsaRen.IRequestUploadListener requestUploadListener)
			throws MalformedURLException, IOException {
		TalsaRenUtil.logd(TAG, "POST URL: " + url);

		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();

		// Content-Length is set from the byte count, not the character count, so non-ASCII
		// characters that take several bytes are counted correctly.
		byte[] entity = data.getBytes();

		conn.setRequestMethod("POST");// 请求方法
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
		conn.setRequestProperty("Accept-Charset", "UTF-8");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Connection", "Keep-Alive");
		// The whole body is written and flushed before getResponseCode, which sends the request
		// and waits for the status line.
		conn.connect();
		OutputStream os = new BufferedOutputStream(conn.getOutputStream());
		os.write(entity);
		os.flush();
		int code;
		String response;
		try {
			int responseCode = conn.getResponseCode();
			Log.e(TAG, "response code:" + responseCode);
			// Only 200 counts as success; any other status becomes -1 with the error body, for
			// example a 400 whose JSON explains a rejected code.
			if (responseCode == 200) {
				code = 0;
				response = read(conn.getInputStream());// 服务器返回的参数

			} else {
				code = -1;
				response = read(conn.getErrorStream());
			}
		} catch (FileNotFoundException e) {
			Log.i(TAG, "FileNotFoundException connection responseMessage="
					+ conn.getResponseMessage());
			code = -1;
			response = read(conn.getErrorStream());// 服务器返回的参数
		} catch (IOException e) {
			code = -2;
			Log.i(TAG, "IOException connection responseMessage="
					+ conn.getResponseMessage());
			response = read(conn.getErrorStream());
		}
		// An empty body overrides any earlier code: a 401 with no body is reported as -3 with
		// "Network error", not -1.
		if (response.equals("") || response == null) {
			code = -3;
			response = "Network error";
		}
		TalsaRenUtil.logd(TAG, "Response length:" + response.length());
		// The listener is called here, before the return; asyncRequestGooglePlus ignores the
		// returned string.
		requestUploadListener.onComplete(code, response);
		return response;
	}

	/**
	 * Read the string from InputStream.
	 * 
	 * @param in
	 *            The input stream.
	 * @return The read result.
	 */
	private static String read(InputStream in) throws IOException {
		// A null stream, which getErrorStream can return, yields an empty string, and the caller
		// then turns that into the -3 case.
		if (in != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader r = new BufferedReader(new InputStreamReader(in),
					1024);
			// Lines are joined without their line breaks, which is harmless for JSON but changes
			// multi-line text.
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				sb.append(line);
			}
			in.close();
			return sb.toString();
		}
		return "";
	}
}
