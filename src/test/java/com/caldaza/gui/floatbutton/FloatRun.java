package com.caldaza.gui.floatbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.caldaza.R;
import com.minevik.open.GameRun;
import com.minevik.open.OnePiece2dx;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float button's overlay windows as a run sees them, and the finger on them. */
class FloatRun {

    /** Categories of the com.caldaza.broadcast messages sent since login(). */
    static final List<String> broadcasts = new ArrayList<String>();

    /** Starts the game, logs in as a guest with the overlay permission granted, and waits for the button. */
    static OnePiece2dx login() {
        ShadowSettings.setCanDrawOverlays(true);
        OnePiece2dx game = GameRun.startGame();
        // Registered before login, so messages sent during login are recorded too.
        LocalBroadcastManager.getInstance(game.getApplicationContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("category"));
            }
        }, new IntentFilter("com.caldaza.broadcast"));
        GameRun.loginAsGuest(game);
        GameRun.waitUntil("float button", () -> showing(), 20000);
        return game;
    }

    /**
     * Only TYPE_PHONE windows, the overlay type. The game's own activity windows are left out.
     */
    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> result = new ArrayList<View>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) {
                result.add(v);
            }
        }
        return result;
    }

    /** The full-screen window that draws the button and the dismiss bar. */
    static View overlay() {
        for (View v : windows()) {
            // Windows are told apart by the views they hold, not by their order in the window
            // manager.
            if (v.findViewById(R.id.layout_float) != null) return v;
        }
        return null;
    }

    static View button() {
        return overlay().findViewById(R.id.layout_float);
    }

    static boolean showing() {
        // The overlay stays added while the button is hidden, so its visibility decides.
        return overlay() != null && button().getVisibility() == View.VISIBLE;
    }

    /** The menu window, or null while it is closed. */
    static View menu() {
        for (View v : windows()) {
            if (v.findViewById(R.id.layout_menu) != null) return v;
        }
        return null;
    }

    /** The button-sized touchable window. */
    static View touchArea() {
        for (View v : windows()) {
            // The one overlay window that holds neither the button layout nor the menu layout.
            if (v.findViewById(R.id.layout_float) == null && v.findViewById(R.id.layout_menu) == null) return v;
        }
        return null;
    }

    static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /**
     * Positions are screen pixels, the same unit as the window positions the tests expect.
     */
    static void touch(int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        touchArea().dispatchTouchEvent(e);
        // A recycled event must not be used again.
        e.recycle();
        // 50 ms after each event lets work posted by the handler run before the next one.
        GameRun.run(50);
    }

    /** A finger from the button's centre to (x, y), in steps, then lifted. */
    static void drag(float x, float y) {
        WindowManager.LayoutParams p = params(touchArea());
        // Starts from the touch window's centre: for a 100 px window at (0, 640), that is (50,
        // 690).
        float x0 = p.x + p.width / 2f, y0 = p.y + p.height / 2f;
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // Four equal moves: to (360, 400) from (50, 690) each step is (+77.5, -72.5). The last
        // move lands on the target.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x - x0) * i / 4, y0 + (y - y0) * i / 4);
        }
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Down and up at one point with no move between them, so it is not taken as a drag.
     */
    static void tap() {
        WindowManager.LayoutParams p = params(touchArea());
        touch(MotionEvent.ACTION_DOWN, p.x + p.width / 2f, p.y + p.height / 2f);
        touch(MotionEvent.ACTION_UP, p.x + p.width / 2f, p.y + p.height / 2f);
    }
}
