package com.caldaza.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.caldaza.CaldaZaSDK;
import com.caldaza.utils.SharedPreferenceUtils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Server;

/**
 * Job 1: the single full-screen banner that the popup queue shows after a login with show_ads.
 */
@RunWith(AppTestRunner.class)
public class FullScreenAdTest {

    @Test
    public void singleBannerDownloadedCheckedCachedShownTappedThenFromCacheHiddenAndCorruptRefused() throws Exception {
        // Start the server before reset so state left by an earlier test is cleared, and set
        // showAds before login so the login answer asks for an ad.
        Server.start();
        Server.reset();
        Server.showAds = 1;
        OnePiece2dx game = GameRun.startGame();
        GameRun.loginAsGuest(game);

        // The ad dialog is recognised by its layout_root and checkbox views, not by being the
        // latest dialog alone.
        Dialog ad = waitForAd(null);
        List<String> log = adsLog();
        System.out.println("ads requests: " + log);
        assertTrue(log.stream().anyMatch(l -> l.startsWith("GET ads.example /api/get_interstitial")
                && l.contains("mars-api-key=demo-ads-key")));
        assertTrue(has(log, "GET ads.example /img/banner1.png"));
        assertTrue(has(log, "POST ads.example /api/save_imp"));
        // Showing the ad stores false under shared_pref_show_ads. With a default of true, only
        // that stored value passes.
        assertFalse(SharedPreferenceUtils.getBooleanValue(game, "shared_pref_show_ads", true));
        ImageView banner = (ImageView) ad.findViewById(R.id.image_view);
        // A pixel of the server's banner colour shows the downloaded bytes were decoded, not just
        // fetched.
        assertEquals(0xffe53935, ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(10, 10));
        System.out.println("png: " + GameRun.png(ad.getWindow().getDecorView(), "ads-single"));

        // Offline (no active network): a new ad's load is refused at once; the tap's postback still goes.
        NetworkInfo network = network(null);
        FullScreenAd offline = new FullScreenAd(game);
        String[] refused = {null};
        offline.setAdListener(errorTo(refused));
        offline.loadAd();
        // No wait before this assertion: the offline refusal must reach the listener during loadAd
        // itself.
        assertEquals(AbstractAd.ERROR_CONNECTION + " Network error!", refused[0]);
        // Only the reported network is changed, so the server is still reachable and the tap's
        // postback goes out.
        banner.performClick();
        GameRun.waitUntil("postback", () -> has(adsLog(), "POST ads.example /api/postback/banner1"), 10000);
        network(network);
        offline.loadAd(); // online again: the same ad loads
        GameRun.waitUntil("the ad once online", offline::isLoaded, 10000);
        // The tap's postback carries installed=0 because the promoted app is not on the device.
        assertTrue(has(adsLog(), "installed=0"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://game.example/promo", browser.getDataString());
        assertFalse(ad.isShowing());

        // The next login finds the banner in the SQLite cache: no second download.
        int before = loginAgain(game);
        // Passing the first dialog makes the wait skip it, even though it may still be the latest.
        Dialog again = waitForAd(ad);
        // Only requests made after the second login starts are counted, so banner1.png from the
        // first login does not count.
        List<String> second = adsLog().subList(before, adsLog().size());
        System.out.println("ads requests, second login: " + second);
        assertTrue(has(second, "/api/get_interstitial"));
        assertFalse(has(second, "/img/banner1.png"));

        // "Don't show again today" ticked, then closed: hide_ads is posted and this ad never shows again.
        ((CheckBox) again.findViewById(R.id.checkbox)).setChecked(true);
        System.out.println("png: " + GameRun.png(again.getWindow().getDecorView(), "ads-single-dont-show"));
        again.findViewById(R.id.btn_close).performClick();
        GameRun.waitUntil("hide_ads", () -> has(adsLog(), "POST ads.example /api/hide_ads"), 10000);
        assertFalse(again.isShowing());
        // popupAd is private, so it is read by reflection to check that the ad the queue used
        // can't be shown again.
        Field f = CaldaZaSDK.class.getDeclaredField("popupAd");
        f.setAccessible(true);
        FullScreenAd popupAd = (FullScreenAd) f.get(CaldaZaSDK.getInstance());
        popupAd.show();
        GameRun.run(300);
        // No new dialog may appear: the latest is still the one just closed.
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(popupAd.isShowing());

        // The next login the same day: the ad server refuses this device, so no ad dialog.
        int third = loginAgain(game);
        GameRun.waitUntil("get_interstitial", () -> has(adsLog().subList(third, adsLog().size()), "/api/get_interstitial"),
                10000);
        // Leaves time for a dialog that would wrongly appear after the refused request.
        GameRun.run(1500);
        assertEquals(AbstractAd.Status.ERROR, ((FullScreenAd) f.get(CaldaZaSDK.getInstance())).adStatus);
        // Exactly two ad dialogs over the whole test: the first login's and the second's.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.checkbox) != null).count());
        // This must come before the next loads, or they would be refused for this device too.
        Server.reset(); // forgets the hidden device

        // A banner whose MD5 doesn't match its checksum is refused.
        Server.wrongChecksum = true;
        // 0 means no error reported yet, so the wait below relies on ERROR_CORRUPTED being
        // non-zero.
        final int[] error = {0};
        FullScreenAd corrupt = new FullScreenAd(game);
        corrupt.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdLoadedError(int errCode, String errMessage) {
                error[0] = errCode;
                System.out.println("refused: " + errCode + " " + errMessage);
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
            }
        });
        corrupt.loadAd();
        GameRun.waitUntil("refusal", () -> error[0] != 0, 10000);
        assertEquals(AbstractAd.ERROR_CORRUPTED, error[0]);
        assertFalse(corrupt.isLoaded());
        // show() on an ad that failed to load must neither open a dialog nor mark it showing.
        corrupt.show();
        assertFalse(corrupt.isShowing());

        // An animated GIF banner, sent chunked (no content-length), goes to the GifImageView as its
        // bytes; it shows its first frame.
        Server.wrongChecksum = false;
        Server.gifBanner = true;
        Server.chunked = true;
        FullScreenAd gif = new FullScreenAd(game);
        gif.loadAd();
        GameRun.waitUntil("the GIF banner", gif::isLoaded, 10000);
        gif.show();
        // `again` is still the latest dialog, because neither show() above opened one.
        Dialog shown = waitForAd(again);
        ImageView frame = (ImageView) shown.findViewById(R.id.image_view);
        assertEquals(0xffe53935, ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(5, 5));
        System.out.println("png: " + GameRun.png(shown.getWindow().getDecorView(), "ads-single-gif"));
    }

    /** Logs the guest out and in again; returns how many ads requests came before. */
    static int loginAgain(OnePiece2dx game) {
        // The count is taken after the logout's requests, so only the new login's requests fall
        // after it.
        game.caldaZaLogout();
        GameRun.run(200);
        int before = adsLog().size();
        GameRun.loginAsGuest(game);
        return before;
    }

    /** A listener that keeps the last load error as "code message". */
    static AdListener errorTo(String[] error) {
        return new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdLoadedError(int errCode, String errMessage) {
                error[0] = errCode + " " + errMessage;
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
            }
        };
    }

    /** Sets the active network (null: none, as on a device offline); returns the one before. */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    static Dialog waitForAd(Dialog previous) {
        GameRun.waitUntil("the ad", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Both views are required so the wait does not stop on another dialog, such as the
            // hello banner or the offer wall.
            return d != null && d != previous && d.isShowing() && d.findViewById(R.id.layout_root) != null
                    && d.findViewById(R.id.checkbox) != null;
        }, 30000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotSame(previous, d);
        return d;
    }

    static List<String> adsLog() {
        // Keeps lines of the form "METHOD host path…" for the ads, tracker and ad-network hosts,
        // for example "GET ads.example /img/banner1.png". Platform login traffic is left out.
        return Server.log().stream().filter(l -> l.matches("\\w+ (ads|tracker|api\\.adnetwork)\\.example .*"))
                .collect(Collectors.toList());
    }

    static boolean has(List<String> log, String part) {
        return log.stream().anyMatch(l -> l.contains(part));
    }
}
