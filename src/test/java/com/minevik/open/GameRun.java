package com.minevik.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.gui.Pages;
import com.caldaza.js.JsHandler;
import com.caldaza.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.Server;

/**
 * Runs the app as Android would under Robolectric: starts what was asked to start, lets the main
 * looper and the fake clock move with real time, and shows what a screen holds.
 */
public class GameRun {

    /** Idles the main looper, moving the fake clock along with real time, until cond holds. */
    public static void waitUntil(String what, BooleanSupplier cond, long timeoutMs) {
        // The timeout counts real time, not the fake clock.
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is tested first, so a condition that already holds costs only the final
        // idle.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round advances the fake clock 50 ms but sleeps only 20 ms. Over 1 s of real
            // waiting, the fake clock moves about 2.5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep lets background threads, such as HTTP calls to the server, make
                // progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs the tasks already due, so work posted just as the condition turned true has run
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for ms of real and fake time. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The extra 1000 ms keeps the wait on end itself from timing out first.
        waitUntil("time", () -> System.currentTimeMillis() >= end, ms + 1000);
    }

    /** The game activity, created as its launcher would, with the SDK's init done against the stand-in. */
    public static OnePiece2dx startGame() {
        Server.start();
        OnePiece2dx game = Robolectric.buildActivity(OnePiece2dx.class).setup().get();
        // Game info being present marks the SDK's init as done.
        waitUntil("game info", () -> Utils.getGameInfo(game) != null, 20000);
        return game;
    }

    /**
     * Guest login as the program joins it, on a game from startGame() (SDK init done):
     * game.caldaZaLogin() opens the login page (fetched from the server stand-in into the
     * dashboard's WebView); the run plays the page: mobLoginGuest, then the answer page's
     * mobLoginSuccess with its JSON. Waits until the SDK confirmed the session
     * (getInfoAfterAuthenv2), the game's listener ran (the engine bridge logged loginCallBack) and
     * the login page finished. Returns that (finishing) CaldaZaActivity. Left: the session and user
     * info stored (Utils.getMobAccessToken, getUserInfo), the popup queue started: the hello banner
     * over the game for about 4.5 s of looper time, then the upgrade dialog when type_hello >= 2,
     * the dashboard when a notification is pending, the float button, ads; run(ms) lets it go on.
     */
    public static CaldaZaActivity loginAsGuest(OnePiece2dx game) {
        // The count is taken first, so a loginCallBack from an earlier login does not satisfy this
        // wait.
        int calls = ShadowLog.getLogsForTag("Engine").size();
        game.caldaZaLogin();
        CaldaZaActivity login = follow(CaldaZaActivity.class);
        WebView web = Pages.web(login);
        JsHandler page = (JsHandler) shadowOf(web).getJavascriptInterface("mobAppSDK");
        waitUntil("login page", () -> Server.call(html(web), "guest") != null, 60000);
        String[] guest = Server.call(html(web), "guest");
        page.mobAppSDKexecute(guest[0], guest[1]);
        // The answer page replaces the login page's HTML, so the wait lasts until that new HTML
        // holds a "cmd" call.
        waitUntil("login answer", () -> Server.call(html(web), "cmd") != null, 60000);
        String[] success = Server.call(html(web), "cmd");
        page.mobAppSDKexecute(success[0], success[1]);
        waitUntil("login confirmed", () -> login.isFinishing() && ShadowLog.getLogsForTag("Engine").stream()
                .skip(calls).anyMatch(l -> l.msg.startsWith("loginCallBack")), 60000);
        return login;
    }

    private static String html(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Builds the next activity that the app started, if it is of the given class. */
    public static <T extends Activity> T follow(Class<T> cls) {
        // Intents for other classes, and implicit ones with no component, are taken off the queue
        // and lost.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && (next.getComponent() == null
                || !cls.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("no " + cls.getSimpleName() + " started");
        }
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The texts of the visible views under root, one per line. */
    public static String text(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line.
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
        // A view never laid out is measured within 1080x1920 so there is something to draw.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // Bitmap.createBitmap rejects a zero width or height, hence at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * Writes the main expansion file (a zip of these entries, folders ending in '/') where Splash
     * looks for it, and reports external storage mounted.
     */
    public static void expansionFile(String... names) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android's expansion-file name, main.<version>.<package>.obb, here version 1 of
        // com.minevik.open.
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.minevik.open/main.1.com.minevik.open.obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Folder entries hold no data; each file gets "data of " followed by its name.
                if (!name.endsWith("/")) {
                    zip.write(("data of " + name).getBytes("UTF-8"));
                }
            }
        }
    }

    /** Starts Splash and follows it until it starts the game; returns the texts it showed. */
    public static List<String> launchSplash(String png) {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TextView text = (TextView) splash.findViewById(R.id.init);
        List<String> shown = new ArrayList<>();
        shown.add(text.getText().toString());
        System.out.println("Splash shows: " + shown.get(0));
        System.out.println("png: " + png(splash.getWindow().getDecorView(), png));
        // The unpacking thread starts the game itself, so the last progress may still be queued then.
        waitUntil("the game started", () -> sample(text, shown)
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        // A last sample catches progress shown after the game was started.
        sample(text, shown);
        if (shown.size() > 1) {
            System.out.println("png: " + png(splash.getWindow().getDecorView(), png + "-done"));
        }
        return shown;
    }

    /**
     * Records a text only when it differs from the last one recorded.
     */
    private static boolean sample(TextView text, List<String> shown) {
        String now = text.getText().toString();
        if (!now.equals(shown.get(shown.size() - 1))) {
            shown.add(now);
            System.out.println("Splash shows: " + now);
        }
        return true;
    }
}
