/*
 * Checks the game's local notification end to end under Robolectric. A push schedules one alarm,
 * and the notification appears only after a wait, with the app name as title, the pushed text and
 * an intent that opens the game activity. A second push that is cancelled at once must leave no
 * alarm and no notification.
 */
package com.minevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

/** The engine's local notification: scheduled, fired after its delay, and gone when cancelled. */
@RunWith(AppTestRunner.class)
public class LocalNotificationTest {

    @Test
    public void pushedNotificationFiresAfterItsDelayAndCancelRemovesIt() {
        // Lets the shadow AlarmManager fire its alarms by itself as time advances, so the
        // scheduled alarm can post the notification without the test triggering it.
        ShadowAlarmManager.setAutoSchedule(true);
        OnePiece2dx game = GameRun.startGame();
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);

        game.localNotificationPush(3, "Your energy is full");
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Nothing may show yet at 1500 ms; the notification is then expected within a further 5000
        // ms.
        GameRun.run(1500);
        assertEquals(0, shadowOf(nm).size());
        GameRun.waitUntil("the notification", () -> shadowOf(nm).size() == 1, 5000);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        System.out.println("notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
        // The title comes from the app_Gamename string resource, not from the push call; only the
        // text is the argument.
        assertEquals(game.getString(R.string.app_Gamename), shadowOf(n).getContentTitle().toString());
        assertEquals("Your energy is full", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(OnePiece2dx.class.getName(), open.getComponent().getClassName());

        // Clears the first notification so the final size check counts only what the second push
        // could post.
        nm.cancelAll();
        game.localNotificationPush(3, "Come back!");
        // Cancelling straight after the push must remove its pending alarm, which the next
        // assertion checks before any time passes.
        game.localNotificationCancel();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        GameRun.run(4000);
        assertEquals(0, shadowOf(nm).size());
    }
}
