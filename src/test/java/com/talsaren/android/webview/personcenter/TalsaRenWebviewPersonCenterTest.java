package com.talsaren.android.webview.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.talsaren.android.TalsaRen;
import com.talsaren.stub.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 18: the user center page opened by TalsaRen.webPersonCenter and its bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenWebviewPersonCenterTest {

	@Test
	public void thePageClosesAndLogsOutThroughItsBridge() throws Exception {
		Device device = Device.launch();
		device.tap("lemonuseragreecheck");
		device.tap("lemonuseragreeok");
		device.settle();
		TalsaRen.LOGIN_AUTH_USERID = "100001";
		TalsaRen.LOGIN_AUTH_TOKEN = "t0ken";
		List<String> answers = new ArrayList<String>();
		WebView page = open(device, answers);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches(
				"(?=.*[?&]uid=100001&)(?=.*[?&]jumpto=%2Fuser%2Femail&)http://localhost:\\d+/web/usercenter\\?.*"));
		bridge(device, page, js -> js.doClose());
		bridge(device, open(device, answers), js -> js.LM_Logout());
		assertEquals("[3 cmd_close, 0 cmd_logout_success]", answers.toString());
		assertNull(TalsaRen.LOGIN_AUTH_USERID);
		assertTrue(device.started.isEmpty());
	}

	private static WebView open(Device device, List<String> answers) throws Exception {
		TalsaRen.webPersonCenter(device.controller.get(), "s1", "r1", (code, msg) -> answers.add(code + " " + msg));
		device.settleActivities();
		ViewGroup content = device.started.get(0).get().findViewById(android.R.id.content);
		return (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
	}

	private interface Call {
		void on(TalsaRenWebviewPersonCenter.JavaScriptInterface js);
	}

	/** The page's script calls the bridge, which runs on the WebView's own thread. */
	private static void bridge(Device device, WebView page, Call call) throws Exception {
		Thread javaBridge = new Thread(() -> call.on((TalsaRenWebviewPersonCenter.JavaScriptInterface)
				shadowOf(page).getJavascriptInterface("_script_2_java_")), "JavaBridge");
		javaBridge.start();
		javaBridge.join();
		device.settleActivities();
	}
}
