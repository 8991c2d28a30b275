/*
 * Static helpers that keep the player's session and the app's server config in shared preferences
 * through SharedPreferenceUtils. checkLoginRemote needs a stored access token; it posts to the
 * info endpoint and, when the reply allows the login, saves user data, menu, dashboard flag,
 * notification ids and the ads flag. getGameInfoRemote fetches config through NetUtils.getAsync
 * and caches the raw reply in GAME_INFO for getGameInfo. It also saves single keys and then sends
 * a local broadcast whose category is getGameInfo. Notification ids live as one JSON array string
 * that addNtf appends to, removeNtf filters and getNtfs reads back; one shared progress dialog
 * backs showLoading and hideLoading.
 */
package com.caldaza.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static String TAG = Utils.class.getSimpleName();

    /**
     * Holds the dialog most recently built by showLoading. hideLoading dismisses it but leaves the
     * reference set.
     */
    private static ProgressDialog progressDialog;
    /**
     * Set only in getGameInfoRemote's listener, and only for a non-empty reply that parses as a
     * JSON object. It stays null until then. A later failed fetch leaves the earlier value in
     * place.
     */
    private static String GAME_INFO;

    public static boolean checkLoginLocal(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so a missing token and an empty token both
        // count as logged out.
        return !TextUtils.isEmpty(Utils.getMobAccessToken(context));
    }

    /**
     * Returns false without any network call when no token is stored. Any exception ends with
     * false, including a reply that is not a JSON object or a required field that is missing.
     * Values saved before the failing step stay saved.
     */
    public static boolean checkLoginRemote(Context context) {
        try {
            Log.i(TAG, "checkLoginRemote");

            boolean loginResult = false;
            if (checkLoginLocal(context)) {
                String result = NetUtils.postAwait(context, Constants.URL_INFO_AFTER_V2, null);

                Log.i(TAG, "result:" + result);

                JSONObject json = new JSONObject(result);
                String saveLogin = "";
                if (json.has("saveLogin")) {
                    saveLogin = json.getString("saveLogin");
                }
                Log.i(TAG, "saveLogin:" + saveLogin);

                // Android's org.json getString turns a boolean true into "true" and the number 1
                // into "1", so both JSON forms are accepted as well as the strings. A missing key
                // leaves "" and the method returns false.
                if (saveLogin.equals("true") || saveLogin.equals("1")) {
                    loginResult = true;
                    if (json.has("userInfo")) {
                        // Read as a string and parsed again, so userInfo may arrive either as a
                        // nested object or as a JSON-encoded string. getString returns an object's
                        // JSON text.
                        String userInfo = json.getString("userInfo");
                        Log.i(TAG, "userInfo:" + userInfo);

                        JSONObject objUserInfo = new JSONObject(userInfo);

                        JSONObject obj = objUserInfo.getJSONObject("user");

                        Log.i(TAG, "userInfor username : " + obj);

                        // A copy of user_name is stored under "username" so readers of
                        // caldaza_user_info can use either key. This throws if user_name is
                        // absent, which ends the method with false before later fields are saved.
                        obj.put("username", obj.get("user_name"));

                        // getUserId, getMobAccountId and getUserInfo all read this saved user
                        // object.
                        SharedPreferenceUtils.saveStringValue(context, "caldaza_user_info", obj.toString());

                        if (objUserInfo.has("userDaily")) {
                            // getTypeHello later parses this string and reads type_hello from it.
                            SharedPreferenceUtils.saveStringValue(context, "caldaza_login_daily",
                                    objUserInfo.getString("userDaily"));
                        }

                    }

                    if (json.has("menu")) {
                        String menu = json.getString("menu");
                        SharedPreferenceUtils.saveStringValue(context, "shared_pref_db_menu", menu);
                    }

                    if (json.has("enable_dashboard")) {
                        // getBoolean accepts a boolean or the strings "true"/"false". Any other
                        // value throws, so the keys after this one are not saved.
                        boolean value = json.getBoolean("enable_dashboard");
                        SharedPreferenceUtils.saveBooleanValue(context, "shared_pref_db_enabled", value);
                    }

                    if (json.has("ntf")) {
                        String ntf = json.getString("ntf");
                        // Each entry with noti true is appended through addNtf, which does not
                        // check for duplicates. With [3] stored and ntf
                        // [{id:3,noti:true},{id:5,noti:false}], the stored array becomes [3,3].
                        JSONArray ntfs = new JSONArray(ntf);
                        for (int i = 0; i < ntfs.length(); i++) {
                            JSONObject ntfObj = ntfs.getJSONObject(i);
                            if (ntfObj.has("id") && ntfObj.has("noti") && ntfObj.getBoolean("noti")) {
                                addNtf(context, ntfObj.getInt("id"));
                            }
                        }
                    }

                    if (json.has("show_ads")) {
                        // Any non-zero number means ads are shown, for example 2 gives true and 0
                        // gives false.
                        SharedPreferenceUtils.saveBooleanValue(context, "shared_pref_show_ads", json.getInt("show_ads") != 0);
                    }
                }
            }
            return loginResult;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the raw config JSON cached by the last successful getGameInfoRemote, or null if none
     * has succeeded. The context is not read.
     */
    public static String getGameInfo(Context context) {
        Log.i(TAG, "getGameInfoRemote");
        return GAME_INFO;
    }

    /**
     * The package lookup is only logged, and its failure does not stop the request.
     */
    public static void getGameInfoRemote(final Context context) {
        Log.i(TAG, "getGameInfoRemote");

        try {
            String packageName = context.getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            Log.i(TAG, "packageName: " + packageName);
            Log.i(TAG, "versionName: " + pInfo.versionName);
            Log.i(TAG, "versionCode: " + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // The listener is handed to NetUtils.getAsync. A broadcast is sent in three cases:
            // after a stored reply, after an empty or invalid reply, and after a JSONException. A
            // failure to start the request also broadcasts, so receivers can proceed either way.
            NetUtils.ResultListener listener = new NetUtils.ResultListener() {
                @Override
                public void onPostExecute(String jsonResult) {
                    try {

                        // These defaults are saved when a key is absent, so a missing key
                        // overwrites an earlier stored value with "".
                        String app_gaid = "";
                        String fb_appid = "";
                        String google_client_id = "";
                        String ads_api_key = "";
                        String paypal = "";
                        String google_iab = "";
                        String appsflyer = "";
                        String adwords = "";
                        String conversionsID = "";
                        String conversionStatus = "";

                        Log.i(TAG, "jsonResult: " + jsonResult);
                        if (!TextUtils.isEmpty(jsonResult) && Utils.isJSONValid(jsonResult)) {
                            // Cached before parsing the fields, so a later JSONException still
                            // leaves GAME_INFO updated even though none of the keys below are
                            // saved.
                            GAME_INFO = jsonResult;

                            JSONObject obj = new JSONObject(jsonResult);

                            if (obj.has("app_gaid")) {
                                app_gaid = obj.getString("app_gaid");
                            }

                            if (obj.has("fb_appid")) {
                                fb_appid = obj.getString("fb_appid");
                            }

                            // google and ads must be nested objects holding client_id and api_key.
                            // A missing inner key throws and skips every save that follows.
                            if (obj.has("google")) {
                                JSONObject objGoogle = obj.getJSONObject("google");
                                google_client_id = objGoogle.getString("client_id");
                            }

                            if (obj.has("ads")) {
                                JSONObject objAds = obj.getJSONObject("ads");
                                ads_api_key = objAds.getString("api_key");
                            }

                            if (obj.has("paypal")) {
                                paypal = obj.getString("paypal");
                            }

                            if (obj.has("google_iab")) {
                                google_iab = obj.getString("google_iab");
                            }

                            if (obj.has("appsflyer")) {
                                appsflyer = obj.getString("appsflyer");
                            }

                            if (obj.has("adwords")) {
                                adwords = obj.getString("adwords");
                            }

                            if (obj.has("language_default")) {
                                String lang = obj.getString("language_default");
                                // Runs before the saves below, so a recognized default language is
                                // stored even if a later field throws.
                                Utils.setLang(context, lang);
                            }

                            Log.i(TAG, "app_gaid:" + app_gaid);
                            Log.i(TAG, "fb_appid:" + fb_appid);
                            Log.i(TAG, "google_client_id:" + google_client_id);
                            Log.i(TAG, "ads_api_key set:" + !TextUtils.isEmpty(ads_api_key));
                            Log.i(TAG, "paypal:" + paypal);
                            Log.i(TAG, "google_iab:" + google_iab);
                            Log.i(TAG, "conversionsId:" + conversionsID + "; conversionStatus:" + conversionStatus);

                            SharedPreferenceUtils.saveStringValue(context, "shared_pref_ga_id", app_gaid);
                            SharedPreferenceUtils.saveStringValue(context, "shared_pref_fb_id", fb_appid);
                            SharedPreferenceUtils.saveStringValue(context, "shared_pref_gg_client_id", google_client_id);
                            SharedPreferenceUtils.saveStringValue(context, "shared_pref_ads_api_key", ads_api_key);
                            SharedPreferenceUtils.saveStringValue(context, "shared_pref_paypal_info", paypal);
                            SharedPreferenceUtils.saveStringValue(context, "shared_pref_iab_info", google_iab);
                            SharedPreferenceUtils.saveStringValue(context, "shared_pref_af_info", appsflyer);
                            SharedPreferenceUtils.saveStringValue(context, "shared_pref_adwords_info", adwords);
                        }

                        // Receivers registered for this action tell results apart through the
                        // category extra.
                        Intent intent = new Intent("com.caldaza.broadcast");
                        intent.putExtra("category", "getGameInfo");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Intent intent = new Intent("com.caldaza.broadcast");
                        intent.putExtra("category", "getGameInfo");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            };
            NetUtils.getAsync(context, Constants.URL_GET_GAME_V2, listener);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent("com.caldaza.broadcast");
            intent.putExtra("category", "getGameInfo");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }


    public static String getAppKey(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "shared_pref_appkey");
    }

    public static void setAppKey(Context context, String appkey) {
        SharedPreferenceUtils.saveStringValue(context, "shared_pref_appkey", appkey);
    }

    public static String getReferrer(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "shared_pref_referrer");
    }

    public static void setReferrer(Context context, String referrer) {
        SharedPreferenceUtils.saveStringValue(context, "shared_pref_referrer", referrer);
    }

    public static String getGAID(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "shared_pref_ga_id");
    }

    public static String getFBID(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "shared_pref_fb_id");
    }

    public static String getGGClientID(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "shared_pref_gg_client_id");
    }

    public static String getMobAccessToken(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "caldaza_maccess_token");
    }

    /**
     * Returns null when the stored user info is not valid JSON or lacks account_id.
     */
    public static String getMobAccountId(Context context) {
        try {
            String userInfo = getUserInfo(context);
            JSONObject obj = new JSONObject(userInfo);
            return obj.getString("account_id");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when no PackageManager is available or the package lookup fails.
     */
    public static String getGameVersion(Context context) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        return versionName;
    }

    public static String getGameVersionCode(Context context) {
        String versionCode = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
                // The int code becomes text, so 42 gives "42".
                versionCode = pInfo.versionCode + "";
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        return versionCode;
    }

    public static String getSDKVersion(Context context) {
        return "2.3.0";
    }

    public static String getUserInfo(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "caldaza_user_info");
    }

    /**
     * Catches every Exception, so a missing, unparsable or incomplete user record gives null.
     */
    public static String getUserId(Context context) {
        try {
            String userJsonStr = Utils.getUserInfo(context);
            return new JSONObject(userJsonStr).getString("user_id");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns -1 when the daily data is not valid JSON or has no type_hello. Only JSONException is
     * caught here.
     */
    public static int getTypeHello(Context context) {
        try {
            String daily = SharedPreferenceUtils.getStringValue(context, "caldaza_login_daily");
            return new JSONObject(daily).getInt("type_hello");
        } catch (JSONException e) {
        }
        return -1;
    }

    public static int getMobCoin(Context context) {
        return 0;
    }

    public static String getAreaId(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "areaid");
    }

    public static String getRoleId(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "roleid");
    }

    public static String getAreaName(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "areaname");
    }

    public static String getRoleName(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "rolename");
    }

    /**
     * Maps several spellings to one stored code, ignoring case. For example, "VI" gives "vie",
     * "en" gives "eng", and "zh_tw" gives "zh_cn". An unmatched value such as "fr" leaves the
     * stored language unchanged.
     */
    public static void setLang(Context context, String lang) {
        if ("vie".equalsIgnoreCase(lang) || "vi".equalsIgnoreCase(lang)) {

            SharedPreferenceUtils.saveStringValue(context, "shared_pref_lang", "vie");

        } else if ("eng".equalsIgnoreCase(lang) || "en".equalsIgnoreCase(lang)) {

            SharedPreferenceUtils.saveStringValue(context, "shared_pref_lang", "eng");

        } else if ("es_es".equalsIgnoreCase(lang)) {

            SharedPreferenceUtils.saveStringValue(context, "shared_pref_lang", "es_es");

        } else if ("zh".equalsIgnoreCase(lang) || "zh_cn".equalsIgnoreCase(lang) || "zh_tw".equalsIgnoreCase(lang)) {

            SharedPreferenceUtils.saveStringValue(context, "shared_pref_lang", "zh_cn");

        } else if ("th".equalsIgnoreCase(lang) || "tha".equalsIgnoreCase(lang)) {

            SharedPreferenceUtils.saveStringValue(context, "shared_pref_lang", "tha");

        }
    }

    /**
     * Gives the type name of the first active network, such as "WIFI" or "MOBILE", or "" when
     * there is none.
     */
    public static String getNetwork(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info != null) {
            return info.getTypeName();
        }
        return "";
    }

    /**
     * Returns the first entry in getAllNetworkInfo order that is connected or connecting. Any
     * exception, such as a null service, gives null, as does having no active network.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo[] allNetworks = connectivity.getAllNetworkInfo();
            for (NetworkInfo networkInfo : allNetworks) {
                if (networkInfo.isConnectedOrConnecting()) {
                    return networkInfo;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getLang(Context context) {
        return SharedPreferenceUtils.getStringValue(context, "shared_pref_lang");
    }

    /**
     * If the stored text is missing or not a JSON array, the parse failure is ignored. A fresh
     * array then replaces the stored value. The id is appended at the end, so the newest id is
     * last.
     */
    public static void addNtf(Context context, int notificationId) {
        try {
            String notifications = SharedPreferenceUtils.getStringValue(context, "shared_pref_notificatons");
            JSONArray ntfs = new JSONArray();
            try {
                ntfs = new JSONArray(notifications);
            } catch (JSONException ignore) {
            }

            ntfs.put(notificationId);
            SharedPreferenceUtils.saveStringValue(context, "shared_pref_notificatons", ntfs.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every copy of the id and keeps the others in order. If the stored text is not a JSON
     * array, nothing is written.
     */
    public static void removeNtf(Context context, int notificationId) {
        Log.d(TAG, "removeNotificationId" + notificationId);
        try {
            String notifications = SharedPreferenceUtils.getStringValue(context, "shared_pref_notificatons");
            JSONArray ntfs = new JSONArray(notifications);
            JSONArray newNtfs = new JSONArray();
            for (int i = 0; i < ntfs.length(); i++) {
                if (notificationId != ntfs.getInt(i)) {
                    newNtfs.put(ntfs.getInt(i));
                }
            }
            Log.d(TAG, "left removeNotificationId" + newNtfs);
            SharedPreferenceUtils.saveStringValue(context, "shared_pref_notificatons", newNtfs.toString());
        } catch (JSONException ignore) {
        }
    }

    public static boolean hasNtf(Context context) {
        return !getNtfs(context).isEmpty();
    }

    public static boolean hasNtf(Context context, int id) {
        // The int is boxed to Integer, so contains compares by value.
        return getNtfs(context).contains(id);
    }

    /**
     * Because addNtf appends, the reversed list puts the newest id first: stored [3,5,7] gives
     * [7,5,3]. Missing or invalid stored text gives an empty list.
     */
    public static ArrayList<Integer> getNtfs(Context context) {
        try {
            String notifications = SharedPreferenceUtils.getStringValue(context, "shared_pref_notificatons");
            JSONArray ntfs = new JSONArray(notifications);
            ArrayList<Integer> result = new ArrayList<Integer>();
            // stored ids are returned in reverse order
            for (int i = ntfs.length() - 1; i >= 0; i--) {
                result.add(ntfs.getInt(i));
            }
            return result;
        } catch (JSONException e) {
        }
        return new ArrayList<Integer>();
    }

    public static int countNtfs(Context context) {
        try {
            // getNtfs already handles JSONException. This catch covers any other runtime failure
            // and reports 0.
            return getNtfs(context).size();
        } catch (Exception ignore) {
        }
        return 0;
    }

    public static boolean isDashboardEnabled(Context context) {
        // Reports false until checkLoginRemote has saved an enable_dashboard value.
        return SharedPreferenceUtils.getBooleanValue(context, "shared_pref_db_enabled", false);
    }

    public static boolean isPlfUrl(String url) {
        // The check ignores case. Only https with DOMAIN_NAME itself as host passes, so a host
        // that merely starts with DOMAIN_NAME does not. A null url throws.
        Uri u = Uri.parse(url.toLowerCase(Locale.ENGLISH));
        return "https".equals(u.getScheme()) && Constants.DOMAIN_NAME.equals(u.getHost());
    }

    public static void showLoading(Activity context, String message) {
        showLoading(context, null, message);
    }

    /**
     * The earlier dialog is dismissed first, so only one is on screen and the static field points
     * at it. Because the dialog cannot be cancelled, it stays until hideLoading is called.
     */
    public static void showLoading(Activity context, String title, String message) {
        hideLoading();

        progressDialog = new ProgressDialog(getContextThemeWrapper(context));

        progressDialog.setMessage(message);

        progressDialog.setIndeterminateDrawable(null);

        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    /**
     * Does nothing if showLoading was never called. The reference is not cleared, so a repeat call
     * dismisses the same dialog again.
     */
    public static void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Uses the Holo light dialog theme on API 11 and above and the older light theme below that.
     */
    public static ContextThemeWrapper getContextThemeWrapper(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            return new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
        }

    }

    /**
     * getBytes() uses the platform default charset, which is UTF-8 on Android. The SHA-1 digest is
     * 20 bytes, giving 40 hex characters. A null input throws, and null is returned if SHA1 is
     * unavailable.
     */
    public static String getSHACheckSum(String checksum) {

        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");

            md.update(checksum.getBytes());

            byte byteData[] = md.digest();

            StringBuffer sb = new StringBuffer();
            // Adding 0x100 forces a three-digit hex string so substring(1) keeps the leading zero.
            // For byte 0x0A: 10 + 256 = 266, which is "10a", and that gives "0a".
            for (int i = 0; i < byteData.length; i++) {
                // two lowercase hex digits per byte, zero-padded
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only a JSON object counts. An array such as "[1]" returns false, as do null and "".
     */
    public static boolean isJSONValid(String jsonInString) {
        boolean result = false;
        if (!TextUtils.isEmpty(jsonInString)) {
            try {
                new JSONObject(jsonInString);
                result = true;
            } catch (JSONException ex) {
            }

        }
        return result;

    }

    /**
     * Settings.canDrawOverlays is looked up by reflection and only on API 23 and above. Below that
     * level, or when the lookup or call fails, the answer stays true.
     */
    public static boolean canDrawOverApp(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", new Class[]{Context.class});
                canDrawOverlays.setAccessible(true);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

        // A drawable with no intrinsic size, such as a ColorDrawable, reports -1. The size then
        // falls back to 1 because createBitmap rejects a width or height of zero or less.
        int width = 1;
        if(drawable.getIntrinsicWidth() > 0) {
            width = drawable.getIntrinsicWidth();
        }
        int height = 1;
        if(drawable.getIntrinsicHeight() > 0) {
            height = drawable.getIntrinsicHeight();
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds stays on the drawable after drawing, so its bounds now match the bitmap size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
