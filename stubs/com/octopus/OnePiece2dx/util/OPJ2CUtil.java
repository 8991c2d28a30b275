// Stand-in for the game engine's Java-to-C++ bridge: what it hands to the engine is logged (tag "Engine").
package com.octopus.OnePiece2dx.util;

import android.util.Log;

import org.json.JSONObject;

public class OPJ2CUtil {
    private static final String TAG = "Engine";

    /** The engine's shake threshold, returned by getValuesOfSensors(); a run may set it. */
    public static int shakeThreshold = 20;

    public static void mobBuySucc(String orderId, String product) {
        Log.i(TAG, "mobBuySucc orderId=" + orderId + " product=" + product);
    }

    public static void loginCallBack(String uid, String token) {
        Log.i(TAG, "loginCallBack uid=" + uid + " token=" + token);
    }

    public static void SensorCallBack() {
        Log.i(TAG, "SensorCallBack");
    }

    public static String getValByKey(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getValuesOfSensors() {
        Log.i(TAG, "getValuesOfSensors -> " + shakeThreshold);
        return shakeThreshold;
    }
}
