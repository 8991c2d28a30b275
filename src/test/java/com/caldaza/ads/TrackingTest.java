/*
 * Tests install tracking: starting the game reports first_launch to the tracker, and an
 * INSTALL_REFERRER broadcast is reported as install, with the referrer form-encoded and also
 * stored. The login request then carries the stored referrer in caldaza-distributor, and a second
 * startTracking sends no second first_launch.
 */
package com.caldaza.ads;

import static com.caldaza.ads.FullScreenAdTest.adsLog;
import static com.caldaza.ads.FullScreenAdTest.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.caldaza.utils.Utils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.Server;

/**
 * Job 4: the first launch reported once; an INSTALL_REFERRER broadcast reported and its referrer
 * sent by the SDK's later requests.
 */
@RunWith(AppTestRunner.class)
public class TrackingTest {

    @Test
    public void firstLaunchReportedOnceAndInstallReferrerReportedAndSentAsDistributor() {
        Server.start();
        Server.reset();
        OnePiece2dx game = GameRun.startGame();
        GameRun.waitUntil("first launch", () -> has(adsLog(), "POST tracker.example /api/track_action/first_launch"), 10000);

        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        referrer.putExtra("referrer", "utm_source=partner1&utm_medium=banner");
        // The referrer is sent with sendBroadcast on the application, a global broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(referrer);
        GameRun.waitUntil("install", () -> has(adsLog(), "POST ads.example /api/track_action/install"), 10000);
        System.out.println("ads requests: " + adsLog());
        // In the request, = and & of the referrer appear as %3D and %26, while getReferrer returns
        // the raw text.
        assertTrue(has(adsLog(), "referrer=utm_source%3Dpartner1%26utm_medium%3Dbanner"));
        assertEquals("utm_source=partner1&utm_medium=banner", Utils.getReferrer(game));

        // The log size before login marks where this login's requests begin.
        int before = Server.log().size();
        GameRun.loginAsGuest(game);
        // findFirst().get() throws if the login sent no such request, which fails the test.
        String login = Server.log().stream().skip(before).filter(l -> l.contains("/plf/users/reveiceMacAddress")).findFirst().get();
        System.out.println("login request: " + login);
        assertTrue(login.contains("caldaza-distributor=utm_source=partner1&utm_medium=banner"));

        // The next launch's init (CaldaZaHelper.initAds) tracks again: no second first-launch report.
        AdsManager.startTracking(game.getApplicationContext());
        GameRun.run(1000);
        assertEquals(1, adsLog().stream().filter(l -> l.contains("/track_action/first_launch")).count());
    }
}
