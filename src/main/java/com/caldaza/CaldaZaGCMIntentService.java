/*
 * Registers the app with the GCM push service and reports the registration id to the platform.
 * Each incoming push becomes a local broadcast plus a call to showNotification. When no id is
 * cached yet, the id arrives later in onRegistered and takes the same sendRegistrationId path as a
 * cached one. Title and message extras are passed through unchanged, so either may be null when
 * the push lacks it.
 */
package com.caldaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.caldaza.utils.Constants;
import com.caldaza.utils.NetUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;

public class CaldaZaGCMIntentService extends GCMBaseIntentService {
	private static final String TAG = CaldaZaGCMIntentService.class.getSimpleName();
	public static final String SENDER_ID = "caldaza-push";

	public CaldaZaGCMIntentService() {
		// The base service gets the same sender id that register passes to GCMRegistrar.register.
		super(SENDER_ID);
	}

	/**
	 * Sends the stored registration id to the platform with the session's headers; without one, asks the push
	 * service for it (the answer comes to onRegistered).
	 */
	public static void register(Activity activity) {
		String regId = GCMRegistrar.getRegistrationId(activity);
		if (TextUtils.isEmpty(regId)) {
			GCMRegistrar.register(activity, SENDER_ID);
		} else {
			sendRegistrationId(activity, regId);
		}
	}

	/**
	 * Hands the activity's teardown to GCMRegistrar; call it from the activity's onDestroy.
	 */
	public static void destroy(Activity activity) {
		GCMRegistrar.onDestroy(activity);
	}

	private static void sendRegistrationId(Context context, String regId) {
		Log.i(TAG, "sendRegistrationId " + regId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gcm_id", regId);
		try {
			// The id goes out as gcm_id to Constants.URL_SAVE_GCM; any exception from starting the
			// request is only printed, so registration never fails loudly.
			NetUtils.postAsync(context, Constants.URL_SAVE_GCM, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		sendRegistrationId(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		// CaldaZaActivity's receiver acts only on dashboard_close and reload, so it does nothing
		// with this gcm category.
		Intent broadcast = new Intent("com.caldaza.broadcast");
		broadcast.putExtra("category", "gcm");
		LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
		showNotification(context, title, message);
	}

	/** The game posts the notification; this SDK shows none by itself. */
	protected void showNotification(Context context, String title, String message) {
	}
}
