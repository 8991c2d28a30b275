// Stand-in for TalkingData's game analytics SDK: each call is logged (tag "TalkingData").
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
    static final String TAG = "TalkingData";

    public static void init(Context context, String appKey, String channelId) {
        // Only logged here; TalkingData's SDK starts reporting to TalkingData's servers.
        Log.i(TAG, "init appKey=" + appKey + " channelId=" + channelId);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static void onEvent(String eventId, Map<String, Object> values) {
        Log.i(TAG, "onEvent " + eventId + " " + values);
    }
}
