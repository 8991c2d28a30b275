/*
 * Static helpers used by the ad code. They supply device facts for request headers (advertising
 * ID, OS version, network type, language) and look up the public IP address. They also decode and
 * size images, compute hash checksums, check for and launch packages, and format numbers and
 * dates. Most methods stand alone. The shared state is the cached advertising ID, filled on the
 * first successful lookup and reused afterwards, and the checkInstall flag written by
 * launchApplication.
 */
package com.caldaza.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.caldaza.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	
	/**
	 * Cache for the advertising ID; it stays null until a lookup succeeds.
	 */
	private static String advertisingId;
	/**
	 * check a string is JsonObject or not.
	 * */
	public static boolean isJSONValid(String value) {
        // Null and empty input return false without parsing. Only a JSON object passes: an array
        // such as [1] or a bare value makes the JSONObject constructor throw, giving false.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            new JSONObject(value);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }
	
	/**
    * request ADVATISING_ID_HEADER
    */
	public static String getAdvertisingID(final Context context) {
	    String advertisingId;
	    // Once a non-empty ID is cached, it is returned without another lookup.
	    if (!TextUtils.isEmpty(Utils.advertisingId)) {
	        advertisingId = Utils.advertisingId;
	    } else {
	        // The lookup runs on a separate thread, but join makes the caller wait for it, so the
	        // call still blocks. If the lookup throws, the cache stays null, null is returned and
	        // the next call tries again.
	        Thread thread = new Thread(new Runnable() {
	            @Override
	            public void run() {
	                try {
	                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
	                    Utils.advertisingId = adInfo.getId();
	                    Log.i("Google Advertising id:", "GA ID :"+Utils.advertisingId);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        });

	        thread.start();
	        try {
	            thread.join();
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	        advertisingId = Utils.advertisingId;
	    }
	    return advertisingId;
	}
	
	/**
    * request Version OS
    */
	public static String getVersionOS (Context context){
		// The result is "android-" followed by the platform release string.
		String version = android.os.Build.VERSION.RELEASE;
		Log.d("version OS :", "version OS :"+version);
		return "android-" + version;
	}
	
	/**
    * request Type Network
    */
	public static String getNetworkType(Context mContext) {
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService (Context.CONNECTIVITY_SERVICE);
		// This is null when there is no active network; the type is then null too.
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
		String networkType = networkInfo != null ? networkInfo.getTypeName() : null;
		Log.d("type network :", "type network :"+networkType);		
		return networkType;
	}
	
	/**
    * request IpAddress
    */
	public static String getIpAddress (Context mContext){
		String ip = null;
		try {
		    // Opens a network connection on the calling thread and takes only the first line of
		    // the reply as the address. Any exception is logged and null is returned.
		    URL url = new URL("http://checkip.amazonaws.com/");
		    URLConnection con = url.openConnection();
		    BufferedReader reader = new BufferedReader(new InputStreamReader( con.getInputStream()));
		    ip = reader.readLine();	    
		    reader.close();
		}
		catch (Exception e){Log.e("IP Address", e.toString());}
		return ip;
	}
	
	/**
    * request device language
    */
	public static String getLanguage (Context mContext){
		// Gives only the language code of the default locale, such as en, without the country
		// part.
		String deviceLocale = Locale.getDefault().getLanguage();
		Log.d("language device :", "language device :"+deviceLocale);
		return deviceLocale; 
	}
	
	/**
    * decode a bitmap
    */
	public static Bitmap decodeBase64(String base64encoded)
    {
        // Base64.decode throws IllegalArgumentException on malformed input. Bytes that are not an
        // image make decodeByteArray return null.
        byte[] decodedString = Base64.decode(base64encoded, Base64.DEFAULT);
        return  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    } 
	
	/**
    * create a checksum string from a string.
    */
	public static String getSHACheckSum(String text) {
	    try {
	        // SHA1 yields 20 bytes, so the result is 40 lowercase hex characters. The text is
	        // encoded with the platform default charset, and null text throws
	        // NullPointerException.
	        MessageDigest md = MessageDigest.getInstance("SHA1");
	        md.update(text.getBytes());
	        byte byteData[] = md.digest();

	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < byteData.length; i++) {
	            // Adding 0x100 forces three hex digits, so substring(1) keeps exactly two: byte
	            // 0x0a gives 266, hex 10a, kept as 0a.
	            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
	        }

	        return sb.toString();
	    } catch (NoSuchAlgorithmException e1) {
	        e1.printStackTrace();
	    }
	    return null;
	}
	
	/**
    * create a checksum string from an array bytes.
    */
	public static String getMD5CheckSumFromByteArray(byte[] dataBytes) {
	    // A null array raises NullPointerException, which is caught along with a missing
	    // algorithm, so either case returns null.
	    String checksum = null;
	    try {
	        MessageDigest md5 = MessageDigest.getInstance("MD5");
	        md5.update(dataBytes, 0, dataBytes.length);
	        // Signum 1 makes the digest a non-negative number. The second digest() call only
	        // supplies the length, 16 bytes, so the format becomes %032x and leading zero bytes
	        // stay as zeros.
	        BigInteger bi = new BigInteger(1, md5.digest());
	        checksum = String.format("%0" + (md5.digest().length << 1) + "x", bi);
	    } catch (NoSuchAlgorithmException | NullPointerException e) {
	    }
	    return checksum;
	}
	
	/**
   * get proper size for image ads in pop up
   */
	public static float[] getProperSizeForPopupImage(Activity activity,Bitmap bitmap) {
		float[] result = new float[2];

		float density = DeviceUtils.getDensity(activity);
		float width_screen = DeviceUtils.getScreenWidthInPixels(activity);
		float height_screen = DeviceUtils.getScreenHeightInPixels(activity);
		float ratio_screen = width_screen / height_screen;

		float width_image = bitmap.getWidth();
		float height_image = bitmap.getHeight();
		float ratio_image = width_image / height_image;

		// Fits the image inside the screen with a margin of 60 times density. An image narrower in
		// ratio than the screen is limited by height: on a 1080 by 1920 screen (ratio 0.5625) at
		// density 3, a 500 by 1000 image gets height 1920 - 180 = 1740 and width 870. Otherwise
		// width is the limit, so a 1000 by 500 image gets width 900 and height 450.
		if (ratio_image < ratio_screen) {
			height_image = height_screen - 60 * density;
			width_image = height_image * ratio_image;
			result[0] = width_image;
			result[1] = height_image;
		} else {
			width_image = width_screen - 60 * density;
			height_image = width_image / ratio_image;
			result[0] = width_image;
			result[1] = height_image;
		}

		return result;
	}
	
	/**
     * get proper size for image featured ads
     */
	public static float[] getProperSizeForFeaturedImage(Activity activity,Bitmap bitmap) {
		float[] result = new float[2];

		float width_screen = DeviceUtils.getScreenWidthInPixels(activity);
		float width_image = bitmap.getWidth();
		float height_image = bitmap.getHeight();
		float ratio_image = width_image / height_image;

		// Width always equals the screen width, and height keeps the image ratio: a 500 by 250
		// image on a 1080-pixel-wide screen gives 1080 by 540.
		result[0] = width_screen;
		result[1] = width_screen / ratio_image;

		return result;
	}
	
	/**
	 * check install application
	 */
	@SuppressWarnings("ResourceType")
	public static boolean isPackageInstalled(Context context, String packageName) {
	    try {
			// Only a missing package returns false.
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	    return true;
	}
	
	public static String getPackageName (Activity activity){
		  return activity.getApplicationContext().getPackageName();
	}
	
	/**
	 * Holds "1" or "0" from the latest launchApplication call, telling whether the package was
	 * installed. It is static, so all callers share it.
	 */
	static String checkInstall = "";
	public static String checkInstall() {
		return checkInstall;	
	}
	/** Lauch App with package name*/
	public static void launchApplication (Context mContext, String packageName){
		if ( Utils.isPackageInstalled(mContext,packageName) ) {
			checkInstall = "1";
            // getLaunchIntentForPackage returns null for an installed package with no launcher
            // activity; then nothing is started. Its intent already carries NEW_TASK.
            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                mContext.startActivity(launchIntent);
            }
		} else {
			checkInstall = "0";
			// Without the app, opens the package's store details page. NEW_TASK lets a
			// non-Activity context start it.
			String url = "https://play.google.com/store/apps/details?id=" + packageName;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			mContext.startActivity(intent);
		}
	 }
	
	/**
	 * format number to convent install app from milions to 5,000,000
	 */	
	public static String formatNumber(String oldNumber){
		// Parses the text as a double, then prints it with grouping and no fractional digits:
		// 5000000 becomes 5,000,000 and 1234.6 becomes 1,235. Non-numeric text throws
		// NumberFormatException, and null throws NullPointerException.
		double install = Double.parseDouble(oldNumber);
		DecimalFormat formatter = new DecimalFormat("#,###,###");
		return formatter.format(install);
	}
	/**
	* get date time in your default timezone
	*/
	public static int getCurrentDayOfYear(){
		// The value ranges from 1 to 366 and is taken in the device's default time zone.
		return Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_YEAR);
		
	}
	public static byte[] getBytesFromBitmap(Bitmap bitmap) {
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality argument 0 has no effect on the output.
	    bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
	    return stream.toByteArray();
	}

	// convert from byte array to bitmap
	public static Bitmap getBitmapfromBytes(byte [] image) {
	     // Returns null if the bytes do not form a decodable image; a null array throws.
	     return BitmapFactory.decodeByteArray(image, 0, image.length);
	}
	
}
