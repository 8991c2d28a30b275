// Stand-in for the GCM push client's broadcast receiver: hands the push service's intents to the app's
// <package>.GCMIntentService; logged (tag "GCM").
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(GCMRegistrar.TAG, "receiver " + intent.getAction());
        context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService"));
    }
}
