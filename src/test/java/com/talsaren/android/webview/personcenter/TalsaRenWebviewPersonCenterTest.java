/*
 * Opens the user center through TalsaRen.webPersonCenter and checks that the loaded address
 * carries the signed-in uid and an encoded jumpto. It then calls the page's close and logout
 * bridge methods on a separate thread through Game.bridge. Finally it checks the listener's codes,
 * that logout clears the user id and that no started activity stays up.
 */
package com.talsaren.android.webview.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.webview.personcenter.TalsaRenWebviewPersonCenter.JavaScriptInterface;
import com.talsaren.stub.Browser;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The user center page opened by TalsaRen.webPersonCenter and its bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenWebviewPersonCenterTest {

	@Test
	public void thePageClosesAndLogsOutThroughItsBridge() throws Exception {
		Device device = Game.started();
		TalsaRen.LOGIN_AUTH_USERID = "100001";
		TalsaRen.LOGIN_AUTH_TOKEN = "t0ken";
		List<String> answers = new ArrayList<String>();
		WebView page = open(device, answers);
		// The lookaheads let uid and jumpto appear anywhere in the query, each followed by another
		// parameter; jumpto must be URL-encoded, e.g. %2Fuser%2Femail for /user/email.
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches(
				"(?=.*[?&]uid=100001&)(?=.*[?&]jumpto=%2Fuser%2Femail&)http://localhost:\\d+/web/usercenter\\?.*"));
		Game.bridge(device, page, (JavaScriptInterface js) -> js.doClose());
		Game.bridge(device, open(device, answers), (JavaScriptInterface js) -> js.LM_Logout());
		assertEquals("[3 cmd_close, 0 cmd_logout_success]", answers.toString());
		assertNull(TalsaRen.LOGIN_AUTH_USERID);
		assertTrue(device.started.isEmpty());
	}

	/**
	 * Each call starts a new page activity; settleActivities brings it up so that Browser.page
	 * finds its WebView.
	 */
	private static WebView open(Device device, List<String> answers) throws Exception {
		TalsaRen.webPersonCenter(device.controller.get(), "s1", "r1", (code, msg) -> answers.add(code + " " + msg));
		device.settleActivities();
		return Browser.page();
	}
}
