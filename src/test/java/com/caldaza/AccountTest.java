/*
 * Drives the game activity through the account flow. It checks started activities and toasts, the
 * server's request log, and the values stored locally before login, after setting the game's area
 * and role, and after logout.
 */
package com.caldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.utils.SharedPreferenceUtils;
import com.caldaza.utils.Utils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.Server;

/** dashboard() disabled and before login, the game's user config, logout. */
@RunWith(AppTestRunner.class)
public class AccountTest {

	@Test
	public void userConfigDashboardAndLogout() {
		OnePiece2dx game = GameRun.startGame();
		// Before any login, the dashboard call starts no activity and shows no toast, even after
		// GameRun.run(200).
		game.caldaZaDashBoard();
		GameRun.run(200);
		assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());

		GameRun.loginAsGuest(game);
		game.mobSetUserConf("a7", "Area 7", "r9", "Role 9");
		// Waits up to 20000 for a logged saveCharacter POST whose parameters carry both the area
		// and role ids and their names.
		GameRun.waitUntil("saveCharacter", () -> Server.log().stream().anyMatch(l -> l.startsWith(
				"POST api.gamesdk.example /plf/Oauthv2/saveCharacter.json ") && l.contains("caldaza-area-id=a7, caldaza-area-name=Area 7")
				&& l.contains("caldaza-role-id=r9, caldaza-role-name=Role 9")), 20000);
		// The area and role values are also kept locally and read back through Utils.
		assertEquals("a7", Utils.getAreaId(game));
		assertEquals("Role 9", Utils.getRoleName(game));
		game.caldaZaDashBoard();
		GameRun.follow(CaldaZaActivity.class);

		game.caldaZaLogout();
		assertFalse(Utils.checkLoginLocal(game));
		// The concatenation equals "" only when all four values are empty, so every one of them
		// was cleared by the logout.
		assertEquals("", Utils.getUserInfo(game) + Utils.getAreaId(game) + Utils.getRoleId(game)
				+ SharedPreferenceUtils.getStringValue(game, "shared_pref_cookie_caldaza"));
		game.caldaZaDashBoard();
		// After logout, the dashboard shows the login toast and starts nothing.
		assertEquals("You must login first", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
	}
}
