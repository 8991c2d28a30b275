/*
 * Logs in on a portrait screen, switches the qualifiers to landscape and passes the new
 * configuration to the application. It then waits for a new overlay window to replace the old one.
 * The old window must be detached, only two windows may remain, and the button must sit at the
 * left middle of the landscape screen.
 */
package com.caldaza.gui.floatbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rotating the screen rebuilds the button for the new screen size. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatRotateTest {

    @Test
    public void rotatingRebuildsTheButtonAtTheNewLeftMiddle() {
        FloatRun.login();
        View before = FloatRun.overlay();
        assertEquals(640f, FloatRun.button().getY(), 0);

        // With landscape the screen becomes 1280 px wide and 720 px tall, so the new middle is y
        // 360.
        RuntimeEnvironment.setQualifiers("+land");
        Application app = RuntimeEnvironment.getApplication();
        app.onConfigurationChanged(app.getResources().getConfiguration());
        // Waits for an overlay other than before that is also showing, so a half-built replacement
        // does not pass.
        GameRun.waitUntil("rebuilt button", () -> FloatRun.overlay() != before && FloatRun.showing(), 10000);

        assertNotSame(before, FloatRun.overlay());
        assertNull(before.getParent());
        // Only the overlay and the touch area remain; the menu is closed.
        assertEquals(2, FloatRun.windows().size());
        assertEquals(0f, FloatRun.button().getX(), 0);
        assertEquals(360f, FloatRun.button().getY(), 0);
        assertTrue(FloatRun.params(FloatRun.touchArea()).y == 360);
        GameRun.png(FloatRun.overlay(), "float-landscape");
    }
}
