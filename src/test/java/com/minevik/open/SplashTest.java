package com.minevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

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

/**
 * Splash's branches: a version stored by an older install unpacks again (old files cleared, an entry
 * pointing outside the files folder skipped); the same version then goes straight to the game.
 */
@RunWith(AppTestRunner.class)
public class SplashTest {

    @Test
    public void newVersionUnpacksAgainSkippingZipSlipThenSameVersionSkips() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.minevik.open/main.1.com.minevik.open.obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // As zip tools write it: a folder's entry before the files in it.
            for (String name : new String[] {"config.json", "../escaped.txt", "audio/", "audio/theme.ogg"}) {
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    zip.write(("data of " + name).getBytes("UTF-8"));
                }
            }
        }
        // What version 0.9 left behind: its version, its done flag and its files.
        app.getSharedPreferences(Splash.SETTING_KEY, 0).edit()
                .putString("big_version_key", "0.9").putBoolean(Splash.UNZIP_KEY, true).commit();
        File old = new File(app.getFilesDir(), "old-0.9.dat");
        old.createNewFile();

        List<String> shown = launch();
        System.out.println("Splash after a new version: " + shown);
        assertTrue(shown.size() > 1);
        // Four counted entries (three plus the starting one); the skipped entry writes nothing.
        assertEquals("Loading game data...75.00%", shown.get(shown.size() - 1));
        assertFalse(old.exists());
        assertTrue(new File(app.getFilesDir(), "config.json").isFile());
        assertTrue(new File(app.getFilesDir(), "audio/theme.ogg").isFile());
        assertFalse(new File(app.getFilesDir().getParentFile(), "escaped.txt").exists());
        assertEquals("1.0", app.getSharedPreferences(Splash.SETTING_KEY, 0).getString("big_version_key", ""));
        assertTrue(app.getSharedPreferences(Splash.SETTING_KEY, 0).getBoolean(Splash.UNZIP_KEY, false));
        assertStartedGame();

        new File(app.getFilesDir(), "config.json").delete();
        List<String> again = launch();
        System.out.println("Splash on the same version: " + again);
        assertEquals(1, again.size());
        assertFalse(new File(app.getFilesDir(), "config.json").exists());
        assertTrue(new File(app.getFilesDir(), "audio/theme.ogg").isFile());
        assertStartedGame();
    }

    private static void assertStartedGame() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnePiece2dx.class.getName(), next.getComponent().getClassName());
    }

    /** Starts Splash and runs it until it starts the game; returns the texts it showed. */
    private static List<String> launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TextView text = (TextView) splash.findViewById(R.id.init);
        List<String> shown = new ArrayList<>();
        shown.add(text.getText().toString());
        GameRun.waitUntil("the game started", () -> {
            String now = text.getText().toString();
            if (!now.equals(shown.get(shown.size() - 1))) {
                shown.add(now);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null;
        }, 20000);
        if (!text.getText().toString().equals(shown.get(shown.size() - 1))) {
            shown.add(text.getText().toString());
        }
        return shown;
    }
}
