package com.caldaza.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.caldaza.exceptions.CaldaZaLoginException;
import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.gui.Pages;
import com.caldaza.utils.Utils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.Server;

/** Facebook, Google Play and Google account login from the login page, and Google with no account on the device. */
@RunWith(AppTestRunner.class)
public class SocialLoginTest {

	@Test
	public void facebookGooglePlayAndGoogleLoginsReachTheEngine() {
		OnePiece2dx game = GameRun.startGame();

		CaldaZaActivity login = openLogin(game);
		Pages.press(login, "facebook");
		ShadowActivity.IntentForResult fb = shadowOf(login).getNextStartedActivityForResult();
		// The Facebook login comes back through an activity result, and the access token put in
		// that result must appear in the posted form.
		assertEquals(64206, fb.requestCode);
		assertEquals("com.facebook.platform.LOGIN", fb.intent.getAction());
		shadowOf(login).receiveResult(fb.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token-1"));
		finish(game, login, "/plf/users/reveiceAccessTokenV2", "access_token=fb-token-1", "Facebook");

		// Google Play login reads the Google account from AccountManager; its email appears
		// URL-encoded in the form, '@' as %40.
		shadowOf(AccountManager.get(game)).addAccount(new Account("player@gmail.com", "com.google"));
		login = openLogin(game);
		Pages.press(login, "googleplay");
		finish(game, login, "/plf/users/login_googlePlay", "emailGP=player%40gmail.com", "Play");

		login = openLogin(game);
		Pages.press(login, "google");
		finish(game, login, "/plf/users/login_google", "id_token=gtoken%3Aplayer%40gmail.com%3Aaudience%3Aserver%3Aclient_id%3A"
				+ "demo-client.apps.googleusercontent.example", "Google");

		// With no Google account left, the same button has nothing to log in with.
		shadowOf(AccountManager.get(game)).removeAllAccounts();
		login = openLogin(game);
		Pages.press(login, "googleplay");
		GameRun.waitUntil("onLoginFailed", () -> Pages.log("CaldaZaSDK", "OnLoginListener::onLoginFailed") != null, 20000);
		ShadowLog.LogItem failed = ShadowLog.getLogsForTag("CaldaZaSDK").stream()
				.filter(l -> l.msg.startsWith("OnLoginListener::onLoginFailed")).findFirst().get();
		assertTrue(failed.throwable instanceof CaldaZaLoginException);
		// Three counts the successful logins above, so the failure must add no engine callback.
		assertEquals(3, Pages.count("Engine", "loginCallBack"));
		assertTrue(!Utils.checkLoginLocal(game) && !login.isFinishing());
	}

	private static CaldaZaActivity openLogin(OnePiece2dx game) {
		game.caldaZaLogin();
		return GameRun.follow(CaldaZaActivity.class);
	}

	/** The server's answer page for path was fetched with form; its mobLoginSuccess confirms the session. */
	private static void finish(OnePiece2dx game, CaldaZaActivity login, String path, String form, String kind) {
		// The count is taken first so the wait needs a new loginCallBack, not one left from an
		// earlier login.
		long before = Pages.count("Engine", "loginCallBack");
		Pages.press(login, "cmd");
		GameRun.waitUntil(kind + " login", () -> login.isFinishing() && Pages.count("Engine", "loginCallBack") > before, 20000);
		// endsWith means the form must be the last part of the logged request line.
		assertTrue(Server.log().stream().anyMatch(l -> l.startsWith("POST api.gamesdk.example " + path + " ") && l.endsWith(form)));
		// The stored user info is the assert's message, so a failure shows what was saved.
		assertTrue(Utils.getUserInfo(game), Utils.getUserInfo(game).contains("\"user_name\":\"" + kind + " "));
		// Logging out lets the next openLogin start from a clean session.
		game.caldaZaLogout();
	}
}
