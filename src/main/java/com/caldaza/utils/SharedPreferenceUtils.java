package com.caldaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the SDK and its ads code. A missing string reads as "", so callers can
 * compare or parse it without a null check.
 */
public class SharedPreferenceUtils {

	/**
	 * Renaming this file loses everything stored, including the device id and the session token.
	 */
	private static final String PREFS_NAME = "caldaza_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void saveStringValue(Context context, String key, String value) {
		// commit() writes to disk before it returns, so the value survives the process dying right
		// after. It blocks the calling thread meanwhile.
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void saveBooleanValue(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntValue(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void saveIntValue(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void removeValue(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
