package com.caldaza.gui.floatbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldaza.R;
import com.caldaza.utils.SharedPreferenceUtils;
import com.minevik.open.AppTestRunner;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Dropping the button on the bottom dismiss area hides it for the rest of the day and asks once unless
 * "don't ask again" was saved; turning the device face down brings it back. Screen 720 x 1280 px, density 2:
 * the dismiss point is (360, 1080), radius min(240, 720 / 5) = 144.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatDismissTest {

    /**
     * Holds the day of year of the last dismissal. Reads default to -1 when nothing is stored.
     */
    private static final String DISMISS_TIME = "shared_pref_float_button_dismiss_time";

    @Test
    public void dropOnDismissAreaHidesForTheDayAndFaceDownShowsAgain() {
        // Added before the game starts, so the accelerometer is already in the sensor manager when
        // the game looks for it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        OnePiece2dx game = FloatRun.login();
        // Calendar.DAY_OF_YEAR, the same unit as the stored dismiss time.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        // the border: 145 px above the point, or 145 px beside it below, stays
        FloatRun.drag(360, 1080 - 145);
        FloatRun.drag(360 + 145, 1200);
        GameRun.run(500);
        assertTrue(FloatRun.showing());
        assertEquals(-1, SharedPreferenceUtils.getIntValue(game, DISMISS_TIME, -1));

        // 144 px beside it, below: the bar shows the active mark, the release dismisses
        float x0 = FloatRun.params(FloatRun.touchArea()).x + 50, y0 = FloatRun.params(FloatRun.touchArea()).y + 50;
        FloatRun.touch(MotionEvent.ACTION_DOWN, x0, y0);
        FloatRun.touch(MotionEvent.ACTION_MOVE, x0 + 100, 1000);
        // Below the point only the horizontal offset counts: (504, 1200) is about 187 px from
        // (360, 1080) and still dismisses.
        FloatRun.touch(MotionEvent.ACTION_MOVE, 360 + 144, 1200);
        GameRun.run(300);
        View overlay = FloatRun.overlay();
        TextView dismiss = (TextView) overlay.findViewById(R.id.txt_dismiss);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.layout_bottom).getVisibility());
        assertEquals("Dismiss", dismiss.getText().toString());
        // The dismiss text takes this colour only while the finger is inside the area.
        assertEquals(0xFFC2272D, dismiss.getCurrentTextColor());
        GameRun.png(overlay, "float-dismiss-bar");
        FloatRun.touch(MotionEvent.ACTION_UP, 360 + 144, 1200);
        GameRun.run(500);
        assertFalse(FloatRun.showing());
        // The touch window stays added while the button is hidden. The flag keeps it from taking
        // touches meant for the game.
        assertTrue((FloatRun.params(FloatRun.touchArea()).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertEquals(today, SharedPreferenceUtils.getIntValue(game, DISMISS_TIME, -1));

        // the confirm dialog: don't ask again, OK
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("tag_fragment_confirm");
        assertTrue(dialog.isVisible());
        View content = dialog.getDialog().getWindow().getDecorView();
        String text = GameRun.text(content);
        assertTrue(text, text.contains("You can show up the button as following"));
        assertTrue(text, text.contains("Don't ask again"));
        GameRun.png(content, "float-confirm-dialog");
        ((CheckBox) content.findViewById(R.id.cbx_show_tips_again)).performClick();
        content.findViewById(R.id.btn_confirm).performClick();
        GameRun.run(300);
        assertFalse(dialog.isAdded());
        assertFalse(SharedPreferenceUtils.getBooleanValue(game, "shared_pref_float_button_show_dialog", true));

        // the same day the button stays away
        floatButtonBroadcast(game);
        assertFalse(FloatRun.showing());

        // face up, then face down: today's dismissal is forgotten and the button shows
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, 9.8f}).build());
        GameRun.run(300);
        assertFalse(FloatRun.showing());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, -9.8f}).build());
        GameRun.waitUntil("button back", () -> FloatRun.showing(), 5000);
        // Showing the button again removes today's stored dismissal.
        assertEquals(-1, SharedPreferenceUtils.getIntValue(game, DISMISS_TIME, -1));

        // 144 px straight above the point dismisses too, now without asking
        FloatRun.drag(360, 1080 - 144);
        GameRun.run(500);
        assertFalse(FloatRun.showing());
        // "Don't ask again" was saved above, so this dismissal shows no confirm dialog.
        assertNull(game.getFragmentManager().findFragmentByTag("tag_fragment_confirm"));

        // a dismissal stored on another day does not hide it
        SharedPreferenceUtils.saveIntValue(game, DISMISS_TIME, today == 1 ? 2 : today - 1);
        floatButtonBroadcast(game);
        assertTrue(FloatRun.showing());
    }

    /**
     * Sends the message that shows the button, then runs 300 ms so the receiver has acted before
     * the caller asserts.
     */
    private static void floatButtonBroadcast(OnePiece2dx game) {
        Intent intent = new Intent("com.caldaza.broadcast");
        intent.putExtra("category", "float_button");
        LocalBroadcastManager.getInstance(game).sendBroadcast(intent);
        GameRun.run(300);
    }
}
