// Stand-in for the Facebook SDK's CallbackManager: hands the "Facebook app" result of a request code
// (64206 login, 64207 share, 64213 app invite) to the callback registered for it.
// The result Intent may carry these String extras:
//   "error"        -> onError(new FacebookException(<value>)), whatever the result code;
//   "access_token" -> with RESULT_OK, the token of the login's LoginResult (login without it -> onError).
// Otherwise RESULT_OK -> onSuccess (for share/invite RESULT_OK alone suffices), any other code -> onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    /** Makes the success result out of the returned Intent; null when it lacks what is needed. */
    public interface ResultMaker<R> {
        R make(Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Entry<?>> entries = new HashMap<Integer, Entry<?>>();

    public <R> void register(int requestCode, FacebookCallback<R> callback, ResultMaker<R> maker) {
        entries.put(requestCode, new Entry<R>(callback, maker));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(FacebookSdk.TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
        Entry<?> entry = entries.get(requestCode);
        if (entry == null) {
            return false;
        }
        entry.deliver(resultCode, data);
        return true;
    }

    private static class Entry<R> {
        final FacebookCallback<R> callback;
        final ResultMaker<R> maker;

        Entry(FacebookCallback<R> callback, ResultMaker<R> maker) {
            this.callback = callback;
            this.maker = maker;
        }

        void deliver(int resultCode, Intent data) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else {
                R result = maker.make(data);
                if (result == null) {
                    callback.onError(new FacebookException("No " + EXTRA_ACCESS_TOKEN + " in the result"));
                } else {
                    callback.onSuccess(result);
                }
            }
        }
    }
}
