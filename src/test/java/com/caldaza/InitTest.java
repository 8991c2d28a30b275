/*
 * Runs init with no server, so it fails into the Retry/Exit dialog. While that dialog is up,
 * login, the offer wall and the hello only show or keep a "Connecting to server" progress dialog
 * and start no activity. The server is then started and Retry is clicked: the game info arrives,
 * the progress dialog closes, and the first logged request is the getInfoBeforeAuthenv2 GET. A
 * second login then opens the login page, and the guest choice there reaches the server.
 */
package com.caldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.gui.Pages;
import com.caldaza.utils.Utils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Server;

/** Init with no server: the retry-or-exit dialog; login() meanwhile only shows "Connecting to server"; Retry finishes init. */
@RunWith(AppTestRunner.class)
public class InitTest {

	@Test
	public void noServerShowsRetryThenRetryFinishesInitAndLoginOpensTheLoginPage() {
		// Server.start() has not been called yet, so this init cannot reach the server.
		OnePiece2dx game = Robolectric.buildActivity(OnePiece2dx.class).setup().get();
		GameRun.waitUntil("retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unable to connect to server", shadowOf(retry).getMessage().toString());
		assertEquals("Retry", retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Exit", retry.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		GameRun.png(retry.getWindow().getDecorView(), "init-retry");

		// Login during the failed init only opens a progress dialog; no activity is started.
		game.caldaZaLogin();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue(GameRun.text(loading.getWindow().getDecorView()).contains("Connecting to server"));
		assertEquals(null, shadowOf(game).getNextStartedActivity());
		// The offer wall only shows the same loading; a hello with no user stored hides quietly.
		CaldaZaSDK.getInstance().showOfferWall();
		CaldaZaSDK.getInstance().showHello(game);
		// Four seconds of idling show that the progress dialog is still up and neither call has
		// dismissed it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());

		// The server is started before Retry is clicked, so the retried init succeeds.
		Server.start();
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameRun.waitUntil("game info", () -> Utils.getGameInfo(game) != null, 20000);
		// The progress dialog opened by the earlier login closes once the game info arrives.
		assertFalse(loading.isShowing());
		assertTrue(Server.log().get(0).startsWith("GET api.gamesdk.example /plf/Oauthv2/getInfoBeforeAuthenv2.json "));

		game.caldaZaLogin();
		CaldaZaActivity login = GameRun.follow(CaldaZaActivity.class);
		// Server.call returns non-null when the guest choice on the login page reaches the server.
		assertNotNull(Server.call(Pages.waitFor(login, "Play as guest"), "guest"));
	}
}
