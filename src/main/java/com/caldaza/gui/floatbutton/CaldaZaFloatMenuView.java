/*
 * Keeps a second overlay window that lists the dashboard menu stored under shared_pref_db_menu,
 * one row per entry with its notification mark. A click hands the row's FloatMenuModel to the
 * EventListener. show and showInReverse anchor the window to the left or right edge, and open
 * either adds the window or moves it if it is already attached. isShowing makes onShow and onHide
 * fire once per change of state, while dismiss removes the window without reporting onHide.
 */
package com.caldaza.gui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldaza.R;
import com.caldaza.utils.SharedPreferenceUtils;
import com.caldaza.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The float button's menu: one entry per dashboard menu entry that the login stored, in its own
 * overlay window beside the button.
 */
@SuppressLint("InflateParams")
public class CaldaZaFloatMenuView {

    private static final int ANIMATION_TIME_SHOW = 200;

    public interface EventListener {
        void onShow();

        void onHide();

        void onClick(View v, FloatMenuModel menuItem);
    }

    /**
     * Copies an entry's id, title and items; a missing items array becomes an empty one, so
     * getItems never returns null.
     */
    public static class FloatMenuModel {
        final int id;
        final String title;
        final JSONArray items;

        FloatMenuModel(JSONObject entry) {
            // optInt gives 0 for a missing id, where CaldaZaActivity's side menu uses -1.
            id = entry.optInt("id");
            title = entry.optString("title");
            JSONArray array = entry.optJSONArray("items");
            items = array != null ? array : new JSONArray();
        }

        public JSONArray getItems() {
            return items;
        }
    }

    private Activity activity;
    private WindowManager wm;
    private View rootView;
    private ViewGroup layoutMenu;
    private WindowManager.LayoutParams params;
    private EventListener listener;
    private boolean isShowing;

    public CaldaZaFloatMenuView(Activity activity) {
        this.activity = activity;
        wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(activity).inflate(R.layout.float_menu, null);
        layoutMenu = (ViewGroup) rootView.findViewById(R.id.layout_menu);
        // Wrap-content size fits however many rows updateMenu built; gravity and position are only
        // set in open.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Rows are built once here; later changes to the stored menu or to notification marks show
        // only after another updateMenu call.
        updateMenu();
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void updateMenu() {
        layoutMenu.removeAllViews();
        String menu = SharedPreferenceUtils.getStringValue(activity, "shared_pref_db_menu");
        // With no stored menu the list stays empty.
        if (TextUtils.isEmpty(menu)) {
            return;
        }
        try {
            JSONArray entries = new JSONArray(menu);
            for (int i = 0; i < entries.length(); i++) {
                final FloatMenuModel model = new FloatMenuModel(entries.getJSONObject(i));
                View item = LayoutInflater.from(activity).inflate(R.layout.float_menu_item, layoutMenu, false);
                ((TextView) item.findViewById(R.id.title)).setText(model.title);
                item.findViewById(R.id.img_notification).setVisibility(Utils.hasNtf(activity, model.id) ? View.VISIBLE : View.GONE);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onClick(v, model);
                    }
                });
                layoutMenu.addView(item);
            }
        } catch (JSONException e) {
            // Invalid JSON stops the loop, and rows added before the bad entry stay in the list.
            e.printStackTrace();
        }
    }

    /** Opens at height y beside the left edge, adjust pixels in (past the button). */
    public void show(int adjust, int y, boolean animated) {
        open(Gravity.TOP | Gravity.LEFT, adjust, y, animated);
    }

    /** Opens at height y beside the right edge, adjust pixels in, towards the left. */
    public void showInReverse(int adjust, int y, boolean animated) {
        open(Gravity.TOP | Gravity.RIGHT, adjust, y, animated);
    }

    private void open(int gravity, int x, int y, boolean animated) {
        // With RIGHT gravity params.x counts leftward from the right edge, so the same adjust
        // value places the menu that far in from whichever edge is chosen.
        params.gravity = gravity;
        params.x = x;
        params.y = y;
        // An attached window is moved rather than added a second time.
        if (rootView.getParent() != null) {
            wm.updateViewLayout(rootView, params);
        } else {
            wm.addView(rootView, params);
        }
        if (animated) {
            // An animated open fades from transparent to opaque over 200 ms, even when the window
            // was already showing.
            rootView.setAlpha(0F);
            rootView.animate().alpha(1F).setDuration(ANIMATION_TIME_SHOW);
        } else {
            rootView.setAlpha(1F);
        }
        // onShow fires only when the menu was hidden, so moving an open menu does not report it
        // again.
        if (!isShowing) {
            isShowing = true;
            if (listener != null) listener.onShow();
        }
    }

    public void hide() {
        if (rootView.getParent() != null) {
            wm.removeView(rootView);
        }
        if (isShowing) {
            isShowing = false;
            if (listener != null) listener.onHide();
        }
    }

    public void dismiss() {
        if (rootView.getParent() != null) {
            wm.removeView(rootView);
        }
        // isShowing is cleared without onHide, so a later open reports onShow again, but the
        // listener never hears of this close.
        isShowing = false;
    }
}
