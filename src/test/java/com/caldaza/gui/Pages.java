package com.caldaza.gui;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.caldaza.js.JsHandler;
import com.minevik.open.GameRun;

import org.robolectric.shadows.ShadowLog;

import standin.Server;

/** Plays a dashboard page as its script would; Robolectric's WebView runs no JavaScript. */
public class Pages {

	/**
	 * The WebView of the fragment in the current tab; a tab without a view fails here with a
	 * NullPointerException.
	 */
	public static WebView web(CaldaZaActivity a) {
		return (WebView) a.getCurrentFragment().getView().findViewById(com.caldaza.R.id.webview);
	}

	/** The page last shown in the current tab, or "". */
	public static String html(CaldaZaActivity a) {
		WebView web = web(a);
		// The shadow returns null until the WebView has loaded a page, so before the first page
		// this gives "".
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Waits up to 60 s until the current tab's page contains text, then returns that page.
	 */
	public static String waitFor(CaldaZaActivity a, String text) {
		GameRun.waitUntil("a page with " + text, () -> html(a).contains(text), 60000);
		return html(a);
	}

	/** The page's mobAppSDK.mobAppSDKexecute(command, json). */
	public static void exec(CaldaZaActivity a, String command, String json) {
		((JsHandler) shadowOf(web(a)).getJavascriptInterface("mobAppSDK")).mobAppSDKexecute(command, json);
	}

	/** Presses the element with this id (a button, or the script "cmd"): runs the call its script makes. */
	public static void press(CaldaZaActivity a, String id) {
		// Waiting for the id first means Server.call reads the call from a page that has the
		// element.
		String[] call = Server.call(waitFor(a, "id=\"" + id + "\""), id);
		exec(a, call[0], call[1]);
	}

	/** The last message of tag that starts with prefix, or null. */
	public static String log(String tag, String prefix) {
		// The whole list is scanned and each match replaces the one before, so the last match
		// wins.
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				found = item.msg;
			}
		}
		return found;
	}

	/**
	 * Counts every message of tag that starts with prefix. A caller can take a count before an
	 * action and wait for it to grow.
	 */
	public static long count(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
	}
}
