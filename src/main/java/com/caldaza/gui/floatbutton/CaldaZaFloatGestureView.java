/*
 * Owns a small TYPE_PHONE overlay window whose LayoutParams position is the float button's
 * position. handleTouch uses the system touch slop to tell a tap from a drag, moves the window
 * with the finger and reports each step. moveTo is the single place that changes the position, and
 * it reports every change through onMove. moveToEdge snaps the window to the nearer side; a new
 * touch, hide or dismiss cancels its animation. show, hide and dismiss change the touchability and
 * attachment of the same window.
 */
package com.caldaza.gui.floatbutton;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.caldaza.R;
import com.caldaza.utils.DeviceUtils;

/**
 * The touchable window of the float button: a transparent square over the drawn button that turns
 * touches into taps and drags and reports where the button should be drawn.
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class CaldaZaFloatGestureView {

    static final int SIZE_DP = 50;
    private static final int ANIMATION_TIME_EDGE = 250;

    public interface EventListener {
        void onTouchDown(MotionEvent event);

        void onTouchMove(MotionEvent event);

        void onTouchUp(MotionEvent event);

        void onClick(MotionEvent event);

        void onMove(int x, int y);
    }

    private Activity activity;
    private WindowManager wm;
    private View rootView;
    private WindowManager.LayoutParams params;
    private EventListener listener;
    private ValueAnimator edgeAnimator;
    private int touchSlop;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean moved;

    public CaldaZaFloatGestureView(Activity activity) {
        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        rootView = LayoutInflater.from(activity).inflate(R.layout.float_area, null);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(event);
            }
        });
        int size = getSizeInPixels();
        // FLAG_NOT_FOCUSABLE keeps key input with the app, and FLAG_NOT_TOUCH_MODAL lets touches
        // outside the square reach the windows below.
        params = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // TOP|LEFT gravity makes params.x and params.y pixel offsets from the screen's top-left
        // corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The window is attached at once at 0,0, before any listener can be set.
        wm.addView(rootView, params);
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running edge animation, so the drag starts from where the button
                // is now.
                stopEdgeAnimation();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Offsets are applied to the position at touch down rather than the current one,
                // so the button tracks the finger without drift.
                downX = params.x;
                downY = params.y;
                moved = false;
                if (listener != null) listener.onTouchDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Until the finger is more than touchSlop pixels from the down point the gesture
                // is still a tap. With a slop of 8, a move of (5, 6) is about 7.8 away and does
                // not drag. Once set, moved stays true until the next down.
                if (!moved && Math.hypot(dx, dy) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    // The offsets are truncated to int: downX 100 plus dx 12.7 places the window
                    // at 112.
                    moveTo(downX + (int) dx, downY + (int) dy);
                    if (listener != null) listener.onTouchMove(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Up ends a drag with onTouchUp; if no drag started, it counts as a click.
                if (listener != null) {
                    if (moved) listener.onTouchUp(event);
                    else listener.onClick(event);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is reported as onTouchUp with a null event, so listeners
                // must not read the event there.
                if (listener != null) listener.onTouchUp(null);
                return true;
        }
        // Other actions, such as extra pointers, are not consumed.
        return false;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        // updateViewLayout is only valid while the view is attached, so after dismiss only params
        // change and the listener is still told.
        if (rootView.getParent() != null) {
            wm.updateViewLayout(rootView, params);
        }
        if (listener != null) listener.onMove(x, y);
    }

    /**
     * Moves to the left or right screen edge, whichever the button's centre is nearer, keeping the
     * button on screen vertically.
     */
    public void moveToEdge(boolean animated) {
        stopEdgeAnimation();
        int size = getSizeInPixels();
        int screenWidth = DeviceUtils.getScreenWidthInPixels(activity);
        // y is clamped to [0, screenHeight - size]: a screen height of 1920 and a size of 150 keep
        // y within 0..1770.
        final int y = Math.max(0, Math.min(DeviceUtils.getScreenHeightInPixels(activity) - size, params.y));
        // On a screen 1080 wide with size 150, a button at x 400 has its centre at 475, which is
        // at most 540, so it goes to 0. At x 500 the centre is 575, so it goes to 930.
        int x = (params.x + size / 2 <= screenWidth / 2) ? 0 : screenWidth - size;
        if (!animated) {
            moveTo(x, y);
            return;
        }
        // Only x is animated; y jumps to the clamped value on the first frame, and each frame
        // passes through moveTo so the listener follows.
        edgeAnimator = ValueAnimator.ofInt(params.x, x);
        edgeAnimator.setDuration(ANIMATION_TIME_EDGE);
        edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), y);
            }
        });
        edgeAnimator.start();
    }

    private void stopEdgeAnimation() {
        if (edgeAnimator != null) {
            edgeAnimator.cancel();
            edgeAnimator = null;
        }
    }

    public int getSizeInPixels() {
        // 50 dp at density 3 gives 150 pixels; the cast truncates, so density 2.625 gives 131.
        return (int) (SIZE_DP * DeviceUtils.getDensity(activity));
    }

    public int getX() {
        return params.x;
    }

    public int getY() {
        return params.y;
    }

    public void show() {
        // Clearing FLAG_NOT_TOUCHABLE lets the window take touches again; hide sets the flag so a
        // hidden square does not swallow touches.
        params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        rootView.setVisibility(View.VISIBLE);
        if (rootView.getParent() != null) {
            wm.updateViewLayout(rootView, params);
        }
    }

    public void hide() {
        stopEdgeAnimation();
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        rootView.setVisibility(View.GONE);
        if (rootView.getParent() != null) {
            wm.updateViewLayout(rootView, params);
        }
    }

    public void dismiss() {
        stopEdgeAnimation();
        if (rootView.getParent() != null) {
            // Removing only while attached lets dismiss be called more than once.
            wm.removeView(rootView);
        }
    }
}
