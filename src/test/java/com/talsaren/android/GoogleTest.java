/*
 * Runs TalsaRen.googlePlusHttpLogin from a started game and follows the browser sign-in. It then
 * checks there is exactly one listener call: code 0, the message "google login ok", and data JSON
 * whose user_id and sign equal the user id and token TalsaRen holds after the register.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The game's Google login on TalsaRen, through the Google stand-in to the SDK server's register. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleTest {

	@Test
	public void loginExchangesTheCodeAndRegistersThePlayer() throws Exception {
		Device device = Game.started();
		final List<String> results = new ArrayList<String>();
		TalsaRen.googlePlusHttpLogin(device.controller.get(), new TalsaRen.IGooglePlusLoginListener() {
			@Override
			public void onComplete(int code, String msg, String data, String accessToken) {
				results.add(code + " " + msg + " " + data);
			}
		});
		device.settle();
		Browser.follow();
		device.settle();

		assertEquals(results.toString(), 1, results.size());
		String result = results.get(0);
		assertTrue(result, result.startsWith("0 google login ok {"));
		// Stripping the fixed message prefix leaves only the data, which is then parsed as JSON.
		JSONObject data = new JSONObject(result.substring("0 google login ok ".length()));
		assertEquals(TalsaRen.LOGIN_AUTH_USERID, data.getString("user_id"));
		assertEquals(TalsaRen.LOGIN_AUTH_TOKEN, data.getString("sign"));
	}
}
