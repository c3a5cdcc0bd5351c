/*
 * Drives the login center that SDKLogin opens, typing into and tapping views by id as a player
 * would. It then reads what Unity was sent (LoginSuccessCallBack or LoginFailCallBack, split into
 * msg, user_id, user_name, sign) and what toasts and views show. launch clears the static dialogs,
 * spinner and notice so each test opens fresh windows, gives the phone a new device id so the
 * server's guest is new, and empties the three account tables after the device starts. tap and
 * sdkLogin settle the device after each step, so every check sees that step's result.
 */
package com.quavoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrifen.tw.sm.MainActivity;
import com.quavoto.notice.TalsaRenLemonNotice;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talsaren.android.TalsaRen;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;
import com.talralio.constant.TalsaRenURLMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** SDKLogin's login center, driven by taps as the player does, answering Unity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginCenterTest {

	/**
	 * Unity messages since launch; unity(method) searches them.
	 */
	private Game.Unity caught;
	private Device device;

	@Before
	public void launch() throws Exception {
		caught = new Game.Unity();
		// The game asks for the user agreement after login instead of at init.
		TalsaRenUserAgreeShow.useragree_showin_loginafter = true;
		// These fields are static and would otherwise still hold windows tied to the previous
		// test's activity.
		TalsaRenLemonLoginCenterTwice.dialog = null;
		TalsaRenLemonLoginCenterTwice.selectPopupWindow = null;
		TalsaRen.mSpinner = null;
		// The notice dialog is kept from the last activity that showed it.
		java.lang.reflect.Field notice = TalsaRenLemonNotice.class.getDeclaredField("dialogNotice");
		notice.setAccessible(true);
		notice.set(null, null);
		// A phone of its own, so the server's guest for this device is new.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// "35" followed by the current nanoTime gives a device id no earlier test used.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("35" + System.nanoTime());
		device = Device.launch();
		// Emptied after launch, so the center starts without any saved account.
		TalsaRen.db.getWritableDatabase().delete("TABLE_NAME_LEMON_ACCOUNT", null, null);
		TalsaRen.db.getWritableDatabase().delete("TABLE_NAME_LEMON_ACCOUNTTWICE", null, null);
		TalsaRen.db.getWritableDatabase().delete("TABLE_NAME_ACCOUNT", null, null);
	}

	@After
	public void restore() {
		caught.restore();
		// The flag is static, so it is set back for other test classes.
		TalsaRenUserAgreeShow.useragree_showin_loginafter = false;
		// Some tests set GAME_LANG to "vi"; this puts "zh-tw2" back.
		TalsaRen.GAME_LANG = "zh-tw2";
	}

	private void tap(String id) throws Exception {
		device.tap(id);
		device.settle();
	}

	private void sdkLogin() throws Exception {
		MainActivity.SDKLogin();
		device.settle();
	}

	/** The message of Unity's last call to that method, split into msg, user_id, user_name, sign. */
	private String[] unity(String method) {
		// The last matching message wins, so a test that logs in twice reads its latest answer.
		String found = null;
		for (String message : caught.messages()) {
			if (message.startsWith("SDKMan " + method + " ")) {
				found = message.substring(("SDKMan " + method + " ").length());
			}
		}
		assertTrue(method + " not sent", found != null);
		// The limit -1 keeps trailing empty fields, so "no account named x," splits into "no
		// account named x" and "".
		return found.split(",", -1);
	}

	private String text(String id) {
		TextView view = (TextView) device.view(id);
		// An empty field reports its hint instead, which is how placeholder texts are checked.
		return view.getText().length() > 0 ? view.getText().toString() : String.valueOf(view.getHint());
	}

	/**
	 * Registers with matching passwords, then closes the notice shown after registering.
	 */
	private void register(String account) throws Exception {
		device.type("lemonregistaccount", account);
		device.type("lemonregistpassword", "pw1");
		device.type("lemonregistrepassword", "pw1");
		tap("lemonregistsubmit");
		tap("lemonnoticeclose");
	}

	@Test
	public void guestLoginReachesUnityThenTheAgreementAndTheReturningScreen() throws Exception {
		sdkLogin();
		tap("lemonfastlogin");
		// Guest login answers "guest login ok" with the new user id and a 32-character sign.
		String[] login = unity("LoginSuccessCallBack");
		assertEquals("guest login ok", login[0]);
		assertEquals(32, login[3].length());
		tap("lemonuseragreecheck");
		tap("lemonuseragreeok");
		// Ticking and confirming the agreement stores it under the guest's user id.
		assertTrue(TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(device.app, login[1]));
		assertTrue(device.view("lemonnoticeclose").isShown());
		sdkLogin();
		// The returning screen shows "遊客" (guest) followed by the user id, and offers "綁定帳號" (bind
		// account) in place of registering.
		assertEquals("遊客" + login[1], text("lemonTwiceEditTextInput"));
		assertEquals("綁定帳號", text("lemonregist"));
	}

	@Test
	public void formsRefuseEmptyFieldsNonEmailsDifferingPasswordsAndUnknownAccounts() throws Exception {
		sdkLogin();
		tap("lemonlogin");
		tap("lemonloginsubmit");
		// Both fields are empty, so the toast is "帳號或密碼不能為空" (account or password can't be empty).
		assertEquals("帳號或密碼不能為空", ShadowToast.getTextOfLatestToast());
		device.type("lemonloginaccount", "ann");
		device.type("lemonloginpassword", "pw1");
		tap("lemonloginsubmit");
		// "ann" is not an email address, so the email-format toast follows.
		assertEquals("電子郵件格式不正確", ShadowToast.getTextOfLatestToast());
		// Each player language gets its email-format message, not its empty-fields one.
		for (String lang : new String[] { "zh-tw", "vi", "id", "th", "zh-sg", "ko-kr", "fr" }) {
			TalsaRen.USER_LANG = lang;
			tap("lemonloginsubmit");
			assertNotEquals(lang, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(device.app), ShadowToast.getTextOfLatestToast());
		}
		TalsaRen.USER_LANG = "zh-tw2";
		device.type("lemonloginaccount", "nobody@example.com");
		tap("lemonloginsubmit");
		// The fail answer's sign field is empty, which leaves the trailing comma after joining.
		assertEquals("no account named nobody@example.com,", String.join(",", unity("LoginFailCallBack")));
		tap("lemonloginback");
		tap("lemonregist");
		tap("lemonregistsubmit");
		assertEquals("帳號或密碼不能為空", ShadowToast.getTextOfLatestToast());
		device.type("lemonregistaccount", "ann");
		device.type("lemonregistpassword", "pw1");
		device.type("lemonregistrepassword", "pw2");
		tap("lemonregistsubmit");
		// "ann" with differing passwords gives the email toast, not the password one, so the
		// format is checked first.
		assertEquals("電子郵件格式不正確", ShadowToast.getTextOfLatestToast());
		// nanoTime keeps the account new to the server on every run.
		String account = "ann" + System.nanoTime() + "@example.com";
		device.type("lemonregistaccount", account);
		tap("lemonregistsubmit");
		// "兩次輸入的密碼不一致" means the two passwords don't match.
		assertEquals("兩次輸入的密碼不一致", ShadowToast.getTextOfLatestToast());
		device.type("lemonregistrepassword", "pw1");
		tap("lemonregistsubmit");
		String[] registered = unity("LoginSuccessCallBack");
		// The answer's user_name field carries the registered email.
		assertEquals("registered", registered[0]);
		assertEquals(account, registered[2]);
	}

	@Test
	public void deletingAccountsKeepsTheListAndTheShownAccountTrue() throws Exception {
		String[] account = new String[4];
		// Each account is registered through a fresh SDKLogin, so the center remembers all four
		// and shows the last one registered.
		for (int i = 0; i < account.length; i++) {
			account[i] = "p" + i + "x" + System.nanoTime() + "@example.com";
			sdkLogin();
			tap("lemonregist");
			register(account[i]);
		}
		sdkLogin();
		assertEquals(account[3], text("lemonTwiceEditTextInput"));
		// An account not shown goes from the open list.
		tap("lemonbtnpull");
		// Deletes an account the field doesn't show, confirming with the dialog's positive button
		// (android:id/button1).
		tap("delImage");
		tap("android:id/button1");
		assertEquals(4, ((ListView) device.view("list")).getCount());
		Device.back();
		// The chosen account, then the one put in its place, deleted: the next one is shown.
		tap("lemonbtnpull");
		// After choosing the first item, account[1] is shown; each deletion of the shown account
		// then shows the next one, account[2] and then account[3].
		tap("item_text");
		assertEquals(account[1], text("lemonTwiceEditTextInput"));
		tap("lemonbtnpull");
		tap("delImage");
		tap("android:id/button1");
		assertEquals(account[2], text("lemonTwiceEditTextInput"));
		tap("lemonbtnpull");
		tap("delImage");
		tap("android:id/button1");
		assertEquals(account[3], text("lemonTwiceEditTextInput"));
		// Logging in with the last account left answers "login ok" with that email as user name.
		tap("lemonlogin");
		String[] login = unity("LoginSuccessCallBack");
		assertEquals("login ok", login[0]);
		assertEquals(account[3], login[2]);
	}

	@Test
	public void aReturningGuestIsBoundToAnEmailAccount() throws Exception {
		sdkLogin();
		tap("lemonfastlogin");
		// The guest's user id, kept to check that the bind answer carries it.
		String guest = unity("LoginSuccessCallBack")[1];
		tap("lemonnoticeclose");
		sdkLogin();
		tap("lemonregist");
		// The empty repeat-password field shows its hint "請再次輸入密碼" (enter the password again).
		assertEquals("請再次輸入密碼", text("lemonregistrepassword"));
		String bob = "bob" + System.nanoTime() + "@example.com";
		device.type("lemonregistaccount", bob);
		device.type("lemonregistpassword", "pw1");
		device.type("lemonregistrepassword", "pw2");
		tap("lemonregistsubmit");
		assertEquals("兩次輸入的密碼不一致", ShadowToast.getTextOfLatestToast());
		device.type("lemonregistrepassword", "pw1");
		tap("lemonregistsubmit");
		String[] bound = unity("LoginSuccessCallBack");
		// Binding answers "bound" with the guest's user id and the new email as user name.
		assertEquals("bound," + guest + "," + bob, bound[0] + "," + bound[1] + "," + bound[2]);
		tap("lemonnoticeclose");
		sdkLogin();
		assertEquals(bob, text("lemonTwiceEditTextInput"));
		// Once bound, the returning screen shows the email, and the button reads "註冊" (register)
		// again instead of offering to bind.
		assertEquals("註冊", text("lemonregist"));
	}

	@Test
	public void theReturningScreenOpensOnTheActivityRecreatedByARotation() throws Exception {
		sdkLogin();
		tap("lemonfastlogin");
		tap("lemonnoticeclose");
		sdkLogin();
		tap("lemonlogin");
		tap("lemonnoticeclose");
		// recreate replaces the activity; the next SDKLogin's window must be built on the new
		// instance, not on the destroyed one.
		device.controller.recreate();
		device.settle();
		sdkLogin();
		Context shown = Device.topWindow().getContext();
		// Unwraps the window's context through any ContextWrapper layers down to the Activity it
		// belongs to.
		while (shown instanceof ContextWrapper && !(shown instanceof Activity)) {
			shown = ((ContextWrapper) shown).getBaseContext();
		}
		assertSame(device.controller.get(), shown);
	}

	/** Accounts kept by the SDK's earlier version, which the login center carries over. */
	@Test
	public void oldAccountsOfSinaAndOfAGuestWithoutAScreenForTheGameLanguage() throws Exception {
		// With a sina-type account in the old table, the center shows a dialog; confirming it
		// leads to the screen with the guest button.
		ContentValues sina = new ContentValues();
		sina.put("type", "sina");
		sina.put("account", "weibo1");
		TalsaRen.db.getWritableDatabase().insert("TABLE_NAME_ACCOUNT", null, sina);
		sdkLogin();
		tap("android:id/button1");
		assertTrue(device.view("lemonfastlogin").isShown());
		TalsaRen.db.getWritableDatabase().delete("TABLE_NAME_ACCOUNT", null, null);
		ContentValues guest = new ContentValues();
		guest.put("type", "guest");
		guest.put("account", "guest");
		TalsaRen.db.getWritableDatabase().insert("TABLE_NAME_ACCOUNT", null, guest);
		// With a guest in the old table and GAME_LANG "vi", the center carries it over as exactly
		// one row of the twice table.
		TalsaRen.GAME_LANG = "vi";
		sdkLogin();
		assertEquals(1, TalsaRen.db.select_lemonaccountTwice().getCount());
	}

	@Test
	public void aBindWhoseGuestRegisterFailsIsAFailedLogin() throws Exception {
		sdkLogin();
		tap("lemonfastlogin");
		tap("lemonnoticeclose");
		sdkLogin();
		tap("lemonregist");
		device.type("lemonregistaccount", "bob" + System.nanoTime() + "@example.com");
		device.type("lemonregistpassword", "pw1");
		device.type("lemonregistrepassword", "pw1");
		// Both values are static, so they are saved here and put back in finally.
		String fregist = TalsaRenURLMessage.API_FREGIST_URL;
		String gameId = TalsaRen.GAME_ID;
		List<String> failed = new ArrayList<String>();
		try {
			// the game 320006 takes its own branch; a missing endpoint, then an answer without the guest
			for (String game : new String[] { gameId, "320006" }) {
				TalsaRen.GAME_ID = game;
				for (String url : new String[] { fregist + "/none", TalsaRenURLMessage.API_LOGIN_URL }) {
					TalsaRenURLMessage.API_FREGIST_URL = url;
					tap("lemonregistsubmit");
					failed.add(unity("LoginFailCallBack")[0]);
					// After each failure the spinner must no longer be showing.
					assertFalse(TalsaRen.mSpinner.isShowing());
				}
			}
		} finally {
			TalsaRenURLMessage.API_FREGIST_URL = fregist;
			TalsaRen.GAME_ID = gameId;
		}
		// Four submits give four fail messages.
		assertEquals(4, caught.messages().stream().filter(m -> m.contains("LoginFailCallBack")).count());
		// The first failure's message ends with the missing endpoint's path.
		assertTrue(failed.get(0), failed.get(0).endsWith("/api/fregist/none"));
		// Both games fail alike for the same URL, so entries 0 and 2 match, and so do 1 and 3.
		assertEquals(failed.get(0), failed.get(2));
		assertEquals(failed.get(1), failed.get(3));
	}

	@Test
	public void facebookAndGoogleButtonsOpenTheirAuthorizationPages() throws Exception {
		sdkLogin();
		tap("lemonfacebooklogin");
		// The Facebook page loads in a WebView of the top window; back closes it before the Google
		// button is tried.
		assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("/facebook/dialog/oauth"));
		Device.back();
		device.settle();
		tap("lemongooglelogin");
		assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("/google/o/oauth2/auth"));
	}

	private static WebView webView() {
		return find(Device.topWindow());
	}

	/**
	 * Searches the view tree depth-first for the first WebView, returning null when there is none.
	 */
	private static WebView find(android.view.View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
