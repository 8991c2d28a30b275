// Stand-in for TalkingData's item tracking: each call is logged (tag "TalkingData").
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {

    public static void onPurchase(String item, int number, double priceInVirtualCurrency) {
        Log.i(TalkingDataGA.TAG, "onPurchase item=" + item + " number=" + number + " price=" + priceInVirtualCurrency);
    }

    public static void onUse(String item, int number) {
        Log.i(TalkingDataGA.TAG, "onUse item=" + item + " number=" + number);
    }
}
