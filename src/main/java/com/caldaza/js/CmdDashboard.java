/*
 * Carries out dashboard commands. Each public method takes the calling Activity and a JSON string,
 * reads the keys it needs, and then either starts an Intent (a browser or Facebook view, mail,
 * SMS, the dialer, or a new CaldaZaActivity) or copies text to the clipboard. Any exception from
 * parsing or from starting the activity ends in handleException, so a caller only ever sees a
 * toast and never an exception. The single instance holds no fields, so the order of calls does
 * not matter.
 */
package com.caldaza.js;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.caldaza.CaldaZaSDK;
import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.utils.Res;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CmdDashboard {
	private static final String TAG = CmdDashboard.class.getSimpleName();
	private static CmdDashboard INSTANCE;

	private CmdDashboard() {
	}

	/**
	 * The instance is created on the first call. It keeps no state, so every result depends only
	 * on the arguments.
	 */
	public static CmdDashboard getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CmdDashboard();
		}
		return INSTANCE;
	}

	public void mobOpenFBFanpage(Activity parent, String params) {
		Log.i(TAG, "mobOpenFBFanpage:" + params);
		openFacebook(parent, params, "fb://page/");
	}

	public void mobOpenFBGroup(Activity parent, String params) {
		Log.i(TAG, "mobOpenFBGroup:" + params);
		openFacebook(parent, params, "fb://group/");
	}

	public void mobOpenBrowser(Activity parent, String params) {
		Log.i(TAG, "mobOpenBrowser:" + params);
		try {
			// A missing "url" key throws JSONException, which leads to the error toast instead of
			// a view.
			view(parent, new JSONObject(params).getString("url"));
		} catch (Exception e) {
			handleException(parent, e);
		}
	}

	public void mobOpenContact(Activity parent, String params) {
		Log.i(TAG, "mobOpenContact:" + params);
		openPage(parent, params);
	}

	public void mobOpenModal(Activity parent, String params) {
		Log.i(TAG, "mobOpenModal:" + params);
		openPage(parent, params);
	}

	public void mobSendEmail(Activity parent, String params) {
		Log.i(TAG, "mobSendEmail:" + params);
		try {
			JSONObject obj = new JSONObject(params);
			// A missing "email" throws, while a missing subject or body becomes an empty string
			// through optString.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + obj.getString("email")));
			intent.putExtra(Intent.EXTRA_SUBJECT, obj.optString("subject"));
			intent.putExtra(Intent.EXTRA_TEXT, obj.optString("body"));
			parent.startActivity(intent);
		} catch (Exception e) {
			handleException(parent, e);
		}
	}

	public void mobSendSMS(Activity parent, String params) {
		Log.i(TAG, "mobSendSMS:" + params);
		try {
			JSONObject obj = new JSONObject(params);
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + obj.getString("phone")));
			intent.putExtra("sms_body", obj.optString("body"));
			parent.startActivity(intent);
		} catch (Exception e) {
			handleException(parent, e);
		}
	}

	public void mobMakePhoneCall(Activity parent, String params) {
		Log.i(TAG, "mobMakePhoneCall:" + params);
		try {
			String phone = new JSONObject(params).getString("phone");
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			parent.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		} catch (Exception e) {
			handleException(parent, e);
		}
	}

	public void mobCopyToClipboard(Activity parent, String params) {
		Log.i(TAG, "mobCopyToClipboard:" + params);
		try {
			String text = new JSONObject(params).getString("text");
			ClipboardManager clipboard = (ClipboardManager) parent.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
			// The confirmation toast appears only after setPrimaryClip returns; a missing "text"
			// key skips both the copy and the toast.
			Toast.makeText(parent, Res.str(parent, "str_copied_to_clipboard"), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			handleException(parent, e);
		}
	}

	/** Closes the dashboard and opens the offer wall over the game. */
	public void mobOpenOfferWall(Activity parent, String params) {
		Log.i(TAG, "mobOpenOfferWall:" + params);
		// The SDK's close() runs before showOfferWall(). The params are logged but never read.
		CaldaZaSDK.getInstance().close();
		CaldaZaSDK.getInstance().showOfferWall();
	}

	/** The page in the Facebook app when it is installed, else its url in the browser. */
	private void openFacebook(Activity parent, String params, String scheme) {
		try {
			JSONObject obj = new JSONObject(params);
			if (isInstalled(parent, "com.facebook.katana")) {
				view(parent, scheme + obj.getString("id"));
			} else {
				view(parent, obj.getString("url"));
			}
		} catch (Exception e) {
			handleException(parent, e);
		}
	}

	/** The page in a dashboard of its own, with no side menu. */
	private void openPage(Activity parent, String params) {
		try {
			String url = new JSONObject(params).getString("url");
			Intent intent = new Intent(parent, CaldaZaActivity.class);
			// KEY_DATA receives a one-element array. A url "u" becomes [{"action":"u"}].
			intent.putExtra(CaldaZaActivity.KEY_DATA, new JSONArray().put(new JSONObject().put("action", url)).toString());
			intent.putExtra(CaldaZaActivity.KEY_ENABLE_AUTOHIDE_HEADER_BAR, false);
			intent.putExtra(CaldaZaActivity.KEY_ENABLE_SIDE_MENU, false);
			parent.startActivity(intent);
		} catch (Exception e) {
			handleException(parent, e);
		}
	}

	private void view(Activity parent, String url) {
		// startActivity throws when no app handles the URI. Every caller catches that and shows
		// the error toast.
		parent.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private boolean isInstalled(Context ctx, String packageName) {
		try {
			// getApplicationInfo throws NameNotFoundException for a package that is absent, and
			// that maps to false.
			ctx.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void handleException(Activity parent, Exception e) {
		// The message text is the "str_error_occurs" string, looked up through Res.str.
		e.printStackTrace();
		Toast.makeText(parent, Res.str(parent, "str_error_occurs"), Toast.LENGTH_LONG).show();
	}
}
