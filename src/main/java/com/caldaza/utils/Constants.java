/*
 * Holds the SDK's fixed values in one place: request codes for activity results, server endpoint
 * addresses, language codes, and string keys for stored settings, images, display text and
 * caldaza- prefixed fields. The URL fields are built once, when the class is first loaded, in the
 * order they are written, starting from DOMAIN_NAME and then BASE_URL_DOMAIN. Every other constant
 * is a plain literal, and callers match against its exact text.
 */
package com.caldaza.utils;

public class Constants {
	
	// VERSION
	public static final String SDK_VERSION = "2.3.0";
	
    // REQUEST CODE LIST
	public static final int REQUEST_CODE_LOGIN_PLAY_SERVICES = 0;
	/**
	 * The ten request codes in this block and the next two are all different, so a result handler
	 * that branches on the request code can tell each source apart; any new code must avoid 0, 1,
	 * 2, 3, 20, 1001, 10001, 64206, 64207 and 64213.
	 */
	public static final int REQUEST_CODE_GOOGLE_IN_APP_BILLING = 10001;
	public static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

	public static final int REQUEST_CODE_PAYPAL_PAYMENT = 1;
	public static final int REQUEST_CODE_PAYPAL_FUTURE_PAYMENT = 2;
	public static final int REQUEST_CODE_PAYPAL_PROFILE_SHARING = 3;
	public static final int REQUEST_CODE_GPLUS_INTERACTIVE_POST = 20;
	
	public static final int REQUEST_CODE_FACEBOOK_LOGIN = 64206;
	public static final int REQUEST_CODE_FACEBOOK_SHARE = 64207;
	public static final int REQUEST_CODE_FACEBOOK_INVITE = 64213;

    // DOMAIN
	public static String DOMAIN_NAME = "api.gamesdk.example";
    /**
     * DOMAIN_NAME and BASE_URL_DOMAIN are not final, but each URL below is final and copies their
     * text when the class initialises, so assigning either field afterwards changes no endpoint
     * that has already been built.
     */
    public static String BASE_URL_DOMAIN = "https://" + DOMAIN_NAME + "/plf";

	// URL
	public static final String URL_USER = BASE_URL_DOMAIN + "/users";
	/**
	 * Each user endpoint is URL_USER plus one path segment; for example, the Google Play login
	 * address is BASE_URL_DOMAIN, then /users, then /login_googlePlay.
	 */
	public static final String URL_LOGIN_GOOGLE_PLAY = URL_USER + "/login_googlePlay";
	public static final String URL_LOGIN_GOOGLE_ACCOUNT = URL_USER + "/login_google";
	public static final String URL_RECEIVE_MAC_ADDRESS = URL_USER + "/reveiceMacAddress";
	public static final String URL_RECEIVE_ACCESS_TOKEN = URL_USER + "/reveiceAccessTokenV2";
	public static final String URL_UPDATE_FROM_FACEBOOK = URL_USER + "/updateFromFacebookV2";
	public static final String URL_PAYMENT = BASE_URL_DOMAIN + "/payments/pay";

    /**
     * These Oauthv2 endpoints hang off BASE_URL_DOMAIN directly rather than URL_USER, and unlike
     * the user endpoints their paths end in .json.
     */
    public static final String URL_SAVE_CHARACTER = BASE_URL_DOMAIN + "/Oauthv2/saveCharacter.json";
    public static final String URL_SAVE_GCM = BASE_URL_DOMAIN + "/Oauthv2/saveGCM.json";
	/**
	 * The receipt endpoints for Google billing and PayPal both sit under /payments, next to
	 * URL_PAYMENT but with a .json suffix.
	 */
	public static final String URL_RECEIVE_IAB_RECEIPT = BASE_URL_DOMAIN + "/payments/googleRetrieveReceipt.json";

	// PAYPAL
	public static final String URL_RECEIVE_PAYPAL_RECEIPT = BASE_URL_DOMAIN + "/payments/paypalRetrieveReceipt.json";

	// REMOTE GAME INFO
    public static final String URL_GET_GAME_V2 = BASE_URL_DOMAIN + "/Oauthv2/getInfoBeforeAuthenv2.json";
    /**
     * Paired with URL_GET_GAME_V2: one path asks for game info before authentication and this one
     * asks for it after, under the same Oauthv2 prefix.
     */
    public static final String URL_INFO_AFTER_V2 = BASE_URL_DOMAIN + "/Oauthv2/getInfoAfterAuthenv2.json";
	
	// LANGUAGE KEYS
	public static final String LANG_CN = "zh_cn";
	/**
	 * The language keys do not share one format, since some are underscore locale pairs and others
	 * are three-letter codes, so compare them as exact strings.
	 */
	public static final String LANG_EN = "eng";
	public static final String LANG_ES = "es_es";
	public static final String LANG_TH = "tha";
	public static final String LANG_VI = "vie";
	
	//========================================================
	// SHARED PREFFERE KEY
	//========================================================
	public static final String SHARED_PREF_DB_MENU = "shared_pref_db_menu";
	/**
	 * These values are the key names themselves, so changing one means anything saved under the
	 * old string is no longer found through it.
	 */
	public static final String SHARED_PREF_DB_ENABLED = "shared_pref_db_enabled";
	
	public static final String SHARED_PREF_ADS_API_KEY = "shared_pref_ads_api_key";
	public static final String SHARED_PREF_SHOW_ADS = "shared_pref_show_ads";
	
	/**
	 * The role and area keys are bare lowercase words, with no shared_pref_ or caldaza_ prefix, so
	 * pick new names that cannot clash with them.
	 */
	public static final String SHARED_PREF_ROLEID = "roleid";
	public static final String SHARED_PREF_ROLENAME = "rolename";
	public static final String SHARED_PREF_AREAID = "areaid";
	public static final String SHARED_PREF_AREANAME = "areaname";
	
	public static final String SHARED_PREF_APPKEY = "shared_pref_appkey";
	/**
	 * User, token and daily-login entries use a caldaza_ prefix instead of shared_pref_.
	 */
	public static final String SHARED_PREF_USER_INFO = "caldaza_user_info";
	public static final String SHARED_PREF_TOKEN_EXPIRE = "caldaza_token_expire";
	public static final String SHARED_PREF_USER_DAILY = "caldaza_login_daily";
	public static final String SHARED_PREF_LANG = "shared_pref_lang";
	
	/**
	 * The floating button keeps two separate entries: one for whether its dialog shows and one for
	 * a dismiss time.
	 */
	public static final String SHARED_PREF_FLOAT_BUTTON_SHOW_DIALOG = "shared_pref_float_button_show_dialog";
	public static final String SHARED_PREF_FLOAT_BUTTON_DISMISS_TIME = "shared_pref_float_button_dismiss_time";
		
	public static final String SHARED_PREF_REFERRER = "shared_pref_referrer";
	public static final String SHARED_PREF_MAIN_ACTIVITY = "shared_pref_main_activity";	

	// push notification
	public static final String SHARED_PREF_NOTIFICATIONS = "shared_pref_notificatons";
	
	public static final String SHARED_PREF_MACCESS_TOKEN = "caldaza_maccess_token";
	public static final String SHARED_PREF_COOKIE_CALDAZA = "shared_pref_cookie_caldaza";

	/**
	 * The stored text here is is_update_facebook and not the constant's name, so search by value
	 * when tracing where it is read.
	 */
	public static final String SHARED_PREF_FACEBOOK_LOGIN = "is_update_facebook";
	public static final String SHARED_PREF_AF_INFO = "shared_pref_af_info";
	public static final String SHARED_PREF_ADWORDS_INFO = "shared_pref_adwords_info";
	public static final String SHARED_PREF_GA_ID = "shared_pref_ga_id";

	public static final String SHARED_PREF_FB_ID = "shared_pref_fb_id";
	public static final String SHARED_PREF_GG_CLIENT_ID = "shared_pref_gg_client_id";

	// IAB AND PAYPAL INFO
	public static final String SHARED_PREF_IAB_INFO = "shared_pref_iab_info";
	public static final String SHARED_PREF_PAYPAL_INFO = "shared_pref_paypal_info";
	
	// IMAGES
	public static final String IMG_BAR_HEADER = "img_bar_header";
	/**
	 * Each image key is its constant's name in lower case, for example IMG_FLOAT_BUTTON becomes
	 * img_float_button.
	 */
	public static final String IMG_FLOAT_BUTTON = "img_float_button";
	public static final String IMG_DIALOG_TIPS = "img_dialog_tips";

	public static final String IMG_GCM_SM = "img_gcm_sm";
	public static final String IMG_LOGO_SM = "img_logo_sm";
	
	// STRINGS
	public static final String STR_HELLO = "str_hello";
	/**
	 * Each string key is likewise its constant's name in lower case, for example STR_RETRY becomes
	 * str_retry.
	 */
	public static final String STR_CONNECTING_SERVER = "str_connecting_server";
	public static final String STR_CONNECTING_FACEBOOK = "str_connecting_facebook";
	public static final String STR_CONNECTING_GOOGLE_PLAY = "str_connecting_google_play";
	public static final String STR_PLEASE_WAIT = "str_please_wait";
	public static final String STR_YOU_HAVE = "str_you_have";
	public static final String STR_EXIT_GAME = "str_exit_game";
	
	public static final String STR_RETRY = "str_retry";
	public static final String STR_ACCEPT = "str_accept";
	public static final String STR_DISMISS = "str_dismiss";
	
	public static final String STR_CONNECTION_LOST = "str_connection_lost";
	public static final String STR_ERROR_CONNECTION = "str_error_connection";
	public static final String STR_ERROR_CONNECTION_DETAILS = "str_error_connection_details";
	public static final String STR_DIALOG_TIPS_TITLE = "str_dialog_tips_title";
	public static final String STR_ERROR_OCCURS = "str_error_occurs";
	public static final String STR_DONT_ASK_AGAIN = "str_dont_ask_again";
	public static final String STR_REMIND_ME = "str_remind_me";
	public static final String STR_LOGGING_IN = "str_logging_in";
	public static final String STR_NOTICE = "str_notice";

	public static final String STR_REGISTER = "str_register";
	public static final String STR_CONNECTING_GOOGLE = "str_connecting_google";
	public static final String STR_RELOAD = "str_reload";
	public static final String STR_COPIED_TO_CLIPBOARD = "str_copied_to_clipboard";
	
	// CALDAZA KEYS
	public static final String CALDAZA_ROLEID 			= "caldaza-role-id";
	/**
	 * The caldaza keys are lowercase, hyphen-separated and start with caldaza-, which sets them
	 * apart from the underscore keys above.
	 */
	public static final String CALDAZA_AREAID 			= "caldaza-area-id";
	public static final String CALDAZA_ROLENAME 		= "caldaza-role-name";
	public static final String CALDAZA_AREANAME 		= "caldaza-area-name";
	public static final String CALDAZA_APPKEY 			= "caldaza-appkey";
	public static final String CALDAZA_TOKEN 			= "caldaza-token";
	
	public static final String CALDAZA_DEVICE 			= "caldaza-device";
	public static final String CALDAZA_OS 				= "caldaza-os";
	public static final String CALDAZA_APP_VERSION 		= "caldaza-app-version";
	public static final String CALDAZA_APP_VERSION_CODE = "caldaza-app-version-code";
	public static final String CALDAZA_SDK_VERSION 		= "caldaza-sdk-version";
	public static final String CALDAZA_RESOLUTION 		= "caldaza-resolution";
	public static final String CALDAZA_ORIENTATION 		= "caldaza-orientation";
	public static final String CALDAZA_NETWORK 			= "caldaza-network";
	/**
	 * This value is caldaza-distributor, not caldaza-referrer, so code that matches the text must
	 * use that exact spelling.
	 */
	public static final String CALDAZA_REFERRER 		= "caldaza-distributor";
	        	
	/**
	 * Like the other caldaza- keys, this is only a name; the value stored under it is supplied
	 * elsewhere.
	 */
	public static final String CALDAZA_ADVERTISING_ID  	= "caldaza-advertising-id";
	
	// BROADCAST 
	public static final  String INTENT_FILTER = "com.caldaza.broadcast";
}
