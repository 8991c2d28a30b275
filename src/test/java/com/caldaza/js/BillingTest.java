package com.caldaza.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.android.vending.billing.BuyActivity;
import com.android.vending.billing.InAppBillingService;
import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.gui.Pages;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.Server;

/** Purchases from the payment page through Play billing and PayPal, answered through the activity-result path. */
@RunWith(AppTestRunner.class)
public class BillingTest {

	private CaldaZaActivity pay;
	private JsHandler page;
	private String html;

	@Test
	public void purchasesThroughPlayBillingAndPayPal() {
		OnePiece2dx game = GameRun.startGame();
		GameRun.loginAsGuest(game);
		game.caldaZaPay();
		pay = GameRun.follow(CaldaZaActivity.class);
		WebView web = Pages.web(pay);
		// The page is loaded with loadDataWithBaseURL, so the wait lasts until that HTML holds a
		// call for the "iap100" button.
		GameRun.waitUntil("payment page", () -> Server.call(PaymentPageTest.html(web), "iap100") != null, 20000);
		html = PaymentPageTest.html(web);
		// The test calls the JavaScript interface registered as "mobAppSDK" directly, in place of
		// the page's script.
		page = (JsHandler) shadowOf(web).getJavascriptInterface("mobAppSDK");

		// unpaid: both stand-ins answer cancelled and the game hears the failure
		assertEquals("Payment cancelled", buy("iap100", BuyActivity.class, 10001, "OnPayListener::onPayFailed"));
		assertEquals("Payment cancelled", buy("paypal", PaymentActivity.class, 1, "OnPayListener::onPayFailed"));

		// set to pay by this test: the receipts are posted with the session and the orders reach the engine
		InAppBillingService.willPay = true;
		// Both flags are set before the paid purchases, so each started activity returns a paid
		// result from here on.
		PaymentActivity.willPay = true;
		assertEquals("mobBuySucc orderId=GPA.0000-1 product=gem_100", buy("iap100", BuyActivity.class, 10001, "mobBuySucc"));
		assertEquals("mobBuySucc orderId=PAY-SANDBOX1 product=1.99 USD", buy("paypal", PaymentActivity.class, 1, "mobBuySucc"));
		assertTrue(Server.log().stream().anyMatch(l -> l.startsWith("POST api.gamesdk.example /plf/payments/googleRetrieveReceipt.json")
				&& l.contains("caldaza-token=") && l.contains("purchase_data=")));
		assertTrue(Server.log().stream().anyMatch(l -> l.startsWith("POST api.gamesdk.example /plf/payments/paypalRetrieveReceipt.json")
				&& l.contains("payment_id=PAY-SANDBOX1")));

		// a refused receipt reports failure
		Server.failNextReceipt = true;
		// Set just before this purchase so that the refusal falls on its receipt post; onPayFailed
		// then carries the server's reason.
		assertEquals("receipt refused", buy("iap500", BuyActivity.class, 10001, "OnPayListener::onPayFailed"));
	}

	/**
	 * Presses the page's button, runs the stand-in that the SDK started for result, hands its result back to the
	 * page's activity, and returns what the game then heard: the engine's mobBuySucc line or the failure's message.
	 */
	private String buy(String button, Class<? extends Activity> standIn, int requestCode, String heard) {
		// Success is logged by the engine bridge under "Engine" and failure by the SDK under
		// "CaldaZaSDK", so the tag follows from heard's prefix.
		String tag = heard.startsWith("mobBuySucc") ? "Engine" : "CaldaZaSDK";
		// Earlier lines are skipped. Otherwise the second cancelled purchase would match the first
		// one's onPayFailed.
		int before = ShadowLog.getLogsForTag(tag).size();
		String[] call = Server.call(html, button);
		page.mobAppSDKexecute(call[0], call[1]);
		ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(standIn.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// The activity is built from the exact intent the SDK started, and it must finish in
		// onCreate with its result already set.
		Activity screen = Robolectric.buildActivity(standIn, started.intent).create().get();
		assertTrue(screen.isFinishing());
		// The started intent is passed back so that Robolectric matches it to its
		// startActivityForResult and delivers the right requestCode.
		shadowOf(pay).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		GameRun.waitUntil(heard, () -> ShadowLog.getLogsForTag(tag).stream().skip(before).anyMatch(l -> l.msg.startsWith(heard)), 20000);
		ShadowLog.LogItem l = ShadowLog.getLogsForTag(tag).stream().skip(before).filter(i -> i.msg.startsWith(heard)).findFirst().get();
		System.out.println(button + ": " + l.msg + (l.throwable == null ? "" : " " + l.throwable));
		// A failure carries its reason in the throwable, so its message is returned instead of the
		// log text, e.g. "Payment cancelled".
		return l.throwable == null ? l.msg : l.throwable.getMessage();
	}
}
