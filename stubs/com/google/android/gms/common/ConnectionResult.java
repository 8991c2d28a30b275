// Stand-in for Play services' connection result; the stand-in's failures carry no resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        // Always false here; Play services returns true when the result carries a resolution
        // PendingIntent.
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        Log.i("GooglePlayServices", "startResolutionForResult " + requestCode + " (no resolution)");
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + ", resolution=null}";
    }
}
