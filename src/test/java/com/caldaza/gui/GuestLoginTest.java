/*
 * Runs a guest login from game start and checks, in order, the platform requests, the token sent
 * both as caldaza-token and in the CALDAZA cookie, the engine's loginCallBack, the hello banner,
 * and then the dashboard opened for notification 2 once the banner is gone.
 */
package com.caldaza.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.caldaza.utils.Utils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.Server;

/** Guest login from the game: session confirmed, engine told, hello banner, then the popup queue. */
@RunWith(AppTestRunner.class)
public class GuestLoginTest {

	@Test
	public void guestLoginReachesTheEngineAndShowsHelloThenTheNotifiedDashboard() {
		// Notification 2 is queued before the game starts, so the login finds it and the popup
		// queue ends with the dashboard.
		Server.ntf.add(2);
		OnePiece2dx game = GameRun.startGame();
		CaldaZaActivity login = GameRun.loginAsGuest(game);

		assertTrue(Server.log().stream().anyMatch(l -> l.startsWith("GET api.gamesdk.example /plf/users ")));
		assertTrue(Server.log().stream().anyMatch(l -> l.startsWith("POST api.gamesdk.example /plf/users/reveiceMacAddress ")));
		// The token is read from what the SDK stored after login, so the requests are checked
		// against the saved value.
		String token = Utils.getMobAccessToken(game);
		assertTrue(Server.log().stream().anyMatch(l -> l.startsWith("POST api.gamesdk.example /plf/Oauthv2/getInfoAfterAuthenv2.json ")
				&& l.contains("caldaza-token=" + token) && l.contains("cookie=CALDAZA=" + token)));
		assertEquals("loginCallBack uid=A1001 token=" + token, Pages.log("Engine", "loginCallBack"));
		assertTrue(login.isFinishing());

		String shown = GameRun.text(game.getWindow().getDecorView());
		GameRun.png(game.getWindow().getDecorView(), "guest-hello");
		// shown is passed as the failure message, so a failed check prints the screen text.
		assertTrue(shown, shown.contains("Hello, Guest 1001\nDaily login\n+5"));

		// The notification in the queue opens the dashboard once the hello banner is gone.
		GameRun.waitUntil("dashboard", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
		// The hello banner must be gone by the time the dashboard starts, since the queue shows
		// them one after another.
		assertFalse(GameRun.text(game.getWindow().getDecorView()).contains("Hello"));
		CaldaZaActivity dashboard = GameRun.follow(CaldaZaActivity.class);
		assertTrue(Pages.waitFor(dashboard, "<title>Profile</title>").contains("Guest 1001 (A1001)"));
	}
}
