/*
 * Tests TalsaRen's account calls (register, login, password change, guest register, bind) against
 * the server in both modes of TalsaRenAdstrack.LemonRsaORNot: 1 for ticket replies and 0 for
 * plain. Every listener pushes {code, message, data} into one blocking queue, and next() takes the
 * answers one at a time, so each call is awaited and matched by order. The last test adds a
 * "/bad/" context to the HTTP server that serves malformed replies, points the login URL at each
 * in turn, and checks that none sets LOGIN_AUTH_USERID. finally blocks restore the mode, the
 * context and the URLs.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lemonrsa.TalsaRenTicket;
import com.sun.net.httpserver.HttpServer;
import com.talralio.constant.TalsaRenURLMessage;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The account API against the SDK server, in ticket and in plain mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenAccountTest {

	/**
	 * All listeners share this queue, and each call is expected to add exactly one answer.
	 */
	private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
	private Activity activity;

	/** The game as the player has it: launched, agreement accepted, init done; then the mode. */
	private void start(int lemonRsaORNot) throws Exception {
		activity = (Activity) Game.started().controller.get();
		TalsaRenAdstrack.LemonRsaORNot = lemonRsaORNot;
	}

	private TalsaRen.ILoginListener listener() {
		return new TalsaRen.ILoginListener() {
			@Override
			public void onComplete(int code, String msg, String data) {
				results.add(new Object[] { code, msg, data });
			}
		};
	}

	/** code, message, data of the next answer. */
	private Object[] next() throws InterruptedException {
		// Waits up to 30 seconds. A null result means no answer arrived and becomes an
		// AssertionError rather than a later NullPointerException.
		Object[] result = results.poll(30, TimeUnit.SECONDS);
		if (result == null) {
			throw new AssertionError("no answer");
		}
		return result;
	}

	/**
	 * The data at index 2 is parsed as JSON, so this throws for null or empty data.
	 */
	private static String field(Object[] result, String name) throws Exception {
		return new JSONObject((String) result[2]).getString(name);
	}

	@Test
	public void accountCallsInTicketMode() throws Exception {
		start(1);
		// nanoTime makes the name new on each run, so registering does not hit an account the
		// server already has.
		String name = "p" + System.nanoTime() + "@example.com";
		// The password contains &, =, +, space and %. Logging in with it succeeds only if these
		// reach the server unchanged.
		String pwd = "a&b=c+d %e";
		TalsaRen.regist(activity, name, pwd, listener());
		Object[] regist = next();
		assertEquals(0, regist[0]);
		String userId = field(regist, "user_id");
		assertEquals(userId, TalsaRen.LOGIN_AUTH_USERID);
		assertTrue(TalsaRen.isLogin());

		TalsaRen.login(activity, name, pwd + "x", listener());
		Object[] wrong = next();
		// A wrong password answers 204 with empty data and must not replace the session.
		assertEquals(204, wrong[0]);
		assertEquals("wrong password", wrong[1]);
		assertEquals("", wrong[2]);

		// The arguments are the new password and then the old one, as the following login with
		// "new" shows.
		TalsaRen.changePwd(activity, name, "new", pwd, new TalsaRen.IChangePwdListener() {
			@Override
			public void onComplete(int code, String message) {
				results.add(new Object[] { code, message, null });
			}
		});
		assertEquals(0, next()[0]);
		TalsaRen.login(activity, name, "new", listener());
		Object[] login = next();
		assertEquals(0, login[0]);
		assertEquals(userId, field(login, "user_id"));

		// A guest register answers need_bind "1". Binding then keeps the guest's user_id and gives
		// it the new user name.
		TalsaRen.autoRegist(activity, "device-" + name, listener());
		Object[] guest = next();
		assertEquals(0, guest[0]);
		assertEquals("1", field(guest, "need_bind"));
		TalsaRen.bind(activity, "b" + name, pwd, "device-" + name, new TalsaRen.IBindAccountListener() {
			@Override
			public void onComplete(int code, String message, String data) {
				results.add(new Object[] { code, message, data });
			}
		});
		Object[] bind = next();
		assertEquals(0, bind[0]);
		assertEquals(field(guest, "user_id"), field(bind, "user_id"));
		assertEquals("b" + name, field(bind, "user_name"));
	}

	@Test
	public void plainModeLoginAndRequestWithoutTicket() throws Exception {
		start(0);
		try {
			String name = "q" + System.nanoTime();
			String pwd = "a&b=c+d %e";
			TalsaRen.regist(activity, name, pwd, listener());
			Object[] regist = next();
			assertEquals(0, regist[0]);
			TalsaRen.login(activity, name, "other", listener());
			Object[] wrong = next();
			assertEquals(204, wrong[0]);
			assertEquals("wrong password", wrong[1]);
			TalsaRen.login(activity, name, pwd, listener());
			Object[] login = next();
			assertEquals(0, login[0]);
			assertEquals(field(regist, "user_id"), field(login, "user_id"));

			android.os.Bundle params = new android.os.Bundle();
			// The "&" in the value comes back escaped in the notice page as "g&amp;1". This shows
			// the value reached the server whole instead of splitting the query.
			params.putString("product_id", "g&1");
			TalsaRen.asyncRequestWithoutTicket(TalsaRenURLMessage.REQUEST_NOTICE_MSG, params, "GET",
					new TalsaRen.IRequestWithoutTicketListener() {
						public void onComplete(String response) {
							results.add(new Object[] { 0, null, response });
						}

						public void onIOException(IOException ex) {
							results.add(new Object[] { -2, ex, null });
						}

						public void onFileNotFoundException(FileNotFoundException ex) {
							results.add(new Object[] { -3, ex, null });
						}

						public void onMalformedURLException(MalformedURLException ex) {
							results.add(new Object[] { -4, ex, null });
						}
					});
			assertTrue(((String) next()[2]).contains("Welcome to game g&amp;1 "));
		} finally {
			// Mode 1 is restored even on failure, because the static outlives this test.
			TalsaRenAdstrack.LemonRsaORNot = 1;
		}
	}

	/**
	 * Replies the stub server doesn't make: a ticket whose sign doesn't match (or that repeats
	 * ticket_sdata after the signed one), a body that is not JSON, a server error, a missing
	 * page, a bad URL. None may log the player in.
	 */
	@Test
	public void badRepliesAndFailedRequestsLogNobodyIn() throws Exception {
		start(1);
		HttpServer http = Device.server().http();
		http.createContext("/bad/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String signed = "{\"data\":{\"user_id\":\"1\",\"sign\":\"t\"}}";
			// The forged copy differs from the signed data only in user_id, changing 1 to 666.
			String forged = JSONObject.quote(signed.replace("\"1\"", "\"666\""));
			// The sign is the md5 of cert, the signed data, code 0 and "ok", so it is valid for
			// the signed data. "/bad/sign" replaces it with a fixed wrong value. The other paths
			// add a second ticket_sdata holding the forged data after the signed one.
			String sign = TalsaRenUtil.md5(TalsaRenTicket.cert + signed + 0 + "ok");
			String body = "{\"ticket\":{\"code\":0,\"msg\":\"ok\",\"ticket_sdata\":" + JSONObject.quote(signed)
					+ (path.endsWith("sign") ? "" : ",\"ticket_sdata\":" + forged)
					+ ",\"ticket_sign\":\"" + (path.endsWith("sign") ? "0123456789abcdef0123456789abcdef" : sign) + "\"}}";
			// "/bad/down" answers 500 and "/bad/html" returns a non-JSON body, while the rest
			// answer 200 with a ticket.
			int status = path.endsWith("down") ? 500 : 200;
			if (path.endsWith("html")) {
				body = "<html>busy</html>";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		String base = Device.server().baseUrl();
		String[] urls = { "/bad/sign", "/bad/twice", "/bad/html", "/bad/down", "/api/none", "nohttp://x", "/bad/html" };
		// The expected codes by position: -1 for rejected replies, -2 for the server error, -3 for
		// the missing page, and -4 for the bad URL. The repeated "/bad/html" is sent in plain mode
		// and still gives -1.
		int[] codes = { -1, -1, -1, -2, -3, -4, -1 };
		try {
			for (int i = 0; i < urls.length; i++) {
				// The last one in plain mode.
				TalsaRenAdstrack.LemonRsaORNot = i < urls.length - 1 ? 1 : 0;
				TalsaRenURLMessage.API_LOGIN_URL = urls[i].startsWith("/") ? base + urls[i] : urls[i];
				// Cleared before each call, so the check afterwards proves this call set no user
				// id.
				TalsaRen.LOGIN_AUTH_USERID = "";
				TalsaRen.login(activity, "n", "p", listener());
				Object[] result = next();
				assertEquals(urls[i], codes[i], result[0]);
				// Failures may carry null or empty data, but never user data.
				assertTrue(urls[i], result[2] == null || "".equals(result[2]));
				assertEquals("", TalsaRen.LOGIN_AUTH_USERID);
			}
			TalsaRenURLMessage.CHANGE_PWD = base + "/api/none";
			TalsaRen.changePwd(activity, "n", "p2", "p", (code, message) -> results.add(new Object[] { code, message, null }));
			assertEquals(-3, next()[0]);
		} finally {
			http.removeContext("/bad/");
			TalsaRenAdstrack.LemonRsaORNot = 1;
			// Run in finally, after the overrides of API_LOGIN_URL and CHANGE_PWD, so it happens
			// even when an assertion fails.
			TalsaRenURLMessage.getUrlMessage(TalsaRen.GAME_LANG, false);
		}
	}
}
