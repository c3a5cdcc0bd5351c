/*
 * Drives the login center's Facebook and Google buttons end to end and checks the login callbacks
 * that reach the message log kept by the unity helper. Each sign-in opens the center with
 * MainActivity.SDKLogin, taps a button by its view name, lets Browser follow the sign-in page, and
 * settles the device between steps so queued work finishes before the next one. Setup clears the
 * static returning dialog and spinner so each test builds them on its own fresh activity, and
 * teardown calls unity.restore(). The results are read only at the end, through callbacks(), which
 * keeps just the login messages in the order they arrived.
 */
package com.quavoto.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.stub.Browser;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;
import com.welberel.TalsaRenHttpConstant;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login center's Facebook and Google buttons (SDKLogin), through the sign-in stand-ins to the SDK server's register. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginCenterSignInTest {

	private Game.Unity unity;
	private Device device;

	@Before
	public void start() throws Exception {
		unity = new Game.Unity();
		// the returning screen and the spinner are kept across SDKLogin calls; a new activity needs new ones
		TalsaRenLemonLoginCenterTwice.dialog = null;
		TalsaRen.mSpinner = null;
		device = Game.started();
	}

	@After
	public void restore() {
		unity.restore();
	}

	/** Unity's login callbacks so far: "<method> <message>". */
	private List<String> callbacks() {
		List<String> lines = new ArrayList<String>();
		for (String message : unity.messages()) {
			// Any message containing "Login" is kept, so success and fail callbacks land in one
			// list in arrival order.
			if (message.contains("Login")) {
				// Drops everything up to and including the first space. For example, "X
				// LoginFailCallBack access_denied," becomes "LoginFailCallBack access_denied,". A
				// message with no space gives indexOf -1, so the whole message is kept.
				lines.add(message.substring(message.indexOf(' ') + 1));
			}
		}
		return lines;
	}

	/**
	 * Each settle is needed: the center must be showing before the tap, and the sign-in page must
	 * be open before Browser.follow() can act on it.
	 */
	private void signIn(String button) throws Exception {
		com.galrifen.tw.sm.MainActivity.SDKLogin();
		device.settle();
		device.tap(button);
		device.settle();
		Browser.follow();
		device.settle();
	}

	@Test
	public void facebookAndGoogleButtonsLogThePlayerIn() throws Exception {
		signIn("lemonfacebooklogin");
		signIn("lemongooglelogin");

		List<String> callbacks = callbacks();
		// The list is the assertion message, so a wrong count shows every callback received.
		assertEquals(callbacks.toString(), 2, callbacks.size());
		// The message must be "facebook login ok", then a numeric id, a user name of "facebook_"
		// plus digits, and a 32-character token.
		assertTrue(callbacks.get(0), callbacks.get(0).matches("LoginSuccessCallBack facebook login ok,\\d+,facebook_\\d+,\\w{32}"));
		assertTrue(callbacks.get(1), callbacks.get(1).matches("LoginSuccessCallBack google login ok,\\d+,google_\\d+,\\w{32}"));
	}

	@Test
	public void aCancelledOrRefusedDialogIsAFailedLogin() throws Exception {
		com.galrifen.tw.sm.MainActivity.SDKLogin();
		device.settle();
		device.tap("lemonfacebooklogin");
		// Pressing back on the Facebook page raises a confirm dialog, and its positive button ends
		// the attempt. The callback then carries "cmd_OnBackPressed".
		Device.back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.settle();
		device.tap("lemongooglelogin");
		device.settle();
		// An error parameter on the redirect is reported as the fail message, so "access_denied"
		// reaches the game.
		Browser.open("http://localhost/?error=access_denied");
		device.settle();

		// Both fail messages end with a comma and an empty second field.
		assertEquals("[LoginFailCallBack cmd_OnBackPressed,, LoginFailCallBack access_denied,]", callbacks().toString());
	}

	@Test
	public void aRefusedTokenOrAnUnreadProfileIsAFailedLogin() throws Exception {
		// The three statics are saved so the finally block puts them back even if a step throws.
		// Later tests would otherwise run with the wrong secrets or user URL.
		String fbSecret = TalsaRenAdstrack.APPSecret_fb;
		String googleSecret = TalsaRenAdstrack.googleApiKey;
		String fbUser = TalsaRenHttpConstant.fb_user;
		com.galrifen.tw.sm.MainActivity.SDKLogin();
		device.settle();
		try {
			// With wrong secrets, the token exchange fails. Facebook reports "No access token."
			// and Google reports the server's invalid_client body.
			TalsaRenAdstrack.APPSecret_fb = "not-the-secret";
			TalsaRenAdstrack.googleApiKey = "not-the-secret";
			device.tap("lemonfacebooklogin");
			Browser.follow();
			device.settle();
			device.tap("lemongooglelogin");
			Browser.follow();
			device.settle();
			// The Facebook secret is restored first, so the third attempt gets a token and fails
			// only when reading the profile from the changed user URL.
			TalsaRenAdstrack.APPSecret_fb = fbSecret;
			TalsaRenHttpConstant.fb_user = TalsaRenHttpConstant.fb_graph + "nobody";
			device.tap("lemonfacebooklogin");
			Browser.follow();
			device.settle();
		} finally {
			TalsaRenAdstrack.APPSecret_fb = fbSecret;
			TalsaRenAdstrack.googleApiKey = googleSecret;
			TalsaRenHttpConstant.fb_user = fbUser;
		}

		List<String> callbacks = callbacks();
		assertEquals(callbacks.toString(), 3, callbacks.size());
		assertEquals("LoginFailCallBack No access token.,", callbacks.get(0));
		assertEquals("LoginFailCallBack {\"error\":\"invalid_client\"},", callbacks.get(1));
		assertTrue(callbacks.get(2), callbacks.get(2).matches("LoginFailCallBack .*/facebook/nobody.*,"));
		// After three failures the spinner must not be left showing.
		assertFalse(TalsaRen.mSpinner.isShowing());
	}
}
