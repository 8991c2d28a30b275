package com.caldaza.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldaza.utils.Utils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import standin.Server;

@RunWith(AppTestRunner.class)
public class GuestLoginTest {

	@Test
	public void guestLogin() {
		ShadowLog.stream = System.out;
		OnePiece2dx game = GameRun.startGame();
		CaldaZaActivity login = GameRun.loginAsGuest(game);
		System.out.println(Server.log());
		System.out.println(ShadowLog.getLogsForTag("Engine").get(0).msg);
		assertTrue(Utils.checkLoginLocal(game));
		System.out.println("COOKIE " + com.caldaza.utils.SharedPreferenceUtils.getStringValue(game, "shared_pref_cookie_caldaza"));
		GameRun.run(500);
		String shown = GameRun.text(game.getWindow().getDecorView());
		System.out.println(shown);
		GameRun.png(game.getWindow().getDecorView(), "guest-hello");
		assertTrue(shown.contains("Hello, Guest"));
	}
}
