// Stand-in for Google+ in Play services: the API token and the account of a connected client.
// Calls are logged (tag "GooglePlayServices").
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Plus {
    public static final Object API = "Plus.API";

    public static class AccountApi {

        public static String getAccountName(GoogleApiClient client) {
            return client.getConnectedAccountName();
        }

        public static void clearDefaultAccount(GoogleApiClient client) {
            // Unlike Play services, clears no account.
            Log.i("GooglePlayServices", "clearDefaultAccount " + client.getConnectedAccountName());
        }
    }
}
