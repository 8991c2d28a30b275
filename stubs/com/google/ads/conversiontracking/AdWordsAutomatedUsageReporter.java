// Stand-in for AdWords conversion tracking's usage reporter: each call is logged (tag "AdWords").
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsAutomatedUsageReporter {
    private static final String TAG = "AdWords";

    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        Log.i(TAG, "enableAutomatedUsageReporting " + conversionId);
    }

    public static void disableAutomatedUsageReporting(Context context, String conversionId) {
        Log.i(TAG, "disableAutomatedUsageReporting " + conversionId);
    }
}
