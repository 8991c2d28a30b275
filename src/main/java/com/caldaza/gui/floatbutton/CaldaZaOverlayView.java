/*
 * Manages a floating button drawn in a full-screen overlay window above the activity, with a
 * drag-to-dismiss target at the bottom and a pop-out menu. Touch input comes from a
 * CaldaZaFloatGestureView through mButtonEventListener, which moves layoutFloat, shows or retracts
 * the bottom strip, and hides the button when it is released over the dismiss target. Menu events
 * come back through mMenuEventListener, which rotates the button and turns item taps into local
 * broadcasts with the action "com.caldaza.broadcast". An idle chain on idleHandler slides the
 * button half off the screen after 6000 ms and dims it 2000 ms later; touches, menu events and
 * show() cancel the chain and start it again. The constructor attaches the window, looks up the
 * views and hides everything, so show() must be called before the button appears, and dismiss()
 * removes the window and nulls rootView.
 */
package com.caldaza.gui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldaza.R;
import com.caldaza.utils.DeviceUtils;
import com.caldaza.utils.Res;
import com.caldaza.utils.SharedPreferenceUtils;
import com.caldaza.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InflateParams is suppressed because attachView inflates with a null parent and lets the window
 * manager supply the layout params.
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class CaldaZaOverlayView {

    // Durations in milliseconds for the alpha and slide animations in fadeIn, fadeOut and
    // fadeOut2.
    private static final int ANIMATION_TIME_FADE_IN = 400;
    private static final int ANIMATION_TIME_FADE_OUT = 400;
    // Duration in milliseconds of the button's rotation, to 90 degrees when the menu opens and
    // back to 0 when it closes.
    private static final int ANIMATION_TIME_ROTATE = 800;
    // Idle delays in milliseconds: after IDLE_TIME without interaction the button slides to the
    // edge, and IDLE_TIME2 after that it is dimmed to half alpha.
    private static final int IDLE_TIME = 6000;
    private static final int IDLE_TIME2 = 2000;

    // Text colours for the dismiss label, switched in onTouchMove as the finger enters or leaves
    // the dismiss target.
    private static final int COLOR_NORMAL = Color.rgb(255, 255, 255);
    private static final int COLOR_ACTIVE = Color.rgb(194, 39, 45);

    // Top of the overlay window in screen coordinates, refreshed on every global layout. It is
    // static, so all instances share one value. It is subtracted from raw screen Y values to turn
    // them into window coordinates.
    static int relativePositionOnScreen;
    private View rootView;
    private View layoutBottom;
    private View layoutFloat;
    private TextView txtDismiss;
    private ImageView floatButton;
    private ImageView floatButtonNtf;
    private CaldaZaFloatMenuView floatMenu;
    private CaldaZaFloatGestureView floatArea;
    // The no-argument Handler binds to the looper of the constructing thread, so both idle
    // runnables run there. Each reschedule first clears every callback on it.
    private Handler idleHandler = new Handler();
    private Activity activity;

    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private float density;
    // Records whether the last move was outside the bottom area, so the strip is shown or
    // retracted only when the finger crosses the border, not on every move.
    private boolean isOutsideBottomArea;
    // Last value read from the "show dialog" preference. The confirm dialog's checkbox overwrites
    // it before it is saved.
    private boolean isShowDialogAgain;
    // Set only when the rotation animation ends, so during the 800 ms rotation it still holds the
    // previous state.
    private boolean isShowingMenu;

    // First stage of the idle chain. It is posted by show, onTouchUp and both menu callbacks.
    private Runnable mIdleRunnable = new Runnable() {
        @Override
        public void run() {
            //Slide the button half out of the screen edge
            if (!isShowingMenu) {
                // fadeOut queues mIdleRunnable2, so the dimming follows 2000 ms later.
                fadeOut(true);
            }
            //Close the menu and wait again
            else {
                hideMenu();
                // Reposting itself keeps the chain alive; the slide happens on a later run, once
                // isShowingMenu has become false.
                idleHandler.postDelayed(mIdleRunnable, IDLE_TIME);
            }
        }
    };

    private Runnable mIdleRunnable2 = new Runnable() {
        @Override
        public void run() {
            // Second stage of the chain: it only dims the button and leaves the slid position as
            // it is.
            fadeOut2(true);
        }
    };

    // Receives gestures from floatArea. The visible button, layoutFloat, is positioned here from
    // onMove rather than by the gesture view.
    private CaldaZaFloatGestureView.EventListener mButtonEventListener = new CaldaZaFloatGestureView.EventListener() {
        @Override
        public void onTouchDown(MotionEvent event) {
            // Each press starts as outside, so the first move into the bottom area shows the
            // strip. fadeIn also cancels any pending idle stage.
            isOutsideBottomArea = true;
            fadeIn(false);
        }

        @Override
        public void onTouchMove(MotionEvent event) {
            // Any drag closes an open menu.
            hideMenu();

            //User is moving in or out bottom float area
            if (isInBottomArea(event.getRawX(), event.getRawY())) {
                if (isOutsideBottomArea) {
                    showLayoutBottom();
                }
                isOutsideBottomArea = false;
            } else {
                if (!isOutsideBottomArea) {
                    hideLayoutBottom();
                }
                isOutsideBottomArea = true;
            }
            //User is moving in or out dismiss area
            if (isInDismissArea(event.getRawX(), event.getRawY())) {
                // isInBottomArea includes the dismiss area, so the label turns active only while
                // the strip is being shown.
                txtDismiss.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.float_hide_active, 0, 0);
                txtDismiss.setTextColor(COLOR_ACTIVE);
            } else {
                txtDismiss.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.float_hide_normal, 0, 0);
                txtDismiss.setTextColor(COLOR_NORMAL);
            }
        }

        @Override
        public void onTouchUp(MotionEvent event) {
            // Release restarts the idle chain from zero, retracts the strip and snaps the gesture
            // view to an edge.
            idleHandler.removeCallbacksAndMessages(null);
            idleHandler.postDelayed(mIdleRunnable, IDLE_TIME);
            hideLayoutBottom();
            floatArea.moveToEdge(true);
            //Handle for case confirm dialog
            if (event != null) {
                if (isInDismissArea(event.getRawX(), event.getRawY())) {
                    // The preference defaults to true, so the first dismiss always asks for
                    // confirmation.
                    isShowDialogAgain = SharedPreferenceUtils.getBooleanValue(activity, "shared_pref_float_button_show_dialog", true);
                    if (isShowDialogAgain) {
                        showConfirmDialog();
                    }
                    // The button is hidden right away, whether or not the dialog is shown; the
                    // dialog handlers hide it again and record the user's choice.
                    layoutFloat.setVisibility(View.GONE);
                    floatArea.hide();
                    hideMenu();
                    //Remember the day of year the button was dismissed
                    int time = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    // The stored value is the day of the year, from 1 to 366, with no year.
                    SharedPreferenceUtils.saveIntValue(activity, "shared_pref_float_button_dismiss_time", time);
                }
            }
        }

        @Override
        public void onClick(MotionEvent event) {
            // The toggle reads isShowingMenu, which flips only at the end of the rotation.
            if (isShowingMenu)
                hideMenu();
            else
                showMenu();
        }

        @Override
        public void onMove(int x, int y) {
            // Clamps the position so the whole button stays inside the window. Example: with
            // screenWidth 1080 and a 150 px button, x 1000 becomes min(930, 1000) = 930 and x -20
            // becomes 0. The Y limit also subtracts the window's screen offset.
            int newX = Math.max(0, Math.min(screenWidth - floatArea.getSizeInPixels(), x));
            int newY = Math.max(0, Math.min(screenHeight - relativePositionOnScreen - floatArea.getSizeInPixels(), y));
            //Update float button position
            layoutFloat.setX(newX);
            layoutFloat.setY(newY);
        }
    };

    private CaldaZaFloatMenuView.EventListener mMenuEventListener =
            new CaldaZaFloatMenuView.EventListener() {

                @Override
                public void onShow() {
                    // Opening the menu restarts the idle timer, so mIdleRunnable closes the menu
                    // if it is still open after 6000 ms.
                    idleHandler.removeCallbacksAndMessages(null);
                    idleHandler.postDelayed(mIdleRunnable, IDLE_TIME);
                    ViewPropertyAnimator.animate(floatButton).setDuration(ANIMATION_TIME_ROTATE).setInterpolator(new OvershootInterpolator(1F)).rotation(90).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isShowingMenu = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                }

                @Override
                public void onHide() {
                    idleHandler.removeCallbacksAndMessages(null);
                    idleHandler.postDelayed(mIdleRunnable, IDLE_TIME);
                    // Closing the menu also retracts the strip and snaps the button to an edge
                    // before it rotates back.
                    hideLayoutBottom();
                    floatArea.moveToEdge(true);
                    ViewPropertyAnimator.animate(floatButton).setDuration(ANIMATION_TIME_ROTATE).setInterpolator(new OvershootInterpolator(1F)).rotation(0).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isShowingMenu = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                }

                @Override
                public void onClick(View v, CaldaZaFloatMenuView.FloatMenuModel menuItem) {
                    // A missing key or a wrong value type makes the JSON getters throw. The
                    // exception is printed and nothing is broadcast.
                    try {
                        //Hide menu
                        hideMenu();
                        JSONArray items = menuItem.getItems();

                        //Run custom event
                        if (items.length() == 1) {
                            // Custom path: a single item whose "action" string passes
                            // Utils.isJSONValid is sent with its "command" as the category and its
                            // "param" as the data. If the check fails, control falls through to
                            // the default path.
                            String actionEvent = items.getJSONObject(0).getString("action");
                            if (Utils.isJSONValid(actionEvent)) {
                                JSONObject jsonAction = new JSONObject(actionEvent);
                                Intent intent = new Intent("com.caldaza.broadcast");
                                intent.putExtra("category", jsonAction.getString("command"));
                                intent.putExtra("data", jsonAction.getString("param"));
                                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
                                return;
                            }
                        }

                        //Run default event
                        JSONObject params = new JSONObject();
                        // Default path: all items are wrapped as {"items": [...]} under the
                        // category "dashboard". Both paths send the same local broadcast action,
                        // so receivers must be registered with LocalBroadcastManager.
                        params.put("items", items);
                        Intent intent = new Intent("com.caldaza.broadcast");
                        intent.putExtra("category", "dashboard");
                        intent.putExtra("data", params.toString());
                        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

    // Screen size, density and status bar height are read once here, and these fields are not
    // assigned anywhere else. The sequence attach, init, hide leaves the button invisible until
    // show() is called.
    public CaldaZaOverlayView(Activity activity) {
        this.activity = activity;
        this.floatMenu = new CaldaZaFloatMenuView(this.activity);
        this.floatArea = new CaldaZaFloatGestureView(this.activity);
        this.density = DeviceUtils.getDensity(activity);
        this.screenWidth = DeviceUtils.getScreenWidthInPixels(activity);
        this.screenHeight = DeviceUtils.getScreenHeightInPixels(activity);
        this.statusBarHeight = DeviceUtils.getStatusBarHeightInPixels(this.activity);
        //Attach layout
        attachView();
        //Init view
        initView();
        //Hide at default
        hide();
    }

    public void attachView() {
        // A null parent means the root's layout params come from the window params below.
        rootView = LayoutInflater.from(activity).inflate(R.layout.float_overlay_view, null);
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The window covers the whole screen but is created non-focusable and non-touchable, so
        // touches pass through to the activity. Input for the button is handled by
        // CaldaZaFloatGestureView.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wm.addView(rootView, params);
        // The listener stays registered for the life of the view and rewrites the shared static
        // offset on each layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (rootView != null) {
                    int[] location = new int[2];
                    rootView.getLocationOnScreen(location);
                    relativePositionOnScreen = location[1];
                }
            }
        });
    }

    // Must run after attachView, because it looks up children of rootView.
    public void initView() {
        layoutBottom = rootView.findViewById(R.id.layout_bottom);
        layoutFloat = rootView.findViewById(R.id.layout_float);
        txtDismiss = (TextView) rootView.findViewById(R.id.txt_dismiss);
        floatButton = (ImageView) rootView.findViewById(R.id.img_float);
        floatButtonNtf = (ImageView) rootView.findViewById(R.id.img_float_ntf);
        //Set value
        floatButton.setImageResource(Res.img(activity, "img_float_button"));
        floatMenu.setEventListener(mMenuEventListener);
        floatArea.setEventListener(mButtonEventListener);
        // Starts the gesture view at the left edge, half way down the screen.
        floatArea.moveTo(0, screenHeight / 2);
        txtDismiss.setText(Res.str(activity, "str_dismiss"));
        //Set position
        layoutBottom.setY(screenHeight + statusBarHeight - relativePositionOnScreen - (125 * density));
    }

    // Slides the button so half of it sits off the nearer side edge. Example with screenWidth 1080
    // and a size of 150: a button at x 400 goes to -75, and one at x 700 goes to 1080 - 75 = 1005.
    public void fadeOut(boolean animated) {
        int adjust = floatArea.getSizeInPixels();
        int x = screenWidth - adjust / 2;
        //Button is on the left half of the screen
        if (layoutFloat.getX() <= screenWidth / 2) {
            //Set notification icon position
            RelativeLayout.LayoutParams adjustParams = (RelativeLayout.LayoutParams) floatButtonNtf.getLayoutParams();
            // The notification badge moves to the half that stays on screen: to the right when the
            // button hides to the left, and to the left when it hides to the right.
            adjustParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            adjustParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            floatButtonNtf.setLayoutParams(adjustParams);
            x = -adjust / 2;
        } else {
            //Set notification icon position
            RelativeLayout.LayoutParams adjustParams = (RelativeLayout.LayoutParams) floatButtonNtf.getLayoutParams();
            adjustParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            adjustParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            floatButtonNtf.setLayoutParams(adjustParams);
        }
        if (animated) {
            ViewPropertyAnimator.animate(layoutFloat).setDuration(ANIMATION_TIME_FADE_OUT).setInterpolator(new OvershootInterpolator(1F)).x(x);
        } else {
            layoutFloat.setX(x);
        }
        // Chains the dimming stage; fadeIn removes it if the user touches the button first.
        idleHandler.postDelayed(mIdleRunnable2, IDLE_TIME2);
    }

    // Sets half alpha; only fadeIn restores full opacity.
    public void fadeOut2(boolean animated) {
        if (animated) {
            ViewPropertyAnimator.animate(layoutFloat).setDuration(ANIMATION_TIME_FADE_OUT).setInterpolator(new OvershootInterpolator(1F)).alpha(0.5F);
        } else {
            layoutFloat.setAlpha(0.5F);
        }
    }

    public void fadeIn(boolean animated) {
        // Cancels both idle stages, and any other posted callback, before restoring alpha. It does
        // not undo the slide made by fadeOut.
        idleHandler.removeCallbacksAndMessages(null);
        if (animated) {
            ViewPropertyAnimator.animate(layoutFloat).setDuration(ANIMATION_TIME_FADE_IN).setInterpolator(new OvershootInterpolator(1F)).alpha(1F);
        } else {
            layoutFloat.setAlpha(1F);
        }
    }

    public void showMenu() {
        fadeIn(true);
        // buttonY holds the button's vertical offset inside the window, and y becomes the smaller
        // of that and the window height, so the menu opens at the button's height without going
        // past the bottom.
        int buttonY = (floatArea.getY() - relativePositionOnScreen);
        int adjust = floatArea.getSizeInPixels();
        int y = screenHeight - relativePositionOnScreen;
        y = Math.min(y, buttonY);

        if (floatMenu == null) {
            floatMenu = new CaldaZaFloatMenuView(activity);
        }

        // The menu opens on the side away from the nearer edge: showInReverse is used when the
        // gesture view's x is past the middle of the screen.
        if (floatArea.getX() > screenWidth / 2) {
            floatMenu.showInReverse(adjust, y, true);
        } else {
            floatMenu.show(adjust, y, true);
        }
    }

    public void hideMenu() {
        if (floatMenu != null)
            floatMenu.hide();
    }

    public void updateMenu() {
        if (floatMenu != null)
            floatMenu.updateMenu();
    }

    private boolean isInBottomArea(float x, float y) {
        int centerYBottomArea = (int) (screenHeight - (density * 150));
        //Check if is in bottom area OR dismiss area
        return y >= centerYBottomArea || isInDismissArea(x, y);
    }

    // The dismiss area is a circle around a point 100 dp above the bottom centre, plus the band
    // below that point within the same horizontal radius.
    private boolean isInDismissArea(float x, float y) {
        int centerXDismissPoint = screenWidth / 2;
        int centerYDismissPoint = (int) (screenHeight - (density * 100));
        //Check if is in dismiss area
        double distance = Math.sqrt(Math.pow(x - centerXDismissPoint, 2) + Math.pow(y - centerYDismissPoint, 2));
        // The radius is the smaller of 120 dp and a fifth of the width (integer division).
        // Example: density 3 and width 1080 give min(360, 216) = 216.
        double dismissPointMaxDistance = Math.min(120 * density, screenWidth / 5);
        if (distance <= dismissPointMaxDistance) {
            return true;
        }
        //If user is swipe to bottom screen && horizontalDistance
        else return y >= centerYDismissPoint && x >= centerXDismissPoint - dismissPointMaxDistance && x <= centerXDismissPoint + dismissPointMaxDistance;
    }

    private void showLayoutBottom() {
        layoutBottom.setVisibility(View.VISIBLE);
        // Slides the strip up so its top sits 125 dp above the bottom, the same Y that initView
        // sets. The target is computed in window coordinates.
        ViewPropertyAnimator.animate(layoutBottom).setDuration(200).y(screenHeight + statusBarHeight - relativePositionOnScreen - (125 * density));
    }

    private void hideLayoutBottom() {
        // Moves the strip to just below the bottom but leaves it VISIBLE; show and hide set it to
        // GONE.
        ViewPropertyAnimator.animate(layoutBottom).setDuration(200).y(screenHeight + statusBarHeight - relativePositionOnScreen);
    }

    // The current confirm dialog, or null. It is kept between showConfirmDialog and
    // hideConfirmDialog.
    DialogFragment dialog = null;

    public void showConfirmDialog() {
        // Any exception while creating or showing the dialog is swallowed after calling
        // hideConfirmDialog.
        try {
            dialog = new CaldaZaFloatConfirmDialog(activity, new CaldaZaFloatConfirmDialog.EventListener() {

                @Override
                public void onConfirmClick(View v) {
                    // Saves the value set by the checkbox: ticking it stores false, so later
                    // dismisses skip the dialog.
                    SharedPreferenceUtils.saveBooleanValue(activity,
                            "shared_pref_float_button_show_dialog", isShowDialogAgain);
                    layoutFloat.setVisibility(View.GONE);
                    floatArea.hide();
                    hideMenu();
                    hideConfirmDialog();
                }

                @Override
                public void onCancelClick(View v) {
                    // Cancel hides the button the same way but leaves the preference unchanged.
                    layoutFloat.setVisibility(View.GONE);
                    floatArea.hide();
                    hideMenu();
                    hideConfirmDialog();
                }

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox means "don't show again", so its state is inverted.
                    isShowDialogAgain = !isChecked;
                }
            });
            // The transaction goes through the activity's FragmentManager; a failure there is
            // handled by the catch below.
            dialog.show(activity.getFragmentManager(), "tag_fragment_confirm");
        } catch (Exception e) {
            hideConfirmDialog();
        }
    }

    public void hideConfirmDialog() {
        // The reference is cleared only when the dialog was added; otherwise the old reference
        // stays.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // Resets the button fully: the badge is set from Utils.hasNtf, the button goes to the left
    // edge at mid-height, any dialog is closed, alpha returns to full and a fresh 6000 ms idle
    // timer starts.
    public void show() {
        if (Utils.hasNtf(activity)) {
            floatButtonNtf.setVisibility(View.VISIBLE);
        } else {
            floatButtonNtf.setVisibility(View.GONE);
        }
        layoutFloat.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.GONE);
        floatArea.show();
        //Set initial position for float button
        floatArea.moveTo(0, screenHeight / 2);
        hideConfirmDialog();
        //Make button fully opaque
        fadeIn(false);
        //Count and hide button
        idleHandler.removeCallbacksAndMessages(null);
        idleHandler.postDelayed(mIdleRunnable, IDLE_TIME);
    }

    // Leaves idleHandler callbacks in place; a later show() clears them.
    public void hide() {
        hideMenu();
        layoutFloat.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
        floatArea.hide();
    }

    public void viberate() {
        // Shows the button first so the shake animation plays on a visible button.
        show();
        floatButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.viberate));
    }

    public boolean isShowing() {
        // Reflects only layoutFloat's visibility, not whether the window is still attached.
        return layoutFloat.getVisibility() == View.VISIBLE;
    }

    public boolean isShowingConfirmDialog() {
        // isVisible needs the dialog to be added and shown, so this is false before the dialog is
        // attached.
        return dialog != null && dialog.isVisible();
    }

    // Removes the window and releases both helper views. Pending idle callbacks are dropped first.
    // rootView is set to null, so later calls that use it will throw, and the first failure stops
    // the remaining cleanup steps.
    public void dismiss() {
        idleHandler.removeCallbacksAndMessages(null);
        try {
            rootView.setVisibility(View.GONE);
            WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(rootView);
            if (floatMenu != null) {
                floatMenu.dismiss();
            }
            if (floatArea != null) {
                floatArea.dismiss();
            }
            rootView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getFloatButtonX() {
        // Both getters return the gesture view's position, which moveTo and moveToEdge set, rather
        // than layoutFloat's, which onMove and fadeOut change.
        return floatArea.getX();
    }

    public int getFloatButtonY() {
        return floatArea.getY();
    }
}
