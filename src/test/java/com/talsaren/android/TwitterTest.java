/*
 * Drives TalsaRen's Twitter login and sharing through whole OAuth round trips. Each call starts a
 * token request, device.settle() lets the request threads and the main looper finish, and
 * Browser.follow() loads the authorize page and hands its redirect to the WebView client, which
 * ends the flow and calls the listener. Both listeners write to one shared list, so its order is
 * the order in which the flows completed. Swapping oauthConsumerSecret_twitter makes signed
 * requests fail, and opening the callback with denied= plays the player's refusal.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.quavoto.TalsaRenLemonLoginCenter;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.stub.Browser;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;
import com.welberel.twitterhttp.TalsaRenTwitterHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The game's Twitter calls on TalsaRen, against the Twitter stand-in (OAuth 1.0a, signatures checked). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwitterTest {

	/**
	 * Shared by the login and share callbacks; each test asserts its size first, passing the whole
	 * list as the message, so a missing or extra callback shows every entry.
	 */
	private final List<String> results = new ArrayList<String>();
	private Device device;

	private final TalsaRen.ITwitterLoginListener login = new TalsaRen.ITwitterLoginListener() {
		@Override
		public void onComplete(int code, String msg, String token, String tokenSecret) {
			results.add(code + " " + msg + " " + token + " " + tokenSecret);
		}
	};

	private final TalsaRen.ITwitterShareListener share = new TalsaRen.ITwitterShareListener() {
		@Override
		public void onComplete(int code, String msg) {
			results.add(code + " " + msg);
		}
	};

	/**
	 * Launches the game past its agreement screen and keeps the Device so the tests can settle it.
	 */
	private Activity start() throws Exception {
		device = Game.started();
		return device.controller.get();
	}

	@Test
	public void loginThenEachShareAuthorizesAndPostsItsOwnMessage() throws Exception {
		Activity game = start();
		TalsaRen.twitterHttpLogin(game, login);
		device.settle();
		Browser.follow();
		device.settle();
		TalsaRen.twitterHttpShareText(game, "a status", share);
		device.settle();
		Browser.follow();
		device.settle();
		TalsaRen.twitterHttpSharePic(game, "a picture", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), share);
		device.settle();
		Browser.follow();
		device.settle();

		assertEquals(results.toString(), 3, results.size());
		// A successful login reports code 0, the word success, then a token and a secret made of
		// word characters, e.g. "0 success abc123 def456".
		assertTrue(results.get(0), results.get(0).matches("0 success \\w+ \\w+"));
		assertEquals("0 " + TalsaRen.NOTICE_LANAGE_7, results.get(1));
		assertEquals("0 " + TalsaRen.NOTICE_LANAGE_7, results.get(2));
		// the picture went up before the status that carries it
		assertTrue(ShadowLog.getLogsForTag("TalsaRenTwitterHttpSharePicObject").get(0).msg.contains("media_id_string"));
	}

	@Test
	public void theLoginCenterPageReportsADenialARefusedTokenAndRegistersWithTheAccessToken() throws Exception {
		Activity game = start();
		List<String> center = new ArrayList<String>();
		// The login center reports through this static listener, and each report is stored as
		// "plugin code msg", e.g. "twitter -1 Authorization denied.".
		TalsaRenLemonLoginCenter.ilemonLoginCenterListener = (plugin, code, msg, data) -> center.add(plugin + " " + code + " " + msg);
		// the login center's page opens on lemonTwitterHandler's message 1
		TalsaRen.lemonTwitterHandler = null;
		TalsaRen.LemonhandleTwitterHandler(game, "", null);
		// Points twitterHandler at the handler just created, so the token requests below report
		// through the login center listener.
		TalsaRen.twitterHandler = TalsaRen.lemonTwitterHandler;
		TalsaRenTwitterHttpRequest.twitterRequestForToken(game, 1);
		device.settle();
		Browser.open(TalsaRenAdstrack.oauthCallback_twitter + "?denied=x");
		device.settle();
		TalsaRenTwitterHttpRequest.twitterRequestForToken(game, 1);
		device.settle();
		// The wrong secret is in place only while Browser.follow runs the access-token step, which
		// is why the -2 report names that path; restoring it in finally keeps later steps and
		// tests signing correctly.
		String secret = TalsaRenAdstrack.oauthConsumerSecret_twitter;
		TalsaRenAdstrack.oauthConsumerSecret_twitter = "not-the-secret";
		try {
			Browser.follow();
		} finally {
			TalsaRenAdstrack.oauthConsumerSecret_twitter = secret;
		}
		device.settle();
		TalsaRenTwitterHttpRequest.twitterRequestForToken(game, 1);
		device.settle();
		Browser.follow();
		device.settle();

		assertEquals(center.toString(), 3, center.size());
		assertEquals("twitter -1 Authorization denied.", center.get(0));
		assertTrue(center.get(1), center.get(1).matches("twitter -2 .*/twitter/oauth/access_token.*"));
		assertEquals("twitter 0 twitter login ok", center.get(2));
	}

	@Test
	public void aBadSignatureAndADenialAreReported() throws Exception {
		Activity game = start();
		String secret = TalsaRenAdstrack.oauthConsumerSecret_twitter;
		// Signing the request-token call with the wrong secret makes login fail before any page
		// opens, reported as -1 with a null token and secret.
		TalsaRenAdstrack.oauthConsumerSecret_twitter = "not-the-secret";
		try {
			TalsaRen.twitterHttpLogin(game, login);
			device.settle();
		} finally {
			TalsaRenAdstrack.oauthConsumerSecret_twitter = secret;
		}
		TalsaRen.twitterHttpShareText(game, "a status", share);
		device.settle();
		// Opening the callback address with denied= reaches the WebView client the way a refusal
		// does, and the pending share must report it as -1.
		Browser.open(TalsaRenAdstrack.oauthCallback_twitter + "?denied=x");
		device.settle();

		assertEquals(results.toString(), 2, results.size());
		assertEquals("-1 No request token. null null", results.get(0));
		assertEquals("-1 Authorization denied.", results.get(1));
	}
}
