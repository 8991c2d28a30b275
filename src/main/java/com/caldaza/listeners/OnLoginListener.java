/*
 * Callback pair that reports a login's outcome to the caller.
 */
package com.caldaza.listeners;

public interface OnLoginListener {
    public void onLoginSuccessful(String uid, String caldaZaHexEncryptUserInfo);
    public void onLoginFailed(Exception e);
}
