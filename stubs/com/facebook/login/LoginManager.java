// Stand-in for the Facebook login: logInWithReadPermissions starts the Facebook app's login for a result,
// activity.startActivityForResult(Intent("com.facebook.platform.LOGIN"), package "com.facebook.katana",
// String[] extra "permissions"), request code 64206. The app hands back String extra "access_token"
// (with RESULT_OK) or "error"; see CallbackManager. Calls are logged (tag "Facebook").
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final String TAG = "Facebook";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, new CallbackManager.ResultMaker<LoginResult>() {
            @Override
            public LoginResult make(Intent data) {
                String token = data == null ? null : data.getStringExtra(CallbackManager.EXTRA_ACCESS_TOKEN);
                if (token == null) {
                    return null;
                }
                AccessToken accessToken = new AccessToken(token);
                AccessToken.setCurrentAccessToken(accessToken);
                return new LoginResult(accessToken);
            }
        });
    }

    public void logOut() {
        Log.i(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "logInWithReadPermissions " + permissions);
        // Always targets the Facebook app; the SDK falls back to web login when it is missing.
        Intent intent = new Intent("com.facebook.platform.LOGIN").setPackage("com.facebook.katana");
        intent.putExtra("permissions", permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
