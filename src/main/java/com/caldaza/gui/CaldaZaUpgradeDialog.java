/*
 * Shows a full-screen upgrade prompt whose buttons depend on Utils.getTypeHello: type 2 offers
 * Facebook login, type 3 an info link, and type 4 both Facebook login and email registration.
 * Bonus amounts, link targets and a notice title come from the JSON stored under
 * caldaza_login_daily. Once the dialog is shown, a Handler countdown on the cancel button
 * auto-cancels it after about ten seconds, unless a Facebook button click stops the countdown
 * first. A Facebook login sends its token to the server, and mResultListener stores the returned
 * user and token values and broadcasts a login event.
 */
package com.caldaza.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.caldaza.R;
import com.caldaza.utils.Constants;
import com.caldaza.utils.NetUtils;
import com.caldaza.utils.Res;
import com.caldaza.utils.SharedPreferenceUtils;
import com.caldaza.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CaldaZaUpgradeDialog extends Dialog {
	private static final String TAG = CaldaZaUpgradeDialog.class.getSimpleName();
	/**
	 * Extra cancel action. The cancel button runs it after dismiss, and the countdown runs it
	 * before dismiss when time runs out.
	 */
	View.OnClickListener mOnCancelClickListener;
	private Activity activity;
	private Button btnUpgrade, btnCancel, btnRegisterEmail, btnUpgradeInfo;
	private TextView txtAlert, txtConnect, txtBonusFacebook, txtBonusEmail, txtBonusInfo;
	/**
	 * Created only when a Facebook button is clicked, so it stays null before that.
	 */
	private CallbackManager callbackManager;
	/**
	 * Set in onShow and read by timerRunnable to measure elapsed time.
	 */
	long startTime = 0;
	Handler timerHandler = new Handler();
	
	public CaldaZaUpgradeDialog(Activity aActivity) {
		super(aActivity, R.style.MobUpgradeDialog);
		this.activity = aActivity;
	}

	/**
	 * themeResId is not used, so both constructors apply R.style.MobUpgradeDialog.
	 */
	public CaldaZaUpgradeDialog(Activity aActivity, int themeResId) {
		super(aActivity, R.style.MobUpgradeDialog);
		this.activity = aActivity;
	}

	// Counts down on the cancel button and auto-cancels after 10 seconds
	Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			long millis = System.currentTimeMillis() - startTime;
			// Whole elapsed seconds, wrapped at 60. For example, 3400 ms gives 3 and the label
			// shows (7s). The runnable reposts itself every second while seconds is at most 10, so
			// the first reading past 10 (about 11 s) takes the else branch.
			int seconds = (int) (millis / 1000);
			seconds = seconds % 60;

			if (seconds <= 10) {
				if(btnCancel != null) {
					btnCancel.setText(Res.str(activity, "str_remind_me")+" ("+(10-seconds)+"s)");
				}
				
				timerHandler.postDelayed(this, 1000);
			} else {
				// If the dialog was already dismissed, the runnable stops without reposting and
				// the cancel listener is not called.
				if(isShowing()) {
					if (mOnCancelClickListener != null) {
						mOnCancelClickListener.onClick(btnCancel);
					}
					dismiss();
				}
			}
		}
	};

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_upgrade);
		// Back presses and outside touches can't close the dialog. It leaves only through its
		// buttons, the countdown or a finished login.
		setCancelable(false);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		btnUpgrade = (Button) findViewById(R.id.btn_upgrade_facebook);
		btnRegisterEmail = (Button) findViewById(R.id.btn_register_email);
		btnUpgradeInfo = (Button) findViewById(R.id.btn_upgrade_info);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		txtAlert = (TextView) findViewById(R.id.txt_alert);
		txtConnect = (TextView) findViewById(R.id.txt_connect_with_facebook_tip);
		txtBonusFacebook = (TextView) findViewById(R.id.txt_mobcoin_facebook);
		txtBonusEmail = (TextView) findViewById(R.id.txt_mobcoin_email);
		txtBonusInfo = (TextView) findViewById(R.id.txt_mobcoin_info);

		txtAlert.setText(Res.str(activity, "str_notice"));
		btnRegisterEmail.setText(Res.str(activity, "str_register"));
		btnUpgradeInfo.setText(Res.str(activity, "str_accept"));
		btnCancel.setText(Res.str(activity, "str_remind_me"));

		// Defaults apply when the stored JSON lacks a key. A zero bonus keeps the bonus label
		// unset, and type_open 1 with a null URL makes a link button only dismiss.
		int bonus_facebook = 0, 
			bonus_info = 0, 
			bonus_email = 0, 
			type_upgrade_info = 1,
			type_upgrade_email = 1; 
			
		String url_upgrade_email = null, url_upgrade_info = null, title_notice = null;
		// Any exception while parsing (malformed JSON or a wrong value type) is swallowed, and
		// every value not yet read keeps its default.
		try {
			JSONObject userDaily = new JSONObject(SharedPreferenceUtils.getStringValue(
					activity, "caldaza_login_daily"));
			if (userDaily.has("bonus_facebook")) {
				bonus_facebook = userDaily.getInt("bonus_facebook");
			}
			if (userDaily.has("bonus_email")) {
				bonus_email = userDaily.getInt("bonus_email");
			}
			if (userDaily.has("bonus_info")) {
				bonus_info = userDaily.getInt("bonus_info");
			}
			
			if (userDaily.has("update_info")) {
				JSONObject updateInfo = userDaily.getJSONObject("update_info");
				url_upgrade_info = updateInfo.getString("url");
				type_upgrade_info = updateInfo.getInt("type_open");
			}
			
			if (userDaily.has("upgrade_email")) {
				JSONObject updateEmail = userDaily.getJSONObject("upgrade_email");
				url_upgrade_email = updateEmail.getString("url");
				type_upgrade_email = updateEmail.getInt("type_open");
			}
			
			if (userDaily.has("title_notice")) {
				title_notice = userDaily.getString("title_notice");
			}
		} catch (Exception e) {

		}

		if(!TextUtils.isEmpty(title_notice)) {
			txtConnect.setVisibility(View.VISIBLE);
			txtConnect.setText(title_notice);
		} else {
			txtConnect.setVisibility(View.GONE);
		}
		
		// Dismisses before notifying the listener, the reverse of the timeout path's order.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnCancelClickListener != null) {
					mOnCancelClickListener.onClick(v);
				}
			}
		});

		// Copied into finals so the anonymous click listeners can capture them.
		final int fType = type_upgrade_info;
		final String fUrl = url_upgrade_info;
		
		final int fEmailType = type_upgrade_email;
		final String fEmailUrl = url_upgrade_email;
		
		// For types other than 2, 3 and 4, no upgrade button is made visible or given a listener
		// here, so only cancel is wired.
		int type = Utils.getTypeHello(activity);
		if(type == 2) {
			if(bonus_facebook > 0) {
				txtBonusFacebook.setText("+"+bonus_facebook);
				txtBonusFacebook.setVisibility(View.VISIBLE);
			}
			
			btnUpgrade.setVisibility(View.VISIBLE);
			btnUpgrade.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stops the countdown so the dialog isn't auto-cancelled while the Facebook
					// login runs, and restores the label without the seconds.
					if (timerHandler != null) {
						timerHandler.removeCallbacks(timerRunnable);
						btnCancel.setText(Res.str(activity, "str_remind_me"));
					}

					Utils.showLoading(activity, Res.str(activity, "str_connecting_facebook"));
					// The SDK and callback manager are set up again on each click. The host
					// activity must pass its onActivityResult to this dialog so callbackManager
					// can deliver the result to mFacebookCallback.
					FacebookSdk.sdkInitialize(activity.getApplicationContext());
					FacebookSdk.setApplicationId(Utils.getFBID(activity));
					callbackManager = CallbackManager.Factory.create();
					LoginManager.getInstance().registerCallback(callbackManager,
							mFacebookCallback);

					// Logging out first makes the login request start without an earlier Facebook
					// session.
					LoginManager.getInstance().logOut();
					LoginManager.getInstance().logInWithReadPermissions(
							activity,
							Arrays.asList("email"));
				}
			});
			
		} else if(type == 3) {
			if(bonus_info > 0) {
				txtBonusInfo.setText("+"+bonus_info);
				txtBonusInfo.setVisibility(View.VISIBLE);
			}
			
			btnUpgradeInfo.setVisibility(View.VISIBLE);
			btnUpgradeInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					Intent i = new Intent("com.caldaza.broadcast");
					i.putExtra("category", "CaldaZaUpgradeDialog.btnUpgradeInfo");
					// Tells local receivers the info button was pressed, whatever type_open holds.
					LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
					
					// type_open 2 opens the URL in a browser, 1 in the dashboard; any other value,
					// or no URL, only dismisses.
					if(fType == 2) {
						Intent intent = new Intent("com.caldaza.broadcast");
						intent.putExtra("category", "mobOpenBrowser");
						// quote turns the URL into an escaped JSON string literal, while the
						// surrounding keys stay unquoted.
						intent.putExtra("data", "{url:"+JSONObject.quote(fUrl)+"}");
						LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
						
					} else if(fType == 1 && fUrl != null) {
						Intent intent = new Intent("com.caldaza.broadcast");
						intent.putExtra("category", "dashboard");
						intent.putExtra("data", "{items:[{action:"+JSONObject.quote(fUrl)+"}], autohide_header_bar:false, enable_side_menu:false}");
						LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
					} 
				}
			});
			
		}else if(type == 4) {
			if(bonus_facebook > 0) {
				txtBonusFacebook.setText("+"+bonus_facebook);
				txtBonusFacebook.setVisibility(View.VISIBLE);
			}
			if(bonus_email > 0) {
				txtBonusEmail.setText("+"+bonus_email);
				txtBonusEmail.setVisibility(View.VISIBLE);
			}
			
			btnUpgrade.setVisibility(View.VISIBLE);
			btnUpgrade.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same Facebook flow as in type 2.
					if (timerHandler != null) {
						timerHandler.removeCallbacks(timerRunnable);
						btnCancel.setText(Res.str(activity, "str_remind_me"));
					}

					Utils.showLoading(activity, Res.str(activity, "str_connecting_facebook"));
					FacebookSdk.sdkInitialize(activity.getApplicationContext());
					FacebookSdk.setApplicationId(Utils.getFBID(activity));
					callbackManager = CallbackManager.Factory.create();
					LoginManager.getInstance().registerCallback(callbackManager,
							mFacebookCallback);

					LoginManager.getInstance().logOut();
					LoginManager.getInstance().logInWithReadPermissions(
							activity,
							Arrays.asList("email"));
				}
			});
			btnRegisterEmail.setVisibility(View.VISIBLE);
			btnRegisterEmail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					// Follows the same type_open rules as the info button, read from
					// upgrade_email, but sends no press broadcast first.
					if(fEmailType == 2) {
						Intent intent = new Intent("com.caldaza.broadcast");
						intent.putExtra("category", "mobOpenBrowser");
						intent.putExtra("data", "{url:"+JSONObject.quote(fEmailUrl)+"}");
						LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
						
					} else if(fEmailType == 1 && fEmailUrl != null) {
						Intent intent = new Intent("com.caldaza.broadcast");
						intent.putExtra("category", "dashboard");
						intent.putExtra("data", "{items:[{action:"+JSONObject.quote(fEmailUrl)+"}], autohide_header_bar:false, enable_side_menu:false}");
						LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
					} 
					
				}
			});
			
		} 
		
		setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// The countdown starts when the dialog appears, not in onCreate, and the first
				// tick runs after half a second.
				startTime = System.currentTimeMillis();
				timerHandler.postDelayed(timerRunnable, 500);
				
				// HIDE FLOAT BUTTON BROADCAST
				Intent intent = new Intent("com.caldaza.broadcast");
				intent.putExtra("category", "float_button");
				intent.putExtra("message", "hide");
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			}
		});
	}

	/**
	 * Forwards the Facebook login activity result. Because callbackManager exists only after a
	 * Facebook button click, this is meant to be called only after such a click.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called after onCreate, this replaces the cancel button's own handler, so a click then runs
	 * only this listener and does not dismiss. Called before onCreate, the listener is stored and
	 * used by the handler set there.
	 */
	public void setOnCancelClickListener(View.OnClickListener listener) {
		mOnCancelClickListener = listener;
		if (btnCancel != null) {
			btnCancel.setOnClickListener(listener);
		}
	}
	
	private FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            AccessToken accessToken = loginResult.getAccessToken();
            Log.i(TAG, "LoginManager::onSuccess");
            
            HashMap<String, String> params = new HashMap<String, String>();
			String url = Constants.URL_UPDATE_FROM_FACEBOOK;
	        // Sends the Facebook access token to the server with native=true. The reply reaches
	        // mResultListener asynchronously, and a failure to start the request shows its
	        // message.
	        params.put("token", accessToken.getToken());
	        params.put("native", "true");
	        
	        try {
            	NetUtils.postAsync(activity, url, params, mResultListener); 
            } catch (Exception e) {
            	handleException(activity, e.getMessage());
            }
        }

        @Override
        public void onCancel() {
        	Log.i(TAG, "LoginManager::onCancel");
            // A cancelled login only removes the loading indicator and keeps the dialog open, and
            // the countdown is not restarted.
            Utils.hideLoading();
        }

        @Override
        public void onError(FacebookException e) {
        	Log.i(TAG, "LoginManager::onError");
        	handleException(activity, e.getMessage());
        }
	};
	
	private NetUtils.ResultListener mResultListener = new NetUtils.ResultListener() {
		
		@Override
		public void onPostExecute(String result) {
			try {
				JSONObject obj = new JSONObject(result);
				// A nonzero error field means failure and its message is shown. A missing error
				// field counts as success.
				if(obj.has("error") && obj.getInt("error") != 0) {
					String message = obj.getString("message");
					handleException(activity, message);
				} else {
					// Stores the User value, access token and expiry. A missing key throws
					// JSONException, caught below, and any values saved before it remain.
					SharedPreferenceUtils.saveStringValue(activity,
							"caldaza_user_info", obj.getString("User"));
					SharedPreferenceUtils.saveStringValue(activity,
							"caldaza_maccess_token", obj.getString("maccess_token"));
					SharedPreferenceUtils.saveStringValue(activity,
							"caldaza_token_expire",
							obj.getString("token_expire"));
					
					// Announces the login only after the three values are saved.
					Intent intent = new Intent("com.caldaza.broadcast");
					intent.putExtra("category", "login");
					LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
					
					Utils.hideLoading();
					dismiss();
				}
				
			} catch (JSONException e) {
				handleException(activity, e.getMessage());
			}
		}
	};
	
	/**
	 * Shows the message as a long toast and hides loading, leaving the dialog open for another
	 * try.
	 */
	private void handleException(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		Utils.hideLoading();
	}
}
