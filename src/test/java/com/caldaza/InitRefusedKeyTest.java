/*
 * Starts the game with an app key the server refuses and checks how init fails: the retry dialog
 * with its message, how many requests carried the key, and that no game info was stored.
 */
package com.caldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.caldaza.utils.Utils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Server;

/** An app key the server does not know: no game info, the retry-or-exit dialog. */
@RunWith(AppTestRunner.class)
public class InitRefusedKeyTest {

	@Test
	public void wrongKeyGetsTheRetryDialog() {
		Server.start();
		ActivityController<OnePiece2dx> c = Robolectric.buildActivity(OnePiece2dx.class).create();
		// The key is set between create() and start(), so the request logged afterwards carries
		// "wrong-key".
		Utils.setAppKey(c.get(), "wrong-key");
		c.start().resume().visible();
		GameRun.waitUntil("retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
		assertEquals("Unable to connect to server", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Exactly one request carries the key, so the refusal was not retried without the dialog.
		assertEquals(1, Server.log().stream().filter(l -> l.contains("caldaza-appkey=wrong-key")).count());
		// The refused init leaves the game info null.
		assertNull(Utils.getGameInfo(c.get()));
	}
}
