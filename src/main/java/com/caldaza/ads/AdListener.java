package com.caldaza.ads;

public interface AdListener {
    /**
     * Ad was loaded successful to show later
     */
    void onAdLoaded();

    /**
     * errCode takes one of the AbstractAd ERROR_* values.
     */
    void onAdLoadedError(int errCode, String errMessage);

    /**
     * Ad is opened
     */
    void onAdOpened();

    /**
     * Ad was closed
     */
    void onAdClosed();
}
