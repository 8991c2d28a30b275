/*
 * Opens the payment page after a guest login and checks two reports from it. A success command
 * with malformed JSON must reach the game as onPayFailed and leave the page open, while the page's
 * own success command must reach the engine as mobBuySucc with the same order id and close the
 * page. The static html helper is also used by BillingTest.
 */
package com.caldaza.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.gui.Pages;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import standin.Server;

/** The payment page from OnePiece2dx.caldaZaPay(): a page that reports a finished payment. */
@RunWith(AppTestRunner.class)
public class PaymentPageTest {

	@Test
	public void pageSuccessReachesTheEngineAndClosesThePage() {
		OnePiece2dx game = GameRun.startGame();
		GameRun.loginAsGuest(game);
		game.caldaZaPay();
		CaldaZaActivity pay = GameRun.follow(CaldaZaActivity.class);
		WebView web = Pages.web(pay);
		// Server.call returns null until the loaded HTML holds the "web" button, so this wait
		// polls the page's content.
		GameRun.waitUntil("payment page", () -> Server.call(html(web), "web") != null, 20000);
		assertTrue(Server.log().stream().anyMatch(l -> l.startsWith("GET api.gamesdk.example /plf/payments/pay ")));
		JsHandler page = (JsHandler) shadowOf(web).getJavascriptInterface("mobAppSDK");

		page.mobAppSDKexecute("mobPaymentSuccess", "{not json");
		GameRun.waitUntil("onPayFailed", () -> log("CaldaZaSDK", "OnPayListener::onPayFailed") != null, 5000);
		assertFalse(pay.isFinishing());

		String[] web1 = Server.call(html(web), "web");
		// Pulls the order_id value out of the command's JSON: for {"order_id":"X1"} the result is
		// X1. Without a match, replaceAll returns the JSON unchanged.
		String orderId = web1[1].replaceAll(".*\"order_id\":\"([^\"]+)\".*", "$1");
		page.mobAppSDKexecute(web1[0], web1[1]);
		GameRun.waitUntil("mobBuySucc", () -> log("Engine", "mobBuySucc") != null, 5000);
		assertEquals("mobBuySucc orderId=" + orderId + " product=gem_100", log("Engine", "mobBuySucc"));
		assertTrue(pay.isFinishing());
	}

	/**
	 * An empty string stands for "nothing loaded yet", so callers can parse the result without a
	 * null check.
	 */
	static String html(WebView web) {
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** The last message of tag that starts with prefix, or null. */
	static String log(String tag, String prefix) {
		// Each match overwrites the last one, so the method returns the latest matching message.
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				found = item.msg;
			}
		}
		return found;
	}
}
