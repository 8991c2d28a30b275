/*
 * Keeps the API key and user id in static fields shared across the process, and sends a
 * first-launch tracking request once per install.
 */
package com.caldaza.ads;

import android.content.Context;

import com.caldaza.ads.utils.NetUtils;
import com.caldaza.utils.SharedPreferenceUtils;

public class AdsManager {
    private static String apiKey;
    private static String userId;
    private static final String PREFS_FIRST_LAUNCH = "first_launch";

    public static void setApiKey(String apiKey) {
        AdsManager.apiKey = apiKey;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void setUserId(String userId) {
        AdsManager.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void startTracking(Context context) {
        try {
            // If the flag has never been saved, it defaults to true, so the first run sends the
            // request.
            boolean isFirstLaunch = SharedPreferenceUtils.getBooleanValue(context, PREFS_FIRST_LAUNCH, true);
            if (isFirstLaunch) {
                String url = "http://tracker.example/api/track_action/first_launch";
                NetUtils.postAsync(context, url);
                // This runs only after postAsync returns; if it throws, the flag stays true and
                // the next call tries again.
                SharedPreferenceUtils.saveBooleanValue(context, PREFS_FIRST_LAUNCH, false);
            }
        } catch (Exception ignore) {
            // tracking failures are ignored
        }
    }
}
