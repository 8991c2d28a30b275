// Stand-in for Google Play's purchase screen (the buy intent of InAppBillingService): it finishes at once with
// RESULT_CANCELED, or, when a test has set InAppBillingService.willPay, with RESULT_OK and a purchase record
// (purchase data JSON and its sandbox signature, lowercase hex SHA-1 of data + "sandbox"). Logged under tag "PlayBilling".
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.security.MessageDigest;

import org.json.JSONObject;

public class BuyActivity extends Activity {
	private static int orders = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String productId = getIntent().getStringExtra("productId");
		Intent data = new Intent();
		if (InAppBillingService.willPay) {
			try {
				orders++;
				JSONObject purchase = new JSONObject();
				purchase.put("productId", productId);
				purchase.put("orderId", "GPA.0000-" + orders);
				purchase.put("purchaseToken", "token-" + orders);
				String purchaseData = purchase.toString();
				StringBuilder signature = new StringBuilder();
				// Google Play gives a Base64 RSA signature instead of this hex digest.
				for (byte b : MessageDigest.getInstance("SHA-1").digest((purchaseData + "sandbox").getBytes("UTF-8"))) {
					signature.append(String.format("%02x", b));
				}
				data.putExtra(InAppBillingService.RESPONSE_CODE, 0);
				data.putExtra(InAppBillingService.INAPP_PURCHASE_DATA, purchaseData);
				data.putExtra(InAppBillingService.INAPP_DATA_SIGNATURE, signature.toString());
				Log.i("PlayBilling", "purchase paid " + purchaseData);
				setResult(RESULT_OK, data);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			Log.i("PlayBilling", "purchase of " + productId + " cancelled");
			data.putExtra(InAppBillingService.RESPONSE_CODE, 1);
			setResult(RESULT_CANCELED, data);
		}
		finish();
	}
}
