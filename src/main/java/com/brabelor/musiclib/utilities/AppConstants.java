package com.brabelor.musiclib.utilities;

/**
 * Library-wide settings. The app fills them at start (SplashAct.setAppConstants); the messages
 * have defaults so a screen opened before that still shows text.
 */
public class AppConstants {
	public static String twitter_consumer_key = "";
	public static String twitter_secret_key = "";
	public static String Flurry_Key = "";
	public static String Flurry_Key_Tablet = "";
	public static String CALLBACK_URL = "";
	public static String Facebook_App_ID = "";
	public static String ApplicationProductCode = "";

	public static String NetworkNotAvailable = "Internet connection is not available";
	public static String ServerErrorMessage = "Server is not responding. Please try later";
	public static String DataNotAvailable = "Data not available, Please try later.";
	public static String SDCardNotAvailable = "SD card is not available";
	public static String DialogTitle = "";

	public static String Google_Analytics_ID = "";
	public static String ADMOB_BANNER_AD_UNIT_ID = "";
	public static String ADMOB_INTERSTITIAL_AD_UNIT_ID = "";
}
