/*
 * Handles the install referrer broadcast by first passing the same intent to the ads library's
 * receiver, then saving the referrer extra through Utils.setReferrer.
 */
package com.caldaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caldaza.utils.Utils;

/**
 * Install referrer receiver: forwards to the ads receiver and stores the referrer
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        com.caldaza.ads.InstallReceiver receiver = new com.caldaza.ads.InstallReceiver();
        receiver.onReceive(context, intent);
        // When the intent, its extras or the referrer key is missing, null is passed instead, so
        // each broadcast leads to exactly one setReferrer call.
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if(extras != null && extras.containsKey("referrer")) {
                String referrerString = extras.getString("referrer");
                Utils.setReferrer(context,referrerString);
            }
            else
                Utils.setReferrer(context,null);
        }
        else
            Utils.setReferrer(context,null);
    }
}
