package com.caldaza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device facts sent with every SDK and ads request, and the sizes the float button and the ads lay
 * themselves out by.
 */
public class DeviceUtils {

	public static String getDevice() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getOSInfo() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getResolution(Context context) {
		// Width comes first in the current orientation, e.g. "1080x1920" in portrait and
		// "1920x1080" in landscape.
		return getScreenWidthInPixels(context) + "x" + getScreenHeightInPixels(context);
	}

	public static int getScreenWidthInPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeightInPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
	 */
	public static int getScreenOrientation(Context context) {
		// Anything not landscape, ORIENTATION_UNDEFINED (0) included, is reported as portrait.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getStatusBarHeightInPixels(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// This is the top of the visible frame, so it is 0 while no status bar covers the window.
		return rect.top;
	}

	/**
	 * Stable for one install: the ANDROID_ID when the device has one, else a UUID made once and kept.
	 */
	public static String getUniqueDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// An empty ANDROID_ID falls back the same way as a missing one.
		if (id == null || id.length() == 0) {
			id = SharedPreferenceUtils.getStringValue(context, "shared_pref_device_id");
			// The preferences read "" for a missing key, so no null check is needed.
			if (id.length() == 0) {
				// The new id is stored before it is returned, so every later call gives the same
				// one.
				id = UUID.randomUUID().toString();
				SharedPreferenceUtils.saveStringValue(context, "shared_pref_device_id", id);
			}
		}
		return id;
	}

	public static String getAdvertisingID(Context context) {
		return com.caldaza.ads.utils.Utils.getAdvertisingID(context);
	}
}
