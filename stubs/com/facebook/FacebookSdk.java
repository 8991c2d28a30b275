// Stand-in for the Facebook SDK's setup: remembers the application context (the dialogs ask its
// PackageManager whether the Facebook app is installed) and the app id. Calls are logged (tag "Facebook").
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    static final String TAG = "Facebook";
    private static Context context;

    public static void sdkInitialize(Context applicationContext) {
        Log.i(TAG, "sdkInitialize");
        context = applicationContext;
    }

    public static void setApplicationId(String applicationId) {
        Log.i(TAG, "setApplicationId " + applicationId);
    }

    /**
     * Null before sdkInitialize; the SDK throws.
     */
    public static Context getApplicationContext() {
        return context;
    }
}
