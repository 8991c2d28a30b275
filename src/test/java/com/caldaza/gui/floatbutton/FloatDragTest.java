package com.caldaza.gui.floatbutton;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A drag moves the button with the finger and the release snaps it to the nearer edge (720 x 1280 px, button 100 px). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatDragTest {

    @Test
    public void dragMovesTheButtonAndReleaseSnapsToTheNearerEdge() {
        FloatRun.login();
        View button = FloatRun.button();
        WindowManager.LayoutParams area = FloatRun.params(FloatRun.touchArea());

        // the finger moves the touch window and the drawn button with it
        FloatRun.touch(MotionEvent.ACTION_DOWN, 50, 690);
        FloatRun.touch(MotionEvent.ACTION_MOVE, 150, 590);
        FloatRun.touch(MotionEvent.ACTION_MOVE, 300, 400);
        // The window moves as far as the finger: (0 + 250, 640 - 290) = (250, 350).
        assertEquals(250, area.x);
        assertEquals(350, area.y);
        assertEquals(250f, button.getX(), 0);
        assertEquals(350f, button.getY(), 0);
        GameRun.png(FloatRun.overlay(), "float-drag");
        FloatRun.touch(MotionEvent.ACTION_UP, 300, 400);
        GameRun.run(500);
        // The centre at 300 is left of 360, so the button snaps to x 0 and y stays.
        assertEquals(0, area.x);
        assertEquals(350, area.y);
        assertEquals(0f, button.getX(), 0);

        // centre on the middle line: left; one pixel past it: right
        FloatRun.drag(360, 400);
        GameRun.run(500);
        assertEquals(0, area.x);
        FloatRun.drag(361, 400);
        GameRun.run(500);
        assertEquals(620, area.x);
        assertEquals(620f, button.getX(), 0);
        assertEquals(350f, button.getY(), 0);

        // on the right the menu opens towards the left, and idling slides the button half off the right edge
        FloatRun.tap();
        GameRun.run(1000);
        assertEquals(Gravity.TOP | Gravity.RIGHT, FloatRun.params(FloatRun.menu()).gravity);
        // Measured from the right edge with Gravity.RIGHT, so the menu ends at the button's left
        // side.
        assertEquals(100, FloatRun.params(FloatRun.menu()).x);
        FloatRun.tap();
        // 7 s passes the 6 s idle time. 670 = 620 + 50, half the button off the right edge.
        GameRun.run(7000);
        assertEquals(670f, button.getX(), 0);
        GameRun.png(FloatRun.overlay(), "float-right-idle");
    }
}
