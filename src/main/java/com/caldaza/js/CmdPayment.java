/*
 * Runs purchases and reports their outcome. mobPaymentStartIAP and mobPaymentStartPaypal start a
 * purchase activity for a result. handleResult turns that result into a receipt, posts it
 * asynchronously with NetUtils.postAsync, and lets the server's JSON reply decide success.
 * mobPaymentSuccess reports an order taken straight from its params. Every outcome becomes a local
 * broadcast on Constants.INTENT_FILTER with category "payment" and a boolean status: success
 * carries the ORDER_FIELDS values, and failure carries a message.
 */
package com.caldaza.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;
import com.caldaza.CaldaZaSDK;
import com.caldaza.utils.Constants;
import com.caldaza.utils.NetUtils;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CmdPayment {
	private static final String TAG = CmdPayment.class.getSimpleName();
	private static CmdPayment INSTANCE;

	/** The order fields, named as CaldaZaSDK's payment receiver reads them. */
	private static final String[] ORDER_FIELDS = { "user_id", "order_id", "order_product", "order_info", "order_time",
			"platform_price", "game_price", "state", "game_role_id", "game_area_id", "is_sandbox" };

	private CmdPayment() {
	}

	public static CmdPayment getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CmdPayment();
		}
		return INSTANCE;
	}

	/**
	 * Only JSON errors are caught here and reported as a failed payment.
	 */
	void mobPaymentStartIAP(Activity parent, String params) {
		Log.i(TAG, "mobPaymentStartIAP:" + params);
		try {
			String productId = new JSONObject(params).getString("product_id");
			Intent buyIntent = InAppBillingService.getBuyIntent(parent, productId);
			// This request code is what later selects the Play billing branch in handleResult.
			parent.startActivityForResult(buyIntent, Constants.REQUEST_CODE_GOOGLE_IN_APP_BILLING);
		} catch (JSONException e) {
			paymentFailed(parent, e.getMessage());
		}
	}

	void mobPaymentStartPaypal(Activity parent, String params) {
		Log.i(TAG, "mobPaymentStartPaypal:" + params);
		try {
			JSONObject jobj = new JSONObject(params);
			JSONObject payment = new JSONObject();
			// Only amount and currency are copied into the new JSON that PaymentActivity receives;
			// any other keys in params are dropped.
			payment.put("amount", jobj.getString("amount"));
			payment.put("currency", jobj.getString("currency"));
			Intent intent = new Intent(parent, PaymentActivity.class);
			intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment.toString());
			parent.startActivityForResult(intent, Constants.REQUEST_CODE_PAYPAL_PAYMENT);
		} catch (JSONException e) {
			paymentFailed(parent, e.getMessage());
		}
	}

	void mobPaymentSuccess(Activity parent, String params) {
		Log.i(TAG, "mobPaymentSuccess:" + params);
		try {
			// If params is not valid JSON, both the success broadcast and close() are skipped and
			// a failure is sent instead.
			paymentSucceeded(parent, new JSONObject(params));
			CaldaZaSDK.getInstance().close();
		} catch (JSONException e) {
			paymentFailed(parent, e.getMessage());
		}
	}

	/** Results of the purchases started above: Play billing (10001) and PayPal (1, 2, 3). */
	public void handleResult(final Activity parent, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "handleResult:" + requestCode + ":" + resultCode);
		// Any result code other than RESULT_OK, or missing data, counts as "Payment cancelled" and
		// never reaches the server.
		if (resultCode != Activity.RESULT_OK || data == null) {
			paymentFailed(parent, "Payment cancelled");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String url;
		try {
			if (requestCode == Constants.REQUEST_CODE_GOOGLE_IN_APP_BILLING) {
				url = Constants.URL_RECEIVE_IAB_RECEIPT;
				params.put("purchase_data", data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA));
				params.put("signature", data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE));
			} else {
				url = Constants.URL_RECEIVE_PAYPAL_RECEIPT;
				// A confirmation missing id, amount or currency throws JSONException, which
				// becomes a failure below.
				JSONObject confirmation = new JSONObject(data.getStringExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION));
				params.put("payment_id", confirmation.getString("id"));
				params.put("amount", confirmation.getString("amount"));
				params.put("currency", confirmation.getString("currency"));
			}
			NetUtils.postAsync(parent, url, params, new NetUtils.ResultListener() {
				@Override
				public void onPostExecute(String body) {
					Log.i(TAG, "receipt:" + body);
					if (body == null) {
						paymentFailed(parent, "Unable to connect to server");
						return;
					}
					try {
						JSONObject res = new JSONObject(body);
						// optInt returns 0 when "status" is absent, so such a reply fails with its
						// "message", or with "" when that is absent too.
						if (res.optInt("status") == 1) {
							// The order fields in the broadcast come from the server's reply, not
							// from the request.
							paymentSucceeded(parent, res);
						} else {
							paymentFailed(parent, res.optString("message"));
						}
					} catch (JSONException e) {
						paymentFailed(parent, e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			// This also catches errors thrown while setting up the post, so every path still ends
			// in a broadcast.
			paymentFailed(parent, e.getMessage());
		}
	}

	private void paymentSucceeded(Context context, JSONObject order) {
		Intent intent = new Intent(Constants.INTENT_FILTER);
		intent.putExtra("category", "payment");
		intent.putExtra("status", true);
		for (String field : ORDER_FIELDS) {
			// optString puts "" for an absent field, so the broadcast always carries all eleven
			// keys.
			intent.putExtra(field, order.optString(field));
		}
		// The broadcast goes through LocalBroadcastManager, which delivers only to receivers
		// registered in this app's process.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private void paymentFailed(Context context, String message) {
		Log.i(TAG, "paymentFailed:" + message);
		Intent intent = new Intent(Constants.INTENT_FILTER);
		intent.putExtra("category", "payment");
		intent.putExtra("status", false);
		intent.putExtra("message", message);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
