// Stand-in for PayPal's payment screen (PayPal Android SDK), started for result with the payment (JSON: amount,
// currency) in EXTRA_PAYMENT. It finishes at once with RESULT_CANCELED, or, when a test has set willPay,
// with RESULT_OK and a confirmation (the payment JSON plus an approved "id" starting with "PAY-") in
// EXTRA_RESULT_CONFIRMATION. Logged under tag "PayPal".
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class PaymentActivity extends Activity {
	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.payments.PaymentActivity.EXTRA_RESULT_CONFIRMATION";

	/** Only tests set this: then a payment is approved. */
	public static boolean willPay = false;

	private static int payments = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A JSON string here; the real SDK passes PayPalPayment and returns PaymentConfirmation
		// parcelables.
		String payment = getIntent().getStringExtra(EXTRA_PAYMENT);
		if (willPay) {
			try {
				payments++;
				JSONObject confirmation = new JSONObject(payment);
				confirmation.put("id", "PAY-SANDBOX" + payments);
				Log.i("PayPal", "payment approved " + confirmation);
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION, confirmation.toString()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			Log.i("PayPal", "payment " + payment + " cancelled");
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
