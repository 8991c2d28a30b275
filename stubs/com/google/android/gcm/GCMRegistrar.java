// Stand-in for the GCM push client's registrar and the push service behind it: a registration is answered at once
// with an id for this app, broadcast back as the REGISTRATION intent; calls are logged (tag "GCM").
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class GCMRegistrar {
    static final String TAG = "GCM";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "com.google.android.gcm";

    public static void register(Context context, String... senderIds) {
        Log.i(TAG, "register " + context.getPackageName() + " senders=" + java.util.Arrays.toString(senderIds));
        Intent answer = new Intent(ACTION_REGISTRATION);
        answer.addCategory(context.getPackageName());
        answer.setPackage(context.getPackageName());
        answer.putExtra("registration_id", "APA91-" + context.getPackageName() + "-" + senderIds[0]);
        context.sendBroadcast(answer, context.getPackageName() + ".permission.C2D_MESSAGE");
    }

    /**
     * Unlike the real registrar, an id saved by an older app version is still returned.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
    }

    public static void onDestroy(Context context) {
        Log.i(TAG, "onDestroy " + context.getClass().getSimpleName());
    }
}
