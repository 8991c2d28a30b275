package com.minevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.caldaza.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Server;

/**
 * The start: the launcher activity run as Android would, on a small expansion file, through the
 * unpacking to the game with the SDK's init done; then started again on the same data.
 */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherUnpacksAndStartsTheGameThenGoesStraightToIt() throws Exception {
        Server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.minevik.open/main.1.com.minevik.open.obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            for (String name : new String[] {"audio/", "audio/theme.ogg", "scenes/", "scenes/harbor.json", "config.json"}) {
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    zip.write(("data of " + name).getBytes("UTF-8"));
                }
            }
        }

        List<String> progress = launch("splash");
        System.out.println("Splash progress: " + progress);
        assertEquals("Loading game data... 100.00%", progress.get(progress.size() - 1));
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : new String[] {"audio/theme.ogg", "scenes/harbor.json", "config.json"}) {
            System.out.println("unpacked: " + new File(files, name));
            assertTrue(new File(files, name).isFile());
        }

        OnePiece2dx game = GameRun.follow(OnePiece2dx.class);
        GameRun.waitUntil("game info", () -> Utils.getGameInfo(game) != null, 20000);
        assertEquals("1", OnePiece2dx.hasUnZip());
        System.out.println("Game screen (SDK init done, game info fetched):\n"
                + GameRun.text(game.getWindow().getDecorView()));
        System.out.println("png: " + GameRun.png(game.getWindow().getDecorView(), "game"));

        List<String> second = launch("splash-again");
        System.out.println("Second start: " + second);
        assertEquals(1, second.size());
        GameRun.follow(OnePiece2dx.class);
    }

    /** Starts Splash and follows it until it starts the game; returns the texts it showed. */
    private static List<String> launch(String png) {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TextView text = (TextView) splash.findViewById(R.id.init);
        List<String> shown = new ArrayList<>();
        shown.add(text.getText().toString());
        System.out.println("Splash shows: " + shown.get(0));
        System.out.println("png: " + GameRun.png(splash.getWindow().getDecorView(), png));
        GameRun.waitUntil("the game started", () -> {
            String now = text.getText().toString();
            if (!now.equals(shown.get(shown.size() - 1))) {
                shown.add(now);
                System.out.println("Splash shows: " + now);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null;
        }, 20000);
        if (shown.size() > 1) {
            System.out.println("png: " + GameRun.png(splash.getWindow().getDecorView(), png + "-done"));
        }
        return shown;
    }
}
