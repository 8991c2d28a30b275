/*
 * Runs the launcher Splash on a small expansion zip and checks three things: its last progress
 * text reads 100%, each file entry lands in the app's files directory, and the game then starts
 * and fetches its game info. A second launch on the same data must show only Splash's first text
 * and go straight to the game.
 */
package com.minevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.caldaza.utils.Utils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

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
        // Entries ending in '/' are written as folders; the others get a line of data, so three
        // files are expected unpacked.
        GameRun.expansionFile("audio/", "audio/theme.ogg", "scenes/", "scenes/harbor.json", "config.json");

        List<String> progress = GameRun.launchSplash("splash");
        System.out.println("Splash progress: " + progress);
        // launchSplash records each distinct text it sampled, so the last element is the final
        // progress shown.
        assertEquals("Loading game data... 100.00%", progress.get(progress.size() - 1));
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : new String[] {"audio/theme.ogg", "scenes/harbor.json", "config.json"}) {
            System.out.println("unpacked: " + new File(files, name));
            assertTrue(new File(files, name).isFile());
        }

        OnePiece2dx game = GameRun.follow(OnePiece2dx.class);
        GameRun.waitUntil("game info", () -> Utils.getGameInfo(game) != null, 20000);
        // hasUnZip must report "1" once the unpacking is done.
        assertEquals("1", OnePiece2dx.hasUnZip());
        System.out.println("Game screen (SDK init done, game info fetched):\n"
                + GameRun.text(game.getWindow().getDecorView()));
        System.out.println("png: " + GameRun.png(game.getWindow().getDecorView(), "game"));

        List<String> second = GameRun.launchSplash("splash-again");
        System.out.println("Second start: " + second);
        // A single text means Splash's label never changed before the game started, so no
        // unpacking progress was shown.
        assertEquals(1, second.size());
        GameRun.follow(OnePiece2dx.class);
    }
}
