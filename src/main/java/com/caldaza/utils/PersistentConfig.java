package com.caldaza.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Persists the CALDAZA session cookie in shared preferences and replays it into HttpClient and
 * WebView requests.
 */
public class PersistentConfig {
	private static final String COOKIE_DOMAIN = ".gamesdk.example";
	private static final String COOKIE_NAME = "CALDAZA";
	private static final String TAG = PersistentConfig.class.getSimpleName();

	public static void setCookieToURL(Context context, String url, DefaultHttpClient httpClient) {
		Log.d(TAG, "setCookieToURL:" + url);
		String cookie_caldaza = SharedPreferenceUtils.getStringValue(context, "shared_pref_cookie_caldaza");
		Log.i(TAG, COOKIE_NAME + " cookie present:" + !TextUtils.isEmpty(cookie_caldaza));
		if (!TextUtils.isEmpty(cookie_caldaza)) {
			CookieStore cookieStore = httpClient.getCookieStore();
			// The cookie is rebuilt from the stored value alone; only the domain and path below
			// are applied, with no expiry.
			BasicClientCookie cookie = new BasicClientCookie(COOKIE_NAME, cookie_caldaza);
			// HttpClient sends the cookie only to hosts matching this domain, whatever url is
			// passed.
			cookie.setDomain(COOKIE_DOMAIN);
			cookie.setAttribute(ClientCookie.DOMAIN_ATTR, COOKIE_DOMAIN);
			cookie.setPath("/");
			cookieStore.addCookie(cookie);
			httpClient.setCookieStore(cookieStore);
		}
	}

	public static void saveCookieFromURL(Context context, HttpResponse response) {
		Log.d(TAG, "saveCookieFromURL");
		// Every Set-Cookie header is scanned. If several contain CALDAZA, the last non-empty match
		// saved wins.
		Header[] cookieHeader = response.getHeaders("Set-Cookie");
		if (cookieHeader.length > 0) {
			String cookievalue;
			for (int i = 0; i < cookieHeader.length; i++) {
				// This is a substring match, so an attribute or another cookie name containing
				// CALDAZA also passes; the split below decides what is saved.
				if (cookieHeader[i].getValue().contains(COOKIE_NAME)) {
					cookievalue = cookieHeader[i].getValue();

					if (!TextUtils.isEmpty(cookievalue)) {
						String[] cookieParts = cookievalue.split("[;]");
						for (String part : cookieParts) {
							if (part.contains(COOKIE_NAME)) {
								// Only the first '=' splits the name from the value, so a value
								// such as "a=b" is stored whole.
								String[] nameAndValue = part.split("[=]", 2);
								// An empty value, as in "CALDAZA=", is ignored, so the previously
								// stored cookie stays in place.
								if (nameAndValue.length > 1 && !TextUtils.isEmpty(nameAndValue[1])) {
									Log.i(TAG, "Set-Cookie:" + nameAndValue[0]);
									SharedPreferenceUtils.saveStringValue(context,
											"shared_pref_cookie_caldaza", nameAndValue[1]);
								}
							}
						}
					}
				}
			}
		}
	}

	public static void setCookieToURLWebview(Context context, String url) {
		Log.d(TAG, "setCookieToURLWebview:" + url);
		String cookie_caldaza = SharedPreferenceUtils.getStringValue(context, "shared_pref_cookie_caldaza");
		Log.i(TAG, "setCookieToURLWebview:" + COOKIE_NAME + " cookie present:" + !TextUtils.isEmpty(cookie_caldaza));
		if (!TextUtils.isEmpty(cookie_caldaza)) {
			// CookieSyncManager must exist before sync(); the sync pushes the new cookie to
			// storage for WebView loads on older platforms.
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);

			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Set for the given url with the same domain and path as the HttpClient cookie, so
			// WebView and native requests share one session.
			cookieManager.setCookie(url, COOKIE_NAME + "=" + cookie_caldaza + "; domain=" + COOKIE_DOMAIN
					+ "; path=/");
			cookieSyncManager.sync();
		}
	}

}
