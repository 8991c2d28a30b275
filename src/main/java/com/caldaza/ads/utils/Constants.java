/*
 * Holds string constants shared by the SDK: a group of "mars-" key names, a version string, a
 * broadcast action name, endpoint URLs derived from one base address, and keys for stored values.
 */
package com.caldaza.ads.utils;

public class Constants {
    public static final String MARS_LANG = "mars-lang";
    public static final String MARS_OS = "mars-os";
    public static final String MARS_RESOLUTION = "mars-resolution";
    public static final String MARS_NETWORK_TYPE = "mars-network-type";
    public static final String ADVERTISING_ID = "mars-advertising-id";
    public static final String API_KEY = "mars-api-key";
    public static final String SDK_VERSION = "1.0.1";

    public static final String INTENT_FILTER = "com.caldaza.ads.broadcast";

    public static final String DOMAIN_ADS = "http://ads.example/api";

    //api get
    public static final String URL_GET_OFFERWALL = DOMAIN_ADS.concat("/get_offer_wall");
    /**
     * Each endpoint is the base address with a path appended at class initialization, so changing
     * DOMAIN_ADS moves all four URLs together.
     */
    public static final String URL_GET_POPUP = DOMAIN_ADS.concat("/get_interstitial");
    public static final String URL_CHECK_FIRST_LAUNCH = DOMAIN_ADS.concat("/track_action/first_launch");
    public static final String URL_CHECK_INSTALL = DOMAIN_ADS.concat("/track_action/install");

    public static final String USER_ID = "user_id";
    /**
     * DBUtils stores the day of the year of its last table cleanup under this key and reads it
     * back with -1 as the default.
     */
    public static final String SHARED_PREF_DAY_CLEAN_ADS = "shared_pref_day_clean_ads";
}
