package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.stub.Browser;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Job 16: the game's Twitter calls on TalsaRen, against the Twitter stand-in (OAuth 1.0a, signatures checked). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwitterTest {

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
		assertTrue(results.get(0), results.get(0).matches("0 success \\w+ \\w+"));
		assertEquals("0 " + TalsaRen.NOTICE_LANAGE_7, results.get(1));
		assertEquals("0 " + TalsaRen.NOTICE_LANAGE_7, results.get(2));
		// the picture went up before the status that carries it
		assertTrue(ShadowLog.getLogsForTag("TalsaRenTwitterHttpSharePicObject").get(0).msg.contains("media_id_string"));
	}

	@Test
	public void aBadSignatureAndADenialAreReported() throws Exception {
		Activity game = start();
		String secret = TalsaRenAdstrack.oauthConsumerSecret_twitter;
		TalsaRenAdstrack.oauthConsumerSecret_twitter = "not-the-secret";
		try {
			TalsaRen.twitterHttpLogin(game, login);
			device.settle();
		} finally {
			TalsaRenAdstrack.oauthConsumerSecret_twitter = secret;
		}
		TalsaRen.twitterHttpShareText(game, "a status", share);
		device.settle();
		Browser.open(TalsaRenAdstrack.oauthCallback_twitter + "?denied=x");
		device.settle();

		assertEquals(results.toString(), 2, results.size());
		assertEquals("-1 No request token. null null", results.get(0));
		assertEquals("-1 Authorization denied.", results.get(1));
	}
}
