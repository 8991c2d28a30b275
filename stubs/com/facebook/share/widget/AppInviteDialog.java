// Stand-in for the Facebook app-invite dialog: show() starts the Facebook app's invite for a result,
// Intent("com.facebook.platform.APP_INVITE"), package "com.facebook.katana", String extra "content", request code 64213.
// RESULT_OK -> onSuccess(AppInviteDialog.Result), String extra "error" -> onError, otherwise onCancel (see CallbackManager).
// canShow answers whether the Facebook app (com.facebook.katana) is installed. Calls are logged (tag "Facebook").
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final int REQUEST_CODE = 64213;
    private final Activity activity;

    public static class Result {
    }

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return ShareDialog.facebookAppInstalled();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, new CallbackManager.ResultMaker<Result>() {
            @Override
            public Result make(Intent data) {
                return new Result();
            }
        });
    }

    public void show(AppInviteContent content) {
        Log.i(ShareDialog.TAG, "AppInviteDialog.show " + content);
        Intent intent = new Intent("com.facebook.platform.APP_INVITE").setPackage("com.facebook.katana");
        intent.putExtra("content", content.toString());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
