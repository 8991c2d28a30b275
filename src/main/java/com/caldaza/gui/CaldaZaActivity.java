/*
 * Hosts the SDK dashboard. onCreate builds the header bar and, when enabled, a side menu from the
 * menu JSON stored under shared_pref_db_menu, then shows either the items passed in KEY_DATA or
 * the items of the first menu entry. showItems replaces every CaldaZaWebFragment page and tab
 * button, and select shows one page, hides the rest and refreshes the title; the pages call back
 * into updateTitle and onPageScrolled. A local receiver, registered in onCreate and unregistered
 * in onDestroy, closes the screen or reloads all pages.
 */
package com.caldaza.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldaza.CaldaZaSDK;
import com.caldaza.R;
import com.caldaza.js.JsHandler;
import com.caldaza.utils.Res;
import com.caldaza.utils.SharedPreferenceUtils;
import com.caldaza.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dashboard: one web page per item (tabs when there are several), a header bar and the side
 * menu of the dashboard menu stored at login.
 */
public class CaldaZaActivity extends FragmentActivity {
	private static final String TAG = CaldaZaActivity.class.getSimpleName();

	public static final String KEY_DATA = "key_data";
	public static final String KEY_ENABLE_AUTOHIDE_HEADER_BAR = "key_enable_autohide_header_bar";
	public static final String KEY_ENABLE_SIDE_MENU = "key_enable_side_menu";

	/** Set by the "reload" broadcast; the pages load again on the next resume (at once when in front). */
	public static boolean shouldReload = false;

	/**
	 * resumed is true only between onResume and onPause; a reload broadcast acts at once only
	 * then.
	 */
	private boolean autohideHeaderBar, resumed;
	private View headerBar, sideMenu;
	private LinearLayout tabs;
	private TextView txtTitle;
	private ArrayList<CaldaZaWebFragment> fragments = new ArrayList<CaldaZaWebFragment>();
	/**
	 * Index into fragments of the page on show; showItems resets it to 0 through select(0).
	 */
	private int current = 0;

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String category = intent.getStringExtra("category");
			// Categories match case-insensitively; any other category, such as gcm from the push
			// service, is ignored.
			if ("dashboard_close".equalsIgnoreCase(category)) {
				Log.i(TAG, "dashboard_close");
				finish();
			} else if ("reload".equalsIgnoreCase(category) && resumed && !isFinishing()) {
				reload();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mob);
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("com.caldaza.broadcast"));

		// Both options default to true when the launching intent omits them.
		autohideHeaderBar = getIntent().getBooleanExtra(KEY_ENABLE_AUTOHIDE_HEADER_BAR, true);
		boolean enableSideMenu = getIntent().getBooleanExtra(KEY_ENABLE_SIDE_MENU, true);

		headerBar = findViewById(R.id.layout_header);
		headerBar.setBackgroundDrawable(Res.drawable(this, "img_bar_header"));
		txtTitle = (TextView) findViewById(R.id.txt_title);
		tabs = (LinearLayout) findViewById(R.id.pager_title_strip);
		sideMenu = findViewById(R.id.left_drawer);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		View btnMenu = findViewById(R.id.btn_menu);
		btnMenu.setVisibility(enableSideMenu ? View.VISIBLE : View.GONE);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sideMenu.setVisibility(sideMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		// An unreadable or missing stored menu leaves menu empty instead of failing. With no
		// KEY_DATA either, menu.getJSONObject(0) then throws JSONException and the user gets the
		// error toast and no pages.
		try {
			JSONArray menu = new JSONArray();
			try {
				menu = new JSONArray(SharedPreferenceUtils.getStringValue(this, "shared_pref_db_menu"));
			} catch (Exception e) {
			}
			if (enableSideMenu) {
				initSideMenu(menu);
			}
			String data = getIntent().getStringExtra(KEY_DATA);
			showItems(data != null ? new JSONArray(data) : menu.getJSONObject(0).getJSONArray("items"));
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, Res.str(this, "str_error_occurs"), Toast.LENGTH_LONG).show();
		}
	}

	private void initSideMenu(JSONArray menu) throws JSONException {
		LinearLayout list = (LinearLayout) findViewById(R.id.left_drawer_lv);
		for (int i = 0; i < menu.length(); i++) {
			final JSONObject entry = menu.getJSONObject(i);
			// Entries without an id use -1 for the notification-mark lookup.
			final int id = entry.optInt("id", -1);
			final View item = LayoutInflater.from(this).inflate(R.layout.sidemenu_item, list, false);
			((TextView) item.findViewById(R.id.title)).setText(entry.optString("title"));
			item.findViewById(R.id.img_notification).setVisibility(Utils.hasNtf(this, id) ? View.VISIBLE : View.GONE);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening an entry clears its notification mark before the pages change.
					if (Utils.hasNtf(CaldaZaActivity.this, id)) {
						Utils.removeNtf(CaldaZaActivity.this, id);
						item.findViewById(R.id.img_notification).setVisibility(View.GONE);
					}
					sideMenu.setVisibility(View.GONE);
					try {
						JSONArray items = entry.getJSONArray("items");
						// An empty items array makes getJSONObject(0) throw; the catch below only
						// prints it, and the current pages stay.
						String action = items.getJSONObject(0).getString("action");
						// An entry may run a command {command, param} instead of showing pages.
						if (items.length() == 1 && Utils.isJSONValid(action)) {
							JSONObject cmd = new JSONObject(action);
							// The handler is bound to getCurrentFragment, which is null if no
							// pages exist.
							new JsHandler(CaldaZaActivity.this, getCurrentFragment()).mobAppSDKexecute(
									cmd.getString("command"), cmd.getString("param"));
							return;
						}
						showItems(items);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			list.addView(item);
		}
	}

	/** One page per item; with more than one, a row of tabs by title switches between them. */
	private void showItems(JSONArray items) throws JSONException {
		// All old pages are removed and the new ones added in one transaction.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (CaldaZaWebFragment f : fragments) {
			ft.remove(f);
		}
		fragments.clear();
		tabs.removeAllViews();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			CaldaZaWebFragment f = CaldaZaWebFragment.newInstance(item.getString("action"), item.optString("title"));
			fragments.add(f);
			ft.add(R.id.layout_content, f);
			final int index = i;
			Button tab = new Button(this);
			tab.setText(item.optString("title"));
			tab.setBackgroundResource(R.drawable.background_tab);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			// Zero width with weight 1 splits the row evenly; three tabs each take a third.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// A single page needs no tabs, so the row is hidden. A button still exists for each page,
		// and select relies on that through getChildAt.
		tabs.setVisibility(items.length() > 1 ? View.VISIBLE : View.GONE);
		ft.commit();
		// Runs the adds now, so that select's show and hide apply to fragments that are already
		// attached.
		getSupportFragmentManager().executePendingTransactions();
		// With an empty items array the loop in select does nothing and getCurrentFragment returns
		// null, so the title becomes empty.
		select(0);
	}

	private void select(int index) {
		current = index;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			if (i == index) {
				ft.show(fragments.get(i));
			} else {
				ft.hide(fragments.get(i));
			}
			tabs.getChildAt(i).setSelected(i == index);
		}
		ft.commit();
		// Switching pages always brings back a header bar that autohide may have hidden.
		headerBar.setVisibility(View.VISIBLE);
		updateTitle();
	}

	public CaldaZaWebFragment getCurrentFragment() {
		// Null when showItems got an empty array or never ran, for example after the JSON error in
		// onCreate.
		return fragments.isEmpty() ? null : fragments.get(current);
	}

	void updateTitle() {
		CaldaZaWebFragment f = getCurrentFragment();
		txtTitle.setText(f == null ? "" : f.getTitle());
	}

	/** With autohide on, the bar hides while the page scrolls down and comes back when it scrolls up. */
	void onPageScrolled(int dy) {
		// dy is the page's new scroll y minus the old. Zero leaves the bar as it is; dy 12 hides
		// it and dy -5 shows it.
		if (autohideHeaderBar && dy != 0) {
			headerBar.setVisibility(dy > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		CaldaZaWebFragment f = getCurrentFragment();
		// Back first closes an open side menu, then steps back in the current page's own history.
		// Only when there is nothing left does it close the whole SDK.
		if (sideMenu.getVisibility() == View.VISIBLE) {
			sideMenu.setVisibility(View.GONE);
		} else if (f == null || !f.goBack()) {
			CaldaZaSDK.getInstance().close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// A pending request in the static flag is served once on return; reload clears it first.
		if (shouldReload) {
			reload();
		}
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	private void reload() {
		// Cleared before reloading, so one request causes one reload.
		shouldReload = false;
		for (CaldaZaWebFragment f : fragments) {
			f.reload();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are also handed on to the CaldaZaSDK singleton.
		CaldaZaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, so a destroyed activity gets no more close or
		// reload broadcasts.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
}
