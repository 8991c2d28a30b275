// Stand-in for Play services' GoogleApiClient: connect() connects when the device holds a Google account
// (AccountManager, type "com.google"; the first one is used) and posts onConnected(null) to the main looper;
// with none it posts onConnectionFailed(ConnectionResult 4 SIGN_IN_REQUIRED, no resolution).
// Calls are logged (tag "GooglePlayServices").
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final String TAG = "GooglePlayServices";

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    private final List<Object> apis = new ArrayList<Object>();
    private final List<Scope> scopes = new ArrayList<Scope>();
    private String accountName;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Object api) {
            client.apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            client.scopes.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            // Returns the client even when no API was added, whereas the Play services builder
            // throws IllegalArgumentException in that case.
            return client;
        }
    }

    public void connect() {
        // Here the outcome depends only on whether a "com.google" account exists; Play services
        // connects through the Google Play services app and can also fail for other reasons.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        Log.i(TAG, "connect apis=" + apis + " scopes=" + scopes + " accounts=" + accounts.length);
        final String name = accounts.length > 0 ? accounts[0].name : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                accountName = name;
                if (name != null) {
                    for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
                        c.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
                    for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
                        l.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        Log.i(TAG, "disconnect");
        accountName = null;
    }

    public boolean isConnected() {
        return accountName != null;
    }

    /** The connected account's name (stand-in plumbing for Plus.AccountApi); null when not connected. */
    public String getConnectedAccountName() {
        return accountName;
    }
}
