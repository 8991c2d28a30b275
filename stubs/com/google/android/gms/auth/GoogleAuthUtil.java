// Stand-in for Play services' GoogleAuthUtil: getToken gives "gtoken:" + account + ":" + scope
// (e.g. "gtoken:user@gmail.com:audience:server:client_id:<id>"). Calls are logged (tag "GoogleAuthUtil").
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Log;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) {
        String token = "gtoken:" + accountName + ":" + scope;
        Log.i("GoogleAuthUtil", "getToken " + accountName + " " + scope + " -> " + token);
        return token;
    }
}
