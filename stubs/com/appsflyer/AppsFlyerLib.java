// Stand-in for the AppsFlyer attribution SDK: each call is logged (tag "AppsFlyer").
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";

    public static void setAppsFlyerKey(String key) {
        Log.i(TAG, "setAppsFlyerKey " + key);
    }

    public static void setCurrencyCode(String currency) {
        Log.i(TAG, "setCurrencyCode " + currency);
    }

    public static void setUseHTTPFalback(boolean useHttp) {
        Log.i(TAG, "setUseHTTPFalback " + useHttp);
    }

    /**
     * Unlike the AppsFlyer SDK, which reports the launch to its servers, this stub sends nothing.
     */
    public static void sendTracking(Context context) {
        Log.i(TAG, "sendTracking " + context.getPackageName());
    }

    public static void onActivityResume(Activity activity) {
        Log.i(TAG, "onActivityResume " + activity.getClass().getSimpleName());
    }

    public static void onActivityPause(Activity activity) {
        Log.i(TAG, "onActivityPause " + activity.getClass().getSimpleName());
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i(TAG, "trackEvent " + eventName + " " + values);
    }
}
