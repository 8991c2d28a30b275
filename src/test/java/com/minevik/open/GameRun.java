package com.minevik.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.js.JsHandler;
import com.caldaza.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.Server;

/**
 * Runs the app as Android would under Robolectric: starts what was asked to start, lets the main
 * looper and the fake clock move with real time, and shows what a screen holds.
 */
public class GameRun {

    /** Idles the main looper, moving the fake clock along with real time, until cond holds. */
    public static void waitUntil(String what, BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for ms of real and fake time. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil("time", () -> System.currentTimeMillis() >= end, ms + 1000);
    }

    /** The game activity, created as its launcher would, with the SDK's init done against the stand-in. */
    public static OnePiece2dx startGame() {
        Server.start();
        OnePiece2dx game = Robolectric.buildActivity(OnePiece2dx.class).setup().get();
        waitUntil("game info", () -> Utils.getGameInfo(game) != null, 20000);
        return game;
    }

    /**
     * Guest login as the program joins it, on a game from startGame() (SDK init done): game.caldaZaLogin() opens the login page (fetched from the
     * server stand-in into the dashboard's WebView); the run plays the page: mobLoginGuest, then the
     * answer page's mobLoginSuccess with its JSON. Waits until the SDK confirmed the session
     * (getInfoAfterAuthenv2), the game's listener ran (the engine bridge got loginCallBack) and the
     * login page finished. Returns that (finished) CaldaZaActivity. Left: the session and user info
     * stored, the popup queue started (hello banner over the game for about 4.5 s of looper time,
     * then the account popup when type_hello >= 2, notifications, float button, ads); GameRun.run(ms)
     * lets it go on.
     */
    public static CaldaZaActivity loginAsGuest(OnePiece2dx game) {
        int calls = ShadowLog.getLogsForTag("Engine").size();
        game.caldaZaLogin();
        CaldaZaActivity login = follow(CaldaZaActivity.class);
        WebView web = login.getCurrentFragment().getWebView();
        JsHandler page = (JsHandler) shadowOf(web).getJavascriptInterface("mobAppSDK");
        waitUntil("login page", () -> Server.call(html(web), "guest") != null, 20000);
        String[] guest = Server.call(html(web), "guest");
        page.mobAppSDKexecute(guest[0], guest[1]);
        waitUntil("login answer", () -> Server.call(html(web), "cmd") != null, 20000);
        String[] success = Server.call(html(web), "cmd");
        page.mobAppSDKexecute(success[0], success[1]);
        waitUntil("login confirmed", () -> login.isFinishing() && ShadowLog.getLogsForTag("Engine").stream()
                .skip(calls).anyMatch(l -> l.msg.startsWith("loginCallBack")), 20000);
        return login;
    }

    private static String html(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Builds the next activity that the app started, if it is of the given class. */
    public static <T extends Activity> T follow(Class<T> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && (next.getComponent() == null
                || !cls.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("no " + cls.getSimpleName() + " started");
        }
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The texts of the visible views under root, one per line. */
    public static String text(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Draws root to target/screens/name.png and returns the file. */
    public static File png(View root, String name) {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }
}
