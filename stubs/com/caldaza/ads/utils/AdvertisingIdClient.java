// Stand-in for Play services' advertising-id service: the id is a UUID made once per install and kept
// in SharedPreferences "advertising_id_service" under key "id". Calls are logged (tag "AdvertisingIdClient").
package com.caldaza.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class AdvertisingIdClient {

    public static class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static synchronized AdInfo getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id_service", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        Log.i("AdvertisingIdClient", "getAdvertisingIdInfo -> " + id);
        return new AdInfo(id);
    }
}
