/*
 * Builds the first login screen of the SDK on views and popups held as static fields of
 * TalsaRenLemonLoginCenter. It wires three buttons: a device-based guest login, a hand-off to
 * account login, and a register form shown in a second popup. Both requests post a parameter
 * Bundle through TalsaRen.asyncRequest. On success they store the user id, token and raw reply in
 * TalsaRen static fields and write the account through TalsaRen.db. Each reply, and each failure
 * the request callbacks report, ends in a call to the game's listener tagged "guest" or "regist".
 * Hiding the spinner and closing popups is done by posting messages to TalsaRen.TalsaRenHandler
 * rather than directly. TalsaRenLemonLoginCenter.rootView, rootViewRegist and popup must already
 * exist before lemonLoginCenterFirst is called.
 */
package com.quavoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.authorization.TalsaRenSpecialGameID;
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
 * Stateless holder; every piece of state it reads or writes lives in TalsaRenLemonLoginCenter or
 * TalsaRen statics.
 */
public class TalsaRenLemonLoginCenterFirst {
	private static final String TAG = "TalsaRenLemonLoginCenterFirst";

	/**
	 * Shows the login-choice popup and attaches click handlers to its three buttons. It is called
	 * again from the register form's back button, so it must stay safe to run repeatedly on the
	 * same views.
	 */
	public static void lemonLoginCenterFirst(final Context context,
			final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		// A fresh register popup is created on every call and replaces the previous one, so the
		// register form always uses the popup made by the latest call.
		TalsaRenLemonLoginCenter.popup_regist = new PopupWindow(
				TalsaRenLemonLoginCenter.rootViewRegist, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		TalsaRenLemonLoginCenter.popup_regist.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
		TalsaRenLemonLoginCenter.popup_regist.setFocusable(true);
		TalsaRenLemonLoginCenter.popup_regist.setBackgroundDrawable(null);
		TalsaRenLemonLoginCenter.popup.showAtLocation(TalsaRenLemonLoginCenter.rootView, Gravity.CENTER, 0, 0);

		// View ids are resolved by resource name at runtime, so the layout must define ids with
		// exactly these names.
		Button btnFastLogin = (Button) TalsaRenLemonLoginCenter.rootView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonfastlogin"));
		Button btnUserLogin = (Button) TalsaRenLemonLoginCenter.rootView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonlogin"));
		Button btnUserRegister = (Button) TalsaRenLemonLoginCenter.rootView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregist"));

		// Sets the button labels for the current language before any click can happen.
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageFastLogin(context,btnFastLogin);
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageLogin(context,btnUserLogin);
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context, btnUserRegister);
		
		btnFastLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Every path below, including the early return, posts ProgressDialogDismiss so
				// this spinner is hidden again.
				TalsaRen.mSpinner.show();
				Bundle parameters = new Bundle();
				String mob_id = "";
				// Prefers the device id for mob_id and falls back to the MAC address when the
				// device id is null.
				if (TalsaRenUtil.getLocalDeviceId(context) != null) {
					mob_id = TalsaRenUtil.getLocalDeviceId(context);
					parameters.putString("mob_id", TalsaRenUtil.getLocalDeviceId(context));
					// One fixed device id is refused outright: the spinner is hidden, the alert is
					// shown if it could be built, and no request is sent.
					if (mob_id.equals("352005048247251")) {

						Message pd_msg = new Message();
						pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
						TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
						// 该设备号不支持快速登录，直接弹窗提示
						AlertDialog alertDialog = TalsaRenLemonLoginCenterFirst.accountShowAlert(context);
						if (alertDialog != null) {
							alertDialog.show();
						}
						return;
					}
				} else {
					mob_id = TalsaRenUtil.getLocalMacAddress(context);
					parameters.putString("mob_id", TalsaRenUtil.getLocalMacAddress(context));
				}
				// Writes mob_id again with the same value, whichever source supplied it.
				parameters.putString("mob_id", mob_id);
				parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
				// udid follows the same device-id-then-MAC fallback as mob_id.
				if (TalsaRenUtil.getLocalDeviceId(context) != null) {
					parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
				} else {
					parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
				}
				parameters.putString("udid2", TalsaRen.LMGooggleID);
				parameters.putString("product_id", TalsaRen.GAME_ID);
				parameters.putString("union_id", TalsaRen.UNION_ID);
				parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
				parameters.putString("game_code", TalsaRen.GAMECODE);
				parameters.putString("clientVersion", "Android2.0.0");
				parameters.putString("user_lang", TalsaRen.USER_LANG);
				// The signature is the MD5 of mob_id, GAMECODE and the key joined in exactly this
				// order, so changing mob_id after this line would make the sign disagree with the
				// sent value.
				parameters.putString("sign", TalsaRenUtil.md5(mob_id + TalsaRen.GAMECODE + TalsaRenURLMessage.KEY));
				TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST",
						new TalsaRen.IRequestListener() {
							// Runs for any server reply. Code 0 means success; any other code is
							// passed to the listener unchanged after a toast.
							public void onComplete(int code, String msg, String data) {
								Message pd_msg = new Message();
								pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
								if (code != 0 && !String.valueOf(code).equals(null)) {
									TalsaRenMyToast.showMessage(context, msg);
								}
								// The success branch dismisses the choice popup and asks the
								// handler to show the notice, both before the reply is parsed.
								if (code == 0) { // 登录成功
									TalsaRenADSetting.adLogin(context);
									TalsaRenAdstrack.get_adsTrack(context, TalsaRen.GAME_ID, TalsaRen.UNION_ID,
											TalsaRen.ActionNameAutoRegist);
									Message msg1 = new Message();
									msg1.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
									msg1.obj = TalsaRenLemonLoginCenter.popup;
									TalsaRen.TalsaRenHandler.sendMessage(msg1);
									Message msg2 = new Message();
									msg2.what = TalsaRenHandlerMessageNum.NoticeShow;
									msg2.obj = context;
									TalsaRen.TalsaRenHandler.sendMessage(msg2);
									// Any exception from parsing, a missing key, parseInt or the
									// database lands in the catch below. Fields already assigned
									// keep their new values, and the listener is still called with
									// code 0.
									try {
										JSONObject jsonObject = TalsaRenUtil.parseJson(data);
										String userid = jsonObject.getString("user_id");
										String token = jsonObject.getString("sign");
										//保存登录之后的数据
										TalsaRen.LOGIN_AUTH_USERID = userid;
										TalsaRen.LOGIN_AUTH_TOKEN = token;
										TalsaRen.LOGIN_AUTH_DATA = data;
										// The agreement flag is stored per user id. The notice
										// appears only when this user has not agreed and the
										// show-after-login switch is on.
										boolean is_check = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
										TalsaRenLogUtil.i(TAG, "当前用户的userId："+userid);
										TalsaRenLogUtil.i(TAG, "当前用户的UserAgree："+is_check);
										// 入口判断
										if (!is_check) {
											if(TalsaRenUserAgreeShow.useragree_showin_loginafter) {
												//用户未读过页面弹出该页面
												TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
											}
										}
										String need_bind_str = jsonObject.getString("need_bind");
										int need_bind = Integer.parseInt(need_bind_str);
										// need_bind 0 stores the server's user_name with type
										// "lemon". Any other value stores a local label built from
										// the language prefix and user id, for example USER_LANG
										// "en-us" and user id 1024 give "Guest1024".
										if (need_bind == 0) {

											String user_name = jsonObject.getString("user_name");
											// Writes the user's row: insert when
											// isHaveLemonColumn(userid) is true, update otherwise.
											if (TalsaRen.db.isHaveLemonColumn(userid)) {
												TalsaRen.db.insert_lemonaccount_pwd("lemon", user_name, "guest",
														TalsaRen.LOGIN_AUTH_TOKEN, userid);
											} else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
												TalsaRen.db.updateLemonData("lemon", user_name, "guest",
														TalsaRen.LOGIN_AUTH_TOKEN, userid);
											}
											// The second table gets an insert only while it has no
											// rows; afterwards each login overwrites it through
											// updateLemonDataTwice.
											if (TalsaRen.db.count_lemonaccountTwice() == 0) {
												TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", user_name, "guest",
														TalsaRen.LOGIN_AUTH_TOKEN, userid);
											} else {
												TalsaRen.db.updateLemonDataTwice("lemon", user_name, "guest",
														TalsaRen.LOGIN_AUTH_TOKEN, userid);

											}
										} else {
											StringBuilder guest = new StringBuilder();
											if (TalsaRen.USER_LANG.equals("zh-cn")
													|| TalsaRen.USER_LANG.equals("zh-sg")) {
												guest.append("游客" + userid);
											} else if (TalsaRen.USER_LANG.equals("zh-tw")
													|| TalsaRen.USER_LANG.equals("zh-tw2")) {
												guest.append("遊客" + userid);
											} else if (TalsaRen.USER_LANG.equals("ko-kr")) {
												guest.append("게스트" + userid);
											} else {
												guest.append("Guest" + userid);
											}
											if (TalsaRen.db.isHaveLemonColumn(userid)) {
												TalsaRen.db.insert_lemonaccount_pwd("guest", guest.toString(), "guest",
														TalsaRen.LOGIN_AUTH_TOKEN, userid);
											} else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
												TalsaRen.db.updateLemonData("guest", guest.toString(), "guest",
														TalsaRen.LOGIN_AUTH_TOKEN, userid);
											}
											if (TalsaRen.db.count_lemonaccountTwice() == 0) {
												TalsaRen.db.insert_lemonaccount_pwdTwice("guest", guest.toString(),
														"guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
											} else {
												TalsaRen.db.updateLemonDataTwice("guest", guest.toString(), "guest",
														TalsaRen.LOGIN_AUTH_TOKEN, userid);

											}

										}

									} catch (Exception ex) {
										// Only logs the failure; the user is not told, and the
										// code passed on stays the server's.
										TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
										Message pd_msg1 = new Message();
										pd_msg1.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
										TalsaRen.TalsaRenHandler.sendMessage(pd_msg1);
									}
								}
								// 回调给游戏
								if (null == lemonloginCenterListener) {
									TalsaRenLogUtil.i(TAG, "lemonloginCenterListener is null");
								}
								// Called for success and failure alike, with the raw data string
								// even when parsing failed.
								lemonloginCenterListener.onComplete("guest", code, msg, data);

							}

							// Transport failures get local codes below zero: -2 for I/O, -3 for
							// file not found, -4 for a bad URL, each with empty data.
							public void onIOException(IOException e) {
								Message pd_msg = new Message();
								pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
								lemonloginCenterListener.onComplete("guest", -2, e.getMessage(), "");
							}

							public void onFileNotFoundException(FileNotFoundException e) {
								Message pd_msg = new Message();
								pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
								lemonloginCenterListener.onComplete("guest", -3, e.getMessage(), "");
							}

							public void onMalformedURLException(MalformedURLException e) {
								Message pd_msg = new Message();
								pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
								lemonloginCenterListener.onComplete("guest", -4, e.getMessage(), "");
							}
						});
			}
		});

		// Closes the choice popup and delegates to account login. It passes the listener stored in
		// TalsaRenLemonLoginCenter, not this method's parameter.
		btnUserLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Message msg1 = new Message();
				msg1.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
				msg1.obj = TalsaRenLemonLoginCenter.popup;
				TalsaRen.TalsaRenHandler.sendMessage(msg1);
				TalsaRenLemonLogin.TalsaRenLemonlogin(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
			}
		});

		// A named class instead of an anonymous one, so the register flow can carry the context
		// and listener to its back button.
		btnUserRegister.setOnClickListener(new RegisterClickListener(context, lemonloginCenterListener));

	}

	/**
	 * 构建“本机型不支持快速登录”的提示框.
	 * 
	 * @param context
	 *            context
	 * @return AlertDialog，当 Activity 正在结束时返回 null
	 */
	static AlertDialog accountShowAlert(Context context) {
		// Returns null for a finishing Activity, since a dialog cannot be shown on it; other
		// Context types go on to build the dialog.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		// The theme is looked up by style name at runtime; Resources.getIdentifier returns 0 when
		// no such style exists in the package.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName())));
		builder.setTitle("提示");
		builder.setMessage("抱歉，您的機種目前不支援快速登錄。請您使用其它登錄方式，謝謝！");
		// Not cancelable, so the only way to close it is the button, which just dismisses it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * Opens and drives the register form. It holds the context and listener so that going back can
	 * rebuild the choice screen with the same listener.
	 */
	static class RegisterClickListener
	  implements View.OnClickListener
	{
	  private final Context context;
	  private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

	  RegisterClickListener(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener)
	  {
	    this.context = context;
	    this.lemonloginCenterListener = lemonloginCenterListener;
	  }

	  public void onClick(View v)
	  {
	    Message msg1 = new Message();
	    msg1.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
	    msg1.obj = TalsaRenLemonLoginCenter.popup;
	    TalsaRen.TalsaRenHandler.sendMessage(msg1);
	    // The choice popup is dismissed through the handler while the register popup is shown here
	    // directly.
	    TalsaRenLemonLoginCenter.popup_regist.showAtLocation(TalsaRenLemonLoginCenter.rootViewRegist, Gravity.CENTER, 0, 0);
	    final EditText edtRegistAccount = (EditText)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "lemonregistaccount"));
	    final EditText edtRegistPassword = (EditText)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "lemonregistpassword"));
	    final EditText edtRegistRePassword = (EditText)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "lemonregistrepassword"));
	    final Button registsubmit = (Button)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "lemonregistsubmit"));
	    Button lemonregistback = (Button)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "lemonregistback"));
	    ImageView imageLogoRegist = (ImageView)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "root1_logo"));
	    TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(this.context, registsubmit);
	    edtRegistAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(this.context));
	    edtRegistPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(this.context));
	    edtRegistRePassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputRePwd(this.context));
	    // 游戏ID为320018、320019时不替换logo
	    if ((!TalsaRen.GAME_ID.equals("320018")) && (!TalsaRen.GAME_ID.equals("320019")))
	    {
	      TalsaRenLogUtil.i("TalsaRenLemonLoginCenterFirst", "进入登录选择logo");
	      if (TalsaRen.GAME_LANG.equals("zh-tw"))
	      {
	        imageLogoRegist.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(this.context, "com_talsaren_tw_head"));
	      }
	      else if (TalsaRen.GAME_LANG.equals("zh-tw2"))
	      {
	        imageLogoRegist.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(this.context, "com_galrifen__headimage"));
	      }
	    }
	    // Back closes the register popup and reruns lemonLoginCenterFirst, which shows the choice
	    // popup again and creates a new popup_regist.
	    lemonregistback.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View v)
	      {
	        Message msg = new Message();
	        msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
	        msg.obj = TalsaRenLemonLoginCenter.popup_regist;
	        TalsaRen.TalsaRenHandler.sendMessage(msg);
	        TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, lemonloginCenterListener);
	      }
	    });
	    registsubmit.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View v)
	      {
	        // Inputs are trimmed first, so text made only of spaces counts as empty below.
	        final String RegistAccount = edtRegistAccount.getText().toString().trim();
	        final String Registpwd = edtRegistPassword.getText().toString().trim();
	        String RegistRepwd = edtRegistRePassword.getText().toString().trim();
	        // Checks run in a fixed order and stop at the first failure: any field empty, then
	        // email format, then passwords equal. For example "pw1" and "pw2" pass the first two
	        // checks but get the mismatch toast, and no request is sent.
	        if ((TextUtils.isEmpty(RegistAccount)) || (TextUtils.isEmpty(Registpwd)) || (TextUtils.isEmpty(RegistRepwd)))
	        {
	          TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
	          return;
	        }
	        // 检查邮箱格式，游戏ID为320006时不检查
	        if ((!TalsaRen.GAME_ID.equals(TalsaRenSpecialGameID.SGID_dtcq)) && (!TalsaRenUtil.isEmail(RegistAccount)))
	        {
	          TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
	          return;
	        }
	        if (!Registpwd.equals(RegistRepwd))
	        {
	          TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(context));
	          return;
	        }
	        // The spinner is shown only once validation passes, so the early returns above have
	        // nothing to hide.
	        TalsaRen.mSpinner.show();
	        Bundle parameters = new Bundle();
	        parameters.putString("username", RegistAccount);
	        parameters.putString("password", Registpwd);
	        // udid uses the same device-id-then-MAC fallback as the guest login.
	        if (TalsaRenUtil.getLocalDeviceId(context) != null)
	          parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
	        else
	          parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
	        parameters.putString("udid2", TalsaRen.LMGooggleID);
	        parameters.putString("product_id", TalsaRen.GAME_ID);
	        parameters.putString("union_id", TalsaRen.UNION_ID);
	        parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
	        parameters.putString("game_code", TalsaRen.GAMECODE);
	        // The same version string as the guest request, but sent under the key "v" instead of
	        // "clientVersion".
	        parameters.putString("v", "Android2.0.0");
	        TalsaRen.asyncRequest(TalsaRenURLMessage.API_REGIST_URL, parameters, "POST", new TalsaRen.IRequestListener()
	        {
	          public void onComplete(int code, String msg, String data)
	          {
	            Message pd_msg = new Message();
	            pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
	            TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
	            // Any non-zero code shows the server message; the listener below still receives
	            // it.
	            if (code != 0)
	              TalsaRenMyToast.showMessage(context, msg);
	            if (code == 0)
	            {
	              // Tracked as a register action, while the guest path tracks an
	              // automatic-register action.
	              TalsaRenAdstrack.get_adsTrack(context, TalsaRen.GAME_ID, TalsaRen.UNION_ID, TalsaRen.ActionNameRegist);
	              Message msg1 = new Message();
	              msg1.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
	              msg1.obj = TalsaRenLemonLoginCenter.popup_regist;
	              TalsaRen.TalsaRenHandler.sendMessage(msg1);
	              Message msg2 = new Message();
	              msg2.what = TalsaRenHandlerMessageNum.NoticeShow;
	              msg2.obj = context;
	              TalsaRen.TalsaRenHandler.sendMessage(msg2);
	              try
	              {
	                JSONObject jsonObject = TalsaRenUtil.parseJson(data);
	                String userid = jsonObject.getString("user_id");
	                String token = jsonObject.getString("sign");
	                TalsaRen.LOGIN_AUTH_USERID = userid;
	                TalsaRen.LOGIN_AUTH_TOKEN = token;
	                TalsaRen.LOGIN_AUTH_DATA = data;
	                boolean is_check = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
	                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterFirst", "当前用户的userId：" + userid);
	                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterFirst", "当前用户的UserAgree：" + is_check);
	                if ((!is_check) && (TalsaRenUserAgreeShow.useragree_showin_loginafter))
	                  TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
	                // Stores the typed account in both name columns and the typed password where
	                // the guest path stores "guest" and the token. The insert or update choice
	                // follows the same isHaveLemonColumn rule as the guest path.
	                if (TalsaRen.db.isHaveLemonColumn(userid))
	                  TalsaRen.db.insert_lemonaccount_pwd("lemon", RegistAccount, RegistAccount, Registpwd, userid);
	                else if (!TalsaRen.db.isHaveLemonColumn(userid))
	                  TalsaRen.db.updateLemonData("lemon", RegistAccount, RegistAccount, Registpwd, userid);
	                if (TalsaRen.db.count_lemonaccountTwice() == 0)
	                  TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", RegistAccount, RegistAccount, Registpwd, userid);
	                else
	                  TalsaRen.db.updateLemonDataTwice("lemon", RegistAccount, RegistAccount, Registpwd, userid);
	              }
	              catch (Exception ex)
	              {
	                Message pd_msg1 = new Message();
	                pd_msg1.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
	                TalsaRen.TalsaRenHandler.sendMessage(pd_msg1);
	                TalsaRenUtil.logd("TalsaRenLemonLoginCenterFirst", ":Parse Json error:" + ex.getMessage());
	              }
	              // Runs after the try block, so it happens even when parsing failed; the guest
	              // path calls it before parsing instead.
	              TalsaRenADSetting.adLogin(context);
	            }
	            // Tagged "regist" so the listener can tell this result apart from a guest login.
	            lemonloginCenterListener.onComplete("regist", code, msg, data);
	          }

	          // Same local failure codes as the guest path: -2, -3 and -4, each with empty data.
	          public void onIOException(IOException e)
	          {
	            Message pd_msg = new Message();
	            pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
	            TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
	            lemonloginCenterListener.onComplete("regist", -2, e.getMessage(), "");
	          }

	          public void onFileNotFoundException(FileNotFoundException e)
	          {
	            Message pd_msg = new Message();
	            pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
	            TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
	            lemonloginCenterListener.onComplete("regist", -3, e.getMessage(), "");
	          }

	          public void onMalformedURLException(MalformedURLException e)
	          {
	            Message pd_msg = new Message();
	            pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
	            TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
	            lemonloginCenterListener.onComplete("regist", -4, e.getMessage(), "");
	          }
	        });
	      }
	    });
	  }
	}
}
