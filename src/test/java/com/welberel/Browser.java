package com.welberel;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The browser's part in the sign-in dialogs, which Robolectric's WebView doesn't play: it loads
 * the page the dialog's WebView was given and hands the address the page redirects to to the
 * dialog's WebViewClient, as a WebView does.
 */
public final class Browser {

	/** The WebView of the topmost window showing one. */
	public static WebView page() {
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = roots.size() - 1; i >= 0; i--) {
			WebView web = find(roots.get(i));
			if (web != null) {
				return web;
			}
		}
		throw new IllegalStateException("no page on screen");
	}

	/** Loads the page and goes where it redirects; returns that address. */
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

	/** The page starts loading that address (a redirect, or a link the player follows). */
	public static void open(String url) {
		WebView web = page();
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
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
