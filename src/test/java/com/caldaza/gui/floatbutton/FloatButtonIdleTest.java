/*
 * Logs in on a 720 x 1280 px screen with the button showing, then advances run time to check the
 * idle slide and the dimming.
 */
package com.caldaza.gui.floatbutton;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** After a login the button shows at the left edge's middle, slides half off after 6 s idle and dims after 2 s more. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatButtonIdleTest {

    @Test
    public void showsAtLeftMiddleThenSlidesHalfOffThenDims() {
        FloatRun.login();
        View button = FloatRun.button();
        // 100 px is 50 dp at density 2.
        int size = FloatRun.params(FloatRun.touchArea()).width;
        System.out.println("size " + size + " at " + button.getX() + "," + button.getY() + " windows " + FloatRun.windows().size());
        assertEquals(100, size);
        assertEquals(0f, button.getX(), 0);
        // 640 is half of the 1280 px height, and the button's top is there.
        assertEquals(640f, button.getY(), 0);
        assertEquals(1f, button.getAlpha(), 0);
        GameRun.png(FloatRun.overlay(), "float-shown");

        // 6.5 s passes the 6 s idle time; the slide leaves x at -50, half the 100 px width off
        // screen.
        GameRun.run(6500);
        assertEquals(-50f, button.getX(), 0);
        assertEquals(1f, button.getAlpha(), 0);
        // 2.5 s more passes the further 2 s before the dimming to 0.5.
        GameRun.run(2500);
        assertEquals(0.5f, button.getAlpha(), 0.01);
        GameRun.png(FloatRun.overlay(), "float-idle");
    }
}
