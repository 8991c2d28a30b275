/*
 * Queues notification 2 on the Server before login, so the dashboard opens first. Closing it shows
 * the button with its badge and marks the middle of the three menu entries. The test then hides
 * the button with a hide message and delivers a push broadcast. Robolectric only records the
 * service that the push receiver starts, so the test builds that service with the recorded intent
 * and runs it once. The button coming back with a rotate animation on its image shows that the
 * push reached it.
 */
package com.caldaza.gui.floatbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

import com.caldaza.R;
import com.caldaza.gui.CaldaZaActivity;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GCMIntentService;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import standin.Server;

/** A pending notification id shows the badge (and marks its menu entry); a push shows the button and shakes it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatPushTest {

    @Test
    public void pendingNotificationShowsBadgeAndPushShakesTheButton() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // Added before startGame so the login sees a pending notification.
        Server.ntf.add(2);
        OnePiece2dx game = GameRun.startGame();
        GameRun.loginAsGuest(game);

        // with a notification pending the dashboard opens first; closing it brings the button, badged
        GameRun.waitUntil("dashboard", () -> shadowOf(app).peekNextStartedActivity() != null, 20000);
        // follow builds the dashboard from the started intent; closing it is what lets the button
        // appear.
        GameRun.follow(CaldaZaActivity.class).onBackPressed();
        GameRun.waitUntil("float button", () -> FloatRun.showing(), 10000);
        assertEquals(View.VISIBLE, FloatRun.overlay().findViewById(R.id.img_float_ntf).getVisibility());
        GameRun.png(FloatRun.overlay(), "float-badge");
        FloatRun.tap();
        GameRun.run(1000);
        ViewGroup entries = (ViewGroup) FloatRun.menu().findViewById(R.id.layout_menu);
        // Each entry's notification-mark visibility, in menu order; only the middle entry should
        // carry the mark.
        int[] marks = new int[3];
        for (int i = 0; i < 3; i++) {
            marks[i] = entries.getChildAt(i).findViewById(R.id.img_notification).getVisibility();
        }
        assertEquals(View.GONE, marks[0]);
        assertEquals(View.VISIBLE, marks[1]);
        assertEquals(View.GONE, marks[2]);
        GameRun.png(FloatRun.menu(), "float-menu-badge");
        // A second tap closes the menu before the button is hidden.
        FloatRun.tap();

        // hidden, then a push arrives: the receiver hands it to the game's GCM service, which broadcasts "gcm"
        Intent hide = new Intent("com.caldaza.broadcast").putExtra("category", "float_button").putExtra("message", "hide");
        LocalBroadcastManager.getInstance(game).sendBroadcast(hide);
        GameRun.run(300);
        assertFalse(FloatRun.showing());
        // Sent on the application rather than the local manager, so a receiver registered for this
        // push action gets it.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.minevik.open")
                .putExtra("title", "Open Seas").putExtra("message", "Your ship is back");
        // Clearing the record first makes the next started service the one the push receiver
        // started.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(push);
        GameRun.waitUntil("service started", () -> shadowOf(app).peekNextStartedService() != null, 5000);
        // Builds GCMIntentService with that intent and runs onCreate, then onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        View img = FloatRun.overlay().findViewById(R.id.img_float);
        GameRun.waitUntil("float button shown by the push", () -> FloatRun.showing(), 10000);
        // Exactly one animation is expected, and it must be a RotateAnimation, the shake.
        assertEquals(1, shadowOf(img).getAnimations().size());
        assertTrue(shadowOf(img).getAnimations().get(0) instanceof RotateAnimation);
        GameRun.png(FloatRun.overlay(), "float-push");
    }
}
