/*
 * Sends HTTP GET and POST requests with Apache HttpClient. Each request carries device, app and
 * player headers and the stored session cookie. The await methods start an AsyncTask on the thread
 * pool executor and block on get() for the body. The async methods return at once and hand the
 * body to a ResultListener on the UI thread. Both paths end in the package-level get or form post
 * builders, which apply the saved cookie before sending and save any new one from the response
 * before returning. Network errors are caught inside the builders, so callers get a null body
 * rather than an exception.
 */
package com.caldaza.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Wraps the Apache HttpClient calls in AsyncTasks. Every request builds a fresh DefaultHttpClient,
 * so the stored CALDAZA cookie is the only state shared between calls.
 */
public class NetUtils {
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout. A stalled
	 * request can therefore wait 20 s to connect and up to another 20 s for each read.
	 */
	private static final int TIMEOUT = 20000;

	public static String postAwait(Context context, String url) throws InterruptedException, ExecutionException {
		// A null map makes post send the request with no body at all.
		return postAwait(context, url, null);
	}

	/**
	 * Executes the POST request and blocks until its response body is available.
	 * 
	 * @param context
	 * @param url
	 * @param map
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static String postAwait(Context context, String url, HashMap<String, String> map)
			throws InterruptedException, ExecutionException {
		// No listener is passed, so onPostExecute does nothing and the result is taken from get()
		// instead.
		DoPostTask task = new DoPostTask(context, null);
		MyTaskParams postParams = new MyTaskParams(url, map);
		// THREAD_POOL_EXECUTOR lets several requests run in parallel instead of queuing on
		// AsyncTask's serial default executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postParams);
		// get() blocks the calling thread until doInBackground returns. Network failures are
		// caught in post, so they arrive here as a ResService with a null body, not as an
		// ExecutionException.
		ResService res = task.get();
		// Null when the request failed or the response had no entity. A 4xx or 5xx response still
		// yields its body.
		return res.getResponseBody();
	}

	public static void postAsync(Context context, String api) throws InterruptedException, ExecutionException {
		// Fire and forget: no form fields and no listener, so the response is discarded.
		postAsync(context, api, null, null);
	}

	public static void postAsync(Context context, String api, HashMap<String, String> postParameters)
			throws InterruptedException, ExecutionException {
		postAsync(context, api, postParameters, null);
	}

	/**
	 * Use postAwait instead since it's execute syncly
	 * 
	 * @param context
	 * @param url
	 * @param map
	 * @param listener
	 *            callback will be executed at UI
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static void postAsync(Context context, String url, HashMap<String, String> map, ResultListener listener)
			throws InterruptedException, ExecutionException {
		// Returns as soon as the task is queued. The listener, if any, later receives only the
		// body string, never the status code.
		DoPostTask task = new DoPostTask(context, listener);
		MyTaskParams postParams = new MyTaskParams(url, map);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postParams);
	}

	public static String getAwait(Context context, String url) throws InterruptedException, ExecutionException {
		// The same blocking pattern as postAwait, but the task takes the bare URL as its single
		// parameter.
		DoGetTask task = new DoGetTask(context, null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		ResService res = task.get();
		return res.getResponseBody();
	}

	public static void getAsync(Context context, String api) throws InterruptedException, ExecutionException {
		getAsync(context, api, null);
	}

	/**
	 * Use getAwait instead since it's execute syncly
	 * 
	 * @param context
	 * @param url
	 * @param listener
	 *            callback will be executed at UI
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static void getAsync(Context context, String url, ResultListener listener) throws InterruptedException,
			ExecutionException {
		DoGetTask task = new DoGetTask(context, listener);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	/**
	 * Form POST used by DoPostTask. It builds a new client, applies headers, cookie and timeouts,
	 * sends the request and saves any returned cookie. It always returns a non-null ResService; on
	 * failure its code stays 0 and its body stays null.
	 */
	static ResService post(Context context, String url, HashMap<String, String> postParameters) {
		ResService resService = new ResService();

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		// Every request sends the same set of caldaza-* headers, built from device and app state
		// at call time. Keep all three request builders in step when one changes.
		httppost.setHeader("caldaza-device", DeviceUtils.getDevice());
		httppost.setHeader("caldaza-os", DeviceUtils.getOSInfo());
		httppost.setHeader("caldaza-resolution", DeviceUtils.getResolution(context));
		httppost.setHeader("caldaza-sdk-version", Utils.getSDKVersion(context));
		httppost.setHeader("caldaza-appkey", Utils.getAppKey(context));
		httppost.setHeader("caldaza-app-version", Utils.getGameVersion(context));
		httppost.setHeader("caldaza-app-version-code", Utils.getGameVersionCode(context));
		httppost.setHeader("caldaza-network", Utils.getNetwork(context));
		httppost.setHeader("caldaza-token", Utils.getMobAccessToken(context));
		httppost.setHeader("caldaza-role-id", Utils.getRoleId(context));
		httppost.setHeader("caldaza-area-id", Utils.getAreaId(context));
		httppost.setHeader("caldaza-role-name", Utils.getRoleName(context));
		httppost.setHeader("caldaza-area-name", Utils.getAreaName(context));
		// The orientation value is concatenated with an empty string to turn it into the String
		// that setHeader needs.
		httppost.setHeader("caldaza-orientation", DeviceUtils.getScreenOrientation(context) + "");
		httppost.setHeader("caldaza-advertising-id", DeviceUtils.getAdvertisingID(context));
		httppost.setHeader("caldaza-distributor", Utils.getReferrer(context));

		// cookie
		PersistentConfig.setCookieToURL(context, url, httpclient);

		// Both timeouts must be set on this client's params before execute. Each call creates its
		// own client, so nothing carries over from earlier requests.
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), TIMEOUT);
		try {
			String responseBody = null;
			// A null or empty map sends a POST without an entity, not an empty form.
			if (postParameters != null && !postParameters.isEmpty()) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(postParameters.size());
				// HashMap iteration order is unspecified, so the form fields may go out in any
				// order. Keys are unique, so no field repeats.
				Iterator<String> itKeys = postParameters.keySet().iterator();
				while (itKeys.hasNext()) {
					String k = itKeys.next();
					String v = postParameters.get(k);
					nameValuePairs.add(new BasicNameValuePair(k, v));
				}
				// Encodes the pairs as application/x-www-form-urlencoded in UTF-8; for example,
				// {"name": "a b"} becomes name=a+b.
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
				httppost.setEntity(urlEntity);
			}
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			// Any CALDAZA value in the response replaces the stored one before the caller sees the
			// result, so the next request picks it up.
			PersistentConfig.saveCookieFromURL(context, response);

			// Recorded whatever the status, so callers that only read the body cannot tell a
			// success from an error page.
			int responseCode = response.getStatusLine().getStatusCode();

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// EntityUtils.toString uses the charset from the response Content-Type and falls
				// back to ISO-8859-1 when none is given.
				responseBody = EntityUtils.toString(entity);
			}

			// Reached only if execute and reading the body both succeed. An IOException skips
			// these setters and leaves the defaults.
			resService.setResponseCode(responseCode);
			resService.setResponseBody(responseBody);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike. It releases this request's connection, since
			// the client is not reused.
			httpclient.getConnectionManager().shutdown();
		}
		return resService;
	}

	/**
	 * JSON variant: the caller supplies the body as a ready-made string. It sends the same
	 * caldaza-* headers in a different order, and any I/O failure leaves an empty ResService.
	 */
	static ResService post(Context context, String url, String jsonStr) {
		ResService resService = new ResService();

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		httppost.setHeader("caldaza-os", DeviceUtils.getOSInfo());
		httppost.setHeader("caldaza-resolution", DeviceUtils.getResolution(context));
		httppost.setHeader("caldaza-sdk-version", Utils.getSDKVersion(context));
		httppost.setHeader("caldaza-appkey", Utils.getAppKey(context));
		httppost.setHeader("caldaza-app-version", Utils.getGameVersion(context));
		httppost.setHeader("caldaza-app-version-code", Utils.getGameVersionCode(context));
		httppost.setHeader("caldaza-network", Utils.getNetwork(context));
		httppost.setHeader("caldaza-device", DeviceUtils.getDevice());
		httppost.setHeader("caldaza-token", Utils.getMobAccessToken(context));
		httppost.setHeader("caldaza-role-id", Utils.getRoleId(context));
		httppost.setHeader("caldaza-area-id", Utils.getAreaId(context));
		httppost.setHeader("caldaza-role-name", Utils.getRoleName(context));
		httppost.setHeader("caldaza-area-name", Utils.getAreaName(context));
		httppost.setHeader("caldaza-orientation", DeviceUtils.getScreenOrientation(context) + "");
		httppost.setHeader("caldaza-advertising-id", DeviceUtils.getAdvertisingID(context));
		httppost.setHeader("caldaza-distributor", Utils.getReferrer(context));

		// cookie
		PersistentConfig.setCookieToURL(context, url, httpclient);

		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), TIMEOUT);
		String responseBody = null;
		try {
			// Encoded as UTF-8, so characters outside ISO-8859-1 survive in the JSON.
			StringEntity se = new StringEntity(jsonStr, "UTF-8");
			httppost.setEntity(se);
			// The explicit JSON Content-type header is set on the request itself, in addition to
			// the StringEntity body.
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json");

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			// Saved before the status is checked, so an error response can still replace the
			// stored cookie.
			PersistentConfig.saveCookieFromURL(context, response);

			int responseCode = response.getStatusLine().getStatusCode();

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				responseBody = EntityUtils.toString(entity);
			}

			resService.setResponseCode(responseCode);
			resService.setResponseBody(responseBody);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return resService;
	}

	/**
	 * GET counterpart of the form post. It has the same headers, cookie handling and timeouts, and
	 * it too catches network errors and returns a ResService with code 0 and a null body.
	 */
	static ResService get(Context context, String url) {
		ResService resService = new ResService();

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		httpGet.setHeader("caldaza-device", DeviceUtils.getDevice());
		httpGet.setHeader("caldaza-os", DeviceUtils.getOSInfo());
		httpGet.setHeader("caldaza-resolution", DeviceUtils.getResolution(context));
		httpGet.setHeader("caldaza-sdk-version", Utils.getSDKVersion(context));
		httpGet.setHeader("caldaza-appkey", Utils.getAppKey(context));
		httpGet.setHeader("caldaza-app-version", Utils.getGameVersion(context));
		httpGet.setHeader("caldaza-app-version-code", Utils.getGameVersionCode(context));
		httpGet.setHeader("caldaza-network", Utils.getNetwork(context));
		httpGet.setHeader("caldaza-token", Utils.getMobAccessToken(context));
		httpGet.setHeader("caldaza-role-id", Utils.getRoleId(context));
		httpGet.setHeader("caldaza-area-id", Utils.getAreaId(context));
		httpGet.setHeader("caldaza-role-name", Utils.getRoleName(context));
		httpGet.setHeader("caldaza-area-name", Utils.getAreaName(context));
		httpGet.setHeader("caldaza-orientation", DeviceUtils.getScreenOrientation(context) + "");
		httpGet.setHeader("caldaza-advertising-id", DeviceUtils.getAdvertisingID(context));
		httpGet.setHeader("caldaza-distributor", Utils.getReferrer(context));

		// cookie
		PersistentConfig.setCookieToURL(context, url, httpclient);

		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), TIMEOUT);

		String responseBody = null;
		try {
			// Execute HTTP GET Request
			HttpResponse response = httpclient.execute(httpGet);
			PersistentConfig.saveCookieFromURL(context, response);

			int responseCode = response.getStatusLine().getStatusCode();

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				responseBody = EntityUtils.toString(entity);
			}

			resService.setResponseCode(responseCode);
			resService.setResponseBody(responseBody);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return resService;
	}

	/**
	 * Runs the form post off the UI thread. The AsyncTask takes a single bundled parameter because
	 * a task has only one parameter type.
	 */
	private static class DoPostTask extends AsyncTask<MyTaskParams, String, ResService> {
		private ResultListener mListener;
		private Context mContext;

		public DoPostTask(Context context, ResultListener listener) {
			mContext = context;
			mListener = listener;
		}

		@Override
		protected ResService doInBackground(MyTaskParams... data) {
			// Only the first parameter is read; any extra MyTaskParams passed to execute are
			// ignored.
			String url = data[0].url;
			HashMap<String, String> map = data[0].map;
			return post(mContext, url, map);
		}

		/**
		 * Runs on the UI thread. If the listener throws while handling the body, the catch calls
		 * it a second time with null.
		 */
		@Override
		protected void onPostExecute(ResService resService) {
			super.onPostExecute(resService);
			if (mListener != null) {
				try {
					mListener.onPostExecute(resService.getResponseBody());
				} catch (Exception e) {
					mListener.onPostExecute(null);
				}
			}
		}
	}

	/**
	 * Holds the URL and form map together so both fit through AsyncTask's single parameter type.
	 */
	private static class MyTaskParams {
		String url;
		HashMap<String, String> map;

		public MyTaskParams(String url, HashMap<String, String> map) {
			this.url = url;
			this.map = map;
		}
	}

	private static class DoGetTask extends AsyncTask<String, String, ResService> {
		private ResultListener mListener;
		private Context mContext;

		public DoGetTask(Context context, ResultListener listener) {
			// Keeps the application context rather than the caller's context for use on the worker
			// thread.
			mContext = context.getApplicationContext();
			mListener = listener;
		}

		@Override
		protected ResService doInBackground(String... data) {
			return NetUtils.get(mContext, data[0]);
		}

		@Override
		protected void onPostExecute(ResService resService) {
			super.onPostExecute(resService);
			if (mListener != null) {
				try {
					mListener.onPostExecute(resService.getResponseBody());
				} catch (Exception e) {
					mListener.onPostExecute(null);
				}
			}
		}
	}

	/**
	 * Callback for the async methods. body is null when the request failed or the response had no
	 * entity.
	 */
	public static interface ResultListener {
		public void onPostExecute(String body);
	}

	/**
	 * Result holder filled by the request builders. A responseCode of 0 means no status line was
	 * ever received.
	 */
	private static class ResService {
		private String responseBody = null;
		private int responseCode = 0;

		public String getResponseBody() {
			return responseBody;
		}

		public void setResponseBody(String responseBody) {
			this.responseBody = responseBody;
		}

		public int getResponseCode() {
			return responseCode;
		}

		public void setResponseCode(int responseCode) {
			this.responseCode = responseCode;
		}
	}
}
