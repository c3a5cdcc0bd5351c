/*
 * Stands in for the browser inside a phone's WebView, which Robolectric's doesn't have: it loads
 * the page a WebView was given and hands the address the page redirects to to the WebView's
 * client, and it runs a page script's calls of the page's "_script_2_java_" bridge. The start and
 * the tests drive it.
 */
package com.talsaren.stub;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.function.Consumer;

public final class Browser {

	private Browser() {
	}

	/** The WebView of the topmost window showing one. */
	public static WebView page() {
		List<View> roots = Device.windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			WebView web = find(roots.get(i));
			if (web != null) {
				return web;
			}
		}
		throw new IllegalStateException("no page on screen");
	}

	/** Loads the topmost page and goes where it redirects; returns that address. */
	public static String follow() throws Exception {
		WebView web = page();
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		String location = page.getHeaderField("Location");
		if (location == null) {
			throw new IllegalStateException("the page answered " + page.getResponseCode() + " without a redirect");
		}
		open(location);
		return location;
	}

	/** The topmost page starts loading that address (a redirect, or a link the player follows). */
	public static void open(String url) {
		WebView web = page();
		// Only onPageStarted is called; the address never loads, nor does onPageFinished follow.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
	}

	/**
	 * The page's bridge object, which its script calls as _script_2_java_. A WebView shows the
	 * script only the bridge's @JavascriptInterface methods, so a bridge with none is refused.
	 */
	public static Object bridge(WebView page) {
		Object bridge = shadowOf(page).getJavascriptInterface("_script_2_java_");
		if (bridge == null) {
			throw new IllegalStateException("the page has no _script_2_java_ bridge");
		}
		for (Method method : bridge.getClass().getMethods()) {
			if (method.isAnnotationPresent(JavascriptInterface.class)) {
				return bridge;
			}
		}
		throw new IllegalStateException("the page's script sees no method of its _script_2_java_ bridge");
	}

	/** The page's script makes that call of its bridge, on the bridge's own thread as in a WebView. */
	@SuppressWarnings("unchecked")
	public static <T> void script(WebView page, Consumer<T> call) throws InterruptedException {
		Object bridge = bridge(page);
		// Any bridge method is callable here; a WebView lets script call only @JavascriptInterface
		// methods.
		Thread javaBridge = new Thread(() -> call.accept((T) bridge), "JavaBridge");
		javaBridge.start();
		javaBridge.join();
	}

	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView web = find(((ViewGroup) view).getChildAt(i));
				if (web != null) {
					return web;
				}
			}
		}
		return null;
	}
}
