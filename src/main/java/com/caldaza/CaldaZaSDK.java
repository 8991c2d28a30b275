/*
 * Ties a host game's main activity to the SDK's login, dashboard, payment, offer-wall, popup and
 * floating-button features through one shared singleton. init records the activity, installs
 * default listeners and registers lifecycle, configuration and broadcast hooks. Most later work
 * arrives as local broadcasts on the "com.caldaza.broadcast" action, and two receivers dispatch it
 * by category. The global receiver lives from init until that activity is destroyed; it finishes
 * setup once game info is present and passes login and payment results to the listeners. The
 * second receiver lives only between resume and pause of that activity and handles floating-button
 * and dashboard requests, while a queue of popups built after login is shown one at a time.
 */
package com.caldaza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.caldaza.ads.AdListener;
import com.caldaza.ads.AdsManager;
import com.caldaza.ads.FullScreenAd;
import com.caldaza.ads.OfferWall;
import com.caldaza.exceptions.CaldaZaLoginException;
import com.caldaza.exceptions.CaldaZaPaymentException;
import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.gui.CaldaZaUpgradeDialog;
import com.caldaza.js.CmdDashboard;
import com.caldaza.js.CmdLogin;
import com.caldaza.js.CmdPayment;
import com.caldaza.listeners.OnLoginListener;
import com.caldaza.listeners.OnPayListener;
import com.caldaza.utils.Constants;
import com.caldaza.utils.NetUtils;
import com.caldaza.utils.Res;
import com.caldaza.utils.SharedPreferenceUtils;
import com.caldaza.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * login, dashboard, payment and showOfferWall each only show a loading indicator while isInitDone
 * is false, instead of acting.
 */
public class CaldaZaSDK {

	private static final String TAG = CaldaZaSDK.class.getSimpleName();

	/**
	 * Number of milliseconds to display hello popup on screen
	 */
	private static final int DEFAULT_HELLO_TIMEOUT = 3000;

	/**
	 * activity is the one given to init and the only one whose lifecycle drives SDK state;
	 * currentActivity is replaced on every resume of any activity in the app, so it may be an SDK
	 * screen.
	 */
	static Activity activity;
	static Activity currentActivity;

	/**
	 * Queue tokens read by showPopup, always compared ignoring case.
	 */
	private static final String POPUP_HELLO = "popup_hello";
	private static final String POPUP_ACCOUNT = "popup_account";
	private static final String POPUP_NTFS = "popup_ntfs";
	private static final String POPUP_FLOAT_BUTTON = "popup_float_button";
	private static final String POPUP_ADS = "popup_ads";

	/**
	 * First-in, first-out list of popup tokens; showPopup removes index 0, and each token type
	 * decides when the next one is shown. The default login listener and close fill it.
	 */
	private ArrayList<String> queuePopups = new ArrayList<String>();
	private CaldaZaUpgradeDialog dialog;

	private FullScreenAd popupAd;
	private OfferWall offerWall;

	private static View helloView;
	/**
	 * isInitDone turns true only after the global receiver sees non-empty game info, and goes back
	 * to false on resume when the stored game info is empty. isShowingHello blocks showPopup and
	 * showHello while the greeting view is up. shouldShowFloatButton holds the button back until a
	 * FLOAT_BUTTON or ADS token is handled. shouldShowPopup asks the next resume to run the queue
	 * once.
	 */
	private static boolean isInitDone = false;
	private static boolean isShowingHello = false;
	private static boolean shouldShowFloatButton = false;
	private static boolean shouldShowPopup = false;

	/**
	 * Filled by init; the listener is registered only while the init activity is resumed.
	 */
	private boolean accelerometerPresent;
	private Sensor accelerometerSensor;
	private SensorManager sensorManager;
	private SensorEventListener accelerometerListener;
	{
		accelerometerListener = new SensorEventListener() {
			private float oldZ;

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				float z_value = event.values[2];
				// Fires only when z goes from positive to negative between two readings, as when
				// the device is turned face down. Example: oldZ 9.6 then z -9.4 gives a negative
				// product and triggers; a first reading of -9.4 against the initial oldZ of 0
				// gives 0 and does not. Removing the dismiss-day entry lets the float_button
				// broadcast show the button again on the day it was dismissed.
				if (z_value < 0 && (z_value * oldZ < 0)) {
					SharedPreferenceUtils.removeValue(activity, "shared_pref_float_button_dismiss_time");
					Intent intent = new Intent("com.caldaza.broadcast");
					intent.putExtra("category", "float_button");
					LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
				}
				oldZ = z_value;
			}
		};
	}

	private static CaldaZaSDK INSTANCE = null;

	/**
	 * Builds the single instance on first call; the private constructor means all callers share
	 * one queue, one set of listeners and one sensor state.
	 */
	public static CaldaZaSDK getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CaldaZaSDK();
		}
		return INSTANCE;
	}

	private CaldaZaSDK() {
	}

	/**
	 * Must run before the other methods, which all read the static activity. Defaults are
	 * installed only when no listener is set, so a wrapper made by setOnLoginListener or
	 * setOnPayListener before init is kept.
	 */
	public void init(Activity activity, String appkey) {
		Log.i(TAG, "CaldaZaSDK");
		CaldaZaSDK.activity = activity;

		if (mOnLoginListener == null) {
			mOnLoginListener = mDefaultOnLoginListener;
		}
		if (mOnPayListener == null) {
			mOnPayListener = mDefaultOnPayListener;
		}

		Utils.setAppKey(activity, appkey);
		// Unregistered first, so a second init (a recreated activity) does not register them twice.
		activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
		activity.getApplication().unregisterComponentCallbacks(mComponentCallbacks);
		activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
		activity.getApplication().registerComponentCallbacks(mComponentCallbacks);
		// This receiver is removed only when the init activity is destroyed.
		LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(mGlobalMessageReceiver,
				new IntentFilter("com.caldaza.broadcast"));
		CookieSyncManager.createInstance(activity.getApplicationContext());

		// The first reported accelerometer is used; without one, the flip gesture is never
		// registered.
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (sensorList.size() > 0) {
			accelerometerPresent = true;
			accelerometerSensor = sensorList.get(0);
		} else {
			accelerometerPresent = false;
		}

		CaldaZaGCMIntentService.register(activity);
	}

	/**
	 * These lifecycle methods only log; the Application-level callbacks registered in init do the
	 * real work.
	 */
	@Deprecated
	public void onCreate() {
		Log.i(TAG, "onCreate");
	}

	@Deprecated
	public void onStart() {
		Log.i(TAG, "onStart");
	}

	@Deprecated
	public void onResume() {
		Log.i(TAG, "onResume");
	}

	@Deprecated
	public void onPause() {
		Log.i(TAG, "onPause");
	}

	@Deprecated
	public void onStop() {
		Log.i(TAG, "onStop");
	}

	@Deprecated
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	@Deprecated
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged");
	}

	/**
	 * Request codes 1, 2, 3 and 10001 go to CmdPayment. The login and sharing codes go to the
	 * upgrade dialog while it is showing and otherwise to CmdLogin. Any other code is ignored, and
	 * payment handling errors are only printed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:requestCode=" + requestCode + ";resultCode=" + resultCode);
		switch (requestCode) {
		case 1:
		case 2:
		case 3:
		case 10001:
			try {
				CmdPayment.getInstance().handleResult(activity, requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case Constants.REQUEST_CODE_LOGIN_PLAY_SERVICES:
		case Constants.REQUEST_CODE_FACEBOOK_LOGIN:
		case Constants.REQUEST_CODE_FACEBOOK_SHARE:
		case Constants.REQUEST_CODE_FACEBOOK_INVITE:
			try {
				// If no upgrade dialog has been created yet, dialog.isShowing() throws and the
				// catch passes the result to CmdLogin. The same happens when the dialog's own
				// handler fails.
				if (dialog.isShowing()) {
					dialog.onActivityResult(requestCode, resultCode, data);
				} else {
					CmdLogin.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
				}
			} catch (Exception e) {
				try {
					CmdLogin.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Without a local login, it hides the float button and holds it back until the queue releases
	 * it. It then opens the SDK screen on the user URL with no side menu and no auto-hiding
	 * header, and closes an open offer wall. With a local login, handleLogin confirms it with the
	 * server and calls the listener. Before init, once the global receiver finishes setup it runs
	 * handleLogin itself if a local login exists.
	 */
	public void login() {
		Log.i(TAG, "login");

		if (!isInitDone) {
			Utils.showLoading(activity, Res.str(activity, "str_connecting_server"));
		} else {
			if (!Utils.checkLoginLocal(activity)) {
				shouldShowFloatButton = false;
				CaldaZaHelper.hideFloatButton();
			}

			if (!Utils.checkLoginLocal(activity)) {
				Intent intent = new Intent(activity, CaldaZaActivity.class);

				// KEY_DATA takes a JSON-like array of items, each with an action; payment builds
				// the same single-quoted shape.
				intent.putExtra(CaldaZaActivity.KEY_DATA, "[{'action':'" + Constants.URL_USER + "'}]");
				intent.putExtra(CaldaZaActivity.KEY_ENABLE_AUTOHIDE_HEADER_BAR, false);
				intent.putExtra(CaldaZaActivity.KEY_ENABLE_SIDE_MENU, false);
				activity.startActivity(intent);
				if (offerWall.isShowing()) {
					offerWall.close();
				}
			} else {
				handleLogin();
			}
		}
	}

	/**
	 * Clears the login through CmdLogin and hides the button; no login listener is called here.
	 */
	public void logout() {
		Log.i(TAG, "logout");
		CmdLogin.getInstance().logout(activity);
		CaldaZaHelper.hideFloatButton();
	}

	/**
	 * Opens the SDK screen with its default extras. A disabled dashboard only logs, and a missing
	 * local login shows a toast.
	 */
	public void dashboard() {
		Log.i(TAG, "dashboard");

		if (!isInitDone) {
			Utils.showLoading(activity, Res.str(activity, "str_connecting_server"));
		} else {
			if (!Utils.isDashboardEnabled(activity)) {
				Log.i(TAG, "Dashboard is disabled");
			} else if (!Utils.checkLoginLocal(activity)) {
				Toast.makeText(activity, "You must login first", Toast.LENGTH_SHORT).show();
			} else {
				CaldaZaHelper.hideFloatButton();
				Intent intent = new Intent(activity, CaldaZaActivity.class);
				activity.startActivity(intent);
				if (offerWall.isShowing()) {
					offerWall.close();
				}
			}
		}
	}

	/**
	 * Runs the same checks as dashboard(), but the screen content comes from the broadcast
	 * payload. Both flags default to true when absent. "items" is required: getJSONArray throws
	 * without it, and the receiver then falls back to dashboard(). Example:
	 * {"items":[...],"enable_side_menu":false} opens with the side menu off and header auto-hide
	 * on.
	 */
	private void dashboard(JSONObject data) throws JSONException {
		Log.i(TAG, "dashboard:" + data.toString());
		if (!isInitDone) {
			Utils.showLoading(activity, Res.str(activity, "str_connecting_server"));
		} else {
			if (!Utils.isDashboardEnabled(activity)) {
				Log.i(TAG, "Dashboard is disabled");
			} else if (!Utils.checkLoginLocal(activity)) {
				Toast.makeText(activity, "You must login first", Toast.LENGTH_SHORT).show();
			} else {
				CaldaZaHelper.hideFloatButton();

				boolean autohideHeaderBar = true;
				if (data.has("autohide_header_bar")) {
					autohideHeaderBar = data.getBoolean("autohide_header_bar");
				}

				boolean enableSideMenu = true;
				if (data.has("enable_side_menu")) {
					enableSideMenu = data.getBoolean("enable_side_menu");
				}
				Intent intent = new Intent(activity, CaldaZaActivity.class);
				intent.putExtra(CaldaZaActivity.KEY_DATA, data.getJSONArray("items").toString());
				intent.putExtra(CaldaZaActivity.KEY_ENABLE_AUTOHIDE_HEADER_BAR, autohideHeaderBar);
				intent.putExtra(CaldaZaActivity.KEY_ENABLE_SIDE_MENU, enableSideMenu);
				activity.startActivity(intent);
				if (offerWall.isShowing()) {
					offerWall.close();
				}
			}
		}
	}

	public void payment() {
		payment(null);
	}

	/**
	 * A null or empty state opens the plain payment URL; otherwise it is appended as a query, e.g.
	 * state "s1" gives URL_PAYMENT + "?state=s1".
	 */
	public void payment(String state) {
		Log.i(TAG, "payment:" + state);
		if (!isInitDone) {
			Utils.showLoading(activity, Res.str(activity, "str_connecting_server"));
		} else {
			if (!Utils.checkLoginLocal(activity)) {
				Toast.makeText(activity, "You must login first", Toast.LENGTH_SHORT).show();
			} else {
				CaldaZaHelper.hideFloatButton();
				String url = Constants.URL_PAYMENT;
				if (!TextUtils.isEmpty(state)) {
					url += "?state=" + state;
				}
				Log.d(TAG, url);

				Intent intent = new Intent(activity, CaldaZaActivity.class);
				intent.putExtra(CaldaZaActivity.KEY_DATA, "[{'action':'" + url + "'}]");
				intent.putExtra(CaldaZaActivity.KEY_ENABLE_AUTOHIDE_HEADER_BAR, false);
				intent.putExtra(CaldaZaActivity.KEY_ENABLE_SIDE_MENU, false);
				activity.startActivity(intent);
				if (offerWall.isShowing()) {
					offerWall.close();
				}
			}
		}
	}

	public void close() {
		close(true);
	}

	/**
	 * Broadcasts dashboard_close and always queues a FLOAT_BUTTON token so the button can return.
	 * With check false the caller drives the queue itself: the login listener clears it right
	 * after, and the NTFS step reopens the dashboard instead.
	 */
	private void close(boolean check) {
		Intent i = new Intent("com.caldaza.broadcast");
		i.putExtra("category", "dashboard_close");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
		queuePopups.add(POPUP_FLOAT_BUTTON);
		if (check) {
			showPopup();
		}
	}

	/**
	 * All four values are stored even when empty. The server post runs only when both area and
	 * role ids are non-empty, and its failures are only printed.
	 */
	public void setUserConfig(String mAreaId, String mAreaName, String mRoleId, String mRoleName) {
		Log.i(TAG, "setUserConfig: area_id=" + mAreaId + ";role_id=" + mRoleId + ";area_name=" + mAreaName
				+ ";role_name=" + mRoleName);
		SharedPreferenceUtils.saveStringValue(activity, "areaid", mAreaId);
		SharedPreferenceUtils.saveStringValue(activity, "roleid", mRoleId);
		SharedPreferenceUtils.saveStringValue(activity, "areaname", mAreaName);
		SharedPreferenceUtils.saveStringValue(activity, "rolename", mRoleName);
		if (!TextUtils.isEmpty(mAreaId) && !TextUtils.isEmpty(mRoleId)) {
			try {
				NetUtils.postAsync(activity, Constants.URL_SAVE_CHARACTER);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showOfferWall() {
		// The offer wall exists only once init is done; before that, as with login, only the loading
		// indicator shows.
		if (!isInitDone) {
			Utils.showLoading(activity, Res.str(activity, "str_connecting_server"));
			return;
		}
		// A full-screen ad that is showing is closed so it does not sit over the wall.
		offerWall.loadAd();
		offerWall.show();
		if ((popupAd != null) && popupAd.isShowing()) {
			popupAd.close();
		}

		// On open the float button is hidden. On close, a float_button broadcast lets the receiver
		// decide whether to show it again; the receiver refuses while the wall is still showing.
		offerWall.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				CaldaZaHelper.hideFloatButton();
			}

			@Override
			public void onAdLoadedError(int errorCode, String msg) {
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				Intent intent = new Intent("com.caldaza.broadcast");
				intent.putExtra("category", "float_button");
				LocalBroadcastManager.getInstance(CaldaZaSDK.activity).sendBroadcast(intent);
			}
		});
	}

	/**
	 * The server check decides the outcome. On success, the stored account id and token go to the
	 * listener. On failure, the local login is cleared first, then onLoginFailed gets a
	 * CaldaZaLoginException.
	 */
	private void handleLogin() {
		if (Utils.checkLoginRemote(activity)) {
			mOnLoginListener.onLoginSuccessful(Utils.getMobAccountId(activity), Utils.getMobAccessToken(activity));
		} else {
			logout();
			mOnLoginListener.onLoginFailed(new CaldaZaLoginException("Unable to login to CaldaZa server"));
		}
	}

	/**
	 * Registered on the Application in init, so it sees every activity; only the init activity
	 * changes SDK state, except that each resume updates currentActivity.
	 */
	private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		private final String TAG = Application.ActivityLifecycleCallbacks.class.getSimpleName();

		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			Log.i(TAG, "onActivityCreated:" + activity.getClass().getSimpleName());
			// Only the activity given to init drives the SDK state. Other activities, including
			// CaldaZaActivity, are only logged.
			if (activity.equals(CaldaZaSDK.activity)) {
			}
		}

		public void onActivityStarted(Activity activity) {
			Log.i(TAG, "onActivityStarted:" + activity.getClass().getSimpleName());
			if (activity.equals(CaldaZaSDK.activity)) {
			}
		}

		public void onActivityResumed(Activity activity) {
			Log.i(TAG, "onActivityResumed:" + activity.getClass().getSimpleName());
			CaldaZaSDK.currentActivity = activity;
			if (activity.equals(CaldaZaSDK.activity)) {
				// Empty stored game info means setup has not finished, so init is marked undone
				// and a remote fetch starts. isInitDone becomes true again only in the getGameInfo
				// branch of the global receiver.
				if (TextUtils.isEmpty(Utils.getGameInfo(CaldaZaSDK.activity))) {
					isInitDone = false;
					Utils.getGameInfoRemote(CaldaZaSDK.activity);
				}

				// Registered before the float_button broadcast below so that broadcast reaches it;
				// onActivityPaused unregisters it.
				LocalBroadcastManager.getInstance(CaldaZaSDK.activity.getApplicationContext()).registerReceiver(
						mMessageReceiver, new IntentFilter("com.caldaza.broadcast"));

				CookieSyncManager.getInstance().startSync();

				Intent intent = new Intent("com.caldaza.broadcast");
				intent.putExtra("category", "float_button");
				LocalBroadcastManager.getInstance(CaldaZaSDK.activity).sendBroadcast(intent);

				// shouldShowPopup is set when the "CaldaZaUpgradeDialog.btnUpgradeInfo" category
				// arrives, so the queue resumes once on return to this activity.
				if (shouldShowPopup) {
					showPopup();
					shouldShowPopup = false;
				}
				if (accelerometerPresent) {
					sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
				AppsFlyerLib.onActivityResume(activity);
			}
		}

		// Undoes onActivityResumed for the init activity: AppsFlyer pause, sensor off, button
		// hidden, cookie sync stopped and the foreground receiver removed.
		public void onActivityPaused(Activity activity) {
			if (activity.equals(CaldaZaSDK.activity)) {
				AppsFlyerLib.onActivityPause(activity);
				if (accelerometerPresent) {
					sensorManager.unregisterListener(accelerometerListener);
				}
				CaldaZaHelper.hideFloatButton();
				CookieSyncManager.getInstance().stopSync();
				LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(mMessageReceiver);
			}
		}

		public void onActivityStopped(Activity activity) {
			if (activity.equals(CaldaZaSDK.activity)) {
				CaldaZaHelper.hideFloatButton();
			}
		}

		// Calls CaldaZaGCMIntentService.destroy and removes the global receiver, so init, login
		// and payment broadcasts are no longer handled until init runs again.
		public void onActivityDestroyed(Activity activity) {
			if (activity.equals(CaldaZaSDK.activity)) {
				Log.i(TAG, "removeAllCookie");
				CaldaZaGCMIntentService.destroy(CaldaZaSDK.activity);
				LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(
						mGlobalMessageReceiver);
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			if (activity.equals(CaldaZaSDK.activity)) {
			}
		}
	};

	private ComponentCallbacks mComponentCallbacks = new ComponentCallbacks() {

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			// On a switch to landscape or portrait, the float button is rebuilt and a float_button
			// broadcast asks the receiver to show it if its conditions hold.
			if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
					|| (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
				CaldaZaHelper.initFloatButton();
				Intent intent = new Intent("com.caldaza.broadcast");
				intent.putExtra("category", "float_button");
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			}
		}

		@Override
		public void onLowMemory() {
		}
	};

	/**
	 * Handles UI requests only while the init activity is resumed; a null or unknown category is
	 * ignored.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "BroadcastReceiver::onReceive");
			String category = intent.getStringExtra("category");
			if (category != null) {
				if ("dashboard".equalsIgnoreCase(category)) {
					try {
						// Any failure, including missing or invalid data, falls back to the plain
						// dashboard.
						JSONObject data = new JSONObject(intent.getStringExtra("data"));
						dashboard(data);
					} catch (Exception e) {
						dashboard();
					}
				} else if ("float_button".equalsIgnoreCase(category)) {
					// "hide" hides the button at once. Any other message, including none, shows it
					// only when init is done, the user is logged in locally, the offer wall is
					// closed, the dashboard is enabled and the queue has released the button.
					String msg = intent.getStringExtra("message");
					if ("hide".equalsIgnoreCase(msg)) {
						CaldaZaHelper.hideFloatButton();
					} else {
						if (isInitDone && Utils.checkLoginLocal(activity) && !offerWall.isShowing()
								&& Utils.isDashboardEnabled(activity) && shouldShowFloatButton) {
							// The stored value is the day of the year the button was dismissed,
							// and -1 means never. Example: a dismissal on day 45 keeps it hidden
							// for the rest of day 45, and it shows again on day 46.
							int dismissTime = SharedPreferenceUtils.getIntValue(activity,
									"shared_pref_float_button_dismiss_time", -1);
							int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
							if (dismissTime != today) {
								CaldaZaHelper.showFloatButton();
							}
						}
					}
				} else if ("gcm".equalsIgnoreCase(category)) {
					// Marks the button with a notification under the same conditions used for
					// showing it, except shouldShowFloatButton.
					if (isInitDone && Utils.checkLoginLocal(activity) && !offerWall.isShowing()
							&& Utils.isDashboardEnabled(activity)) {
						CaldaZaHelper.notifyFloatButton();
					}
				} else if ("mobOpenOfferWall".equalsIgnoreCase(category)) {
					showOfferWall();
				} else if ("mobOpenFanPage".equalsIgnoreCase(category)) {
					String params = intent.getStringExtra("data");
					CmdDashboard.getInstance().mobOpenFBFanpage(activity, params);
				} else if ("mobOpenGroup".equalsIgnoreCase(category)) {
					String params = intent.getStringExtra("data");
					CmdDashboard.getInstance().mobOpenFBGroup(activity, params);
				} else if ("mobOpenBrowser".equalsIgnoreCase(category)) {
					String params = intent.getStringExtra("data");
					CmdDashboard.getInstance().mobOpenBrowser(activity, params);
				} else if ("CaldaZaUpgradeDialog.btnUpgradeInfo".equalsIgnoreCase(category)) {
					shouldShowPopup = true;
				}
			}
		};
	};

	/**
	 * Registered in init and removed when the init activity is destroyed, so it also runs while
	 * SDK screens are in front.
	 */
	private BroadcastReceiver mGlobalMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "GlobalMessageReceiver::onReceive");
			String category = intent.getStringExtra("category");
			if (category != null) {
				if ("getGameInfo".equalsIgnoreCase(category)) {
					String game_info = Utils.getGameInfo(activity);
					// The language is taken from the device locale only when none is stored, e.g.
					// "en" for an English locale.
					if (TextUtils.isEmpty(Utils.getLang(activity))) {
						String lang = Locale.getDefault().getLanguage();
						Utils.setLang(activity, lang);
					}
					// Without game info, a non-cancelable dialog offers a retry of the remote
					// fetch or a jump to the home screen, and isInitDone stays false.
					if (TextUtils.isEmpty(game_info)) {
						String strMessage = Res.str(activity, "str_error_connection_details");
						String strRetry = Res.str(activity, "str_retry");
						String strExitGame = Res.str(activity, "str_exit_game");

						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setCancelable(false);
						builder.setMessage(strMessage);
						builder.setPositiveButton(strRetry, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Utils.getGameInfoRemote(activity);
							}
						});
						builder.setNegativeButton(strExitGame, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(intent);
							}
						});
						builder.show();
						Utils.hideLoading();
					} else {
						// Order matters: offerWall must exist before isInitDone turns true,
						// because every path that checks isInitDone then calls
						// offerWall.isShowing().
						CaldaZaHelper.initAds(activity);
						CaldaZaHelper.initAppsFlyer(activity);
						CaldaZaHelper.initGoogleAnalytics(activity);
						CaldaZaHelper.initAdwords(activity);

						offerWall = new OfferWall(activity);

						Utils.hideLoading();

						isInitDone = true;

						// A user still logged in from before gets the login listener call without
						// calling login().
						if (Utils.checkLoginLocal(activity)) {
							handleLogin();
						}
					}
				} else if ("login".equalsIgnoreCase(category)) {
					handleLogin();
				} else if ("payment".equalsIgnoreCase(category)) {
					// A missing status counts as failure. Each success field is passed on as the
					// raw string extra, null when absent.
					boolean success = intent.getBooleanExtra("status", false);
					if (success) {
						String userId = intent.getStringExtra("user_id");
						String orderId = intent.getStringExtra("order_id");
						String orderProduct = intent.getStringExtra("order_product");
						String orderInfo = intent.getStringExtra("order_info");
						String orderTime = intent.getStringExtra("order_time");
						String platformPrice = intent.getStringExtra("platform_price");
						String gamePrice = intent.getStringExtra("game_price");
						String state = intent.getStringExtra("state");
						String game_role_id = intent.getStringExtra("game_role_id");
						String game_area_id = intent.getStringExtra("game_area_id");
						String is_sandbox = intent.getStringExtra("is_sandbox");
						mOnPayListener.onPaySuccessful(userId, orderId, orderProduct, orderInfo, orderTime,
								platformPrice, gamePrice, state, game_role_id, game_area_id, is_sandbox);
					} else {
						String message = intent.getStringExtra("message");
						// An empty or missing message gives an exception without a message.
						if (TextUtils.isEmpty(message)) {
							mOnPayListener.onPayFailed(new CaldaZaPaymentException());
						} else {
							mOnPayListener.onPayFailed(new CaldaZaPaymentException(message));
						}
					}
				} else if ("reload".equalsIgnoreCase(category)) {
					// Only sets the flag, which CaldaZaActivity reads.
					CaldaZaActivity.shouldReload = true;
				}
			}
		}
	};

	/**
	 * Shows the head of the queue, if any, and returns at once while the greeting is up. HELLO
	 * continues the queue from its hide callback, and ACCOUNT continues 1 s after the dialog's
	 * cancel. FLOAT_BUTTON and ADS continue immediately, while NTFS reopens the dashboard instead.
	 * Example: [HELLO, ACCOUNT, FLOAT_BUTTON] shows the greeting for about 4.5 s, then the dialog,
	 * then the button after cancel.
	 */
	private void showPopup() {
		if ((queuePopups != null) && !queuePopups.isEmpty() && !isShowingHello) {
			String popup = queuePopups.get(0);
			queuePopups.remove(0);
			if (POPUP_HELLO.equalsIgnoreCase(popup)) {
				// 3000 * 4 / 3 = 4000 ms, and showHello adds 500, so the greeting is removed about
				// 4.5 s later.
				CaldaZaSDK.getInstance().showHello(activity, DEFAULT_HELLO_TIMEOUT * 4 / 3, new Runnable() {
					@Override
					public void run() {
						showPopup();
					}
				});
			} else if (POPUP_ACCOUNT.equalsIgnoreCase(popup)) {
				// Runs on the UI thread of the resumed activity, though the dialog is built on the
				// init activity; any dialog still open is dismissed first, with errors ignored.
				currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (dialog != null) {
								dialog.dismiss();
							}
						} catch (Exception e) {
						}
						dialog = new CaldaZaUpgradeDialog(activity);
						dialog.setOnCancelClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Utils.hideLoading();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										showPopup();
									}
								}, 1000);
							}
						});
						dialog.show();
					}
				});
			} else if (POPUP_NTFS.equalsIgnoreCase(popup)) {
				// close(false) appends another FLOAT_BUTTON token, and the dashboard opens 500 ms
				// later. The queue moves on only when showPopup is called again, for example by
				// close(), a resume with shouldShowPopup set, or the next login.
				close(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dashboard();
					}
				}, 500);
			} else if (POPUP_FLOAT_BUTTON.equalsIgnoreCase(popup)) {
				// Releases the float button, asks the receiver to show it, and moves straight to
				// the next token.
				shouldShowFloatButton = true;
				Intent intent = new Intent("com.caldaza.broadcast");
				intent.putExtra("category", "float_button");
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
				showPopup();
			} else if (POPUP_ADS.equalsIgnoreCase(popup)) {
				// Reuses the ad built by the login listener, or builds and loads one. One second
				// later it is shown only if it has loaded and the offer wall is closed. Showing it
				// clears the show-ads preference, so the next login does not queue it unless the
				// flag is set again. An ad not yet loaded goes back to the end of the queue.
				shouldShowFloatButton = true;
				if (popupAd == null) {
					popupAd = new FullScreenAd(activity);
					popupAd.loadAd();
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (popupAd.isLoaded()) {
							if (!offerWall.isShowing()) {
								popupAd.show();
								SharedPreferenceUtils.saveBooleanValue(activity, "shared_pref_show_ads", false);
							}
						} else {
							queuePopups.add(POPUP_ADS);
						}
					}
				}, 1000);
				showPopup();
			}
		}
	}

	/**
	 * Set to the defaults in init unless setOnLoginListener or setOnPayListener ran first.
	 */
	private OnLoginListener mOnLoginListener;
	private OnPayListener mOnPayListener;

	/**
	 * Builds the post-login queue after clearing leftovers: HELLO; ACCOUNT when the hello type is
	 * 2 or more; NTFS when a notification is pending; FLOAT_BUTTON; ADS when the show-ads
	 * preference is true. Example: hello type 2, a pending notification and no ads give [HELLO,
	 * ACCOUNT, NTFS, FLOAT_BUTTON].
	 */
	OnLoginListener mDefaultOnLoginListener = new OnLoginListener() {

		@Override
		public void onLoginSuccessful(String accID, String token) {
			Log.i(TAG, "OnLoginListener::onLoginSuccessful");
			Log.i(TAG, "accountID = " + accID);

			String userId = Utils.getUserId(activity);
			AdsManager.setUserId(userId);

			// close(false) queues a FLOAT_BUTTON token that the clear below drops, so only its
			// dashboard_close broadcast has an effect here.
			close(false);
			CaldaZaHelper.hideFloatButton();

			queuePopups.clear();

			SharedPreferenceUtils.removeValue(activity, "is_update_facebook");
			queuePopups.add(POPUP_HELLO);

			if (Utils.getTypeHello(activity) >= 2) {
				queuePopups.add(POPUP_ACCOUNT);
			}
			if (Utils.hasNtf(activity)) {
				queuePopups.add(POPUP_NTFS);
			}
			queuePopups.add(POPUP_FLOAT_BUTTON);

			boolean showAds = SharedPreferenceUtils.getBooleanValue(activity, "shared_pref_show_ads", false);

			if (showAds) {
				popupAd = new FullScreenAd(activity);
				popupAd.loadAd();
				queuePopups.add(POPUP_ADS);
			}
			showPopup();

			CaldaZaHelper.updateFloatButtonMenu();
			CaldaZaGCMIntentService.register(activity);
		}

		@Override
		public void onLoginFailed(Exception e) {
			Log.i(TAG, "OnLoginListener::onLoginFailed", e);
		}
	};

	OnPayListener mDefaultOnPayListener = new OnPayListener() {

		@Override
		public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
				String orderTime, String platformPrice, String gamePrice, String state, String game_role_id,
				String game_area_id, String is_sandbox) {
			Log.i(TAG, "OnPayListener::onPaySuccessful");
			try {
				// platformPrice is scaled by 0.01, e.g. "499" gives 4.99, and sent to AppsFlyer as
				// purchase revenue. A null or non-numeric price throws, and the event is skipped
				// without a log.
				double price = Double.parseDouble(platformPrice) * 0.01;
				HashMap<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("af_revenue", price);
				eventValue.put("af_content_type", "category_rev");
				eventValue.put("af_content_id", "123456");
				eventValue.put("af_currency", "USD");

				AppsFlyerLib.trackEvent(currentActivity.getApplicationContext(), "af_purchase", eventValue);
			} catch (Exception e) {
			}
		}

		@Override
		public void onPayFailed(Exception e) {
			Log.i(TAG, "OnPayListener::onPayFailed", e);
		}
	};

	/**
	 * Wraps the given listener so the default handler always runs first, then the app's one. A
	 * second call replaces the earlier app listener rather than adding to it.
	 */
	public void setOnLoginListener(OnLoginListener listener) {
		final OnLoginListener fl = listener;
		mOnLoginListener = new OnLoginListener() {
			@Override
			public void onLoginSuccessful(String accID, String token) {
				mDefaultOnLoginListener.onLoginSuccessful(accID, token);
				fl.onLoginSuccessful(accID, token);
			}

			@Override
			public void onLoginFailed(Exception e) {
				mDefaultOnLoginListener.onLoginFailed(e);
				fl.onLoginFailed(e);
			}
		};
	}

	/**
	 * Same wrapping for payments: the default AppsFlyer tracking runs first, then the app's
	 * listener.
	 */
	public void setOnPayListener(OnPayListener listener) {
		final OnPayListener fl = listener;
		mOnPayListener = new OnPayListener() {
			@Override
			public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
					String orderTime, String platformPrice, String gamePrice, String state, String mGameRoleId,
					String mGameAreaId, String isSandbox) {
				mDefaultOnPayListener.onPaySuccessful(userId, orderId, orderProduct, orderInfo, orderTime,
						platformPrice, gamePrice, state, mGameRoleId, mGameAreaId, isSandbox);
				fl.onPaySuccessful(userId, orderId, orderProduct, orderInfo, orderTime, platformPrice, gamePrice,
						state, mGameRoleId, mGameAreaId, isSandbox);
			}

			@Override
			public void onPayFailed(Exception e) {
				mDefaultOnPayListener.onPayFailed(e);
				fl.onPayFailed(e);
			}
		};
	}

	/**
	 * Uses the 3000 ms default, so the greeting is hidden about 3.5 s later with nothing run
	 * afterwards.
	 */
	public void showHello(Activity activity) {
		showHello(activity, DEFAULT_HELLO_TIMEOUT, null);
	}

	/**
	 * Returns without effect while a greeting is up or activity is null, so no timer or callback
	 * runs then. The username comes from the stored "caldaza_user_info" JSON. If that is missing
	 * or unreadable, the view is skipped but the hide timer below is still posted, so
	 * afterHideRunnable still runs and the popup queue keeps moving.
	 */
	public void showHello(final Activity activity, final long duration, final Runnable afterHideRunnable) {
		try {
			if ((activity == null) || isShowingHello) {
				return;
			}
			String username = new JSONObject(SharedPreferenceUtils.getStringValue(activity,
					"caldaza_user_info")).getString("username");

			Log.i(TAG, "showHello:" + username);

			activity.runOnUiThread(new Runnable() {
				@Override
				@SuppressLint("InflateParams")
				public void run() {
					Utils.hideLoading();
					ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);

					LayoutInflater inflater = LayoutInflater.from(activity);
					// Reuses the loading layout; helloView is static, so only one greeting at a
					// time is tracked.
					helloView = inflater.inflate(R.layout.layout_processing, null);

					ImageView img = (ImageView) helloView.findViewById(R.id.imv_loading);
					Drawable imgDrawable = Res.drawable(activity, "img_logo_sm");
					img.setImageDrawable(imgDrawable);

					TextView tv = (TextView) helloView.findViewById(R.id.txt_status);
					tv.setText(Res.str(activity, "str_hello") + ", " + username);

					// The reward row appears only when "caldaza_login_daily" holds a title and a
					// coin count above 0, e.g. coin 20 shows "+20". Missing or bad data leaves the
					// layout's own visibility.
					try {
						JSONObject loginDaily = new JSONObject(SharedPreferenceUtils.getStringValue(activity,
								"caldaza_login_daily"));
						String title = loginDaily.getString("title");
						int coin = 0;
						if (loginDaily.has("coin")) {
							coin = loginDaily.getInt("coin");
						}
						if (coin > 0) {
							helloView.findViewById(R.id.layout_mobcoin).setVisibility(View.VISIBLE);
							TextView tvMobCoinActivity = (TextView) helloView.findViewById(R.id.txt_mobcoin_activity);
							tvMobCoinActivity.setText(title);

							TextView tvMobCoin = (TextView) helloView.findViewById(R.id.txt_mobcoin_value);
							tvMobCoin.setText("+" + coin);
						} else {
							helloView.findViewById(R.id.layout_mobcoin).setVisibility(View.GONE);
						}

					} catch (Exception e) {
					}

					rootView.addView(helloView);
					helloView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.top_in));

					// Set only after the view is added, on the UI thread.
					isShowingHello = true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// new Handler() binds to the calling thread's Looper, so the hide runs there duration
			// + 500 ms later, animated, and is followed by afterHideRunnable.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					CaldaZaSDK.getInstance().hideHello(activity, true);
					if (afterHideRunnable != null) {
						afterHideRunnable.run();
					}
				}
			}, 500 + duration);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears isShowingHello at once, before the view is gone, so showPopup can proceed. When
	 * animated, the view is removed as the top_out animation ends; otherwise it is removed
	 * directly, with errors ignored.
	 */
	public void hideHello(final Activity activity, boolean isAnimated) {
		isShowingHello = false;
		if (isAnimated) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_out);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
							rootView.removeView(helloView);
						}
					});
					// No view was inflated when showHello failed before reaching the UI thread.
					if (helloView != null) {
						helloView.startAnimation(animation);
					}
				}
			});
		} else {
			try {
				ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
				rootView.removeView(helloView);
			} catch (Exception e) {

			}
		}
	}
}
