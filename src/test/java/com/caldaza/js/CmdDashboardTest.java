/*
 * Drives the dashboard page's JavaScript commands after a guest login and checks what each one
 * does: a clipboard copy with a toast, view, send and dial intents, a Facebook-app link once that
 * package is installed, and nothing at all for broken JSON, unknown or null commands. It then
 * opens a contact page and a modal page from the dashboard; the modal's page is expected to fail
 * to load, and the test checks its Reload screen and retry. Finally a drawer entry must close both
 * dashboards and show the offer wall dialog.
 */
package com.caldaza.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.caldaza.R;
import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.gui.Pages;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dashboard pages' commands, a page that cannot be fetched, bad command JSON, and the offer wall. */
@RunWith(AppTestRunner.class)
public class CmdDashboardTest {

	@Test
	public void pageCommands() {
		OnePiece2dx game = GameRun.startGame();
		GameRun.loginAsGuest(game);
		game.caldaZaDashBoard();
		CaldaZaActivity dashboard = GameRun.follow(CaldaZaActivity.class);

		// The copied text is read back from the primary clip's first item, and the toast confirms
		// the page reported the copy.
		Pages.press(dashboard, "copy");
		assertEquals("A1001", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
				.getItemAt(0).getText().toString());
		assertEquals("Copied!", ShadowToast.getTextOfLatestToast());

		// assertStarted takes the next intent from the application's started-activity queue, so
		// each command here must start exactly one activity and the checks must follow the same
		// order.
		Pages.exec(dashboard, "mobOpenBrowser", "{\"url\":\"http://game.example/news\"}");
		assertStarted(Intent.ACTION_VIEW, "http://game.example/news");
		Pages.exec(dashboard, "mobOpenFanPage", "{\"id\":\"123\",\"url\":\"https://facebook.example/opengame\"}");
		assertStarted(Intent.ACTION_VIEW, "https://facebook.example/opengame");
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(game.getPackageManager()).installPackage(facebook);
		Pages.exec(dashboard, "mobOpenFanPage", "{\"id\":\"123\",\"url\":\"https://facebook.example/opengame\"}");
		assertStarted(Intent.ACTION_VIEW, "fb://page/123");
		Pages.exec(dashboard, "mobOpenGroup", "{\"id\":\"456\",\"url\":\"https://facebook.example/groups/opengame\"}");
		assertStarted(Intent.ACTION_VIEW, "fb://group/456");
		Pages.exec(dashboard, "mobSendEmail", "{\"email\":\"help@game.example\",\"subject\":\"Hi\",\"body\":\"Lost gems\"}");
		Intent mail = assertStarted(Intent.ACTION_SENDTO, "mailto:help@game.example");
		// Subject and body are joined with a bar so one assert shows both extras when either is
		// wrong.
		assertEquals("Hi|Lost gems", mail.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + mail.getStringExtra(Intent.EXTRA_TEXT));
		Pages.exec(dashboard, "mobSendSMS", "{\"phone\":\"+84900000001\",\"body\":\"code 42\"}");
		assertEquals("code 42", assertStarted(Intent.ACTION_SENDTO, "smsto:+84900000001").getStringExtra("sms_body"));
		Pages.exec(dashboard, "mobMakePhoneCall", "{\"phone\":\"+84900000001\"}");
		assertStarted(Intent.ACTION_DIAL, "tel:+84900000001");

		// Truncated JSON must end in the generic toast rather than an exception; the unknown
		// command and the null pair must start nothing, which the empty queue after them confirms.
		Pages.exec(dashboard, "mobSendEmail", "{email:");
		assertEquals("Oops! Something went wrong", ShadowToast.getTextOfLatestToast());
		Pages.exec(dashboard, "mobNoSuchCommand", "{}");
		Pages.exec(dashboard, null, null);
		assertEquals(null, shadowOf(game.getApplication()).getNextStartedActivity());

		// A page of its own, with no side menu; one that cannot be fetched offers Reload.
		Pages.exec(dashboard, "mobOpenContact", "{\"url\":\"https://api.gamesdk.example/plf/news\"}");
		// follow skips any other intents in the queue and builds the next CaldaZaActivity.
		CaldaZaActivity contact = GameRun.follow(CaldaZaActivity.class);
		Pages.waitFor(contact, "<title>News</title>");
		// A page opened this way hides the side-menu button.
		assertEquals(View.GONE, contact.findViewById(R.id.btn_menu).getVisibility());
		Pages.exec(dashboard, "mobOpenModal", "{\"url\":\"https://api.gamesdk.example:8443/plf/help\"}");
		CaldaZaActivity modal = GameRun.follow(CaldaZaActivity.class);
		View reload = modal.findViewById(R.id.btn_confirm);
		// The Reload button only appears once the modal's load has failed, so the wait polls its
		// visibility.
		GameRun.waitUntil("connection lost", () -> reload.isShown(), 30000);
		assertEquals("Oops! Connection lost\nReload\n", GameRun.text(modal.findViewById(R.id.layout_content)));
		GameRun.png(modal.getWindow().getDecorView(), "dashboard-connection-lost");
		// Pressing Reload must hide the button at once; the retry fails again and brings it back.
		reload.performClick();
		assertFalse(reload.isShown());
		GameRun.waitUntil("connection lost again", () -> reload.isShown(), 30000);

		// The menu's "Offers" entry is the command {mobOpenOfferWall}: the dashboards close, the offer wall opens.
		dashboard.findViewById(R.id.btn_menu).performClick();
		((android.view.ViewGroup) dashboard.findViewById(R.id.left_drawer_lv)).getChildAt(2).performClick();
		// Child 2 of the drawer list is the Offers entry, and both the dashboard and the contact
		// page must finish.
		GameRun.waitUntil("dashboard closed", () -> dashboard.isFinishing() && contact.isFinishing(), 5000);
		GameRun.waitUntil("offer wall", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& GameRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Sky Raiders"), 20000);
	}

	/**
	 * Consumes one queued intent and asserts its action and data string; the intent is returned so
	 * callers can check its extras.
	 */
	private static Intent assertStarted(String action, String data) {
		Intent i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(action, i.getAction());
		assertEquals(data, i.getDataString());
		return i;
	}
}
