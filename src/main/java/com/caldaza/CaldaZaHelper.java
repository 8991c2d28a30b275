/*
 * Starts the ad, AppsFlyer, Google Analytics and AdWords tracking libraries from settings kept in
 * shared preferences, and manages one overlay float button held in static state. Each init method
 * reads its own preference key, parses it where needed, and logs a warning instead of throwing
 * when anything fails. The float button methods share the static floatButton. Show, hide and
 * dismiss post their work to the static activity's UI thread, so creating, showing and tearing
 * down the overlay happen there.
 */
package com.caldaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.caldaza.ads.AdsManager;
import com.caldaza.gui.floatbutton.CaldaZaOverlayView;
import com.caldaza.utils.SharedPreferenceUtils;
import com.caldaza.utils.Utils;

import org.json.JSONObject;

/**
 * Tracking SDK setup and float button helper
 */

class CaldaZaHelper {
    private static String TAG = CaldaZaHelper.class.getSimpleName();
    /**
     * The one overlay shared by every float button method; null until first created, and null
     * again after dismissFloatButton.
     */
    private static CaldaZaOverlayView floatButton;
    /**
     * This is read once, when the class initializes. If CaldaZaSDK.activity changes later, this
     * keeps the old activity, and it is null if the class loads before that field is set.
     */
    private static Activity activity = CaldaZaSDK.activity;
    /**
     * Set as soon as the permission dialog is shown, whether or not the user presses OK, so the
     * dialog appears at most once while this class stays loaded.
     */
    private static boolean didShowPermissionDialog = false;

    static void initAds(Activity activity) {
        try {
             // Ads SDK
            String apiKey = SharedPreferenceUtils.getStringValue(activity, "shared_pref_ads_api_key");
            // Any exception from reading the key or from these calls is caught below and only
            // logged, so the app keeps running without ad tracking.
            AdsManager.setApiKey(apiKey);
            AdsManager.startTracking(activity.getApplicationContext());
        }catch(Exception e) {
            Log.w(TAG, "Missing config for AdSDK");
        }
    }

    static void initAppsFlyer(Activity activity) {
        try {
            Log.i(TAG, "initAppsFlyer");
            String appsflyer = SharedPreferenceUtils.getStringValue(activity, "shared_pref_af_info");
            // If the stored text is not a valid JSON object the constructor throws, and nothing
            // below runs, including sendTracking.
            JSONObject obj_appsflyer = new JSONObject(appsflyer);
            // Each of the three settings is optional and is applied only when its key is present.
            if(obj_appsflyer.has("appsflyer_dev_key")) {
                String afKey = obj_appsflyer.getString("appsflyer_dev_key");
                AppsFlyerLib.setAppsFlyerKey(afKey);
                Log.i(TAG, "AppsFlyerKey:" + afKey);
            }

            if(obj_appsflyer.has("currency")) {
                String afCurrency = obj_appsflyer.getString("currency");
                AppsFlyerLib.setCurrencyCode(afCurrency);
                Log.i(TAG, "AppsFlyerCurrencyCode:" + afCurrency);
            }

            if(obj_appsflyer.has("is_use_http")) {
                // Only the exact string "0" turns the HTTP fallback off; any other value, such as
                // "1" or "false", turns it on.
                boolean afUseHttp = obj_appsflyer.getString("is_use_http").equals("0")? false:true;
                AppsFlyerLib.setUseHTTPFalback(afUseHttp);
                Log.i(TAG, "AppsFlyerUseHTTP:" + afUseHttp);
            }

            // Called after the optional settings, so the key, currency and fallback set above are
            // already in place.
            AppsFlyerLib.sendTracking(activity.getApplicationContext());
        }catch(Exception e) {
            Log.w(TAG, "Missing config for AppsFlyer");
        }
    }


    static void initGoogleAnalytics(Activity activity) {
        try {
            Log.i(TAG, "initGoogleAnalytics");
            String id = Utils.getGAID(activity);
            Log.i(TAG, "GA ID:" + id);
            // A new tracker is built on every call, and each call sends one appstart event that
            // starts a new session.
            Tracker t = GoogleAnalytics.getInstance(activity.getBaseContext()).newTracker(id);
            t.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("appstart").setNewSession().build());
        }catch(Exception e) {
            Log.w(TAG, "Missing config for Google Analytics");
        }
    }

    static void initAdwords(Activity activity) {
        try {
            Log.i(TAG, "initAdwords");
            String adwords = SharedPreferenceUtils.getStringValue(activity, "shared_pref_adwords_info");
            JSONObject obj_adwords = new JSONObject(adwords);
            // conversion_id is required: getString throws when it is missing, and then neither
            // enable nor disable is called.
            String conversion_id = obj_adwords.getString("conversion_id");
            // Reporting is enabled only when conversion_status exists and is true; a missing or
            // false status disables it for this conversion id.
            if(obj_adwords.has("conversion_status") && obj_adwords.getBoolean("conversion_status")) {
                AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(activity.getApplicationContext(),conversion_id);
            }else {
                AdWordsAutomatedUsageReporter.disableAutomatedUsageReporting(activity.getApplicationContext(),conversion_id);
            }
        }catch(Exception e) {
            Log.w(TAG, "Missing config for Adwords");
        }
    }

    /**
     * Replaces any current button, dismissing the old one first so its overlay is not left on
     * screen.
     */
    static void initFloatButton () {
        if (floatButton != null) {
            floatButton.dismiss();
        }
        floatButton = new CaldaZaOverlayView(activity);
    }

    /**
     * Creates the button only when none exists, so repeated show calls reuse the same overlay.
     */
    static void initFloatButtonIfNeeded () {
        if (floatButton == null) {
            floatButton = new CaldaZaOverlayView(activity);
        }
    }

    static void showFloatButton() {
        // With overlay permission the button is created and shown on the UI thread; without it,
        // the user is asked once to grant the permission.
        if (Utils.canDrawOverApp(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initFloatButtonIfNeeded();
                    // Skips show while the button or its confirm dialog is already visible, so
                    // repeated calls do not show it twice.
                    if(!floatButton.isShowing() && !floatButton.isShowingConfirmDialog()) {
                        floatButton.show();
                    }
                }
            });
        } else {
            if (!didShowPermissionDialog) {
                new AlertDialog.Builder(Utils.getContextThemeWrapper(activity))
                        .setTitle("Warning")
                        .setMessage("We need your permission to bring you our best features")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system overlay permission screen for this package; the
                                // result returns to the activity with request code 1234.
                                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivityForResult(intent, 1234);
                                dialog.dismiss();
                            }
                        })
                        .show();
                didShowPermissionDialog = true;
            }

        }
    }

    static void hideFloatButton() {
        if (floatButton != null) {
            // The null check is repeated inside the runnable because dismissFloatButton may clear
            // the field before this posted work runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (floatButton != null) {
                        floatButton.hide();
                    }
                }
            });
        }
    }

    static void notifyFloatButton() {
        if (floatButton != null) {
            // Unlike show and hide, this and updateFloatButtonMenu run on the calling thread, and
            // they do nothing when no button exists.
            floatButton.viberate();
        }
    }

    static void updateFloatButtonMenu() {
        if (floatButton != null) {
            floatButton.updateMenu();
        }
    }

    static void dismissFloatButton() {
        // Clearing the field lets the next show or initFloatButtonIfNeeded build a fresh overlay.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatButton != null) {
                    floatButton.dismiss();
                    floatButton = null;
                }
            }
        });
    }

}
