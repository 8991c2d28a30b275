// Stand-in for TalkingData's virtual-currency tracking: each call is logged (tag "TalkingData").
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        // Only logged here; TalkingData's SDK records the charge request for its payment reports.
        Log.i(TalkingDataGA.TAG, "onChargeRequest orderId=" + orderId + " iapId=" + iapId + " currencyAmount=" + currencyAmount
                + " currencyType=" + currencyType + " virtualCurrencyAmount=" + virtualCurrencyAmount + " paymentType=" + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TalkingDataGA.TAG, "onChargeSuccess orderId=" + orderId);
    }

    public static void onReward(double amount, String reason) {
        Log.i(TalkingDataGA.TAG, "onReward amount=" + amount + " reason=" + reason);
    }
}
