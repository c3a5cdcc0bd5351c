/*
 * Shows a popup where a player enters a username and a password twice, then turns the current
 * device's guest identity into a bound account through two chained POST requests. The submit
 * handler validates input and sends a register request keyed on the device id. On success it uses
 * the returned sign as the token for the bind request. Results flow back to the caller's listener
 * as onComplete("login", code, ...), with transport and parse failures mapped to negative codes. A
 * bind response that parses stores the user id and token in TalsaRen's static fields and saves the
 * credentials in TalsaRen.db.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterFirst;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talralio.constant.TalsaRenHandlerMessageNum;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * Holds no per-instance state; every member is static, and each call to the method below replaces
 * the shared popup and root view.
 */
public class TalsaRenLemonBindAccount {
	private static final String TAG = "TalsaRenLemonLoginCenterBindaccount";

	/**
	 * Last popup built by the method; the back button and a successful bind both post it to the
	 * handler for dismissal.
	 */
	static PopupWindow popup_bind;

	/**
	 * Layout inflated for the current GAME_LANG; all input fields and buttons are looked up inside
	 * it.
	 */
	static View rootViewbind;

	/**
	 * Builds and shows the popup, wires both buttons and returns at once; all network work happens
	 * later in the click handlers. The listener receives every outcome of a submit, while the back
	 * button hands control to the other login screens instead.
	 */
	public static void TalsaRenLemonBindAccount(final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener,
			String firstpageflag) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Exact string match on GAME_LANG: "zh-tw" and "zh-tw2" each get their own skin, and any
		// other value, including a differently cased one, falls back to the default layout.
		if (TalsaRen.GAME_LANG.equals("zh-tw")) {
		rootViewbind = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_tw_skinlayout_bind_account"), null);
		} else if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
			rootViewbind = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_galrifen_skinlayout_bind_account"), null);
		} else {
			rootViewbind = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_skinlayout_bind_account"), null);
		}

		// The final true makes the popup focusable so the EditTexts can take keyboard input; its
		// size follows the inflated content.
		popup_bind = new PopupWindow(rootViewbind,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// Pans the window when the keyboard opens so the focused field stays visible, and marks
		// the popup as needing the input method.
		popup_bind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popup_bind.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popup_bind.setFocusable(true);
		// A null background drawable leaves the popup with no frame of its own, so the layout
		// supplies all visuals.
		popup_bind.setBackgroundDrawable(null);
		// Shown centred on screen before the views are looked up; the lookups still work because
		// they search rootViewbind, not the window.
		popup_bind.showAtLocation(rootViewbind,
				Gravity.CENTER , 0, 0);

		final EditText edtAccount = (EditText) rootViewbind
		.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistaccount"));
		final EditText edtPassword = (EditText) rootViewbind
		.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistpassword"));
		final EditText reedtPassword = (EditText) rootViewbind
		.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistrepassword"));

		Button loginsubmit = (Button) rootViewbind
		.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistsubmit"));
		Button lemonloginback = (Button) rootViewbind
		.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistback"));

		ImageView root1_logo = (ImageView) rootViewbind
		.findViewById(TalsaRenRhelper.getIdResIDByName(context, "root1_logo"));
		// Games 320018 and 320019 keep the logo set in the layout; for other games only the two
		// Traditional Chinese languages replace it, and any other language keeps the layout's
		// image.
		if(!TalsaRen.GAME_ID.equals("320018")&&!TalsaRen.GAME_ID.equals("320019")){
		TalsaRenLogUtil.i(TAG, "进入登录选择logo");
		if (TalsaRen.GAME_LANG.equals("zh-tw")) {
			root1_logo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_head"));
		} else if(TalsaRen.GAME_LANG.equals("zh-tw2")){
			root1_logo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_galrifen__headimage"));
		}
		}
		// Hints and the submit label come from the language manager, so the text follows the
		// current language rather than the layout.
		edtAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
		edtPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
		reedtPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputRePwd(context));
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context, loginsubmit);
		
		// Back closes this popup and reopens an earlier screen: the first-login screen when the
		// local database has no saved account, otherwise the existing second-login dialog.
		lemonloginback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
				msg.obj = popup_bind;
				TalsaRen.TalsaRenHandler.sendMessage(msg);

				if(TalsaRen.db.count_lemonaccount() == 0){
				// Uses the listener stored on TalsaRenLemonLoginCenter, not the one passed to this
				// method, so results from that screen go to the login center's listener.
				TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
				} else if(TalsaRen.db.count_lemonaccount() != 0){
					// Expects TalsaRenLemonLoginCenterTwice.dialog to have been created earlier;
					// it is only shown here, not built.
					TalsaRenLemonLoginCenterTwice.dialog.show();
				}
			}
		});
		loginsubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String username = edtAccount.getText().toString().trim();
				final String userpwd = edtPassword.getText().toString().trim();
				String reuserpwd = reedtPassword.getText().toString().trim();
				// Any of the three fields empty after trimming shows one shared toast and sends
				// nothing.
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userpwd) || TextUtils.isEmpty(reuserpwd)) {
					TalsaRenMyToast.showMessage(context,
							TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
				} else {

					// For every game except SGID_dtcq the username must pass TalsaRenUtil.isEmail;
					// the SGID_dtcq branch below runs the same two requests without that test.
					if(!TalsaRen.GAME_ID.equals(TalsaRenSpecialGameID.SGID_dtcq)){
						if(!TalsaRenUtil.isEmail(username)){
							TalsaRenMyToast.showMessage(context,
									TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
						} else if(!userpwd.equals(reuserpwd)){
							TalsaRenMyToast.showMessage(context,
									TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(context));
						} else {
							// The spinner is shown before the request; each later path posts a
							// ProgressDialogDismiss message, either through bindFailed or inside
							// the bind callbacks.
							TalsaRen.mSpinner.show();
							Bundle parameters = new Bundle();
							// Device id is preferred; when getLocalDeviceId returns null the MAC
							// address is used for mob_id and udid alike, so both keys carry the
							// same value.
							String mob_id;
							if(TalsaRenUtil.getLocalDeviceId(context)!=null){
								mob_id=TalsaRenUtil.getLocalDeviceId(context);
								parameters.putString("mob_id", TalsaRenUtil.getLocalDeviceId(context));
							}else{
								mob_id=TalsaRenUtil.getLocalMacAddress(context);
								parameters.putString("mob_id", TalsaRenUtil.getLocalMacAddress(context));
							}
							parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
							if(TalsaRenUtil.getLocalDeviceId(context)!=null){
								parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
							}else{
								parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
							}
							// udid2 carries TalsaRen.LMGooggleID alongside the local ids.
							parameters.putString("udid2", TalsaRen.LMGooggleID);
							parameters.putString("product_id", TalsaRen.GAME_ID);
							parameters.putString("union_id", TalsaRen.UNION_ID);
							parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
							parameters.putString("game_code", TalsaRen.GAMECODE);
							parameters.putString("clientVersion","Android2.0.0");
							parameters.putString("user_lang", TalsaRen.USER_LANG);
							// Request signature is the MD5 of mob_id, GAMECODE and KEY
							// concatenated with no separator, so it stays consistent only while
							// mob_id is chosen the same way as the value sent.
							parameters.putString("sign", TalsaRenUtil.md5(mob_id+TalsaRen.GAMECODE+TalsaRenURLMessage.KEY));
							// First request, to API_FREGIST_URL: its response must carry a sign,
							// which becomes the token of the bind request. Its transport failures
							// map to -3 for file not found, -4 for a malformed URL and -2 for
							// other I/O.
							TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST", 
									new TalsaRen.IRequestListener() {
										@Override
										public void onFileNotFoundException(FileNotFoundException e) {
											bindFailed(lemonloginCenterListener, -3, e.getMessage());
										}
										@Override
										public void onMalformedURLException(MalformedURLException e) {
											bindFailed(lemonloginCenterListener, -4, e.getMessage());
										}
										@Override
										public void onIOException(IOException e) {
											bindFailed(lemonloginCenterListener, -2, e.getMessage());
										}
										@Override
										public void onComplete(int resultcode, String message,
												String response) {
											try {
												// getString throws JSONException when a key is
												// absent, so reading user_id without keeping it
												// still sends a response lacking it to the catch
												// below with code -1.
												JSONObject jsonObject = TalsaRenUtil.parseJson(response);
												jsonObject.getString("user_id");
												// The register response's sign is passed on as the
												// bind request's sign; the step moves on whenever
												// both keys parse, whatever resultcode this response
												// had.
												String token = jsonObject.getString("sign");

												// A new Bundle shadows the outer one; the bind
												// request carries the entered credentials plus the
												// same device fields, has no ip and uses key v
												// instead of clientVersion.
												Bundle parameters = new Bundle();
												parameters.putString("username", username);
												parameters.putString("password", userpwd);
												String mob_id;
												if(TalsaRenUtil.getLocalDeviceId(context)!=null){
													mob_id=TalsaRenUtil.getLocalDeviceId(context);
													parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
												}else{
													mob_id=TalsaRenUtil.getLocalMacAddress(context);
													parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
												}
												parameters.putString("mob_id", mob_id);
												parameters.putString("udid2", TalsaRen.LMGooggleID);
												parameters.putString("sign", token);
												parameters.putString("product_id", TalsaRen.GAME_ID);
												parameters.putString("union_id", TalsaRen.UNION_ID);
												parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
												parameters.putString("game_code", TalsaRen.GAMECODE);
												parameters.putString("v", "Android2.0.0");
												parameters.putString("user_lang", TalsaRen.USER_LANG);												
												// Second request, to BIND_ACCOUNT. Its transport
												// failures repeat bindFailed's steps inline: dismiss
												// the spinner, then report -3, -4 or -2 with an
												// empty response.
												TalsaRen.asyncRequest(TalsaRenURLMessage.BIND_ACCOUNT, parameters, "POST",
														new TalsaRen.IRequestListener() {
															@Override
															public void onFileNotFoundException(
																FileNotFoundException e) {
																Message pd_msg = new Message();
																pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
																TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
																lemonloginCenterListener.onComplete("login",
																		-3, e.getMessage(), "");
															}
															@Override
															public void onMalformedURLException(
																MalformedURLException e) {
																Message pd_msg = new Message();
																pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
																TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
																lemonloginCenterListener.onComplete("login",
																		-4, e.getMessage(), "");
															}
															@Override
															public void onIOException(IOException e) {
																Message pd_msg = new Message();
																pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
																TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
																lemonloginCenterListener.onComplete("login",
																		-2, e.getMessage(), "");
															}
															@Override
															public void onComplete(int resultcode,
																	String message,
																	String response) {
																// The spinner is dismissed before anything else, for
																// success and server errors alike.
																Message pd_msg = new Message();
																pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
																TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
																// Only resultcode 0 counts as success: it runs the
																// ad login hook, posts this popup for dismissal and
																// posts a NoticeShow message carrying the context.
																// Any other code shows the server's message as a
																// toast and leaves the popup open for another try.
																if(resultcode==0){
																	TalsaRenADSetting.adLogin(context);

																	Message msg = new Message();
																	msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
																	msg.obj = popup_bind;
																	TalsaRen.TalsaRenHandler.sendMessage(msg);

																	Message noticeMsg = new Message();
																	noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
																	noticeMsg.obj = context;
																	TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);
																}else{
																	TalsaRenMyToast.showMessage(context,message);
																}

																// Runs whatever resultcode was, so a non-zero
																// response that still includes user_id and sign also
																// updates the stored login and the database.
																try {
																	JSONObject jsonObject = TalsaRenUtil.parseJson(response);
																	String userid = jsonObject.getString("user_id");
																	String token = jsonObject.getString("sign");

																	// Written to TalsaRen's static fields, so later code
																	// reads the bound account's id and token from there.
																	TalsaRen.LOGIN_AUTH_USERID = userid;
																	TalsaRen.LOGIN_AUTH_TOKEN = token;
																	//验证读取ua
																	boolean UserAgree = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
																	TalsaRenLogUtil.i(TAG,"当前用户的userId："+userid);
																	TalsaRenLogUtil.i(TAG,"当前用户的UserAgree："+UserAgree);
																	// The user agreement notice appears only when this
																	// user's stored agreement flag is false and the
																	// show-after-login switch is on.
																	if(UserAgree == false){
																		if(TalsaRenUserAgreeShow.useragree_showin_loginafter == true){
																			TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
																		}
																	}
																	if (TalsaRen.db.isHaveLemonColumn(userid)) {
																		TalsaRen.db.insert_lemonaccount_pwd("lemon",username,username, userpwd, userid);
																	} else if (!TalsaRen.db.isHaveLemonColumn(userid)){
																		TalsaRen.db.updateLemonData("lemon",username,username,userpwd, userid);
																	}
																	// The second account table gets an insert only while
																	// it is empty; once it has any row, later binds
																	// update it instead.
																	if(TalsaRen.db.count_lemonaccountTwice() == 0){
																		TalsaRen.db.insert_lemonaccount_pwdTwice("lemon",username,username, userpwd, userid);	
																	} else {
																		TalsaRen.db.updateLemonDataTwice("lemon",username,username,userpwd, userid);
																	}
																} catch (Exception e) {
																	// A parse or database error posts a second
																	// ProgressDialogDismiss and only logs; it does not
																	// return, so the listener below is still called.
																	Message exception_msg = new Message();
																	exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
																	TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
																	TalsaRenUtil.logd(TAG,":Parse Json error:"+ e.getMessage());
																}
																// Always reached after the bind response, passing
																// resultcode, message and response through
																// unchanged, so the caller decides on success by
																// resultcode 0.
																lemonloginCenterListener.onComplete("login", resultcode, message, response);
															}
														});	
											} catch (Exception e) {
												// Any exception while parsing the register response
												// or building the bind request is handed to the
												// exception utility and then reported as code -1.
												TalsaRenExceptionUtil.handle(e);
												bindFailed(lemonloginCenterListener, -1, e.getMessage());
											}
										}
									});
						}
					}else{
						// SGID_dtcq path: same flow as above minus the email check, so any
						// non-empty username is accepted when the two passwords match.
						if(!userpwd.equals(reuserpwd)){
							TalsaRenMyToast.showMessage(context,
									TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(context));
						} else {
							TalsaRen.mSpinner.show();
							Bundle parameters = new Bundle();
							final String mob_id;
							if(TalsaRenUtil.getLocalDeviceId(context)!=null){
								mob_id=TalsaRenUtil.getLocalDeviceId(context);
								parameters.putString("mob_id", TalsaRenUtil.getLocalDeviceId(context));
							}else{
								mob_id=TalsaRenUtil.getLocalMacAddress(context);
								parameters.putString("mob_id", TalsaRenUtil.getLocalMacAddress(context));
							}
							parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
							if(TalsaRenUtil.getLocalDeviceId(context)!=null){
								parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
							}else{
								parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
							}
							parameters.putString("udid2", TalsaRen.LMGooggleID);
							parameters.putString("product_id", TalsaRen.GAME_ID);
							parameters.putString("union_id", TalsaRen.UNION_ID);
							parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
							parameters.putString("game_code", TalsaRen.GAMECODE);
							parameters.putString("clientVersion","Android2.0.0");
							parameters.putString("user_lang", TalsaRen.USER_LANG);
							// Same signature rule as the other branch: MD5 of mob_id, GAMECODE and
							// KEY joined with no separator.
							parameters.putString("sign", TalsaRenUtil.md5(mob_id+TalsaRen.GAMECODE+TalsaRenURLMessage.KEY));
							TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST", 
									new TalsaRen.IRequestListener() {
										@Override
										public void onFileNotFoundException(FileNotFoundException e) {
											bindFailed(lemonloginCenterListener, -3, e.getMessage());
										}
										@Override
										public void onMalformedURLException(MalformedURLException e) {
											bindFailed(lemonloginCenterListener, -4, e.getMessage());
										}
										@Override
										public void onIOException(IOException e) {
											bindFailed(lemonloginCenterListener, -2, e.getMessage());
										}
										@Override
										public void onComplete(int resultcode, String message,
												String response) {
											try {
												JSONObject jsonObject = TalsaRenUtil.parseJson(response);
												// As in the other branch, the discarded read makes a
												// missing user_id throw and end in bindFailed with
												// -1.
												jsonObject.getString("user_id");
												String token = jsonObject.getString("sign");

												Bundle parameters = new Bundle();
												parameters.putString("username", username);
												parameters.putString("password", userpwd);
												String mob_id;
												if(TalsaRenUtil.getLocalDeviceId(context)!=null){
													mob_id=TalsaRenUtil.getLocalDeviceId(context);
													parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
												}else{
													mob_id=TalsaRenUtil.getLocalMacAddress(context);
													parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
												}
												parameters.putString("mob_id", mob_id);
												parameters.putString("udid2", TalsaRen.LMGooggleID);
												parameters.putString("sign", token);
												parameters.putString("product_id", TalsaRen.GAME_ID);
												parameters.putString("union_id", TalsaRen.UNION_ID);
												parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
												parameters.putString("game_code", TalsaRen.GAMECODE);
												parameters.putString("v", "Android2.0.0");
												parameters.putString("user_lang", TalsaRen.USER_LANG);												
												// The bind request and its handling mirror the email
												// branch step for step; a change to one branch needs
												// the same change here.
												TalsaRen.asyncRequest(TalsaRenURLMessage.BIND_ACCOUNT, parameters, "POST",
														new TalsaRen.IRequestListener() {
															@Override
															public void onFileNotFoundException(
																FileNotFoundException e) {
																Message pd_msg = new Message();
																pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
																TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
																lemonloginCenterListener.onComplete("login",
																		-3, e.getMessage(), "");
															}
															@Override
															public void onMalformedURLException(
																MalformedURLException e) {
																Message pd_msg = new Message();
																pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
																TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
																lemonloginCenterListener.onComplete("login",
																		-4, e.getMessage(), "");
															}
															@Override
															public void onIOException(IOException e) {
																Message pd_msg = new Message();
																pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
																TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
																lemonloginCenterListener.onComplete("login",
																		-2, e.getMessage(), "");
															}
															@Override
															public void onComplete(int resultcode,
																	String message,
																	String response) {
																Message pd_msg = new Message();
																pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
																TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
																// resultcode 0 closes the popup and posts the
																// notice; other codes toast the server message and
																// keep the popup.
																if(resultcode==0){
																	TalsaRenADSetting.adLogin(context);

																	Message msg = new Message();
																	msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
																	msg.obj = popup_bind;
																	TalsaRen.TalsaRenHandler.sendMessage(msg);

																	Message noticeMsg = new Message();
																	noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
																	noticeMsg.obj = context;
																	TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);
																}else{
																	TalsaRenMyToast.showMessage(context,message);
																}

																// Parsed regardless of resultcode; when both keys
																// are present it sets LOGIN_AUTH_USERID and
																// LOGIN_AUTH_TOKEN and saves the credentials the
																// same way as the other branch.
																try {
																	JSONObject jsonObject = TalsaRenUtil.parseJson(response);
																	String userid = jsonObject.getString("user_id");
																	String token = jsonObject.getString("sign");

																	TalsaRen.LOGIN_AUTH_USERID = userid;
																	TalsaRen.LOGIN_AUTH_TOKEN = token;
																	//验证读取ua
																	boolean UserAgree = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
																	TalsaRenLogUtil.i(TAG,"当前用户的userId："+userid);
																	TalsaRenLogUtil.i(TAG,"当前用户的UserAgree："+UserAgree);
																	if(UserAgree == false){
																		if(TalsaRenUserAgreeShow.useragree_showin_loginafter == true){
																			TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
																		}
																	}
																	if (TalsaRen.db.isHaveLemonColumn(userid)) {
																		TalsaRen.db.insert_lemonaccount_pwd("lemon",username,username, userpwd, userid);
																	} else if (!TalsaRen.db.isHaveLemonColumn(userid)){
																		TalsaRen.db.updateLemonData("lemon",username,username,userpwd, userid);
																	}
																	if(TalsaRen.db.count_lemonaccountTwice() == 0){
																		TalsaRen.db.insert_lemonaccount_pwdTwice("lemon",username,username, userpwd, userid);	
																	} else {
																		TalsaRen.db.updateLemonDataTwice("lemon",username,username,userpwd, userid);
																	}
																} catch (Exception e) {
																	Message exception_msg = new Message();
																	exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
																	TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
																	TalsaRenUtil.logd(TAG,":Parse Json error:"+ e.getMessage());
																}
																// The listener is called after the parse block
																// whether or not it threw.
																lemonloginCenterListener.onComplete("login", resultcode, message, response);
															}
														});	
											} catch (Exception e) {
												// Code -1 covers every exception on the register
												// response path, including a missing user_id or
												// sign.
												TalsaRenExceptionUtil.handle(e);
												bindFailed(lemonloginCenterListener, -1, e.getMessage());
											}
										}
									});
						}
					}
				}
			}
		});
	}

	/** The guest's register request failed: hides the spinner and tells the listener. */
	private static void bindFailed(TalsaRen.ILemonLoginCenterListener lemonloginCenterListener, int code, String msg) {
		// Dismiss is posted before the callback, so the spinner is already queued to close when
		// the listener runs; the action is always "login" and the response argument is empty.
		Message pd_msg = new Message();
		pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
		lemonloginCenterListener.onComplete("login", code, msg, "");
	}
}
