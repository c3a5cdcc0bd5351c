/*
 * Calls TalsaRen's Facebook login and share methods from a started game, recording each listener
 * call as one space-joined string in results. start() sets HTTPORSDK to 0, and the second test
 * switches to 1 for the browser path, putting 0 back in a finally block. Results are checked by
 * index, which relies on each call answering before the next is made: during device.settle(), or
 * at once for the last two calls.
 */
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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The game's Facebook calls on TalsaRen, against the stand-ins of the SDK and the services. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookTest {

	private final List<String> results = new ArrayList<String>();
	private Device device;

	private final TalsaRen.IFaceBookLoginListener login = new TalsaRen.IFaceBookLoginListener() {
		@Override
		public void onComplete(int code, String msg, String userId, String accessToken) {
			// Fields are joined with spaces. After the split, index 4 is the user id field when
			// the message has three words, and the access token is the last part.
			results.add(code + " " + msg + " " + userId + " " + accessToken);
		}
	};

	private final TalsaRen.IFacebookShareListener share = new TalsaRen.IFacebookShareListener() {
		@Override
		public void onComplete(int code, String msg) {
			results.add(code + " " + msg);
		}
	};

	private Activity start() throws Exception {
		device = Game.started();
		TalsaRen.HTTPORSDK = 0;
		return device.controller.get();
	}

	@Test
	public void loginRegistersThePlayerAndEachShareIsPosted() throws Exception {
		Activity game = start();
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		TalsaRen.facebookLogin(game, login);
		device.settle();
		TalsaRen.facebookShare(game, "a status", share);
		device.settle();
		// A plain status share shows the NOTICE_LANAGE_7 toast, and the listener gets the same
		// text with code 0.
		assertEquals(TalsaRen.NOTICE_LANAGE_7, String.valueOf(ShadowToast.getTextOfLatestToast()));
		TalsaRen.facebookSharePicWithSdkDialog(game, "a picture in the feed dialog", picture, "shot.png", share);
		device.settle();
		TalsaRen.facebookSharePicWithApi(game, "a picture on the feed", picture, "shot.png", share);
		device.settle();
		TalsaRen.facebookShareWithLink(game, "a link", "http://localhost/game", share);
		device.settle();

		assertEquals(results.toString(), 5, results.size());
		// the SDK server's register answers user_id and sign in data, which comes before the Facebook id
		String[] registered = results.get(0).split(" ");
		assertEquals("0", registered[0]);
		String facebookId = registered[registered.length - 1];
		// The user id field holds the register's JSON. Its user_name is "facebook_" plus the id in
		// the last part, and its user_id matches the static login user id.
		assertEquals("facebook_" + facebookId, new JSONObject(registered[4]).getString("user_name"));
		assertEquals(TalsaRen.LOGIN_AUTH_USERID, new JSONObject(registered[4]).getString("user_id"));
		assertEquals("0 " + TalsaRen.NOTICE_LANAGE_7, results.get(1));
		// A picture shared through the SDK dialog answers with a post id that starts with the
		// Facebook id and an underscore.
		assertTrue(results.get(2), results.get(2).startsWith("0 " + facebookId + "_"));
		assertEquals("0 分享成功", results.get(3));
		assertEquals("0 分享成功", results.get(4));
	}

	@Test
	public void httpPathLogsInAndFailedLoginsAndSharesAreReported() throws Exception {
		Activity game = start();
		TalsaRen.HTTPORSDK = 1;
		try {
			TalsaRen.facebookLogin(game, login);
			device.settle();
			Browser.follow();
			device.settle();
			TalsaRen.facebookShare(game, "a status", share);
			device.settle();
			Device.back();
			// Backing out of the browser share and confirming reports code 1 with
			// "cmd_OnBackPressed".
			ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			device.settle();
		} finally {
			TalsaRen.HTTPORSDK = 0;
		}
		// A null bitmap fails with "upload failed". An empty status gets the Graph error about a
		// missing message or attachment.
		TalsaRen.facebookSharePicWithApi(game, "no picture", null, "none.png", share);
		device.settle();
		TalsaRen.facebookShare(game, "", share);
		device.settle();
		// neither the server nor SQLite has a Facebook app id
		TalsaRen.db.getWritableDatabase().delete("TABLE_NAME_TALRALIO", null, null);
		TalsaRenAdstrack.AppId_fb = null;
		TalsaRen.facebookLogin(game, login);
		TalsaRen.facebookShare(game, "a status", share);

		assertEquals(results.toString(), 6, results.size());
		assertTrue(results.get(0), results.get(0).startsWith("0 facebook login ok {"));
		assertEquals("1 cmd_OnBackPressed", results.get(1));
		assertEquals("-1 upload failed", results.get(2));
		assertEquals("-1 (#100) Missing message or attachment", results.get(3));
		assertEquals("-1 no facebook app id null null", results.get(4));
		assertEquals("-1 no facebook app id", results.get(5));
	}
}
