package com.minevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Splash's branches: a version stored by an older install unpacks again (old files cleared, an entry
 * pointing outside the files folder skipped, one in folders without their own entries written); a
 * missing expansion file leaves Splash showing its tip, with no crash.
 */
@RunWith(AppTestRunner.class)
public class SplashTest {

    @Test
    public void newVersionUnpacksAgainSkippingZipSlip() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // "../escaped.txt" points outside the files folder, "audio/" is a folder entry, and
        // "maps/sea/chart.json" has no entries for its folders.
        GameRun.expansionFile("config.json", "../escaped.txt", "audio/", "audio/theme.ogg", "maps/sea/chart.json");
        // What version 0.9 left behind: its version, its done flag and its files.
        app.getSharedPreferences(Splash.SETTING_KEY, 0).edit()
                .putString("big_version_key", "0.9").putBoolean(Splash.UNZIP_KEY, true).commit();
        File old = new File(app.getFilesDir(), "old-0.9.dat");
        old.createNewFile();

        List<String> shown = GameRun.launchSplash("splash-new-version");
        System.out.println("Splash after a new version: " + shown);
        assertTrue(shown.size() > 1);
        // Five counted entries (four plus the starting one); the skipped entry writes nothing.
        assertEquals("Loading game data... 80.00%", shown.get(shown.size() - 1));
        // A file left by the old install is cleared before unpacking.
        assertFalse(old.exists());
        assertTrue(new File(app.getFilesDir(), "config.json").isFile());
        assertTrue(new File(app.getFilesDir(), "audio/theme.ogg").isFile());
        assertTrue(new File(app.getFilesDir(), "maps/sea/chart.json").isFile());
        // The entry pointing outside must not be written next to the files folder.
        assertFalse(new File(app.getFilesDir().getParentFile(), "escaped.txt").exists());
        // The new version and the done flag are both stored once unpacking ends.
        assertEquals("1.0", app.getSharedPreferences(Splash.SETTING_KEY, 0).getString("big_version_key", ""));
        assertTrue(app.getSharedPreferences(Splash.SETTING_KEY, 0).getBoolean(Splash.UNZIP_KEY, false));
        assertStartedGame();
    }

    @Test
    public void missingExpansionFileDoesNotCrash() {
        List<Throwable> crashes = new ArrayList<>();
        // Collects crashes on background threads, which would otherwise not fail the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Storage is mounted but no expansion file is written, so Splash finds none.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        GameRun.run(3000);
        assertEquals("[]", crashes.toString());
        // The tip stays as it is, with no percentage after it.
        assertEquals("Loading game data... ", ((TextView) splash.findViewById(R.id.init)).getText().toString());
        // Without data Splash must not go on to the game.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void assertStartedGame() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnePiece2dx.class.getName(), next.getComponent().getClassName());
    }
}
