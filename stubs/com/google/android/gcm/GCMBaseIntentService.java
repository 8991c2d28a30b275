// Stand-in for the GCM push client's service base class: the push service's intents (a registration answer, a message)
// that GCMBroadcastReceiver hands over are logged (tag "GCM") and passed to onRegistered / onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        Log.i(GCMRegistrar.TAG, "service " + intent.getAction() + " " + intent.getExtras());
        // Unlike the real class, an error answer also reaches onRegistered.
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            GCMRegistrar.setRegistrationId(this, regId);
            onRegistered(this, regId);
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
