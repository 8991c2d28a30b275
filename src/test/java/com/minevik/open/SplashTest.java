package com.minevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Splash's branches: a version stored by an older install unpacks again (old files cleared, an entry
 * pointing outside the files folder skipped).
 */
@RunWith(AppTestRunner.class)
public class SplashTest {

    @Test
    public void newVersionUnpacksAgainSkippingZipSlip() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GameRun.expansionFile("config.json", "../escaped.txt", "audio/", "audio/theme.ogg");
        // What version 0.9 left behind: its version, its done flag and its files.
        app.getSharedPreferences(Splash.SETTING_KEY, 0).edit()
                .putString("big_version_key", "0.9").putBoolean(Splash.UNZIP_KEY, true).commit();
        File old = new File(app.getFilesDir(), "old-0.9.dat");
        old.createNewFile();

        List<String> shown = GameRun.launchSplash("splash-new-version");
        System.out.println("Splash after a new version: " + shown);
        assertTrue(shown.size() > 1);
        // Four counted entries (three plus the starting one); the skipped entry writes nothing.
        assertEquals("Loading game data... 75.00%", shown.get(shown.size() - 1));
        assertFalse(old.exists());
        assertTrue(new File(app.getFilesDir(), "config.json").isFile());
        assertTrue(new File(app.getFilesDir(), "audio/theme.ogg").isFile());
        assertFalse(new File(app.getFilesDir().getParentFile(), "escaped.txt").exists());
        assertEquals("1.0", app.getSharedPreferences(Splash.SETTING_KEY, 0).getString("big_version_key", ""));
        assertTrue(app.getSharedPreferences(Splash.SETTING_KEY, 0).getBoolean(Splash.UNZIP_KEY, false));
        assertStartedGame();
    }

    private static void assertStartedGame() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnePiece2dx.class.getName(), next.getComponent().getClassName());
    }
}
