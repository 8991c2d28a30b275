/*
 * Starts with the overlay permission refused, logs in and checks that a permission AlertDialog
 * appears instead of the overlay windows. Its positive button starts the overlay settings screen
 * for result. A float_button broadcast sent while the permission is still refused neither asks
 * again nor shows the button, and one sent after the grant shows it. asks() finds the dialogs by
 * their message, so the number of shown dialogs with that text is what proves the single ask.
 */
package com.caldaza.gui.floatbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** Without the overlay permission the one-time permission dialog appears instead of the button. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatPermissionTest {

    /**
     * Compared with each shown AlertDialog's message, so it must match the dialog text exactly.
     */
    private static final String ASK = "We need your permission to bring you our best features";

    @Test
    public void withoutOverlayPermissionAsksOnceThenShowsWhenGranted() {
        // Set before startGame so the check made at login already sees the permission refused.
        ShadowSettings.setCanDrawOverlays(false);
        OnePiece2dx game = GameRun.startGame();
        GameRun.loginAsGuest(game);
        // Exactly one such dialog is expected, within 20 s.
        GameRun.waitUntil("permission dialog", () -> asks().size() == 1, 20000);
        AlertDialog ask = asks().get(0);
        assertNull(FloatRun.overlay());
        GameRun.png(ask.getWindow().getDecorView(), "float-permission");

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameRun.run(300);
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.intent.getAction());
        // The settings intent names this app's package through a package: URI.
        assertEquals("package:com.minevik.open", settings.intent.getDataString());
        assertEquals(1234, settings.requestCode);

        // asked once only
        floatButtonBroadcast(game);
        // getShownDialogs keeps every dialog once shown, so a second ask would make the count 2.
        assertEquals(1, asks().size());
        assertNull(FloatRun.overlay());

        // granted in the settings: the next float_button message shows the button
        ShadowSettings.setCanDrawOverlays(true);
        floatButtonBroadcast(game);
        // Checked after the next float_button message, which runs once the permission is granted.
        assertTrue(FloatRun.showing());
    }

    private static List<AlertDialog> asks() {
        List<AlertDialog> result = new ArrayList<AlertDialog>();
        // String.valueOf turns a null message into "null", so dialogs without a message are
        // skipped instead of failing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && ASK.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                result.add((AlertDialog) d);
            }
        }
        return result;
    }

    private static void floatButtonBroadcast(OnePiece2dx game) {
        Intent intent = new Intent("com.caldaza.broadcast");
        intent.putExtra("category", "float_button");
        // Sent on the local broadcast manager, then 300 ms of run time lets the receiver handle it
        // before the caller asserts.
        LocalBroadcastManager.getInstance(game).sendBroadcast(intent);
        GameRun.run(300);
    }
}
