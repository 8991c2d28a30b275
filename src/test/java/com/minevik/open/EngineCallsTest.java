/*
 * Calls OnePiece2dx's public methods the way the engine would and reads back each effect: the
 * guest's uid and name, the clipboard, view intents, device id and info version, analytics calls
 * logged under TalkingData, shake detection, the back-key exit dialog, and the wake lock and
 * sensor listener through pause and resume. An accelerometer is added to the sensor service before
 * the activity is built, and the activity is built through a controller kept for the later pause
 * and resume. The login's started activities are cleared first, so the later queue reads see only
 * the intents of openURL and AlixPayWeb.
 */
package com.minevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import com.caldaza.utils.Utils;
import com.octopus.OnePiece2dx.util.OPJ2CUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import standin.Server;

/** OnePiece2dx's public methods called as the engine calls them, each result read back. */
@RunWith(AppTestRunner.class)
public class EngineCallsTest {

    @Test
    public void engineCallsReachTheirTargets() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Server.start();
        // Built directly rather than through GameRun.startGame, which keeps the ActivityController
        // for pause() and resume() at the end.
        ActivityController<OnePiece2dx> run = Robolectric.buildActivity(OnePiece2dx.class).setup();
        OnePiece2dx game = run.get();
        GameRun.waitUntil("game info", () -> Utils.getGameInfo(game) != null, 20000);
        GameRun.loginAsGuest(game);
        // Drops the intents queued by the login, so the next getNextStartedActivity returns the
        // one from openURL.
        shadowOf(app).clearNextStartedActivities();

        String uid = game.getUid();
        System.out.println("getUid=" + uid + " getUname=" + game.getUname());
        assertFalse(uid.isEmpty());
        assertTrue(game.getUname().startsWith("Guest"));

        OnePiece2dx.clipBoardCopy("GIFT-2024");
        // The copy only shows up on the clipboard after the looper has run for a moment.
        GameRun.run(100);
        assertEquals("GIFT-2024", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        game.openURL("https://example.com/news");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
        game.AlixPayWeb("https://example.com/pay?order=7");
        view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/pay?order=7", view.getDataString());

        String device = OnePiece2dx.getDeviceID();
        System.out.println("getDeviceID=" + device + " getInfoVer=" + OnePiece2dx.getInfoVer());
        // Two calls must return the same device id.
        assertEquals(device, OnePiece2dx.getDeviceID());
        assertEquals("1.0", OnePiece2dx.getInfoVer());

        game.TDGA_init("td-key", "channel-1");
        game.TDGA_setAccount(uid);
        game.TDGA_setAccountName("Guest");
        game.TDGA_setLevel(7);
        game.TDGA_setGender(true);
        game.TDGA_setAge(30);
        game.TDGA_setGameServer("s1");
        game.TDGA_onChargeRequest("o-1", "gem_100", 0.99, "USD", 100, "iap");
        game.TDGA_onChargeSuccess("o-1");
        game.TDGA_onReward(5, "daily");
        game.TDGA_onPurchase("sword", 1, 50);
        game.TDGA_onUse("potion", 2);
        game.TDGA_onBegin("m1");
        game.TDGA_onCompleted("m1");
        game.TDGA_onFailed("m2", "timeout");
        game.TDGA_onEventDictionary("boss", 3);
        game.TDGA_onEvent("open_shop");
        List<String> td = ShadowLog.getLogsForTag("TalkingData").stream().map(l -> l.msg).collect(Collectors.toList());
        System.out.println("analytics: " + td);
        String all = String.join("\n", td);
        // Each fragment only has to appear somewhere in the joined log; setGender(true) must show
        // up as MALE, and the later calls are checked by their first argument.
        for (String call : new String[] {"init appKey=td-key channelId=channel-1", "setAccount " + uid,
                "setAccountName Guest", "setLevel 7", "setGender MALE", "setAge 30", "setGameServer s1",
                "o-1", "daily", "sword", "potion", "m1", "timeout", "boss", "open_shop"}) {
            assertTrue(call, all.contains(call));
        }

        // Sets the threshold that listenToSensor copies into sensorValue.
        OPJ2CUtil.shakeThreshold = 20;
        game.listenToSensor();
        assertEquals(20, OnePiece2dx.sensorValue);
        assertTrue(shadowOf(sensors).hasListener(game, accelerometer));
        // The Engine log size is taken before the events, so get(shakes) reads the first entry
        // that the shakes add.
        int shakes = ShadowLog.getLogsForTag("Engine").size();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {3, 19, 9.8f}).build());
        assertEquals(shakes, ShadowLog.getLogsForTag("Engine").size());
        // The first event, y at 19, must log nothing; this one, y at -25, must log SensorCallBack
        // as the next Engine entry.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {3, -25, 9.8f}).build());
        assertEquals("SensorCallBack", ShadowLog.getLogsForTag("Engine").get(shakes).msg);

        // The back key opens the exit dialog; its negative button must close the dialog without
        // finishing the game.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to exit?", shadowOf(exit).getMessage().toString());
        GameRun.png(exit.getWindow().getDecorView(), "exit-dialog");
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameRun.run(100);
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        // The wake lock is held while the game runs; pausing must release it and unregister the
        // sensor, and resuming must restore both.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        run.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(shadowOf(sensors).hasListener(game));
        run.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(sensors).hasListener(game, accelerometer));
        // After finish(), pausing must still release the wake lock.
        game.finish();
        run.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
