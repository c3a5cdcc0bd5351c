/*
 * Shows a pop-up registration form, checks what the user types and posts a registration request,
 * then records the result. The form opens after the login-choice dialog is dismissed; the back
 * button hides the form and shows that same dialog again. On a successful request it reports a
 * registration event, stores the new user id, sign and raw response in TalsaRen's shared static
 * login fields, and writes the account to the local db tables. Every outcome of the request,
 * including transport exceptions, ends by hiding the progress spinner and calling the caller's
 * ILemonLoginCenterListener with the action name "regist".
 */
package com.quavoto.authorization;

import static com.talsaren.android.TalsaRen.ActionNameRegist;
import static com.talsaren.android.TalsaRen.GAMECODE;
import static com.talsaren.android.TalsaRen.GAME_ID;
import static com.talsaren.android.TalsaRen.GAME_LANG;
import static com.talsaren.android.TalsaRen.LMGooggleID;
import static com.talsaren.android.TalsaRen.LOGIN_AUTH_DATA;
import static com.talsaren.android.TalsaRen.LOGIN_AUTH_TOKEN;
import static com.talsaren.android.TalsaRen.LOGIN_AUTH_USERID;
import static com.talsaren.android.TalsaRen.TalsaRenHandler;
import static com.talsaren.android.TalsaRen.UNION_ID;
import static com.talsaren.android.TalsaRen.UNION_SUB_ID;
import static com.talsaren.android.TalsaRen.USER_LANG;
import static com.talsaren.android.TalsaRen.asyncRequest;
import static com.talsaren.android.TalsaRen.db;
import static com.talsaren.android.TalsaRen.mSpinner;
import static com.talsaren.android.ad.TalsaRenAdstrack.get_adsTrack;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.dialog;
import static com.quavoto.authorization.TalsaRenSpecialGameID.SGID_dtcq;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen.ILemonLoginCenterListener;
import com.talsaren.android.TalsaRen.IRequestListener;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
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

public class TalsaRenLemonRegist {

	private static final String TAG = "TalsaRenLemonLoginCenterRegist";

	/**
	 * Builds and shows the form at once; the request only starts from the submit button's click
	 * handler, and the listener is called later from the request callbacks.
	 */
	public static void TalsaRenLemonRegist(final Context mcontext,
			final ILemonLoginCenterListener lemonloginCenterListener) {

		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootViewRegist;
		// GAME_LANG picks the layout: "zh-tw" and "zh-tw2" each have their own layout, and any
		// other value uses the default one.
		if (GAME_LANG.equals("zh-tw")) {
			rootViewRegist = inflater.inflate(TalsaRenRhelper
					.getLayoutResIDByName(mcontext,
							"com_talsaren_tw_skinlayout_regist"),
					null);
		} else if (GAME_LANG.equals("zh-tw2")) {
			rootViewRegist = inflater.inflate(TalsaRenRhelper
					.getLayoutResIDByName(mcontext,
							"com_galrifen_skinlayout_regist"),
					null);
		} else {
			rootViewRegist = inflater.inflate(TalsaRenRhelper
							.getLayoutResIDByName(mcontext,
									"com_talsaren_skinlayout_regist"),
					null);
		}

		// The true argument makes the popup focusable, which the EditTexts need before they can
		// take keyboard input; the soft input settings below pan the window so the keyboard does
		// not cover the fields.
		final PopupWindow popup_regist = new PopupWindow(rootViewRegist, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 设置布局的软键盘模式  
		popup_regist.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
		popup_regist.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  

		// 关闭登录选择对话框
		Message msg = new Message();
		// The dismissal is posted to TalsaRenHandler with the shared dialog as obj, not done
		// directly, so it runs whenever the handler processes the message.
		msg.what = TalsaRenHandlerMessageNum.dialogDismiss;
		msg.obj = dialog;
		TalsaRenLogUtil.i("Dialog", "dismiss:" + dialog);
		TalsaRenHandler.sendMessage(msg);

		popup_regist.showAtLocation(rootViewRegist, Gravity.CENTER, 0, 0);

		final EditText edtRegistAccount = (EditText) rootViewRegist
				.findViewById(TalsaRenRhelper.getIdResIDByName(mcontext,
						"lemonregistaccount"));
		final EditText edtRegistPassword = (EditText) rootViewRegist
				.findViewById(TalsaRenRhelper.getIdResIDByName(mcontext,
						"lemonregistpassword"));

		final EditText edtRegistRePassword = (EditText) rootViewRegist
				.findViewById(TalsaRenRhelper.getIdResIDByName(mcontext,
						"lemonregistrepassword"));

		Button registsubmit = (Button)rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(mcontext, "lemonregistsubmit"));

		Button lemonregistback = (Button) rootViewRegist
				.findViewById(TalsaRenRhelper.getIdResIDByName(mcontext,
						"lemonregistback"));

		ImageView root1_logo = (ImageView) rootViewRegist
				.findViewById(TalsaRenRhelper.getIdResIDByName(mcontext,
						"root1_logo"));
		
		// For the two listed GAME_IDs the layout's own logo is left unchanged; for other IDs, only
		// the two "zh-tw" language values swap in a different head image.
		if (!GAME_ID.equals("320018") && !GAME_ID.equals("320019")) {
			TalsaRenLogUtil.i(TAG, "\u8fdb\u5165\u767b\u5f55\u9009\u62e9logo");
			if (GAME_LANG.equals("zh-tw")) {
				root1_logo.setBackgroundResource(TalsaRenRhelper
						.getDrawableResIDByName(mcontext,
								"com_talsaren_tw_head"));
			} else if (GAME_LANG.equals("zh-tw2")) {
				root1_logo.setBackgroundResource(TalsaRenRhelper
						.getDrawableResIDByName(mcontext,
								"com_galrifen__headimage"));
			}
		}

		// 切换语言
		TalsaRenLemonLanguageManage
				.TalsaRenLanguageManageSubmit(mcontext,  registsubmit);
		//在注册界面输入提示
		edtRegistAccount
				.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(mcontext));
		edtRegistPassword
				.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(mcontext));
		
		edtRegistRePassword
				.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputRePwd(mcontext));

		// Going back posts a dismissal of this popup, then shows the login dialog from
		// TalsaRenLemonLoginCenterTwice again, the same one dismissed when the form opened.
		lemonregistback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
				msg.obj = popup_regist;
				TalsaRenHandler.sendMessage(msg);
				TalsaRenLemonLoginCenterTwice.dialog.show();
			}
		});

		registsubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click reads fresh text, so the checks below always see the current field
				// values.
				String RegistAccount = edtRegistAccount.getText().toString();
				String Registpwd = edtRegistPassword.getText().toString();
				String RegistRepwd = edtRegistRePassword.getText().toString();
				// Checks run in this order: any empty field, then email format, then password
				// match. Only the first failing check shows a toast, and no request is sent.
				if (TextUtils.isEmpty(RegistAccount)
						|| (TextUtils.isEmpty(Registpwd))
						|| (TextUtils.isEmpty(RegistRepwd))) {
					TalsaRenMyToast
							.showMessage(
									mcontext,
									TalsaRenLemonLanguageManage
											.TalsaRenLanguageManageAccountIsNull(mcontext));
				} else {
					// dtcq 不需要邮箱
					if (!GAME_ID.equals(SGID_dtcq)) {
						// Email format is required for every game except SGID_dtcq, which can
						// register with a plain username.
						if (!TalsaRenUtil.isEmail(RegistAccount)) {
							TalsaRenMyToast
									.showMessage(
											mcontext,
											TalsaRenLemonLanguageManage
													.TalsaRenLanguageManageAccountIsNotEmail(mcontext));
							// Leaves onClick so the password comparison and the request are
							// skipped.
							return;
						}
					}
				
					if (!Registpwd.equals(RegistRepwd)) {
						TalsaRenMyToast
								.showMessage(
										mcontext,
										TalsaRenLemonLanguageManage
												.TalsaRenLanguageManageAccountPwdIsNotSame(mcontext));
					} else {
						// The spinner stays up until a callback posts ProgressDialogDismiss; each
						// of the four callbacks posts it.
						mSpinner.show();
						Bundle parameters = new Bundle();
						parameters.putString("username",
								RegistAccount);
						parameters.putString("password",
								Registpwd);

						// The device id is preferred; the MAC address is sent as "udid" only when
						// getLocalDeviceId returns null.
						if (TalsaRenUtil.getLocalDeviceId(mcontext) != null) {
							parameters
									.putString("udid",
											TalsaRenUtil
													.getLocalDeviceId(mcontext));
						} else {
							parameters.putString(
									"udid",
									TalsaRenUtil
											.getLocalMacAddress(mcontext));
						}
						parameters.putString(
								"udid2",
								LMGooggleID);

						parameters.putString(
								"product_id",
								GAME_ID);
						parameters.putString(
								"union_id",
								UNION_ID);
						parameters.putString("child_union_id",
								UNION_SUB_ID);
						
						parameters.putString("game_code",
								GAMECODE);
						// The client version string is a fixed value here.
						parameters.putString(
								"v",
								"Android2.0.0");
						parameters.putString(
								"user_lang", USER_LANG);
						// Sent as a POST. The anonymous IRequestListener receives the server
						// status, or one of three exception callbacks if the request itself fails.
						asyncRequest(TalsaRenURLMessage.API_REGIST_URL,
								parameters, "POST", new IRequestListener() {

									public void onComplete(int status,
											String message, String data) {
										Message pd_msg = new Message();
										pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
										TalsaRenHandler.sendMessage(pd_msg);
										// A non-zero status is treated as a server-side rejection,
										// and its message is shown as a toast. The listener is
										// still notified below with the same status.
										if (status != 0) {
											// 弹出错误提示
											TalsaRenMyToast.showMessage(
													mcontext, message);
										}
										// Status 0 means success. An ad-tracking event is reported
										// first, then the popup is dismissed and a notice is
										// shown, before the response body is parsed.
										if (status == 0) {
											
											//注册接口成功，上报
											get_adsTrack(mcontext, GAME_ID,UNION_ID, ActionNameRegist);

											Message msg = new Message();
											msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
											msg.obj = popup_regist;
											TalsaRenHandler.sendMessage(msg);

											Message noticeMsg = new Message();
											noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
											noticeMsg.obj = mcontext;
											TalsaRenHandler.sendMessage(noticeMsg);

											try {

												// The body must contain "user_id" and "sign". If
												// either is missing, or the JSON is malformed, the
												// catch below logs the error and skips the account
												// storage, but adLogin and the listener call still
												// run.
												JSONObject jsonObject = TalsaRenUtil
														.parseJson(data);

												String userid = jsonObject
														.getString("user_id");
												String token = jsonObject
														.getString("sign");

												// These static fields are shared through TalsaRen,
												// so the newly registered user becomes the current
												// login without a separate login call.
												LOGIN_AUTH_USERID = userid;
												LOGIN_AUTH_TOKEN = token;
												LOGIN_AUTH_DATA = data;
												// 判断该用户是否有被打勾，没有则弹出公告
												boolean isNotice = TalsaRenUserAgreeSharedPreferences
														.TalsaRenUserAgreeGetBool(
																mcontext, userid);
												
												// isNotice is false when this user id has not yet
												// agreed. The agreement notice shows only if that is
												// so and the global showin_loginafter switch is on.
												TalsaRenLogUtil.i(TAG,
														"\u5f53\u524d\u7528\u6237\u7684userId\uff1a" + userid);
												TalsaRenLogUtil.i(TAG,
														"\u5f53\u524d\u7528\u6237\u7684UserAgree\uff1a"
																+ isNotice);
												// 管理开关和用户的勾选项
												if (!isNotice
														&& TalsaRenUserAgreeShow.useragree_showin_loginafter) {
													TalsaRenUserAgree
													.talsaRenUserAgreeNotice_atLogin(mcontext, userid);
												}
												if (db.isHaveLemonColumn(userid)) {
													db.insert_lemonaccount_pwd(
															"lemon",
															RegistAccount,
															RegistAccount,
															Registpwd, userid);
												} else {
													if (!db.isHaveLemonColumn(RegistAccount)) {
														db.updateLemonData(
																"lemon",
																RegistAccount,
																RegistAccount,
																Registpwd,
																userid);
													}
												}
												// The "Twice" table gets one insert when it is empty
												// and is updated otherwise, so registering again
												// overwrites the stored row instead of adding one.
												if (db.count_lemonaccountTwice() == 0) {

													db.insert_lemonaccount_pwdTwice(
															"lemon",
															RegistAccount,
															RegistAccount,
															Registpwd, userid);
												} else {
													db.updateLemonDataTwice(
															"lemon",
															RegistAccount,
															RegistAccount,
															Registpwd, userid);
												}

											} catch (Exception ex) {
												Message exception_msg = new Message();
												exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
												TalsaRenHandler
														.sendMessage(exception_msg);
												TalsaRenUtil.logd(TAG,
														":Parse Json error:"
																+ ex.getMessage());
											}

											// Runs on success whether or not the JSON parsing
											// above worked.
											TalsaRenADSetting.adLogin(mcontext);

										}

										// Reached for both success and server errors; the caller
										// tells them apart by status, 0 being success.
										lemonloginCenterListener
												.onComplete(
														"regist",
														status, message, data);
									}

									// Transport failures are reported with negative status codes:
									// -2 for IOException, -3 for a missing file and -4 for a
									// malformed URL. Each passes the exception message and an
									// empty data string.
									public void onIOException(IOException ex) {
										Message exception_msg = new Message();
										exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
										TalsaRenHandler
												.sendMessage(exception_msg);

										lemonloginCenterListener
												.onComplete(
														"regist",
														-2, ex.getMessage(), "");
									}

									// Reports -3 so the caller can tell this case apart from a
									// general I/O failure, which reports -2.
									public void onFileNotFoundException(
											FileNotFoundException ex) {
										Message exception_msg = new Message();
										exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
										TalsaRenHandler
												.sendMessage(exception_msg);

										lemonloginCenterListener
												.onComplete(
														"regist",
														-3, ex.getMessage(), "");
									}

									// A malformed URL reports -4. As in the other exception
									// callbacks, no toast is shown here, so any message to the
									// user is left to the listener.
									public void onMalformedURLException(
											MalformedURLException ex) {
										Message exception_msg = new Message();
										exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
										TalsaRenHandler
												.sendMessage(exception_msg);

										lemonloginCenterListener
												.onComplete(
														"regist",
														-4, ex.getMessage(), "");
									}
								});

					}

				}
			}
		});

	}
}
