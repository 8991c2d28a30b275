package com.caldaza.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.caldaza.gui.CaldaZaWebFragment;

/**
 * Bridge whose annotated method the web page calls from JavaScript; every handler gets the
 * activity passed in here, but only the login handlers also get the fragment.
 */
public class JsHandler {

	private static String TAG = JsHandler.class.getSimpleName();

	private Activity activity;
	private CaldaZaWebFragment webFragment;

	public JsHandler(Activity activity, CaldaZaWebFragment fragment) {
		super();
		this.activity = activity;
		this.webFragment = fragment;
	}

	// -----------------------------------------------------------------------------
	// ### Javascript
	// -----------------------------------------------------------------------------
	private enum switchCommandJS {
		// command login, after login success.
		mobLoginSuccess, mobLoginStartFb, mobFacebookForUpdate, mobLoginGuest, mobLoginGooglePlay, mobLoginStartGg,

		// command open page.
		mobOpenFanPage, mobOpenGroup, mobOpenContact,

		// command for payment.
		mobPaymentStartIAP, mobPaymentStartPayPal, mobPaymentSuccess,

		// diffrent link
		mobOpenBrowser, mobOpenModal, mobSendEmail, mobSendSMS, 

		/**
		 * The page sends these constant names as command strings, so renaming a constant makes the
		 * matching web call silently do nothing.
		 */
		mobAppInvite, mobOpenOfferWall, mobMakePhoneCall, mobActionShareFB, mobCopyToClipboard
	}

	/**
	 * Dispatches a command sent from the web page to the matching SDK handler.
	 */
	@JavascriptInterface
	public void mobAppSDKexecute(String command, String arguments) {

		// WebView calls this on its own background thread, not the UI thread, so any handler that
		// touches views must move that work to the main thread itself.
		Log.i(TAG, "mobAppSDKexecute: command = " + command + "; params = " + arguments);

		// A command not in the enum, or none, is ignored like the default branch below.
		switchCommandJS cmd;
		try {
			// Matching is exact and case-sensitive, so "mobopenbrowser" or " mobOpenBrowser" with
			// a leading space is dropped.
			cmd = switchCommandJS.valueOf(command);
		} catch (IllegalArgumentException | NullPointerException e) {
			return;
		}
		switch (cmd) {

		// login after game login success
		case mobLoginSuccess:
			// The arguments string is passed on unparsed and may be null; each handler decodes it.
			CmdLogin.getInstance().mobLoginSuccess(activity, webFragment, arguments);
			break;

		//-------------------------------------------------------------
		// CMD FOR LOGIN
		//-------------------------------------------------------------
		// command open Facebook for login caldaza
		case mobLoginStartFb:
			CmdLogin.getInstance().mobLoginFacebook(activity, webFragment, arguments);
			break;
		// open facebook for upgrade guest account
		case mobFacebookForUpdate:
			CmdLogin.getInstance().mobUpgradeFacebook(activity, webFragment, arguments);
			break;		

		// command login as guest.
		case mobLoginGuest:
			CmdLogin.getInstance().mobLoginGuest(activity, webFragment, arguments);
			break;		

		// command login with google play.
		case mobLoginGooglePlay:
			CmdLogin.getInstance().mobLoginGooglePlay(activity, webFragment, arguments);
			break;

		// Login with Google account
		case mobLoginStartGg:
			CmdLogin.getInstance().mobLoginGoogleAccount(activity, webFragment, arguments);
			break;

		// CMD for App Invite
		case mobAppInvite:
			// Invite, and share further down, go through CmdLogin rather than CmdDashboard, and
			// they get no fragment.
			CmdLogin.getInstance().mobAppInvite(activity, arguments);
			break;

		//-------------------------------------------------------------
		// CMD FOR OPEN ON PAGE
		//-------------------------------------------------------------
		// open facebook fan page
		case mobOpenFanPage:
			CmdDashboard.getInstance().mobOpenFBFanpage(activity, arguments);
			break;

		// open facebook group
		case mobOpenGroup:
			CmdDashboard.getInstance().mobOpenFBGroup(activity, arguments);
			break;

		// open contact page
		case mobOpenContact:
			CmdDashboard.getInstance().mobOpenContact(activity, arguments);
			break;

		// ----------------------------------------------------------------
		// CMD FOR PAYMENT
		// ----------------------------------------------------------------
		// open In App Billing
		case mobPaymentStartIAP:
			CmdPayment.getInstance().mobPaymentStartIAP(activity, arguments);
			break;

		// open Pay With PayPal
		case mobPaymentStartPayPal:			
			CmdPayment.getInstance().mobPaymentStartPaypal(activity, arguments);
			break;

		// receive this command from webview
		case mobPaymentSuccess:
			CmdPayment.getInstance().mobPaymentSuccess(activity, arguments);
			break;
		
		//-------------------------------------------------------------
		// DIFFERENT LINK FROM NORMAL .
		//-------------------------------------------------------------
		case mobOpenBrowser:
			CmdDashboard.getInstance().mobOpenBrowser(activity, arguments);
			break;

		case mobOpenModal:
			CmdDashboard.getInstance().mobOpenModal(activity, arguments);
			break;

		case mobSendEmail:
			CmdDashboard.getInstance().mobSendEmail(activity, arguments);
			break;

		case mobSendSMS:
			CmdDashboard.getInstance().mobSendSMS(activity, arguments);
			break;

		case mobOpenOfferWall:
			CmdDashboard.getInstance().mobOpenOfferWall(activity, arguments);
			break;

		case mobMakePhoneCall:
			CmdDashboard.getInstance().mobMakePhoneCall(activity, arguments);
			break;											

		//-------------------------------------------------------------
		// SHARE FACEBOOK
		//-------------------------------------------------------------
		case mobActionShareFB:
			CmdLogin.getInstance().mobAppShare(activity, arguments);
			break;

		case mobCopyToClipboard:
			CmdDashboard.getInstance().mobCopyToClipboard(activity, arguments);
			break;
		// Every current constant has its own case, so this is reached only by a constant added to
		// the enum without one.
		default:
			break;
		}
	}
}
