/*
 * Plays the push service's part around the game activity, with the local Server recording the
 * requests it receives. Each started GCMIntentService intent is run by hand through
 * startPushService. saveGcm reads the Server log and must show the registration id sent once
 * before and once after a guest login. A C2DM message broadcast must then give both a notification
 * and a "gcm" local broadcast. Destroying the activity must leave the GCM client's last log line
 * at onDestroy.
 */
package com.minevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.caldaza.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.Server;

/**
 * Push: the SDK's init registers with the push service, whose id reaches the platform (again with
 * the session after login); a push message gives the "gcm" broadcast and the game's notification;
 * the game's end ends the registrar's work.
 */
@RunWith(AppTestRunner.class)
public class PushTest {

    @Test
    public void registrationReachesThePlatformAndAMessageNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Server.start();
        ActivityController<OnePiece2dx> run = Robolectric.buildActivity(OnePiece2dx.class).setup();
        OnePiece2dx game = run.get();
        // Polls for up to 20000 ms until Utils returns game info for the activity; the push steps
        // start only after that.
        GameRun.waitUntil("game info", () -> Utils.getGameInfo(game) != null, 20000);

        // Runs the service the registration asked for; after it exactly one /saveGCM.json request
        // is expected.
        startPushService(app);
        GameRun.waitUntil("the id at the platform", () -> saveGcm().size() == 1, 20000);
        System.out.println("before login: " + saveGcm());
        // The id sent must carry the prefix "APA91-com.minevik.open-".
        assertTrue(saveGcm().get(0).contains("gcm_id=APA91-com.minevik.open-"));

        GameRun.loginAsGuest(game);
        // The login must produce a second /saveGCM.json request, so the count goes from 1 to 2.
        GameRun.waitUntil("the id sent with the session", () -> saveGcm().size() == 2, 20000);
        System.out.println("after login: " + saveGcm().get(1));
        assertTrue(saveGcm().get(1).contains("gcm_id=APA91-com.minevik.open-"));
        // Requires a non-empty token value ending at a comma, a brace or whitespace; for example,
        // "caldaza-token=abc1," matches.
        assertTrue(saveGcm().get(1).matches(".*caldaza-token=[^,}\\s]+.*"));

        List<String> categories = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                categories.add(intent.getStringExtra("category"));
            }
        }, new IntentFilter("com.caldaza.broadcast"));
        // Shaped as a push delivery: the RECEIVE action, with the app's package as both the
        // category and the target package, and with title and message extras.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.minevik.open")
                .setPackage("com.minevik.open").putExtra("title", "Event").putExtra("message", "Double gold today");
        // With this receiver permission, only receivers that hold C2D_MESSAGE get the broadcast.
        app.sendBroadcast(push, "com.minevik.open.permission.C2D_MESSAGE");
        // The receiver hands the message to a freshly started service, and running that service
        // reaches onMessage.
        startPushService(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both must hold together: one notification posted and a "gcm" category broadcast.
        GameRun.waitUntil("the notification", () -> shadowOf(nm).size() == 1 && categories.contains("gcm"), 20000);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        System.out.println("notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText()
                + "; broadcasts: " + categories);
        assertEquals("Event", shadowOf(n).getContentTitle().toString());
        assertEquals("Double gold today", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(OnePiece2dx.class.getName(), open.getComponent().getClassName());
        // The open intent keeps the message as an extra, besides targeting the game activity.
        assertEquals("Double gold today", open.getStringExtra("message"));

        // Drives the lifecycle in order down to onDestroy, which must end the push client's work.
        run.pause().stop().destroy();
        List<String> gcm = ShadowLog.getLogsForTag("GCM").stream().map(l -> l.msg).collect(Collectors.toList());
        System.out.println("push client: " + gcm);
        assertTrue(gcm.get(gcm.size() - 1).startsWith("onDestroy"));
    }

    /** Starts the service the push client's receiver asked for, as Android would. */
    private static void startPushService(Application app) {
        // Peeking does not consume the intent; the next line does, so each call takes one started
        // service, oldest first.
        GameRun.waitUntil("the push service started", () -> shadowOf(app).peekNextStartedService() != null, 20000);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        // startCommand calls onStartCommand with flags 0 and start id 1, which for an
        // IntentService queues the intent for onHandleIntent.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    private static List<String> saveGcm() {
        // Keeps the log order, so index 0 is the request before login and index 1 the one after
        // it.
        return Server.log().stream().filter(l -> l.contains("/saveGCM.json")).collect(Collectors.toList());
    }
}
