/*
 * Handles a tap on the returning-account login button. It shows the shared spinner and fills the
 * static person_ fields of TalsaRenLemonLoginCenterTwice from the database if no account type is
 * set yet. It then sends an asynchronous POST chosen by person_type. A "lemon" account not named
 * "guest" goes to the login endpoint with its name and password. A "guest" type, or a "lemon"
 * account named "guest", registers by device id. The five third-party types register with the
 * stored name and token. Each request gets its own listener built from the context and
 * lemonloginCenterListener, and a missing type only sends a dismiss message.
 */
package com.quavoto;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talralio.constant.TalsaRenHandlerMessageNum;
import com.talralio.constant.TalsaRenURLMessage;

import java.util.HashMap;

/**
 * LemonGame登录按钮事件
 */
class TalsaRenLemonLoginCenterTwiceLoginClickListener implements View.OnClickListener {

	/**
	 * Passed to every request listener and used here to read the device id, MAC address and IP
	 * address that go into the requests.
	 */
	private final Context context;
	/**
	 * The caller's callback; onClick never calls it directly but hands it to whichever request
	 * listener it creates, so results reach the caller only through that listener.
	 */
	private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

	TalsaRenLemonLoginCenterTwiceLoginClickListener(Context context
			, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		this.context = context;
		this.lemonloginCenterListener = lemonloginCenterListener;
	}

	@Override
	public void onClick(View v) {

		// Shown on every tap before any branch is chosen; from here it is hidden only by the
		// dismiss messages sent to TalsaRenHandler, otherwise it is left to the request listeners.
		TalsaRen.mSpinner.show();
		
		//第一次注册，登录人为空
		TalsaRenLogUtil.i(TAG, "person_type1:" + TalsaRenLemonLoginCenterTwice.person_type);
		// The person_ fields are static on TalsaRenLemonLoginCenterTwice, so a type set earlier is
		// kept; only when no type is set does the click fall back to the account stored in the
		// database.
		if (TalsaRenLemonLoginCenterTwice.person_type == null) {
			// The stored account comes back as a map keyed by "type", "nick", "name" and "pwd"; if
			// the map has no "type" entry, person_type stays null and the click ends in the
			// dismiss branch at the bottom.
			HashMap<String, String> storedAccount = TalsaRen.db.select_lemonaccountTwiceNick();
			TalsaRenLemonLoginCenterTwice.person_type = storedAccount.get("type");
			TalsaRenLemonLoginCenterTwice.person_nick = storedAccount.get("nick");
			TalsaRenLemonLoginCenterTwice.person_name = storedAccount.get("name");
			TalsaRenLemonLoginCenterTwice.person_pwd = storedAccount.get("pwd");			
			
			TalsaRenLogUtil.i(TAG, "默认："+TalsaRenLemonLoginCenterTwice.person_type);
			TalsaRenLogUtil.i(TAG, "默认："+TalsaRenLemonLoginCenterTwice.person_nick);
			TalsaRenLogUtil.i(TAG, "默认："+TalsaRenLemonLoginCenterTwice.person_name);

		}
		TalsaRenLogUtil.i(TAG, "person_type2:" + TalsaRenLemonLoginCenterTwice.person_type);
		// Checked again after the fallback: null here means neither a chosen account nor a stored
		// one has a type.
		if (TalsaRenLemonLoginCenterTwice.person_type != null) {

			if (TalsaRenLemonLoginCenterTwice.lemontextView.getText().toString().trim() == null) {
				Message pd_msg = new Message();
				pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
				TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
			}
			//TalsaRen 登录判断
			if (
			(TalsaRenLemonLoginCenterTwice.person_type.equals("lemon")) &&
			(!TalsaRenLemonLoginCenterTwice.person_name.equals("guest"))
			) {

				// Account login: a "lemon" account whose name is not "guest" is sent to
				// API_LOGIN_URL with its name and password as username and password.
				Bundle parameters = new Bundle();
				parameters.putString("username", TalsaRenLemonLoginCenterTwice.person_name);
				parameters.putString("password",
						TalsaRenLemonLoginCenterTwice.person_pwd);

				// The device id is preferred for udid; when getLocalDeviceId returns null the MAC
				// address is sent in its place.
				if (TalsaRenUtil.getLocalDeviceId(context) != null) {
					parameters.putString(
						"udid",
						TalsaRenUtil.getLocalDeviceId(context));

				} 
				else {
					parameters.putString(
						"udid",
						TalsaRenUtil.getLocalMacAddress(context));

				}
				
				// udid2, product, union and sub-union ids, game code and language all come from
				// static fields on TalsaRen; this request names its version field "v", while the
				// guest request names it "clientVersion".
				parameters.putString("udid2", TalsaRen.LMGooggleID);

				parameters.putString("product_id", TalsaRen.GAME_ID);
				parameters.putString("union_id", TalsaRen.UNION_ID);
				parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
				parameters.putString("game_code", TalsaRen.GAMECODE);
				parameters.putString("v", "Android2.0.0");
				parameters.putString("user_lang", TalsaRen.USER_LANG);

				// The request runs asynchronously, and onClick returns without waiting for it. The
				// result reaches lemonloginCenterListener through
				// TalsaRenLemonLoginCenterTwiceLoginListener.
				TalsaRen.asyncRequest(TalsaRenURLMessage.API_LOGIN_URL, parameters, "POST", new TalsaRenLemonLoginCenterTwiceLoginListener(context,lemonloginCenterListener));

			} 
			//游客注册
			else if (
			(TalsaRenLemonLoginCenterTwice.person_type.equals("guest"))
					|| ((TalsaRenLemonLoginCenterTwice.person_type.equals("lemon")) && (TalsaRenLemonLoginCenterTwice.person_name.equals("guest")))
			) {
				// Guest registration: the account is tied to the device, so mob_id and udid both
				// hold the same value, the device id or, if that is null, the MAC address.
				Bundle parameters = new Bundle();

				// Keeps the identifier chosen for mob_id so that the sign below is computed from
				// exactly the value sent in mob_id.
				String mobId;

				if (TalsaRenUtil.getLocalDeviceId(context) != null) {
					mobId = TalsaRenUtil.getLocalDeviceId(context);
					parameters.putString(
						"mob_id",
						TalsaRenUtil.getLocalDeviceId(context));

				} 
				else {
					mobId = TalsaRenUtil.getLocalMacAddress(context);
					parameters.putString(
						"mob_id",
						TalsaRenUtil.getLocalMacAddress(context));

				}
				
				// Only the registration requests send "ip"; the account login request above does
				// not.
				parameters.putString("ip",TalsaRenUtil.getLocalIpAddress(context));

				if (TalsaRenUtil.getLocalDeviceId(context) != null) {
					
					parameters.putString(
						"udid",
						TalsaRenUtil.getLocalDeviceId(context));

				} 
				else {
				
					parameters.putString(
						"udid",
						TalsaRenUtil.getLocalMacAddress(context));

				}
				
				
				parameters.putString("udid2", TalsaRen.LMGooggleID);

				parameters.putString("product_id", TalsaRen.GAME_ID);
				parameters.putString("union_id", TalsaRen.UNION_ID);
				parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
				parameters.putString("game_code",TalsaRen.GAMECODE);
				parameters.putString("clientVersion", "Android2.0.0");
				parameters.putString("user_lang", TalsaRen.USER_LANG);
				// sign is the md5 of mobId, GAMECODE and KEY joined with no separator; for example
				// mobId "abc" and GAMECODE "g1" give the input "abcg1" followed by KEY.
				parameters.putString("sign", TalsaRenUtil.md5(new StringBuilder()
					.append(mobId)
					.append(TalsaRen.GAMECODE)
					.append(TalsaRenURLMessage.KEY)
					.toString()));				
				
				// Guest registration posts to API_FREGIST_URL, and
				// TalsaRenLemonLoginCenterTwiceGuestListener takes the reply.
				TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,parameters, "POST", new TalsaRenLemonLoginCenterTwiceGuestListener(context, lemonloginCenterListener));

			} 
			//第三方注册
			else {
				// Third-party registration: every branch sends person_name as mob_id and
				// person_pwd as access_token, signs person_name rather than a device id, sends no
				// udid, and posts to API_FREGIST_URL. A type that matches none of the five strings
				// sends no request.
				if (
					(TalsaRenLemonLoginCenterTwice.person_type.equals("qqweibo")
				//qq
				)) {

					Bundle parameters = new Bundle();
					parameters.putString(
							"mob_id",
							TalsaRenLemonLoginCenterTwice.person_name);
					parameters.putString(
							"access_token",
							TalsaRenLemonLoginCenterTwice.person_pwd);
					parameters.putString(
							"ip",
							TalsaRenUtil.getLocalIpAddress(context));

					// expand_mark and the listener are what tell the third-party requests apart;
					// type "qqweibo" is sent as "qq".
					parameters.putString("expand_mark", "qq");
					parameters.putString("udid2", TalsaRen.LMGooggleID);

					parameters.putString("product_id", TalsaRen.GAME_ID);
					parameters.putString("union_id", TalsaRen.UNION_ID);
					parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);

					parameters.putString("game_code", TalsaRen.GAMECODE);
					parameters.putString("v", "Android2.0.0");
					parameters.putString("user_lang", TalsaRen.USER_LANG);
					parameters.putString("sign", TalsaRenUtil.md5(new StringBuilder()
					.append(TalsaRenLemonLoginCenterTwice.person_name)
					.append(TalsaRen.GAMECODE)
					.append(TalsaRenURLMessage.KEY)
					.toString()));
					
					// The reply goes to TalsaRenLemonLoginCenterTwiceQqweiboListener, which
					// receives the same context and lemonloginCenterListener as the other
					// listeners.
					TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,parameters, "POST",new TalsaRenLemonLoginCenterTwiceQqweiboListener(context, lemonloginCenterListener));

				} else if (TalsaRenLemonLoginCenterTwice.person_type.equals("sinaweibo")
				//sina
				) {
					Bundle parameters = new Bundle();
					parameters.putString(
							"mob_id",
							TalsaRenLemonLoginCenterTwice.person_name);
					parameters.putString(
							"access_token",
							TalsaRenLemonLoginCenterTwice.person_pwd);
					parameters.putString(
							"ip",
							TalsaRenUtil.getLocalIpAddress(context));

					// Type "sinaweibo" is sent as expand_mark "sina"; the "facebook", "googleplus"
					// and "twitter" branches send their type string unchanged.
					parameters.putString("expand_mark", "sina");
					parameters.putString("udid2", TalsaRen.LMGooggleID);
					parameters.putString("product_id", TalsaRen.GAME_ID);
					parameters.putString("union_id", TalsaRen.UNION_ID);
					parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
					parameters.putString("game_code", TalsaRen.GAMECODE);
					parameters.putString("v", "Android2.0.0");
					parameters.putString("user_lang", TalsaRen.USER_LANG);
					// Same sign rule as the guest request, with person_name in the place of mobId.
					parameters.putString("sign", TalsaRenUtil.md5(new StringBuilder()
					.append(TalsaRenLemonLoginCenterTwice.person_name)
					.append(TalsaRen.GAMECODE)
					.append(TalsaRenURLMessage.KEY)
					.toString()));					
					TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,parameters, "POST",new SinaWeiboLoginRequestListener(context, lemonloginCenterListener));

				} else if (TalsaRenLemonLoginCenterTwice.person_type
						.equals("facebook")
				//facebook
				) {

				TalsaRen.mSpinner.show();

					Bundle parameters = new Bundle();
					parameters.putString(
							"mob_id",
							TalsaRenLemonLoginCenterTwice.person_name);
					parameters.putString(
							"access_token",
							TalsaRenLemonLoginCenterTwice.person_pwd);
					parameters.putString(
							"ip",
							TalsaRenUtil.getLocalIpAddress(context));

					parameters.putString("expand_mark", "facebook");
					parameters.putString("udid2", TalsaRen.LMGooggleID);
					parameters.putString("product_id", TalsaRen.GAME_ID);
					parameters.putString("union_id", TalsaRen.UNION_ID);
					parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
					parameters.putString("game_code", TalsaRen.GAMECODE);
					parameters.putString("v", "Android2.0.0");

					parameters.putString("user_lang", TalsaRen.USER_LANG);
					parameters.putString("sign", TalsaRenUtil.md5(new StringBuilder()
					.append(TalsaRenLemonLoginCenterTwice.person_name)
					.append(TalsaRen.GAMECODE)
					.append(TalsaRenURLMessage.KEY)
					.toString()));

					// The "facebook" reply is handled by FacebookLoginRequestListener.
					TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,parameters,"POST", new FacebookLoginRequestListener(context, lemonloginCenterListener));

				} else if (TalsaRenLemonLoginCenterTwice.person_type
						.equals("googleplus")
				// google
				) {

				TalsaRen.mSpinner.show();


					Bundle parameters = new Bundle();
					parameters.putString(
							"mob_id",
							TalsaRenLemonLoginCenterTwice.person_name);
					parameters.putString(
							"access_token",
							TalsaRenLemonLoginCenterTwice.person_pwd);
					parameters.putString(
							"ip",
							TalsaRenUtil.getLocalIpAddress(context));

					parameters.putString("expand_mark", "googleplus");
					parameters.putString("udid2", TalsaRen.LMGooggleID);

					parameters.putString("product_id", TalsaRen.GAME_ID);
					parameters.putString("union_id", TalsaRen.UNION_ID);
					parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
					parameters.putString("game_code", TalsaRen.GAMECODE);
					parameters.putString("v", "Android2.0.0");

					parameters.putString("user_lang", TalsaRen.USER_LANG);

					parameters.putString("sign", TalsaRenUtil.md5(new StringBuilder()
					.append(TalsaRenLemonLoginCenterTwice.person_name)
					.append(TalsaRen.GAMECODE)
					.append(TalsaRenURLMessage.KEY)
					.toString()));

					// The "googleplus" reply goes to GooglePlusLoginRequestListener.
					TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,parameters, "POST", new GooglePlusLoginRequestListener(context, lemonloginCenterListener));

				} else if (TalsaRenLemonLoginCenterTwice.person_type
						.equals("twitter")
				//twitter
				) {

					TalsaRen.mSpinner.show();

					Bundle parameters = new Bundle();
					parameters.putString(
							"mob_id",
							TalsaRenLemonLoginCenterTwice.person_name);
					parameters.putString(
							"access_token",
							TalsaRenLemonLoginCenterTwice.person_pwd);
					parameters.putString(
							"ip",
							TalsaRenUtil.getLocalIpAddress(context));

					parameters.putString("expand_mark", "twitter");
					parameters.putString("udid2", TalsaRen.LMGooggleID);
					parameters.putString("product_id", TalsaRen.GAME_ID);
					parameters.putString("union_id", TalsaRen.UNION_ID);
					parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
					parameters.putString("game_code", TalsaRen.GAMECODE);
					parameters.putString("v", "Android2.0.0");
					parameters.putString("user_lang", TalsaRen.USER_LANG);
					parameters.putString("sign", TalsaRenUtil.md5(new StringBuilder()
					.append(TalsaRenLemonLoginCenterTwice.person_name)
					.append(TalsaRen.GAMECODE)
					.append(TalsaRenURLMessage.KEY)
					.toString()));
					
					// The "twitter" reply goes to TwitterLoginRequestListener.
					TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,parameters, "POST", new TwitterLoginRequestListener(context, lemonloginCenterListener));

				}
			}

		} else {
			// No account type is available, so no request is made; the dismiss message goes to
			// TalsaRenHandler and is handled on that handler's thread instead of inside this
			// click.
			Message pd_msg = new Message();
			pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
			TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
		}

	}

	/**
	 * TAG takes the login screen's simple name, so log lines from this listener appear under
	 * TalsaRenLemonLoginCenterTwice.
	 */
	private final static String TAG = TalsaRenLemonLoginCenterTwice.class.getSimpleName();
}
