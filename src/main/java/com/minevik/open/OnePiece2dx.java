/*
 * Hosts the Cocos2dx game and gives it Java-side services: login and payment through CaldaZaSDK,
 * analytics through TalkingDataGA and EasyTracker, clipboard copy, device and version queries, URL
 * opening, scheduled local notifications and shake detection. onCreate stores the instance in
 * actInstance, and the static helpers read that field, so they need onCreate to have run first.
 * Login and payment results flow from the SDK listeners into OPJ2CUtil, and a shake seen in
 * onSensorChanged is reported there too. Area and role details are kept in static fields so that a
 * later login can send them to the SDK again.
 */
package com.minevik.open;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.caldaza.CaldaZaSDK;
import com.caldaza.listeners.OnLoginListener;
import com.caldaza.listeners.OnPayListener;
import com.caldaza.utils.SharedPreferenceUtils;
import com.octopus.OnePiece2dx.util.OPJ2CUtil;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OnePiece2dx extends Cocos2dxActivity implements SensorEventListener{
	
	public static Activity actInstance = null;
	private static Boolean isShowCheckLogin = true;
	public static PowerManager.WakeLock mWakeLock;

	static {
		// Loads the native library named game when the class is first initialized, before any
		// instance exists.
		System.loadLibrary("game");
	}
	//For sensor
	  public static int sensorValue = 29;
	// 设备自带的重力传感器管理类
	private SensorManager mSensorManager = null;
	
	//-------------- caldaza_sdk ---------------
	protected static CaldaZaSDK caldaZaSDK = null;
	/**
	 * These four defaults stay in place until mobSetUserConf replaces them, and onLoginSuccessful
	 * sends whatever values are current at that moment.
	 */
	protected static String mAreaId   = "test_area_id";
	protected static String mRoleId   = "test_role_id";
	protected static String mAreaName = "test_area_name";
	protected static String mRoleName = "test_role_name";
	protected static String statePayment= "";
	private Context mcontext = this;
	/**
	 * Null until TDGA_setAccount runs. The TDGA setters below all call into it, so that call must
	 * come first.
	 */
	static TDGAAccount account;

	
	

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so that the static helpers and listeners going through
		// actInstance see this instance.
		actInstance = this; 
		
		 // Screen-dim wake lock, acquired in onResume and released in onPause, so the screen stays
		 // on while the game is in front.
		 mWakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).newWakeLock( 
	                PowerManager.SCREEN_DIM_WAKE_LOCK, 
	                "my tag"); 
          
        //For sensor
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        
        //----------------caldaza_sdk -------------------------
		caldaZaSDK = CaldaZaSDK.getInstance();
		// The SDK is initialised with the app_id string resource and then given both listeners, so
		// login and payment results arrive in the listener fields declared below.
		caldaZaSDK.init(this, this.mcontext.getResources().getString(R.string.app_id));
		caldaZaSDK.setOnLoginListener(mOnLoginListener);
		caldaZaSDK.setOnPayListener(mOnPayListener);
		
		CookieSyncManager.createInstance(this);//for webview
		
		String packageName = getApplicationContext().getPackageName();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
	    intentFilter.addDataScheme(packageName);
	    

      
}
	
	
	
	/**
	 * check if unzip
	 */
	public static String hasUnZip() {
		// Reads a flag under keys that Splash defines. If the flag was never written, the default
		// false gives "0".
		SharedPreferences settingInfo = actInstance.getSharedPreferences(Splash.SETTING_KEY, 0);
		Boolean hasUnZip = settingInfo.getBoolean(Splash.UNZIP_KEY, false);
		return hasUnZip?"1":"0";
	}

	
	/**
	 * Stores the area and role in the static fields and passes them to the SDK at once.
	 * onLoginSuccessful passes them again after each login.
	 */
	public void mobSetUserConf(String gameAreaId, String areaName, String roleId, String roleName)
	{
		mAreaId   = gameAreaId;
		mAreaName = areaName;
		mRoleId   = roleId;
		mRoleName = roleName;

		caldaZaSDK.setUserConfig(mAreaId, mAreaName, mRoleId, mRoleName);
	}
	
	public void caldaZaLogin()
	{
		
		// The SDK login call is posted to the UI thread, so this method can be called from any
		// thread.
		actInstance.runOnUiThread(new Runnable(){
		    public void run(){
		    	caldaZaSDK.login();
		    	
		    }
		});
		

	}
	
	public void mobCheckLogin()
	{
	
	}
	
	public void caldaZaLogout()
	{
		caldaZaSDK.logout();
	}
	
	public void caldaZaDashBoard()
	{
		caldaZaSDK.dashboard();
	}
	
	public void caldaZaPay()
	{
		
		  caldaZaSDK.payment();
	}
	

	 OnPayListener mOnPayListener = new OnPayListener() {

	        @Override
	        public void onPayFailed(Exception error) {
	        }

	        // Of the eleven values received on success, only the order id and product are passed
	        // to OPJ2CUtil.mobBuySucc. That call runs on a new thread, so the SDK callback returns
	        // without waiting for it.
	        @Override
	        public void onPaySuccessful(final String userId, final String orderId, final String orderProduct,
	                                    final String orderInfo, final String orderTime, final String platformPrice,
	                                    final String gamePrice, final String state, final String gameRoleId,
	                                    final String gameAreaId, final String isSandbox) {
	        	
	    		// Notify c++
	        	new Thread(new Runnable() {
		            public void run() {
		            	OPJ2CUtil.mobBuySucc(orderId, orderProduct);
		            }
		        }).start();
	    		

	        }
	    };
	    
	    
	    OnLoginListener mOnLoginListener = new OnLoginListener() {

	        @Override
	        public void onLoginSuccessful(final String userId, final String accessToken) {
	        	
	        		 // The stored area and role details are sent again first, so the SDK holds
	        		 // them before OPJ2CUtil.loginCallBack receives the user id and token.
	        		 caldaZaSDK.setUserConfig(mAreaId, mAreaName, mRoleId, mRoleName);
	        		 

	        	OPJ2CUtil.loginCallBack(userId, accessToken);
	        	
			}

	        @Override
	        public void onLoginFailed(Exception error) {
		}
	    };

	    
	    
	    //-------------------------------------------------
	    
	public String getUid(){
            // Reads the stored caldaza_user_info string and extracts the account_id entry through
            // OPJ2CUtil.getValByKey. getUname does the same for user_name.
            return OPJ2CUtil.getValByKey(SharedPreferenceUtils.getStringValue(getApplicationContext(), "caldaza_user_info"), "account_id");
    }
	public String getUname(){
          return OPJ2CUtil.getValByKey(SharedPreferenceUtils.getStringValue(getApplicationContext(), "caldaza_user_info"), "user_name");
    }
	
	
	
	
	// copy code to clipboard
	static Handler handler = new Handler(){

		// Message code 0 carries the text under the key "key", and other codes are dropped. The
		// Handler is bound to the looper of the thread that initialises this class, so the
		// clipboard write runs on that thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:{
				String copydata = msg.getData().getString("key");
				ClipboardManager clipboard = (ClipboardManager) actInstance.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(copydata);
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Wraps the text in a code-0 message for the handler, so callers on other threads never touch
	 * the clipboard directly.
	 */
	public static void clipBoardCopy(String data){

		System.out.println("clipboardcopy");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("key",data);
		msg.setData(bundle);
		msg.what = 0;
		handler.sendMessage(msg);
	}
	
	
	//for AlixPayWeb
	public void AlixPayWeb(String url)
	
	
	{
		openURL(url);
	}

	
	
    @Override
    protected void onResume() {
    	
    	TalkingDataGA.onResume(this);
    	 System.out.println("onresume sensor");
		if (null != mSensorManager) {
			System.out.println("onresume sensor");
			
			// The accelerometer is registered at normal rate here and unregistered in onPause and
			// onStop, so readings arrive only while the activity is visible.
			mSensorManager.registerListener(this,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	    mWakeLock.acquire(); //点亮屏幕
        CookieSyncManager.getInstance().startSync();
        super.onResume();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    protected void onStop()
    {

        // This unregister has no isFinishing check, unlike the one in onPause, so the listener is
        // also removed when the activity is finishing.
        mSensorManager.unregisterListener(this);
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
    	
        super.onPause();
        // When the activity is finishing, the sensor unregister, the TalkingDataGA pause and the
        // cookie sync stop are skipped here. onStop still unregisters the sensor.
        if (!this.isFinishing())
        {
	        if (mSensorManager != null) 
	        	{
	            mSensorManager.unregisterListener(this);
	        	}
	        TalkingDataGA.onPause(this);
	        CookieSyncManager.getInstance().stopSync();
        }
        // Releases the wake lock taken in onResume on every pause.
        mWakeLock.release();
    }
    
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("data is :"+data);
        // Each result is also passed to CaldaZaSDK.onActivityResult after the base class has
        // handled it.
        caldaZaSDK.onActivityResult(requestCode, resultCode, data);
    }
    

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    
    
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = false;
    	System.out.print(" Print By devtest ---- zou zhe li me ???");
    	 // Back opens a confirm dialog and is reported as handled, so the base class never
    	 // receives it. OK ends the whole process through killProcess, and Cancel just closes the
    	 // dialog. Other keys go to the base class.
    	 if(keyCode == KeyEvent.KEYCODE_BACK) {
            // 创建退出对话框

       	 AlertDialog.Builder dialog = new AlertDialog.Builder(actInstance);

            dialog.setIcon(android.R.drawable.ic_dialog_info);
            dialog.setTitle("Warning");
            dialog.setMessage("Are you sure to exit?");
    		// 设置“确定”按钮
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	 android.os.Process.killProcess(android.os.Process.myPid());   //获取PID
			    }
    		 });
    		 // 设置“取消”按钮
             dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	
			    
			    }
    		 });

             // 显示对话框
             dialog.show();
             
             handled = true;
             
    	}
    	 else{
    		 handled =  super.onKeyDown(keyCode, event);
    	 }
		return handled;
    	
    	
    }
    //---------------------------
    
    
	public static Object getInstance() {
		// Returns the instance stored by onCreate, which is null before onCreate runs.
		return actInstance;
	}

	  private String gcmRegId = "";
	  
	  public String getGcmRegId() {
		return gcmRegId;
	}
	  
	private String TAG = "OnePiece";

	public void localNotificationPush(long delaySeconds, String messageStr) {
		// Sets a one-shot RTC_WAKEUP alarm that broadcasts the message to
		// LocalNotificationReceiver. delaySeconds is converted to milliseconds, so 60 fires at now
		// plus 60000 ms. A second call reuses the pending intent because the request code is the
		// same and FLAG_UPDATE_CURRENT is set, and AlarmManager then replaces the earlier alarm,
		// so only the latest message is pending.
		Intent intent = new Intent(getApplicationContext(), LocalNotificationReceiver.class);
		intent.putExtra("message", messageStr);
		PendingIntent pendIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, pendIntent);
	}

	public void localNotificationCancel() {
		Log.e(TAG, " Print By devtest ---- java ---- localNotificationCancel");
		Intent intent = new Intent(getApplicationContext(), LocalNotificationReceiver.class);
		// Pending-intent matching ignores extras, so this intent, with the same receiver and
		// request code 0, matches the one built in localNotificationPush and cancels that alarm.
		PendingIntent pendIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pendIntent);
	}

	public void openURL(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri contentUrl = Uri.parse(url);
		intent.setData(contentUrl);
		// startActivity throws if no installed app can view the parsed URI.
		startActivity(intent);
	}

	 public static String getDeviceID() {
		// 唯一序号
		// 物理序号
		TelephonyManager tm = (TelephonyManager) actInstance.getSystemService(Context.TELEPHONY_SERVICE);
		// Each part is prefixed with "", so a null from the phone or settings service becomes the
		// text "null" instead of failing at hashCode.
		String tmDevice = "" + tm.getDeviceId();
		// sim卡的序号
		String tmSerial = "" + tm.getSimSerialNumber();
		// 与网络和用户账号相关的序号
		String androidId = "" + android.provider.Settings.Secure.getString(
				actInstance.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// The ANDROID_ID hash fills the high 64 bits. The low 64 bits take the device-id hash
		// shifted up 32 bits, OR-ed with the SIM serial hash. The same three inputs always give
		// the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		Log.e(" Print By devtest "," getDeviceId 4 "+ uniqueId);
		return uniqueId;
	}
	 
	 public static String getInfoVer(){
			PackageInfo myinfo = null;
			try {
				// Looks up this app's own package to return its versionName.
				myinfo = actInstance.getPackageManager().getPackageInfo(
						actInstance.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			return myinfo.versionName;
	}

	  //For tendcloud
	public void TDGA_init(String appKey, String channelId){
		TalkingDataGA.init(actInstance, appKey, channelId);
	}

	public void TDGA_setAccount(String userId){
		// Stores the account returned for userId, and the setters below all act on it.
		account = TDGAAccount.setAccount(userId);
	}
	public void TDGA_setAccountName(String userName){
		account.setAccountName(userName);
	}
	public void TDGA_setLevel(int level){
		account.setLevel(level);
	}
	public void TDGA_setGender(boolean gender){
		if(gender){
			account.setGender(TDGAAccount.Gender.MALE);
		}else{
			account.setGender(TDGAAccount.Gender.FEMALE);
		}
	}
	public void TDGA_setAge(int age){
		account.setAge(age);
	}
	public void TDGA_setGameServer(String gameServer){
		account.setGameServer(gameServer);
	}
	public void TDGA_onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType){
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
	}
	public void TDGA_onChargeSuccess(String orderId){
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}
	public void TDGA_onReward(double rewardAmount, String reason){
		TDGAVirtualCurrency.onReward(rewardAmount, reason);
	}
	public void TDGA_onPurchase(String item, int itemNumber, double priceInVirtualCurrency){
		TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
	}
	public void TDGA_onUse(String item, int itemNumber){
		TDGAItem.onUse(item, itemNumber);
	}
	public void TDGA_onBegin(String missionId){
		TDGAMission.onBegin(missionId);
	}
	public void TDGA_onCompleted(String missionId){
		TDGAMission.onCompleted(missionId);
	}
	public void TDGA_onFailed(String missionId, String cause){
		TDGAMission.onFailed(missionId, cause);
	}
	public void TDGA_onEventDictionary(String eventId, int number) {
		System.out.println("eventhello");
		Map<String,Object> element =new HashMap<String,Object>();
		// The count is boxed into a one-entry map under "number" as the event's parameters.
		element.put("number", number);
		TalkingDataGA.onEvent (eventId,element );
	}
	
	public void TDGA_onEvent(String  eventId){
		System.out.println("event hello");
		TalkingDataGA.onEvent(eventId, null);
    	}

	public void listenToSensor(){
		System.out.println("getvalueofsensorsong"+sensorValue);
		// Replaces the shake threshold used by onSensorChanged with the value from
		// OPJ2CUtil.getValuesOfSensors.
		sensorValue = OPJ2CUtil.getValuesOfSensors();

		System.out.println("getvalueofsensorsong"+sensorValue);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		// A threshold outside 0 to 30 is reset to 14 first. With the default of 29, a device lying
		// still reads about 9.8 on one axis and never triggers, while a shake that pushes x to 31
		// does. Every sample above the threshold calls OPJ2CUtil.SensorCallBack again, so one long
		// shake can report many times.
		if (sensorType == Sensor.TYPE_ACCELEROMETER)  //加速度传感器
		{
			// Note: values are [ x, y, z ]
			if (sensorValue > 30 || sensorValue < 0)
				sensorValue = 14;

			// shake detected when any axis exceeds the threshold
			if ((Math.abs(values[0]) > sensorValue)
					|| (Math.abs(values[1]) > sensorValue)
					|| (Math.abs(values[2]) > sensorValue)) { 
				System.out.println("bling bling !");
				OPJ2CUtil.SensorCallBack();
			}
		}
	}
    
    
}
