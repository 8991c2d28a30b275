// Stand-in for the Facebook share dialog: show() starts the Facebook app's share for a result,
// Intent("com.facebook.platform.SHARE"), package "com.facebook.katana", String extra "content", request code 64207.
// RESULT_OK -> onSuccess(Sharer.Result), String extra "error" -> onError, otherwise onCancel (see CallbackManager).
// canShow answers whether the Facebook app (com.facebook.katana) is installed. Calls are logged (tag "Facebook").
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    static final String TAG = "Facebook";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * contentType is ignored; the SDK also weighs the content type and its web fallback.
     */
    public static boolean canShow(Class<?> contentType) {
        return facebookAppInstalled();
    }

    static boolean facebookAppInstalled() {
        Context context = FacebookSdk.getApplicationContext();
        try {
            return context != null && context.getPackageManager().getPackageInfo("com.facebook.katana", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, new CallbackManager.ResultMaker<Sharer.Result>() {
            @Override
            public Sharer.Result make(Intent data) {
                return new Sharer.Result();
            }
        });
    }

    public void show(ShareLinkContent content) {
        Log.i(TAG, "ShareDialog.show " + content);
        Intent intent = new Intent("com.facebook.platform.SHARE").setPackage("com.facebook.katana");
        intent.putExtra("content", content.toString());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
