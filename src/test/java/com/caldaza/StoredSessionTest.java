package com.caldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldaza.gui.Pages;
import com.caldaza.utils.PersistentConfig;
import com.caldaza.utils.SharedPreferenceUtils;
import com.caldaza.utils.Utils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.Server;

/** A session stored by an earlier run is confirmed as soon as init completes. */
@RunWith(AppTestRunner.class)
public class StoredSessionTest {

	@Test
	public void storedSessionIsConfirmedAtInit() throws Exception {
		// The earlier login below posts to the server, so the server must be running first.
		Server.start();
		String token = earlierGuestLogin();
		// Only the token is stored; the user name checked below comes from the server at init.
		SharedPreferenceUtils.saveStringValue(RuntimeEnvironment.getApplication(), "caldaza_maccess_token", token);

		OnePiece2dx game = GameRun.startGame();
		GameRun.waitUntil("login confirmed", () -> Pages.log("Engine", "loginCallBack") != null, 20000);
		assertEquals("loginCallBack uid=A1001 token=" + token, Pages.log("Engine", "loginCallBack"));
		assertTrue(Utils.getUserInfo(game).contains("\"user_name\":\"Guest 1001\""));
		assertTrue(GameRun.text(game.getWindow().getDecorView()).contains("Hello, Guest 1001"));

		// login() with the stored session confirms it again and tells the game.
		game.caldaZaLogin();
		// Two callbacks: one from init, one from this login().
		assertEquals(2, Pages.count("Engine", "loginCallBack"));

		// A session cookie whose value holds '=' (base64 padding) is kept whole.
		BasicHttpResponse r = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		r.addHeader("Set-Cookie", "CALDAZA=c2Vzc2lvbg==; Domain=.gamesdk.example; Path=/");
		// The value ends in "==", so splitting at every '=' would keep only "c2Vzc2lvbg".
		PersistentConfig.saveCookieFromURL(game, r);
		assertEquals("c2Vzc2lvbg==", SharedPreferenceUtils.getStringValue(game, "shared_pref_cookie_caldaza"));
	}

	/** The session an earlier run's guest login got from the server. */
	static String earlierGuestLogin() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.gamesdk.example/plf/users/reveiceMacAddress").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("mac_address=earlier&key=" + Utils.getSHACheckSum("earlierabc")).getBytes(StandardCharsets.UTF_8));
		String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// (?s) lets .* cross line breaks. With no maccess_token in the page, the whole page comes
		// back unchanged.
		return page.replaceAll("(?s).*\"maccess_token\":\"([^\"]+)\".*", "$1");
	}
}
