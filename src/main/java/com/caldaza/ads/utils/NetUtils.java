/*
 * Sends HTTP POST, GET and PUT requests off the calling thread and hands each response body to an
 * optional listener. The public postAsync, getAsync and putAsync overloads pack the URL and
 * parameters into a MyTaskParams and start a DoPostTask, DoGetTask or DoPutTask on AsyncTask's
 * shared thread pool. Each task's doInBackground calls the matching package-level post, get or
 * put. That method builds a fresh client, attaches the same set of mars-* device headers, sends
 * the request and collects the status and body into a ResService. Only the body string travels
 * back to onPostExecute, which passes it to the ResultListener if one was given.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.caldaza.ads.AdsManager;
import com.caldaza.utils.DeviceUtils;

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
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetUtils {
	
    /**
     * THREAD_POOL_EXECUTOR lets several requests run at once instead of queuing on AsyncTask's
     * default serial executor. The parameter map is handed over as is, and post later adds user_id
     * to it, so a map passed here is changed.
     */
    public static void postAsync (Context context, String url, HashMap<String, String> postParameters, ResultListener callback) throws InterruptedException, ExecutionException {
		 DoPostTask task = new DoPostTask(context, callback);
		 MyTaskParams postParams = new MyTaskParams(url,postParameters);
		 task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postParams);
	}
	
	/**
	 * The shorter overloads pass null for the missing pieces. A null map is replaced by a fresh
	 * one holding only user_id, and a null listener means the result is dropped after the request
	 * finishes.
	 */
	public static void postAsync (Context context, String url, ResultListener callback) throws InterruptedException, ExecutionException {
		postAsync(context, url, null, callback);
	}
	
	public static void postAsync (Context context, String url) throws InterruptedException, ExecutionException {
		postAsync(context, url, null, null);
	}

	//Execute GET
	public static void getAsync (Context context, String url, ResultListener callback) throws InterruptedException, ExecutionException {
		// GET sends no body, so the map slot in MyTaskParams is always null on this path.
		DoGetTask task = new DoGetTask(context, callback);
		MyTaskParams taskParams = new MyTaskParams(url,null);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,taskParams);
	}
	    
	public static void getAsync (Context context, String url) throws InterruptedException, ExecutionException {
		getAsync(context, url, null);
	}
	    
	//Execute PUT 
	public static void putAsync (Context context, String url, HashMap<String, String> putParameters, ResultListener callback) throws InterruptedException, ExecutionException {
			 // Same flow as postAsync but through DoPutTask, so a map passed here also gets
			 // user_id added before it is form-encoded.
			 DoPutTask task = new DoPutTask(context, callback);
			 MyTaskParams taskParams = new MyTaskParams(url,putParameters);
			 task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,taskParams);
	}
		    
	public static void putAsync (Context context, String url, ResultListener callback) throws InterruptedException, ExecutionException {
		putAsync(context, url, null, callback);
	}
		    
	public static void putAsync (Context context, String url) throws InterruptedException, ExecutionException {
		putAsync(context, url, null, null);
	}
	
    //Execute POST 	 	
	static ResService post(Context mContext, String url, HashMap<String, String> postParameters){
		// Runs synchronously on the caller's thread and blocks until the server answers; the async
		// tasks call it from doInBackground. Each header getter is also evaluated here, and the
		// first getAdvertisingID call starts and joins a lookup thread, so the request waits for
		// that too. On a protocol or I/O failure the stack trace is printed and the returned
		// ResService keeps its defaults, code 0 and body null.
		ResService resService = new ResService ();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		
		// header for request
		httppost.setHeader("mars-advertising-id", Utils.getAdvertisingID(mContext));
		httppost.setHeader("mars-api-key", AdsManager.getApiKey());
		httppost.setHeader("mars-os", Utils.getVersionOS(mContext));
		httppost.setHeader("mars-network-type", Utils.getNetworkType(mContext));
		httppost.setHeader("mars-lang", Utils.getLanguage(mContext));		
		// The resolution header is width, height and orientation joined by hyphens: a 1080 by 1920
		// screen gives 1080-1920- followed by the orientation value from DeviceUtils.
		String mars_resolution = String.valueOf(DeviceUtils.getScreenWidthInPixels(mContext))
		+"-"+String.valueOf(DeviceUtils.getScreenHeightInPixels(mContext))+"-"+String.valueOf(DeviceUtils.getScreenOrientation(mContext));
		httppost.setHeader("mars-resolution", mars_resolution);
		
		// A null map is replaced so that user_id can always be added. As a result the map is never
		// empty at the check below, and a form body is always sent. A user_id key supplied by the
		// caller is overwritten.
		if (postParameters == null){postParameters = new HashMap<String, String>();}
		postParameters.put("user_id", AdsManager.getUserId());
		
		try{
		    String responseBody = null;
		    if (postParameters != null && !postParameters.isEmpty()) {
			        // Each map entry becomes one form field, in HashMap iteration order, which is
			        // not fixed. The entity is URL-encoded as UTF-8, so a field x with value "a b"
			        // is sent as x=a+b.
			        List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair> (postParameters.size());
			        Iterator<String> itKeys = postParameters.keySet().iterator();
			        while ( itKeys.hasNext() ) {
			            String k = itKeys.next();
			            String v = postParameters.get(k);
			            nameValuePairs.add(new BasicNameValuePair(k, v));
			        }
			        UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			        httppost.setEntity(urlEntity);
		    }		    			    
			// A new DefaultHttpClient is created per call, so no connections or cookies are shared
			// between requests; it is shut down when the call ends.
			HttpResponse response = httpclient.execute(httppost);			
		    // The tasks pass on only the body, so an error status reaches listeners only through
		    // whatever body the server returned with it.
		    int responseCode = response.getStatusLine().getStatusCode();
		    HttpEntity entity = response.getEntity();
		    // A response with no entity leaves the body null even though the status code is
		    // recorded.
		    if (entity != null){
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
	
	//Execute GET 	
	static ResService get(Context mContext, String url){
		// Uses the same header set as post but sends no parameters and no user_id. Failures again
		// leave code 0 and body null.
		ResService resService = new ResService ();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		
		// header form request
		httpget.setHeader("mars-advertising-id", Utils.getAdvertisingID(mContext));
		httpget.setHeader("mars-api-key", AdsManager.getApiKey());
		httpget.setHeader("mars-os", Utils.getVersionOS(mContext));
		httpget.setHeader("mars-network-type", Utils.getNetworkType(mContext));
		httpget.setHeader("mars-lang", Utils.getLanguage(mContext));		
		String mars_resolution = String.valueOf(DeviceUtils.getScreenWidthInPixels(mContext))
		+"-"+String.valueOf(DeviceUtils.getScreenHeightInPixels(mContext))+"-"+String.valueOf(DeviceUtils.getScreenOrientation(mContext));
		httpget.setHeader("mars-resolution", mars_resolution);
		
		String responseBody = null;
        try {
		    HttpResponse response = httpclient.execute(httpget);		    
		    int responseCode = response.getStatusLine().getStatusCode();
		    HttpEntity entity = response.getEntity();
		    if (entity != null){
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
	
	//Execute PUT
	static ResService put(Context mContext, String url, HashMap<String, String> putParameters){
		ResService resService = new ResService ();
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPut httpput = new HttpPut(url);
		
		// header form request
		httpput.setHeader("mars-advertising-id", Utils.getAdvertisingID(mContext));
		httpput.setHeader("mars-api-key", AdsManager.getApiKey());
		httpput.setHeader("mars-os", Utils.getVersionOS(mContext));
		httpput.setHeader("mars-network-type", Utils.getNetworkType(mContext));
		httpput.setHeader("mars-lang", Utils.getLanguage(mContext));		
		String mars_resolution = String.valueOf(DeviceUtils.getScreenWidthInPixels(mContext))
		+"-"+String.valueOf(DeviceUtils.getScreenHeightInPixels(mContext))+"-"+String.valueOf(DeviceUtils.getScreenOrientation(mContext));
		httpput.setHeader("mars-resolution", mars_resolution);
		
		// As in post, a null map is replaced and user_id is always added, so PUT always carries a
		// form-encoded body and changes any map the caller passed.
		if (putParameters == null){putParameters = new HashMap<String, String>();}
		putParameters.put("user_id", AdsManager.getUserId());
		
		try{
		    String responseBody = null;
		    if (putParameters != null && !putParameters.isEmpty()) {
			        List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair> (putParameters.size());
			        Iterator<String> itKeys = putParameters.keySet().iterator();
			        while ( itKeys.hasNext() ) {
			            String k = itKeys.next();
			            String v = putParameters.get(k);
			            nameValuePairs.add(new BasicNameValuePair(k, v));
			        }
			        UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			        httpput.setEntity(urlEntity);
		    }		    			    
			HttpResponse response = httpclient.execute(httpput);			
		    int responseCode = response.getStatusLine().getStatusCode();
		    HttpEntity entity = response.getEntity();
		    if (entity != null){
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
     * Carries the single argument each task receives. map is always null for GET and may be null
     * for POST and PUT.
     */
    private static class MyTaskParams {
        String url;
        HashMap<String, String> map;

        public MyTaskParams(String url, HashMap<String, String> map) {
            this.url = url;
            this.map = map;
        }
    }
	
	/**
	 * Result holder for one request. A request that throws before the response is read keeps
	 * responseCode 0 and responseBody null.
	 */
	private static class ResService{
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
	
	// Execute DoPostTask
	private static class DoPostTask extends AsyncTask<MyTaskParams, String, String> {		
		private Context mContext;
		private ResultListener callback;
        		
		public DoPostTask(Context context, ResultListener callback) {
			// Keeping the application context rather than the given one means a running task does
			// not hold on to an Activity.
			this.mContext = context.getApplicationContext();
			this.callback = callback;
		}
		
		@Override
		protected String doInBackground(MyTaskParams... params) {
			// Only the first params entry is read; the async helpers always pass exactly one.
			String url = params[0].url;
			HashMap<String, String> map = params[0].map;
			ResService resService = NetUtils.post(mContext, url, map);
			return resService.getResponseBody();
		}

		/**
		 * AsyncTask runs this on the main thread after doInBackground, so the listener can touch
		 * the UI. It receives null when the request failed or had no body.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.onPostExecute(result);
			}
		}
	}
	
	// Execute DoGetTask
	private static class DoGetTask extends AsyncTask<MyTaskParams, String, String> {		
		private Context mContext;
		private ResultListener callback;
                		
		public DoGetTask(Context context, ResultListener callback) {
			// Same shape as DoPostTask, but doInBackground calls get, which takes no parameter
			// map.
			this.mContext = context.getApplicationContext();
			this.callback = callback;
		}
		
		@Override
		protected String doInBackground( MyTaskParams... params) {
			String url = params[0].url;
			ResService resService = NetUtils.get(mContext, url);
			return resService.getResponseBody();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.onPostExecute(result);
			}
		}
	}
	
	// Execute DoPutTask
	private static class DoPutTask extends AsyncTask<MyTaskParams, String, String> {		
		private Context mContext;
		private ResultListener callback;
              		
		public DoPutTask(Context context, ResultListener callback  ) {
			this.mContext = context.getApplicationContext();
			this.callback = callback;
		}
		
		@Override
		protected String doInBackground(MyTaskParams... params) {
			String url = params[0].url;
			// The map goes to put, which adds user_id to it before encoding.
			HashMap<String, String> map = params[0].map;
			ResService resService = NetUtils.put(mContext, url, map);
			return resService.getResponseBody();			
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.onPostExecute(result);
			}
		}
	}
	
	/**
	 * Single callback for all three request kinds. Implementations must accept a null result.
	 */
	public interface ResultListener {
        void onPostExecute(String result);
    }
}
