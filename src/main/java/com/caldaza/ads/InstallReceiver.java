/*
 * Reports an install to the ad server. onReceive reads the referrer extra and posts it to
 * Constants.URL_CHECK_INSTALL with no result listener.
 */
package com.caldaza.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caldaza.ads.utils.Constants;
import com.caldaza.ads.utils.NetUtils;

import java.util.HashMap;

/**
 * Install referrer receiver of the ads SDK: reports the install and its referrer to the ad server.
 */
public class InstallReceiver extends BroadcastReceiver {

	private static final String TAG = InstallReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or a missing extra leaves referrer null, and it is still put into the map
		// and posted.
		String referrer = intent != null ? intent.getStringExtra("referrer") : null;
		Log.i(TAG, "onReceive:referrer=" + referrer);
		// Any exception is only printed, so a failed report never reaches the broadcast sender.
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("referrer", referrer);
			NetUtils.postAsync(context, Constants.URL_CHECK_INSTALL, params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
