/*
 * Exercises the floating menu made by TalsaRen.createFlowView: opening it from its handle, opening
 * the ask-question page, which links that page follows, the back and close results sent to the
 * listener, and the menu's return after the activity restarts until removeFlowView is called. The
 * menu's views have no ids, so find() locates them by class and text, and tap() presses them with
 * touch events sent through the root view. Device.topWindow() gives the newest window at each
 * step.
 */
package com.renvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.sqlite.TalsaRenSharedPreferencesUtil;
import com.talsaren.android.TalsaRen;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The floating menu, its pages, and its return after the game comes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenMyfloatViewTest {

	/** A finger down and up on the middle of the view (the float menu's views have no ids). */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The center is computed in window coordinates because the events go to the root view,
		// which hit-tests them down to the target as a real finger would.
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down, well under the long-press timeout, so it counts
		// as a click. Idling the looper then runs the posted click handler.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search where the first match wins. A null text matches any view of the type.
	 * With a text given, the matched view is cast to TextView, so the type must be TextView or a
	 * subclass.
	 */
	private static View find(View view, Class<?> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void menuOpensItsPagesAndComesBackAfterRestartUntilRemoved() throws Exception {
		Device device = Game.started();
		Activity activity = device.controller.get();
		final List<String> results = new ArrayList<String>();
		TalsaRen.createFlowView(activity, "s7", new ArrayList<Integer>(Arrays.asList(0, 2)),
				new TalsaRen.ILemonFloatViewListener() {
					@Override
					public void oncomplete(int code, String message) {
						results.add(code + " " + message);
					}
				});
		device.settle();
		// The handle is the first child of the newest window.
		tap(((ViewGroup) Device.topWindow()).getChildAt(0));
		String ask = TalsaRenLemonLanguageManage.TalsaRenLanguageManageFloatAskQuestion(activity);
		// The label's parent is tapped because the menu item's container, not its text, takes the
		// click.
		tap((View) find(Device.topWindow(), TextView.class, ask).getParent());
		device.settle();
		String url = shadowOf((WebView) find(Device.topWindow(), WebView.class, null)).getLastLoadedUrl();
		// The page must be the server's question page carrying the serverId passed to
		// createFlowView.
		assertTrue(url, url.startsWith(Device.server().baseUrl() + "/web/question?") && url.contains("serverId=s7"));
		WebView page = (WebView) find(Device.topWindow(), WebView.class, null);
		// a link to another site is not followed; the server's own pages are
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://outside.example/web/question"));
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Device.server().baseUrl() + "/web/usercenter"));
		// Back raises a confirm dialog, and its button1 closes the page. The listener then gets "2
		// cmd_backPressed".
		Device.back();
		device.settle();
		tap(Device.topWindow().findViewById(android.R.id.button1));
		tap(((ViewGroup) Device.topWindow()).getChildAt(0));
		tap((View) find(Device.topWindow(), TextView.class, ask).getParent());
		device.settle();
		// The page's JavaScript interface doClose ends the page and reports "3 cmd_close".
		Game.bridge(device, (WebView) find(Device.topWindow(), WebView.class, null),
				(TalsaRenFloatWebview.JavaScriptInterface js) -> js.doClose());
		assertEquals(Arrays.asList("2 cmd_backPressed", "3 cmd_close"), results);

		// The float view is gone while stopped and comes back, with its handle shown, on restart.
		// After removeFlowView, a restart leaves it null.
		device.controller.pause().stop();
		assertNull(TalsaRen.floatView);
		device.controller.restart().resume();
		device.settle();
		assertTrue(TalsaRen.floatView.hasHandleViewShow());
		TalsaRen.removeFlowView(activity);
		device.controller.pause().stop().restart().resume();
		device.settle();
		assertNull(TalsaRen.floatView);
	}

	@Test
	public void menuOfAHandleDockedRightOpensBesideIt() throws Exception {
		Device device = Game.started();
		Activity activity = device.controller.get();
		// Saving the screen width as the X position docks the handle at the right edge.
		TalsaRenSharedPreferencesUtil.setFloatPositonX(activity, activity.getResources().getDisplayMetrics().widthPixels);
		TalsaRen.createFlowView(activity, "s7", new ArrayList<Integer>(Arrays.asList(0, 2)), (code, message) -> { });
		device.settle();
		View handle = ((ViewGroup) Device.topWindow()).getChildAt(0);
		tap(handle);
		int[] at = new int[2];
		handle.getLocationOnScreen(at);
		View menu = Device.topWindow();
		int x = ((WindowManager.LayoutParams) menu.getLayoutParams()).x;
		// The menu window must start on screen and end at or left of the handle, so it opens
		// beside the handle rather than over or past it.
		assertTrue(x + " " + at[0], x >= 0 && x + menu.getWidth() <= at[0]);
	}
}
