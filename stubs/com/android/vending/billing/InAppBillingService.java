// Stand-in for Google Play's in-app billing service: it hands out a "buy intent" for a product, which the caller
// starts for result. Logged under tag "PlayBilling". It answers unpaid unless a test's own call sets willPay.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InAppBillingService {
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/** Only tests set this: then a purchase is paid. */
	public static boolean willPay = false;

	/**
	 * Play answers with a Bundle holding a PendingIntent.
	 */
	public static Intent getBuyIntent(Context context, String productId) {
		Log.i("PlayBilling", "getBuyIntent productId=" + productId);
		return new Intent(context, BuyActivity.class).putExtra("productId", productId);
	}
}
