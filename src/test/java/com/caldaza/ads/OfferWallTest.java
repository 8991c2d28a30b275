/*
 * Tests the offer wall end to end against the standin server. After a guest login it sends the
 * broadcast that opens the wall, waits for the featured banner and the grid icons, and checks the
 * shown text, the ads log and the postback and started activity each tap produces. It then loads
 * fresh OfferWall instances with server switches set for an empty answer, a server error, an
 * offline device, a featured game without a grid and one without a checksum, and checks the "code
 * message" each reports. The log and network helpers come from FullScreenAdTest.
 */
package com.caldaza.ads;

import static com.caldaza.ads.FullScreenAdTest.adsLog;
import static com.caldaza.ads.FullScreenAdTest.errorTo;
import static com.caldaza.ads.FullScreenAdTest.has;
import static com.caldaza.ads.FullScreenAdTest.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import standin.Server;

/**
 * Job 3: the offer wall that CaldaZaSDK opens on a mobOpenOfferWall broadcast, after a login.
 */
@RunWith(AppTestRunner.class)
public class OfferWallTest {

    /**
     * One test runs every case in order because later steps reuse the open wall, its grid cells
     * and the packages installed by earlier steps, and each nextStarted call must pop exactly the
     * intent the previous tap started.
     */
    @Test
    public void offerWallShowsFeaturedAndGamesAndPostsBackEveryTapThenReportsEmptyAndServerError() throws Exception {
        Server.start();
        Server.reset();
        OnePiece2dx game = GameRun.startGame();
        GameRun.loginAsGuest(game);
        // Runs the game for 5000 ms so the work started by the login settles before the wall is
        // opened.
        GameRun.run(5000);
        // Castle Run gets a launcher activity before the wall loads, so its cell offers Open
        // instead of Free and the Open tap below has something to start.
        install(game, "com.example.castlerun", true);

        // The wall is opened through LocalBroadcastManager, whose receivers get only local
        // broadcasts; a plain context broadcast with the same action would not reach them.
        Intent open = new Intent("com.caldaza.broadcast");
        open.putExtra("category", "mobOpenOfferWall");
        LocalBroadcastManager.getInstance(game).sendBroadcast(open);
        // The latest dialog counts as the wall only once it is showing and holds the spotsView
        // grid, which tells it apart from any other dialog.
        GameRun.waitUntil("the offer wall", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.spotsView) != null, 20000);
        Dialog wall = ShadowDialog.getLatestDialog();
        ImageView featured = (ImageView) wall.findViewById(R.id.img_featured);
        // The featured banner and icons arrive after the dialog opens, so each is awaited before
        // any pixel is read.
        GameRun.waitUntil("the featured banner", () -> featured.getDrawable() != null, 10000);
        assertEquals(0xfffb8c00, ((BitmapDrawable) featured.getDrawable()).getBitmap().getPixel(5, 5));
        GridView grid = (GridView) wall.findViewById(R.id.spotsView);
        // Two cells are expected although the text lists three games: Sky Raiders is the featured
        // game above the grid, and the grid holds Castle Run and then Puzzle Sea.
        GameRun.waitUntil("the icons", () -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.img_app_icon)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.img_app_icon)).getDrawable() != null, 10000);
        // The counts come back with thousands separators, as 12,000, and an installed game's
        // button reads Open instead of Free.
        String shown = GameRun.text(wall.getWindow().getDecorView());
        System.out.println("offer wall:\n" + shown);
        System.out.println("ads requests: " + adsLog());
        // The host app (com.minevik.open) is left out; Castle Run is installed, so it offers Open.
        assertEquals("Sky Raiders\n12,000\nFree\nCastle Run\n5,400\nOpen\nPuzzle Sea\n870\nFree\n", shown);
        assertTrue(has(adsLog(), "GET api.adnetwork.example /api/get_offer_wall"));
        assertTrue(has(adsLog(), "/img/featured.png"));
        assertTrue(has(adsLog(), "/img/icon1.png"));
        // Only icon1.png is fetched from the ad server, although both cells end up with an icon.
        assertFalse(has(adsLog(), "/img/icon2.png"));
        System.out.println("png: " + GameRun.png(wall.getWindow().getDecorView(), "ads-offerwall"));

        // Install on the featured game: its postback, then its store page.
        wall.findViewById(R.id.btn_install).performClick();
        GameRun.waitUntil("featured postback", () -> has(adsLog(), "PUT api.adnetwork.example /api/postback/featured"), 10000);
        // nextStarted pops the oldest started intent, so each tap's intent is read once and in tap
        // order.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.skyraiders", nextStarted().getDataString());
        // Open on Castle Run: its postback says installed, then the app starts.
        grid.getChildAt(0).findViewById(R.id.btn_open).performClick();
        // installed=1 is what tells this postback apart from one for a game that is not installed.
        GameRun.waitUntil("grid postback", () -> adsLog().stream()
                .anyMatch(l -> l.startsWith("PUT api.adnetwork.example /api/postback/com.example.castlerun") && l.contains("installed=1")),
                10000);
        // The Open button starts the package's launcher activity, which install registered as
        // pkg.Main.
        assertEquals("com.example.castlerun", nextStarted().getComponent().getPackageName());
        // A tap on Puzzle Sea's cell.
        grid.getChildAt(1).performClick();
        // A tap on the cell itself, not on a button, also posts back, and for a game that is not
        // installed it opens the store page.
        GameRun.waitUntil("cell postback", () -> has(adsLog(), "PUT api.adnetwork.example /api/postback/com.example.puzzlesea"), 10000);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.puzzlesea", nextStarted().getDataString());
        // Puzzle Sea installed, but with no launcher activity: the tap posts back and starts nothing.
        install(game, "com.example.puzzlesea", false);
        // Puzzle Sea is now installed but has no MAIN/LAUNCHER filter, so the same tap posts
        // installed=1 and finds no activity to start.
        grid.getChildAt(1).performClick();
        GameRun.waitUntil("installed postback", () -> adsLog().stream()
                .anyMatch(l -> l.startsWith("PUT api.adnetwork.example /api/postback/com.example.puzzlesea") && l.contains("installed=1")),
                10000);
        // Null means this tap started neither the game nor a store page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        wall.findViewById(R.id.btn_close).performClick();
        GameRun.run(200);
        assertFalse(wall.isShowing());

        // An empty answer and a server error go to the listener; nothing is shown.
        Server.emptyOfferWall = true;
        // load calls loadAd and then show; the error must arrive while the latest dialog stays the
        // same, so a failed load never opens a wall.
        assertEquals(AbstractAd.ERROR_EMPTY + " Data is empty", load(game));
        // Each switch is turned off right after its case, so the next load gets a normal answer.
        Server.emptyOfferWall = false;
        Server.adsError = true;
        assertEquals(AbstractAd.ERROR_SERVER + " Internal server error", load(game));
        Server.adsError = false;

        // Offline (no active network): the load is refused at once, and the same wall loads once online.
        OfferWall wall2 = new OfferWall(game);
        String[] error = {null};
        wall2.setAdListener(errorTo(error));
        // The network is swapped out only around the first loadAd, which reports the connection
        // error at once, so the error is already set when it is checked after the network is
        // restored.
        NetworkInfo network = network(null);
        wall2.loadAd();
        network(network);
        assertEquals(AbstractAd.ERROR_CONNECTION + " Network error!", error[0]);
        // The same instance loads once online, so a refused load leaves it able to load again.
        wall2.loadAd();
        GameRun.waitUntil("the wall once online", wall2::isLoaded, 10000);

        // A first answer with a featured game but no grid: reported as malformed, and show() doesn't crash.
        Field games = OfferWall.class.getDeclaredField("arrListGame");
        games.setAccessible(true);
        // set(null, null) works only because arrListGame is static; clearing it drops the grid
        // kept from the earlier loads, so this load starts without one.
        games.set(null, null);
        String featuredJson = "\"featured\":{\"banner_url\":\"https://api.adnetwork.example/img/featured.png\","
                + "\"name\":\"Sky Raiders\",\"downloaded\":\"12000\"}";
        // offerWallJson becomes the server's answer: status 1 and a featured game, but no normal
        // array.
        Server.offerWallJson = "{\"status\":1," + featuredJson + "}";
        OfferWall noGrid = new OfferWall(game);
        noGrid.setAdListener(errorTo(error));
        noGrid.loadAd();
        // The error array is shared with the offline case, which already holds a connection error,
        // so the wait ends only on this exact "code message" text.
        GameRun.waitUntil("the error", () -> (AbstractAd.ERROR_CORRUPTED + " Malform JSON data").equals(error[0]), 10000);
        // show and close after a malformed answer must return without throwing; the test fails if
        // either one does.
        noGrid.show();
        noGrid.close();

        // A featured game without a banner checksum: its banner is refused.
        Server.offerWallJson = "{\"status\":1," + featuredJson + ",\"normal\":[]}";
        OfferWall noChecksum = new OfferWall(game);
        noChecksum.setAdListener(errorTo(error));
        noChecksum.loadAd();
        GameRun.waitUntil("the refusal", () -> (AbstractAd.ERROR_CORRUPTED + " Data is corrupted").equals(error[0]), 10000);
    }

    /** Loads and shows a new offer wall; returns the error it reported, and checks it showed nothing. */
    private static String load(OnePiece2dx game) {
        final String[] error = {null};
        OfferWall wall = new OfferWall(game);
        wall.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdLoadedError(int errCode, String errMessage) {
                error[0] = errCode + " " + errMessage;
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
            }
        });
        // The latest dialog is kept before loading, so the check below can tell whether show
        // opened a new one.
        Dialog last = ShadowDialog.getLatestDialog();
        wall.loadAd();
        // show follows loadAd at once, before the error arrives, so this also checks that show
        // does nothing for a wall that never loaded.
        wall.show();
        GameRun.waitUntil("the error", () -> error[0] != null, 10000);
        // A further 200 ms lets any late dialog appear before the checks.
        GameRun.run(200);
        assertFalse(wall.isShowing());
        assertEquals(last, ShadowDialog.getLatestDialog());
        System.out.println("reported: " + error[0]);
        return error[0];
    }

    /** The package is installed, with or without a launcher activity. */
    private static void install(OnePiece2dx game, String pkg, boolean launcher) {
        // Installing the PackageInfo only makes the package known. In the launcher case, pkg.Main
        // with a MAIN/LAUNCHER filter is what a launch intent for the package resolves to.
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        if (!launcher) {
            return;
        }
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Fails if no activity was started, and removes the intent from the queue so the next call
     * sees the one after it.
     */
    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
