/*
 * Runs social sign-in and sharing for a web fragment: commands start Facebook, Google Play,
 * Google-account or guest (device ID) login, and each one ends in a form POST through the
 * fragment's postUrlWithMobHeaders. A single lazily created instance holds the activity, web
 * fragment, Facebook callback manager and Google API client that later asynchronous callbacks
 * read, so initFacebook or a Google login method must run before those callbacks fire. The host
 * activity must forward its activity results to handleActivityResult. mobLoginSuccess stores the
 * session in shared preferences, and both success and failure are announced by a local broadcast
 * with category "login". logout clears that state, the web cookies and the Facebook and Google
 * sessions.
 */
package com.caldaza.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.caldaza.ads.AdsManager;
import com.caldaza.gui.CaldaZaWebFragment;
import com.caldaza.utils.Constants;
import com.caldaza.utils.DeviceUtils;
import com.caldaza.utils.NetUtils;
import com.caldaza.utils.Res;
import com.caldaza.utils.SharedPreferenceUtils;
import com.caldaza.utils.Utils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CmdLogin {
    private static final String TAG = CmdLogin.class.getSimpleName();
    /**
     * Created on the first getInstance call and then reused, so every field below is shared by all
     * callers.
     */
    private static CmdLogin INSTANCE;

    /**
     * Last activity passed to initFacebook or a Google login method; callbacks use it for
     * preferences, broadcasts and resolution intents.
     */
    private Activity activity;
    /**
     * True while a Google resolution activity is on screen, so a second connection failure does
     * not launch another one.
     */
    private boolean mIsResolving = false;
    /**
     * Set only when a Google login command starts a connect, and cleared once connected or when
     * the resolution is cancelled; otherwise a failure just hides the loading dialog.
     */
    private boolean mShouldResolve = false;
    /**
     * Replaced on every initFacebook call and null before the first one; handleActivityResult
     * forwards Facebook results to whichever manager is current.
     */
    private CallbackManager callbackManager;
    /**
     * Becomes null when the invite or share path calls initFacebook with null.
     */
    private CaldaZaWebFragment webFragment;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set when an invite or share dialog cannot show and Facebook login is started instead;
     * mFacebookCallback then replays that command with pendingFacebookParams. Cleared only once a
     * dialog has been shown.
     */
    private static String pendingFacebookAction;
    private static String pendingFacebookParams;

    /**
     * A successful login either replays a pending invite or share, or posts the access token. If
     * is_update_facebook is "UPDATE" (saved by mobUpgradeFacebook), the token goes to the update
     * URL under key "token". Any other value, such as "LOGIN", sends it to the receive URL under
     * "access_token".
     */
    private FacebookCallback<LoginResult> mFacebookCallback =new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Utils.hideLoading();
            if(!TextUtils.isEmpty(pendingFacebookAction)){
                if("mobAppInvite".equalsIgnoreCase(pendingFacebookAction)){
                    mobAppInvite(activity, pendingFacebookParams);
                }else if("mobAppShare".equalsIgnoreCase(pendingFacebookAction)){
                    mobAppShare(activity, pendingFacebookParams);
                }
            }else {
                AccessToken accessToken = loginResult.getAccessToken();
                Log.i(TAG, "LoginManager::onSuccess");
                HashMap<String, String> params = new HashMap<String, String>();
                String url = Constants.URL_RECEIVE_ACCESS_TOKEN;
                if(SharedPreferenceUtils.getStringValue(activity, "is_update_facebook").equals("UPDATE")){
                    url = Constants.URL_UPDATE_FROM_FACEBOOK;
                    params.put("token", accessToken.getToken());
                }else{
                    params.put("access_token", accessToken.getToken());
                }
                // The loading dialog is already hidden above, so a failed post is only logged here
                // and no failure broadcast is sent.
                try {
                    webFragment.postUrlWithMobHeaders(url, params);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "LoginManager::onCancel");
            Utils.hideLoading();
        }

        @Override
        public void onError(FacebookException exception) {
            Log.i(TAG, "LoginManager::onError");
            exception.printStackTrace();
            Utils.hideLoading();
        }
    };

    /**
     * Google Play login: once connected, it sends the account e-mail under "emailGP". On any
     * failure it clears the default account and disconnects, so the next attempt can offer an
     * account choice again, and then reports the failure through handleException.
     */
    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks(){
        @Override
        public void onConnected(Bundle bundle) {
            Log.i(TAG, "onConnected:" + bundle + "; " + Plus.AccountApi.getAccountName(mGoogleApiClient));
            try{
                // Clearing this means a later connection failure hides the loading dialog instead
                // of starting another resolution.
                mShouldResolve = false;
                // Send the account e-mail to the server for Google Play login.
                String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("emailGP", email);
                webFragment.postUrlWithMobHeaders(Constants.URL_LOGIN_GOOGLE_PLAY, params);
            }catch (Exception e){
                e.printStackTrace();
                Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                mGoogleApiClient.disconnect();
                handleException(activity, e.getMessage());
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.i(TAG, "onConnectionSuspended:" + i);
            Utils.hideLoading();
        }
    };
    /**
     * Google account login: instead of sending the e-mail, it fetches an ID token on a background
     * thread, because GoogleAuthUtil.getToken blocks.
     */
    private GoogleApiClient.ConnectionCallbacks mGGAccountConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks(){
        @Override
        public void onConnected(Bundle bundle) {
            Log.i(TAG, "onConnected:" + bundle + "; " + Plus.AccountApi.getAccountName(mGoogleApiClient));
            mShouldResolve = false;
            new GetIdTokenTask().execute();
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.i(TAG, "onConnectionSuspended:" + i);
            Utils.hideLoading();
        }
    };

    /**
     * A resolution is launched only when a login asked for it and none is already showing. Its
     * result returns through handleActivityResult with REQUEST_CODE_LOGIN_PLAY_SERVICES, which
     * reconnects. For example, a first failure with a resolution sets mIsResolving; a second
     * failure before that result falls to the else branch and only hides the loading dialog.
     */
    private GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener(){
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.i(TAG, "onConnectionFailed:" + connectionResult);
            if (!mIsResolving && mShouldResolve) {
                if (connectionResult.hasResolution()) {
                    try {
                        connectionResult.startResolutionForResult(activity, Constants.REQUEST_CODE_LOGIN_PLAY_SERVICES);
                        mIsResolving = true;
                    } catch (IntentSender.SendIntentException e) {
                        Log.e(TAG, "Could not resolve ConnectionResult.", e);
                        // If the resolution intent cannot be sent, the code reconnects at once.
                        // mShouldResolve is still true, so the next failure may try a resolution
                        // again.
                        mIsResolving = false;
                        mGoogleApiClient.connect();
                    }
                } else {
                    // Could not resolve the connection result, report a login failure.
                    handleException(activity, "Unable to login using Google Play Service. Error code: " + connectionResult.getErrorCode());
                }
            } else {
                Utils.hideLoading();
            }
        }
    };

    private CmdLogin() {

    }

    /**
     * Lazy creation with no locking; the first call creates the single instance.
     */
    public static CmdLogin getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CmdLogin();
        }
        return INSTANCE;
    }

    /**
     * Facebook login, share and invite codes all go to the current callbackManager, which
     * dispatches to whichever callback is registered. For the Play services code, any result other
     * than RESULT_OK clears mShouldResolve, so a repeated failure after the reconnect hides the
     * loading dialog rather than reopening the resolution. Both outcomes reset mIsResolving and
     * reconnect the client created by the last Google login.
     */
    public void handleActivityResult(final Activity parent, int requestCode,
                                     int resultCode, Intent intent) {
        Log.d(TAG, "handleActivityResult:" + requestCode + ":" + resultCode + ":" + intent);
        switch (requestCode) {
            case Constants.REQUEST_CODE_FACEBOOK_LOGIN:
            case Constants.REQUEST_CODE_FACEBOOK_SHARE:
            case Constants.REQUEST_CODE_FACEBOOK_INVITE:
                // Facebook login, share and app invite results
                CmdLogin.getInstance().callbackManager.onActivityResult(
                        requestCode, resultCode, intent);
                break;
            case Constants.REQUEST_CODE_LOGIN_PLAY_SERVICES:
                // Google connection resolution result
                if (resultCode != Activity.RESULT_OK) {
                    mShouldResolve = false;
                }
                mIsResolving = false;
                mGoogleApiClient.connect();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the session keys written by mobLoginSuccess, plus role, area and stored-cookie keys,
     * then clears all WebView cookies.
     */
    public void logout(Activity parent){
        SharedPreferenceUtils.removeValue(parent, "caldaza_maccess_token");
        SharedPreferenceUtils.removeValue(parent, "caldaza_user_info");
        SharedPreferenceUtils.removeValue(parent, "roleid");
        SharedPreferenceUtils.removeValue(parent, "rolename");
        SharedPreferenceUtils.removeValue(parent, "areaid");
        SharedPreferenceUtils.removeValue(parent, "areaname");
        SharedPreferenceUtils.removeValue(parent, "caldaza_token_expire");
        SharedPreferenceUtils.removeValue(parent, "shared_pref_cookie_caldaza");

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // The SDK is initialized here because logout can run without any Facebook command having
        // called initFacebook in this process.
        FacebookSdk.sdkInitialize(parent.getApplicationContext());
        FacebookSdk.setApplicationId(Utils.getFBID(parent));
        LoginManager.getInstance().logOut();

        AdsManager.setUserId(null);
        // A Google client exists only after a Google login, and only a connected client is cleared
        // and disconnected.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * The server reply must be JSON with string keys User, maccess_token and token_expire. A
     * missing key throws before anything else is saved or broadcast, and the failure is reported
     * as a login broadcast with status false.
     */
    void mobLoginSuccess(Activity parent, CaldaZaWebFragment webFragment, String params){
        Log.i(TAG, "mobLoginSuccess");
        try{
            JSONObject jobj = new JSONObject(params);
            SharedPreferenceUtils.saveStringValue(parent, "caldaza_user_info", jobj.getString("User"));
            SharedPreferenceUtils.saveStringValue(parent, "caldaza_maccess_token", jobj.getString("maccess_token"));
            SharedPreferenceUtils.saveStringValue(parent, "caldaza_token_expire", jobj.getString("token_expire"));

            // The success broadcast carries no status extra; handleException's failure broadcast
            // sets it to false.
            Intent intent = new Intent("com.caldaza.broadcast");
            intent.putExtra("category", "login");
            LocalBroadcastManager.getInstance(parent).sendBroadcast(intent);
            Utils.hideLoading();
        }catch (JSONException e) {
            e.printStackTrace();
            handleException(parent, e.getMessage());
        }
    }

    /**
     * Guest login posts a device ID and a SHA checksum of that ID with a fixed suffix appended;
     * the params argument is not read. The loading dialog stays up until the server's reply leads
     * to mobLoginSuccess or an error is reported.
     */
    void mobLoginGuest(Activity parent, CaldaZaWebFragment webFragment, String params){
        Log.i(TAG, "mobLoginGuest");
        try {
            Utils.showLoading(parent, Res.str(parent, "str_logging_in"));
            String mac_address = DeviceUtils.getUniqueDeviceID(parent);
            String key = Utils.getSHACheckSum(mac_address + "abc");
            HashMap<String, String> param_mac_address = new HashMap<String, String>();
            param_mac_address.put("mac_address", mac_address);
            param_mac_address.put("key", key);
            webFragment.postUrlWithMobHeaders(Constants.URL_RECEIVE_MAC_ADDRESS, param_mac_address);
        }catch(Exception e) {
            e.printStackTrace();
            handleException(parent, e.getMessage());
        }
    }

    /**
     * Saving "LOGIN" sends the token from mFacebookCallback to the receive URL. The login result
     * comes back through handleActivityResult into the callbackManager that initFacebook just
     * created.
     */
    void mobLoginFacebook(Activity parent, CaldaZaWebFragment webFragment, String params){
        Log.i(TAG, "mobLoginStartFb:" + params);
        Utils.showLoading(parent, Res.str(parent, "str_connecting_facebook"));
        initFacebook(parent, webFragment);
        SharedPreferenceUtils.saveStringValue(parent, "is_update_facebook", "LOGIN");
        LoginManager.getInstance().logInWithReadPermissions(parent,  Arrays.asList("email"));
    }

    /**
     * Same flow as Facebook login, but "UPDATE" sends the token to the update-from-Facebook URL
     * under key "token".
     */
    void mobUpgradeFacebook(Activity parent, CaldaZaWebFragment webFragment, String params){
        Log.i(TAG, "mobFacebookForUpdate:" + params);
        Utils.showLoading(parent, Res.str(parent, "str_connecting_facebook"));
        initFacebook(parent, webFragment);
        SharedPreferenceUtils.saveStringValue(parent, "is_update_facebook", "UPDATE");
        LoginManager.getInstance().logInWithReadPermissions(parent,  Arrays.asList("email"));
    }

    /**
     * Each call builds a new client registered with mConnectionCallbacks. mShouldResolve is set
     * before connecting, so the first failure can launch the account-selection or consent
     * resolution.
     */
    void mobLoginGooglePlay(Activity parent, CaldaZaWebFragment webFragment, String params){
        Log.i(TAG, "mobLoginGooglePlay");
        try {
            Utils.showLoading(parent, Res.str(parent, "str_connecting_google_play"));
            activity = parent;
            this.webFragment = webFragment;

            mGoogleApiClient = new GoogleApiClient.Builder(parent)
                    .addConnectionCallbacks(mConnectionCallbacks)
                    .addOnConnectionFailedListener(mOnConnectionFailedListener)
                    .addApi(Plus.API)
                    .addScope(new Scope("profile"))
                    .build();
            mShouldResolve = true;
            mGoogleApiClient.connect();
        }catch(Exception e) {
            e.printStackTrace();
            handleException(parent, e.getMessage());
        }
    }

    /**
     * Same as Google Play login, but it adds the Plus login and Plus me scopes and uses
     * mGGAccountConnectionCallbacks, which fetch an ID token instead of sending the e-mail.
     */
    void mobLoginGoogleAccount(Activity parent, CaldaZaWebFragment webFragment, String params){
        Log.i(TAG, "mobLoginGoogleAccount");
        try {
            Utils.showLoading(parent, Res.str(parent, "str_connecting_google"));
            activity = parent;
            this.webFragment = webFragment;
            mGoogleApiClient = new GoogleApiClient.Builder(parent)
                    .addConnectionCallbacks(mGGAccountConnectionCallbacks)
                    .addOnConnectionFailedListener(mOnConnectionFailedListener)
                    .addApi(Plus.API)
                    .addScope(new Scope("profile"))
                    .addScope(new Scope("https://www.googleapis.com/auth/plus.login"))
                    .addScope(new Scope("https://www.googleapis.com/auth/plus.me"))
                    .build();
            mShouldResolve = true;
            mGoogleApiClient.connect();
        }catch(Exception e) {
            e.printStackTrace();
            handleException(parent, e.getMessage());
        }
    }

    /**
     * The JSON params may override the default app link and preview image with applinkurl and
     * previewimageurl, and may carry callbackUrl. A malformed params string or a failure while
     * showing the dialog ends in the generic error toast, not the login broadcast.
     */
    void mobAppInvite(final Activity parent, final String params){
        Log.i(TAG, "mobAppInvite:" + params);
        try {
            initFacebook(parent, null);
            JSONObject jsonObject = new JSONObject(params);
            String appLinkUrl = "http://game.example/download";
            String previewImageUrl = "http://a5.mzstatic.com/us/r30/Purple5/v4/33/76/67/33766761-e726-46d7-9aa7-4cc8f3f8742f/icon175x175.jpeg";
            // Final so the anonymous dialog callback below can read it.
            final String callbackUrl;
            if (jsonObject.has("applinkurl")) {
                appLinkUrl = jsonObject.getString("applinkurl");
            }
            if (jsonObject.has("previewimageurl")) {
                 previewImageUrl = jsonObject.getString("previewimageurl");
            }

            if (jsonObject.has("callbackUrl")) {
                callbackUrl = jsonObject.getString("callbackUrl");
            }else{
                callbackUrl = null;
            }

            Log.i(TAG, "appLinkUrl : " + appLinkUrl + "----- image :" + previewImageUrl);

            // With no dialog available and no Facebook app installed, the method stores the
            // command and starts a login. mFacebookCallback.onSuccess then calls mobAppInvite
            // again with the same params.
            if(!AppInviteDialog.canShow() && !isFacebookInstalled(parent)){
                pendingFacebookAction = "mobAppInvite";
                pendingFacebookParams = params;
                LoginManager.getInstance().logInWithReadPermissions(parent, Arrays.asList("email"));
            }

            // Checked separately from the branch above, so when the dialog cannot show, only the
            // login starts and the method returns. The replay after login reaches this point.
            if (AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();

                AppInviteDialog appInviteDialog = new AppInviteDialog(parent);

                final Activity hostActivity = parent;
                // Registered on the callbackManager created by initFacebook at the start of this
                // call, which handleActivityResult feeds for REQUEST_CODE_FACEBOOK_INVITE.
                appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {


                        // After a successful invite it posts to callbackUrl with no parameters and
                        // broadcasts "reload" when the reply arrives. Without a callbackUrl,
                        // success does nothing further, and cancel is ignored.
                        if (!TextUtils.isEmpty(callbackUrl)) {
                            try {
                                NetUtils.postAsync(hostActivity, callbackUrl, null, new NetUtils.ResultListener() {
                                    @Override
                                    public void onPostExecute(String result) {
                                        Intent intent = new Intent("com.caldaza.broadcast");
                                        intent.putExtra("category", "reload");
                                        LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(hostActivity, Res.str(hostActivity, "str_error_occurs"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                        Toast.makeText(hostActivity, Res.str(hostActivity, "str_error_occurs"), Toast.LENGTH_LONG).show();
                    }
                });
                appInviteDialog.show(content);

                // Cleared only after the dialog is shown, so a pending action survives until a
                // replay succeeds.
                pendingFacebookAction=null;
            }
        }catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(parent, Res.str(parent, "str_error_occurs"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The keys url and content are required, since getString throws when either is missing and
     * that ends in the error toast. content is used as both the link title and the description.
     */
    void mobAppShare(final Activity parent, final String params){
        Log.i(TAG, "mobAppShare:" + params);
        try {
            initFacebook(parent, null);
            JSONObject jsonObject = new JSONObject(params);
            // The string is parsed with Uri.parse when the share content is built; it is not
            // validated here.
            final String shareUrl = jsonObject.getString("url");
            String content = jsonObject.getString("content");
            final String callbackUrl;
            if (jsonObject.has("callbackUrl")) {
                callbackUrl = jsonObject.getString("callbackUrl");
            }else{
                callbackUrl = null;
            }

            // Same fallback as the invite: with no share dialog available and no Facebook app, it
            // logs in first, and the login callback replays mobAppShare.
            if(!ShareDialog.canShow(ShareLinkContent.class) && !isFacebookInstalled(parent)){
                pendingFacebookAction = "mobAppShare";
                pendingFacebookParams = params;
                LoginManager.getInstance().logInWithReadPermissions(parent, Arrays.asList("email"));
            }

            // Checked on its own, so a replay after login reaches here even when this call only
            // started the login.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(content)
                    .setContentDescription(content)
                    .setContentUrl(Uri.parse(shareUrl))
                    .build();
                ShareDialog shareDialog = new ShareDialog(parent);

                final Activity hostActivity = parent;
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result shareResult) {
                        // On a successful share it posts to callbackUrl, when one is given, then
                        // broadcasts "reload" once the POST returns.
                        if (!TextUtils.isEmpty(callbackUrl)) {
                            try {
                                NetUtils.postAsync(hostActivity, callbackUrl, null, new NetUtils.ResultListener() {
                                    @Override
                                    public void onPostExecute(String result) {
                                        Intent intent = new Intent("com.caldaza.broadcast");
                                        intent.putExtra("category", "reload");
                                        LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(hostActivity, Res.str(hostActivity, "str_error_occurs"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                        Toast.makeText(hostActivity, Res.str(hostActivity, "str_error_occurs"), Toast.LENGTH_LONG).show();
                    }
                });
                shareDialog.show(linkContent);
                // Clears the pending action so a later Facebook login goes back to the
                // token-posting branch.
                pendingFacebookAction=null;
            }

        }catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(parent, Res.str(parent, "str_error_occurs"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the activity and fragment for the callbacks, then logs the Base64 SHA digest of each
     * signing certificate; any error there is ignored. A fresh callbackManager is created on each
     * call with mFacebookCallback registered, so results go only to the newest manager. The final
     * logOut makes each login begin without an existing Facebook session.
     */
    private void initFacebook(Activity parent, CaldaZaWebFragment webFragment) {
        activity = parent;
        this.webFragment = webFragment;

        // Log the Facebook key hash of each signing certificate
        try {
            PackageInfo info = parent.getPackageManager().getPackageInfo(parent.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i(TAG, "Facebook hash key = " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {

        }

        FacebookSdk.sdkInitialize(parent.getApplicationContext());
        FacebookSdk.setApplicationId(Utils.getFBID(parent));

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, mFacebookCallback);
        LoginManager.getInstance().logOut();
    }

    /**
     * Looks up the Facebook app package by name; NameNotFoundException means it is not installed.
     */
    private boolean isFacebookInstalled(Context ctx) {
        boolean installed = false;
        try {
            ctx.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Hides the loading dialog and broadcasts a "login" event with status false and the message,
     * which receivers can tell apart from success because the success broadcast has no status
     * extra.
     */
    private void handleException(Activity parent, String message){
        Utils.hideLoading();
        Intent intent = new Intent("com.caldaza.broadcast");
        intent.putExtra("category", "login");
        intent.putExtra("status", false);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(parent).sendBroadcast(intent);
    }

    /**
     * Fetches an ID token for the connected account, scoped to the server's client ID, so the
     * server can check it. The blocking call runs in doInBackground, and the result is posted from
     * onPostExecute.
     */
    private class GetIdTokenTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String token = null;

            try {
                String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
                String clientId = Utils.getGGClientID(activity);
                // The scope is the literal prefix followed by the client ID; for example, a client
                // ID of "X" gives "audience:server:client_id:X".
                String scopes = "audience:server:client_id:" + clientId;
                token = GoogleAuthUtil.getToken(
                        activity.getApplicationContext(),
                        accountName,
                        scopes);
            } catch (Exception e) {
                // On an exception the token stays null, so onPostExecute also takes its failure
                // branch and sends a second failure broadcast.
                handleException(activity, "Error retrieving Google ID token. " + e.getMessage());
                Log.e(TAG, "Error retrieving ID token.", e);
            }
            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            Log.i(TAG, "ID token retrieved: " + !TextUtils.isEmpty(token));
            // A null or empty token means retrieval failed; only a non-empty token is posted under
            // the key "id_token".
            if (!TextUtils.isEmpty(token)) {
                try {
                    HashMap<String, String> form_data = new HashMap<String, String>();
                    form_data.put("id_token", token);
                    webFragment.postUrlWithMobHeaders(Constants.URL_LOGIN_GOOGLE_ACCOUNT, form_data);
                }catch(Exception e) {
                    handleException(activity, "Unable to authenticate with CaldaZa server. " + e.getMessage());
                }
            }else{
                handleException(activity, "Error retrieving Google ID token.");
            }
        }

    }
}
