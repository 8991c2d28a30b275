/*
 * Drives three guest logins against the Server, each with a different Server.typeHello, and checks
 * the upgrade dialog that follows each one. Type 2 only counts down and closes itself, and a later
 * float_button broadcast shows that the login queue went on. Type 3 opens the profile page in a
 * CaldaZaActivity. Type 4 links the guest through a result handed to a started activity, then
 * checks the new session. dialogAfter tells each new dialog from the one before, so the three
 * phases must run in this order.
 */
package com.caldaza.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.caldaza.R;
import com.caldaza.utils.Utils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.Server;

/** The upgrade dialog after login: its countdown, the info page (type 3) and the Facebook link (type 4). */
@RunWith(AppTestRunner.class)
public class UpgradeDialogTest {

	@Test
	public void countdownInfoPageAndFacebookLink() {
		// The receiver below fills this list with message categories, so the test can see which
		// steps ran after the dialog.
		final List<String> broadcasts = new ArrayList<String>();
		// Set before login so that the hello the Server answers for this login carries type 2.
		Server.typeHello = 2;
		OnePiece2dx game = GameRun.startGame();
		LocalBroadcastManager.getInstance(game).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getStringExtra("category"));
			}
		}, new IntentFilter("com.caldaza.broadcast"));

		GameRun.loginAsGuest(game);
		// Passing null lets dialogAfter accept any showing upgrade dialog.
		Dialog dialog = dialogAfter(null);
		// The countdown label appears only once the timer has ticked, so the text is read after
		// waiting up to 5 s for it.
		GameRun.waitUntil("countdown", () -> GameRun.text(dialog.getWindow().getDecorView()).contains("Remind me ("), 5000);
		String shown = GameRun.text(dialog.getWindow().getDecorView());
		GameRun.png(dialog.getWindow().getDecorView(), "upgrade-dialog");
		assertTrue(shown, shown.contains("Notice\nLink your account to keep your progress\n"));
		// The regex accepts any whole number of seconds, because the value left depends on how
		// long the wait took.
		assertTrue(shown, shown.contains("+50") && shown.matches("(?s).*Remind me \\(\\d+s\\).*"));
		// Type 2 hides the email register button, while type 4 below shows it.
		assertFalse(dialog.findViewById(R.id.btn_register_email).isShown());
		// Only messages sent after this point count, so an earlier float_button cannot satisfy the
		// wait below.
		broadcasts.clear();
		GameRun.waitUntil("countdown closes the dialog", () -> !dialog.isShowing(), 60000);
		GameRun.waitUntil("queue goes on", () -> broadcasts.contains("float_button"), 5000);

		// Logging out first makes the next loginAsGuest a new session, which reads
		// Server.typeHello again.
		game.caldaZaLogout();
		Server.typeHello = 3;
		GameRun.loginAsGuest(game);
		// The closed dialog may still be the latest one, so passing it makes dialogAfter wait for
		// a new instance.
		Dialog info = dialogAfter(dialog);
		info.findViewById(R.id.btn_upgrade_info).performClick();
		// peekNextStartedActivity leaves the intent in place for GameRun.follow to take.
		GameRun.waitUntil("info page", () -> shadowOf(game.getApplication()).peekNextStartedActivity() != null, 5000);
		CaldaZaActivity page = GameRun.follow(CaldaZaActivity.class);
		assertTrue(Pages.waitFor(page, "<title>Profile</title>").contains("Guest 1001 (A1001)"));
		assertEquals(View.GONE, page.findViewById(R.id.btn_menu).getVisibility());

		game.caldaZaLogout();
		Server.typeHello = 4;
		GameRun.loginAsGuest(game);
		Dialog link = dialogAfter(info);
		assertTrue(link.findViewById(R.id.btn_register_email).isShown());
		String guestToken = Utils.getMobAccessToken(game);
		// The earlier logins already logged loginCallBack, so the count is taken now and the wait
		// below looks for a higher one.
		long logins = Pages.count("Engine", "loginCallBack");
		link.findViewById(R.id.btn_upgrade_facebook).performClick();
		ShadowActivity.IntentForResult fb = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(64206, fb.requestCode);
		// The result's access_token value must show up as token= in the request checked below.
		shadowOf(game).receiveResult(fb.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-link-1"));
		GameRun.waitUntil("linked session", () -> Pages.count("Engine", "loginCallBack") > logins, 20000);
		assertFalse(link.isShowing());
		assertNotEquals(guestToken, Utils.getMobAccessToken(game));
		// The request must carry the guest token as caldaza-token, so the link is made from the
		// guest session before its token is replaced.
		assertTrue(Server.log().stream().anyMatch(l -> l.startsWith("POST api.gamesdk.example /plf/users/updateFromFacebookV2 ")
				&& l.contains("token=fb-link-1") && l.contains("native=true") && l.contains("caldaza-token=" + guestToken)));
		assertTrue(Utils.getUserInfo(game).contains("\"user_name\":\"Guest 1001\""));
	}

	/** The upgrade dialog shown once the hello banner is gone, other than previous. */
	private static Dialog dialogAfter(Dialog previous) {
		// Waits for the latest dialog to be an upgrade dialog, to be a different object from
		// previous, and to be showing; a hello banner shown first fails the type check until the
		// upgrade dialog becomes the latest.
		GameRun.waitUntil("upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof CaldaZaUpgradeDialog
				&& ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing(), 20000);
		return ShadowDialog.getLatestDialog();
	}
}
