/*
 * Stores a token and user info as an earlier run would have, and has the server refuse that token
 * during startup. The test then checks four things: the login listener's failure is logged with a
 * CaldaZaLoginException and its message, the stale token was sent to getInfoAfterAuthenv2, the
 * local login and user info are cleared, and the game's loginCallBack is never logged.
 */
package com.caldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldaza.exceptions.CaldaZaLoginException;
import com.caldaza.gui.Pages;
import com.caldaza.utils.SharedPreferenceUtils;
import com.caldaza.utils.Utils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.Server;

/** A stored token the server refuses: logged out, the listener gets onLoginFailed. */
@RunWith(AppTestRunner.class)
public class StoredSessionRefusedTest {

	@Test
	public void refusedTokenLogsOut() {
		// Both values are saved before startGame, so startup finds a stored session to check.
		SharedPreferenceUtils.saveStringValue(RuntimeEnvironment.getApplication(), "caldaza_maccess_token", "stale-token");
		SharedPreferenceUtils.saveStringValue(RuntimeEnvironment.getApplication(), "caldaza_user_info", "{\"user_name\":\"Old\"}");
		OnePiece2dx game = GameRun.startGame();
		// Pages.log returns null until a matching line for that tag appears.
		GameRun.waitUntil("onLoginFailed", () -> Pages.log("CaldaZaSDK", "OnLoginListener::onLoginFailed") != null, 20000);
		ShadowLog.LogItem failed = ShadowLog.getLogsForTag("CaldaZaSDK").stream()
				.filter(l -> l.msg.startsWith("OnLoginListener::onLoginFailed")).findFirst().get();
		assertTrue(failed.throwable instanceof CaldaZaLoginException);
		assertEquals("Unable to login to CaldaZa server", failed.throwable.getMessage());
		// The refused request is the getInfoAfterAuthenv2 call that carried the stored token.
		assertTrue(Server.log().stream().anyMatch(l -> l.contains("/getInfoAfterAuthenv2.json") && l.contains("caldaza-token=stale-token")));
		assertFalse(Utils.checkLoginLocal(game));
		assertEquals("", Utils.getUserInfo(game));
		// The game is never told of a login, only the listener of the failure.
		assertNull(Pages.log("Engine", "loginCallBack"));
	}
}
