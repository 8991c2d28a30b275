package com.caldaza.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.gui.Pages;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.Server;

/** App invite and share from a dashboard page through the Facebook app: callback posted, page reloaded. */
@RunWith(AppTestRunner.class)
public class ShareInviteTest {

	/**
	 * The trailing space ends the path, so longer paths that start the same way don't count as
	 * profile loads.
	 */
	private static final String PROFILE = "GET api.gamesdk.example /plf/users/profile ";

	@Test
	public void inviteAndSharePostTheirCallbackAndReloadThePage() {
		OnePiece2dx game = GameRun.startGame();
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// The package is installed before login, so invite and share go out as the Facebook app
		// intents asserted below.
		shadowOf(game.getPackageManager()).installPackage(facebook);
		GameRun.loginAsGuest(game);
		game.caldaZaDashBoard();
		// Built from the queued intent instead of GameRun.follow, so the controller is kept for
		// pause() and resume().
		ActivityController<CaldaZaActivity> c = Robolectric.buildActivity(CaldaZaActivity.class,
				shadowOf(game.getApplication()).getNextStartedActivity()).setup();
		CaldaZaActivity dashboard = c.get();
		Pages.waitFor(dashboard, "<title>Profile</title>");

		// Invite: the page is paused behind the Facebook app; it loads again on resume.
		Pages.exec(dashboard, "mobAppInvite", "{\"callbackUrl\":\"https://api.gamesdk.example/plf/news?invited=1\"}");
		ShadowActivity.IntentForResult invite = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(64213, invite.requestCode);
		assertEquals("com.facebook.platform.APP_INVITE", invite.intent.getAction());
		// Pausing before the result lets the callback arrive while the page is in the background,
		// and loads is counted after the pause.
		c.pause();
		long loads = count(PROFILE);
		shadowOf(dashboard).receiveResult(invite.intent, Activity.RESULT_OK, new Intent());
		GameRun.waitUntil("invite callback", () -> CaldaZaActivity.shouldReload, 20000);
		assertEquals(1, count("POST api.gamesdk.example /plf/news?invited=1 "));
		// An unchanged profile count shows the reload was deferred, not done in the background.
		assertEquals(loads, count(PROFILE));
		c.resume();
		GameRun.waitUntil("page reloaded", () -> count(PROFILE) == loads + 1, 20000);
		// Resuming must do the pending reload and clear the flag.
		assertFalse(CaldaZaActivity.shouldReload);

		// Share: the callback's reload reaches the page while it is in front.
		Pages.exec(dashboard, "mobActionShareFB",
				"{\"url\":\"http://game.example\",\"content\":\"Come play\",\"callbackUrl\":\"https://api.gamesdk.example/plf/news?shared=1\"}");
		ShadowActivity.IntentForResult share = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(64207, share.requestCode);
		assertTrue(share.intent.getStringExtra("content").contains("http://game.example"));
		shadowOf(dashboard).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
		GameRun.waitUntil("page reloaded", () -> count(PROFILE) == loads + 2, 20000);
		assertEquals(1, count("POST api.gamesdk.example /plf/news?shared=1 "));
		assertFalse(CaldaZaActivity.shouldReload);
	}

	/**
	 * Counts the server log lines that begin with prefix.
	 */
	private static long count(String prefix) {
		return Server.log().stream().filter(l -> l.startsWith(prefix)).count();
	}
}
