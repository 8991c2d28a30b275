package com.caldaza.ads;

import static com.caldaza.ads.FullScreenAdTest.adsLog;
import static com.caldaza.ads.FullScreenAdTest.has;
import static com.caldaza.ads.FullScreenAdTest.loginAgain;
import static com.caldaza.ads.FullScreenAdTest.waitForAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import standin.Server;

/**
 * Job 2: bundled banners in the flipper, with indicators, auto-sliding, swipes and taps. At density 2 a
 * swipe must be over 40 px, a tap under 10 px.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = BundledAdsTest.RealViewAnimator.class, qualifiers = "xhdpi")
public class BundledAdsTest {

    /** Robolectric's own ViewAnimator shadow flips without animations; this one leaves ViewFlipper's real code. */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    @Test
    public void bundledBannersSlideSwipeAndOpenTheirTargetsThenComeFromTheCache() throws Exception {
        Server.start();
        Server.reset();
        Server.showAds = 1;
        Server.bundled = true;
        OnePiece2dx game = GameRun.startGame();
        GameRun.loginAsGuest(game);

        Dialog ad = waitForAd(null);
        System.out.println("ads requests: " + adsLog());
        assertTrue(has(adsLog(), "GET ads.example /img/banner1.png"));
        assertTrue(has(adsLog(), "GET ads.example /img/banner2.png"));
        ViewFlipper flipper = (ViewFlipper) ad.findViewById(R.id.view_fliper);
        LinearLayout indicators = (LinearLayout) ad.findViewById(R.id.layout_indicators);
        // Two banners give two children and two indicators, with the first banner shown.
        assertEquals(2, flipper.getChildCount());
        assertEquals(2, indicators.getChildCount());
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals("active inactive", indicators(indicators));
        System.out.println("png: " + GameRun.png(ad.getWindow().getDecorView(), "ads-bundled-1"));

        // The server's auto_slide_time is 3 s.
        GameRun.run(2500);
        // Still the first banner at 2.5 s; the wait below allows up to 5.5 s in all for the 3 s
        // flip.
        assertEquals(0, flipper.getDisplayedChild());
        GameRun.waitUntil("auto slide", () -> flipper.getDisplayedChild() == 1 && indicators(indicators).equals("inactive active"),
                3000);
        System.out.println("png: " + GameRun.png(ad.getWindow().getDecorView(), "ads-bundled-2"));

        // A 60 px move, over the 40 px swipe limit at density 2 (the xhdpi qualifier).
        swipe(flipper, 100, 160); // to the right: the previous banner
        GameRun.waitUntil("swipe right", () -> flipper.getDisplayedChild() == 0 && indicators(indicators).equals("active inactive"),
                1000);
        swipe(flipper, 160, 100); // to the left: the next one
        GameRun.waitUntil("swipe left", () -> flipper.getDisplayedChild() == 1 && indicators(indicators).equals("inactive active"),
                1000);

        // A tap on the second banner: its postback, then its app's store page (not installed).
        swipe(flipper, 150, 152);
        // The 2 px move above is under the 10 px tap limit, so it counts as a tap on the shown
        // banner.
        GameRun.waitUntil("postback", () -> has(adsLog(), "POST ads.example /api/postback/banner2"), 10000);
        // The postback reports the target app as not installed.
        assertTrue(has(adsLog(), "installed=0"));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.skyraiders", store.getDataString());
        assertFalse(ad.isShowing());

        // Next login: both banners come from the cache.
        int before = loginAgain(game);
        Dialog again = waitForAd(ad);
        // loginAgain() returned the log size before this login, so this subList holds only the
        // second login's requests.
        List<String> second = adsLog().subList(before, adsLog().size());
        System.out.println("ads requests, second login: " + second);
        assertFalse(has(second, "/img/"));
        ViewFlipper againFlipper = (ViewFlipper) again.findViewById(R.id.view_fliper);
        assertEquals(2, againFlipper.getChildCount());

        // The second ad is scaled to the same density once: the same 60 px swipes flip it.
        swipe(againFlipper, 160, 100);
        GameRun.waitUntil("second ad, swipe left", () -> againFlipper.getDisplayedChild() == 1, 1000);
        swipe(againFlipper, 100, 160);
        GameRun.waitUntil("second ad, swipe right", () -> againFlipper.getDisplayedChild() == 0, 1000);

        // A tap on the first banner opens its open_url in the browser.
        swipe(againFlipper, 150, 150);
        // The 0 px move above is a tap.
        GameRun.waitUntil("postback", () -> has(adsLog(), "POST ads.example /api/postback/banner1"), 10000);
        assertEquals("http://game.example/promo",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Banners whose bytes don't match their checksums: the bundle can't load, and says so.
        Server.wrongChecksum = true;
        FullScreenAd corrupt = new FullScreenAd(game);
        String[] error = {null};
        corrupt.setAdListener(FullScreenAdTest.errorTo(error));
        corrupt.loadAd();
        GameRun.waitUntil("the refusal", () -> error[0] != null, 10000);
        // The error text is the code, a space, then the message.
        assertEquals(AbstractAd.ERROR_CORRUPTED + " Data is corrupted", error[0]);
        assertFalse(corrupt.isLoaded());
    }

    /** A finger put down at x and lifted at toX. */
    private static void swipe(ViewFlipper flipper, float x, float toX) {
        // Both events share the down time t. The lift comes 100 ms later at the same y, so the
        // move is purely horizontal.
        long t = SystemClock.uptimeMillis();
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 150, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 150, 0));
    }

    /** "active" or "inactive" for each indicator, by its colour. */
    private static String indicators(LinearLayout layout) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Pixel (6, 6) of the indicator's bitmap decides its state.
            int px = ((BitmapDrawable) ((ImageButton) layout.getChildAt(i)).getDrawable()).getBitmap().getPixel(6, 6);
            // Any other colour is printed in hex, so a failed comparison shows what was drawn.
            sb.append(i > 0 ? " " : "").append(px == 0xffffc107 ? "active" : px == 0xff9e9e9e ? "inactive" : Integer.toHexString(px));
        }
        return sb.toString();
    }
}
