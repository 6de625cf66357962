/*
 * Splash activity that configures the shared music library, picks the song-list source and then
 * starts BaseAct. onCreate fills AppConstants and the static entities for BaseAct,
 * SongListFragment, AboutUsFragment and UserRegistration, starts parsing, starts the interstitial
 * ad timer and runs push registration. Parsing needs a saved streaming quality: without one a
 * dialog asks for it first, and saving the choice starts Parse_Version. Parse_Version and
 * ParserData run as AsyncTasks that read and write this activity's fields (parserHelper,
 * mAudioContainer, alAudio, alMoreAps, mProgressDialog), and ParserData finishes by calling
 * addHomeItemsData and then LaunchHomeScreen.
 */
package com.brabelor.android.ganeshVandana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.entity.UserRegistrationEntity;
import com.brabelor.musiclib.helper.DownloadHelper;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.template.HomeItemCls;
import com.brabelor.musiclib.template.MoreAppsCls;
import com.brabelor.musiclib.utilities.AppConstants;
import com.brabelor.musiclib.utilities.MyLog;
import com.brabelor.musiclib.utilities.Utilities;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.entity.AboutUsEnt;
import com.brabelor.musiclib.v2.entity.BaseEnt;
import com.brabelor.musiclib.v2.entity.NotificationEnt;
import com.brabelor.musiclib.v2.entity.SongListEnt;
import com.brabelor.musiclib.v2.fragment.AboutUsFragment;
import com.brabelor.musiclib.v2.fragment.SongListFragment;
import com.brabelor.pushnotification.android.GCMIntentService;
import com.brabelor.pushnotification.android.GCMReceiver;
import com.brabelor.pushnotification.android.ServerUtilities;
import com.brabelor.pushnotification.android.UserRegistration;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import unnamed.Audio;
import unnamed.AudioContainer;
import unnamed.MoreApp;
import unnamed.ParserHelper;

public class SplashAct extends Activity {
	/**
	 * Static, set in onCreate; setBaseAct and saveUserEntityinPreferences build class names from
	 * it, so they have to run after it is set.
	 */
	public static String PACKAGE_NAME;
	public static String keyhask;
	boolean _active = true;
	/**
	 * Delay in milliseconds before LaunchHomeScreen hides the progress dialog: 2000 ms is 2
	 * seconds.
	 */
	int _splashTime = 2000;
	static Thread spThread;
	int pass = 1;
	AlertDialog alertDialog;
	Utilities utils;

	private DownloadHelper downloadHelper;
	Context context;
	/**
	 * mProgressDialog is replaced by the onPreExecute of Parse_Version and of ParserData and
	 * dismissed in their onPostExecute.
	 */
	ProgressDialog pgdialog, mProgressDialog;
	/**
	 * Filled from string resources in onCreate and again before parsing starts; json_Version_URL
	 * feeds the version check, json_Content_URL the download and the local parse.
	 */
	String json_Content_URL = "", json_Version_URL = "";
	/**
	 * strURLname holds the SDCardName resource once parsing starts, and ParserData passes it to
	 * Parse_OffLineJSON as the local file name.
	 */
	String strVerXMLURL, strXMLURL, strURLname = "";
	ArrayList<AudioCls> alAudioLib = new ArrayList<AudioCls>();
	/**
	 * alAudio and alMoreAps receive the parsed lists; addHomeItemsData converts them into
	 * alAudioLib and alMoreAppsLib and builds alHomeItems, which LaunchHomeScreen passes to
	 * BaseAct.
	 */
	ArrayList<Audio> alAudio = new ArrayList<Audio>();
	ArrayList<MoreApp> alMoreAps = new ArrayList<MoreApp>();
	ArrayList<HomeItemCls> alHomeItems = new ArrayList<HomeItemCls>();
	ArrayList<MoreAppsCls> alMoreAppsLib = new ArrayList<MoreAppsCls>();
	/**
	 * Written on AsyncTask worker threads by Parse_OffLineJSON and ParserData.doInBackground, and
	 * read in ParserData.onPostExecute, where null means no data was loaded.
	 */
	AudioContainer mAudioContainer;
	ParserHelper parserHelper;
	GCMReceiver mConnReceiver;
	ServerUtilities serverutility;
	UserRegistration userinfo;
	boolean buserInfo;
	Utilities mUtilities;
	InterstitialAd interstitial;

	/**
	 * Logs, for each signing certificate of this package, the Base64 form of its SHA digest; the
	 * value is logged and not stored, and any failure is logged and ignored.
	 */
	private void GetKeyHash() {
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("hash key",
						new String(Base64.encode(md.digest(), Base64.DEFAULT)));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("name not found", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
	}

	/**
	 * Called by ParserData.onPostExecute on the UI thread after addHomeItemsData. When the launch
	 * extras hold SongListFragment=true and BaseAct's player is playing, the running BaseAct is
	 * brought to the front with no lists and the method returns; otherwise the song notification
	 * is cancelled and BaseAct is started with the home items and more-apps lists. This activity
	 * finishes in both paths.
	 */
	final void LaunchHomeScreen() {

		// getExtras returns null when the intent carries no extras, which skips the notification
		// checks.
		Bundle mBundle = getIntent().getExtras();
		/*
		 * Verifying whether Song Lib is opened from Song Notification(or)
		 * running Song Notification
		 */
		if (mBundle != null) {
			if (mBundle.getBoolean("SongListFragment")) {
				// Check whether Song Notification is running
				if (BaseAct.mediaPlayer != null) {
					// Check whether Song is playing
					if (BaseAct.mediaPlayer.isPlaying()) {
						// Bringing the running BaseAct to front
						Intent mIntent = new Intent(context, BaseAct.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
								| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mIntent.putExtra("SongListFragment",
								true);
						startActivity(mIntent);
						finish();
						// On this path the progress dialog is hidden at once, not after
						// _splashTime as on the normal path.
						utils.hideProgressDialog();
						return;
					} else {// Cancelling Song Notification
						((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
								.cancel(BaseAct.iNotificationID);
					}
				} else {// Cancelling Song Notification
					((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
							.cancel(BaseAct.iNotificationID);
				}
			}
		}

		Intent mainIntent = new Intent(context, BaseAct.class);
		// alHomeItems is filled by addHomeItemsData, which ParserData calls just before this; an
		// empty list is still sent.
		mainIntent.putParcelableArrayListExtra("com.brabelor.musiclib.v2.HOME_ITEMS_LIST", alHomeItems);
		mainIntent.putParcelableArrayListExtra("com.brabelor.musiclib.v2.MORE_APPS_LIST", alMoreAppsLib);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(mainIntent);
		finish();

		// Hide the progress dialog after the splash delay: this activity has finished, so it has
		// no window to show one in.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				utils.hideProgressDialog();
			}

		}, _splashTime);
	}

	/**
	 * When online and a registration id exists, sends that id to the server on a new thread, and
	 * only if the send reports success stores UserRegistration=true in default preferences, so
	 * doRegistrationInBkg skips the send on later launches. Offline nothing is sent and the flag
	 * stays false, so the next launch tries again.
	 */
	public void savePushNotificationDetails() {
		boolean brs = utils.isOnline(SplashAct.this);
		if (brs) {

			Thread th = new Thread(new Runnable() {
				public void run() {

					try {
						if (UserRegistration.regId != null) {
							boolean sb = serverutility
									.SendDataToServer(UserRegistration.regId);
							if (sb) {
								SharedPreferences mPrefs = PreferenceManager
										.getDefaultSharedPreferences(SplashAct.this);
								SharedPreferences.Editor editor = mPrefs
										.edit();
								editor.putBoolean("UserRegistration", true);
								editor.commit();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			th.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		// Not the root of its task: finish at once and skip all the setup below.
		if (!SplashAct.this.isTaskRoot()) {
			finish();
		} else {

			PACKAGE_NAME = getApplicationContext().getPackageName();

			// context has to be set before utils, getStreamingQualitySaved and the setup calls
			// below, which all read it.
			context = this;
			json_Content_URL = getString(R.string.Content_URL);
			json_Version_URL = getString(R.string.Version_URL);

			utils = new Utilities(context);
			downloadHelper = new DownloadHelper(context);
			// AppConstants come first because doRegistrationInBkg reads ApplicationProductCode and
			// onStart reads Google_Analytics_ID.
			setAppConstants(SplashAct.this);
			GetKeyHash();

			// Start Parsing AudioList and Other Data
			startParsingProcess();

			// Setting Configurations
			setBaseAct(SplashAct.this);
			setSongListFragment(SplashAct.this);
			setAboutUsFragment(SplashAct.this);
			setUserRegEntity(SplashAct.this);
			
			//Start Ads timer
			startAdsTimer();
			
			doRegistrationInBkg();
		}
	}

	/**
	 * Sets up push registration, then sends the registration id when one is known and the saved
	 * UserRegistration flag is false. A failure during setup is printed and does not stop the flag
	 * check.
	 */
	private void doRegistrationInBkg() {
		try{
			// Register GCM, push notification
			mConnReceiver = new GCMReceiver();
			serverutility = new ServerUtilities(SplashAct.this);
			userinfo = new UserRegistration();
			serverutility.settingProductCode(AppConstants.ApplicationProductCode);
			userinfo.doPushNotifiacationProcess(SplashAct.this);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(SplashAct.this);
		
		try {
			buserInfo = mSettings.getBoolean("UserRegistration", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An empty regId means no registration id yet, so nothing is sent.
		if(!UserRegistration.regId.equals("")){
			if(!buserInfo){
				savePushNotificationDetails();
			}
		}
	}
	
	/**
	 * Returns the index in BaseActivity.StreamingQualityOptionsItems of the saved quality, matched
	 * ignoring case, or -1 when nothing is saved or the value matches no option. For example, a
	 * saved value equal to the second option returns 1. startParsingProcess treats -1 as first
	 * launch and shows the quality dialog.
	 */
	private int getStreamingQualitySaved(){
		int iStreamingQualityIndex = 0;
		
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String strStreamingQuality = mPreferences.getString("com.brabelor.musiclib.STREAMING_QUALITY", "");
		
		for (String strQuality : BaseActivity.StreamingQualityOptionsItems) {
			if(strQuality.equalsIgnoreCase(strStreamingQuality)){
				return iStreamingQualityIndex;
			}else{
				iStreamingQualityIndex++;
			}
		}
		
		return -1;
	}
	
	/**
	 * Saves the chosen option, confirms it with a toast, then does the same setup as the else
	 * branch of startParsingProcess and starts Parse_Version, so on first launch parsing begins
	 * only after a choice is made.
	 */
	private void saveStreamingQuality(String strValue){
		try {
			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(SplashAct.this);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("com.brabelor.musiclib.STREAMING_QUALITY", strValue);
			editor.commit();
			
			Toast mToast = Toast.makeText(this, "Default audio quality set successfully", Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
			
			json_Content_URL = getResources().getString(R.string.Content_URL);
			json_Version_URL = getString(R.string.Version_URL);

			strURLname = getApplicationContext().getString(R.string.SDCardName);
			parserHelper = new ParserHelper(context, strURLname);
			new Parse_Version(this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the icon, app name and the SplashAct class name under GCMIntentService keys in
	 * default preferences; the class name is PACKAGE_NAME plus ".SplashAct", so PACKAGE_NAME has
	 * to be set first.
	 */
	private void saveUserEntityinPreferences(Context context) {

		try {
			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putInt(GCMIntentService.APP_ICON_RES_ID, R.drawable.icon);
			editor.putString(GCMIntentService.APP_NAME,
					context.getString(R.string.app_name));
			editor.putString(GCMIntentService.FIRST_CLASS, PACKAGE_NAME
					+ ".SplashAct");
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one event through EasyTracker; eventValue may be null, as onStart passes.
	 */
	public void TrackEvent(String eventCate, String eventAction,
			String eventLabel, Long eventValue) {
		EasyTracker easyTracker = EasyTracker.getInstance(SplashAct.this);
		easyTracker.send(MapBuilder.createEvent(eventCate, eventAction,
				eventLabel, eventValue).build());
	}

	/**
	 * Fills mAudioContainer from local data and runs on AsyncTask worker threads. If the named
	 * file exists in the download folder, parserHelper.parseFromFolder is used. Otherwise the branch depends on
	 * whether external storage is mounted. Any exception leaves mAudioContainer as it was, and
	 * ParserData then reports missing data.
	 */
	final void Parse_OffLineJSON(String strFileName) {
		try {
			// The path is the download folder string joined directly to strFileName, with no
			// separator added between them.
			File file = new File(
					downloadHelper.getStrDefaultFolder() +strFileName);
			if (file.exists()) {
				// Parsing reads strURLname, which startParsingProcess and saveStreamingQuality set
				// to the same SDCardName resource that both callers pass.
				mAudioContainer = parserHelper.parseFromFolder(json_Content_URL,
						strURLname);
			} else {
				String strExternalStorageState = Environment
						.getExternalStorageState();
				Boolean isSDSupportedDevice = Boolean.valueOf(Environment
						.MEDIA_MOUNTED.equals(strExternalStorageState));
				if (isSDSupportedDevice.booleanValue()) {
					// With a mounted card the data is copied to the folder first; if the copy
					// reports false, mAudioContainer is left unchanged.
					if (parserHelper
							.copyToFolder(getApplicationContext().getString(
									R.string.SDCardName))) {
						mAudioContainer = parserHelper.parseFromFolder(
								json_Content_URL, strURLname);
					}
				} else {
					// Without mounted external storage the data is copied to internal storage and
					// parsed from there.
					if (parserHelper
							.copyToInternal(getApplicationContext().getString(
									R.string.SDCardName))) {
						mAudioContainer = parserHelper.parseFromInternal(
								json_Content_URL, strURLname);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the parsed songs and more-apps entries into library types and appends the home menu
	 * in order: song list, share, settings, then About Us. The lists are appended to and not
	 * cleared here, so the method expects one call per activity, which ParserData provides.
	 */
	public void addHomeItemsData() {

		// A null or empty alAudio leaves alAudioLib empty, and the song list item below is still
		// added.
		if (alAudio != null && alAudio.size() > 0) {
			for (int i = 0; i < alAudio.size(); i++) {
				AudioCls mAudioCls = new AudioCls();
				mAudioCls.setiId(alAudio.get(i).getiId());
				mAudioCls.setStrTitle(alAudio.get(i).getStrTitle());
				mAudioCls.setStrAlbum(alAudio.get(i).getStrAlbum());
				mAudioCls.setStrArtist(alAudio.get(i).getStrArtist());
				mAudioCls.setStrSLinkMid(alAudio.get(i).getStrLinkMid());
				mAudioCls.setStrSLinkLow(alAudio.get(i).getStrLinkLow());
				
				// Index 1 selects the mid link, and any other saved index selects the low link.
				// For example, with options 0, 1 and 2, only 1 uses mid, while 0 and 2 use low.
				if(getStreamingQualitySaved() == 1){
					mAudioCls.setStrSLink(alAudio.get(i).getStrLinkMid());
				}else {
					mAudioCls.setStrSLink(alAudio.get(i).getStrLinkLow());
				}
				
				alAudioLib.add(mAudioCls);
			}
		}

		if (alMoreAps != null) {
			for (int i = 0; i < alMoreAps.size(); i++) {
				MoreAppsCls mMoreAppsCls = new MoreAppsCls();
				mMoreAppsCls.setiId(alMoreAps.get(i).getiId());
				mMoreAppsCls.setStrAppLink(alMoreAps.get(i).getStrAppLink());
				mMoreAppsCls.setStrAppName(alMoreAps.get(i).getStrName());
				mMoreAppsCls.setStrTLink(alMoreAps.get(i).getStrIconLink());
				alMoreAppsLib.add(mMoreAppsCls);
			}
		}

		HomeItemCls songListHomeItem = new HomeItemCls();
		songListHomeItem.setStrTitleText(getString(R.string.app_name));
		songListHomeItem.setItemFragment(SongListFragment.class);
		// The item holds alAudioLib itself, so it shares that list.
		songListHomeItem.setAlAudio(alAudioLib);
		alHomeItems.add(songListHomeItem);

		HomeItemCls shareAppHomeItem = new HomeItemCls();
		shareAppHomeItem
				.setStrTitleText(context.getString(R.string.shareApp));
		shareAppHomeItem.setShareAppRequired(true);
		alHomeItems.add(shareAppHomeItem);
		
		HomeItemCls settingsAppHomeItem = new HomeItemCls();
		settingsAppHomeItem
				.setStrTitleText(context.getString(R.string.setting));
		settingsAppHomeItem.setSettingRequired(true);
		alHomeItems.add(settingsAppHomeItem);

		if (alMoreAppsLib != null) {
			for (MoreAppsCls moreAppsCls : alMoreAppsLib) {
				HomeItemCls moreAppsHomeItem = new HomeItemCls();
				moreAppsHomeItem.setStrTitleText(moreAppsCls.getStrAppName());
				moreAppsHomeItem.setMoreAppsRequired(true);
				moreAppsHomeItem.setMoreAppsLink(moreAppsCls.getStrAppLink());
				moreAppsHomeItem.setMoreAppsID(moreAppsCls.getiId());
			}

		}

		HomeItemCls aboutUsHomeItem = new HomeItemCls();
		aboutUsHomeItem.setStrTitleText(getString(R.string.aboutUs));
		aboutUsHomeItem.setItemFragment(AboutUsFragment.class);
		alHomeItems.add(aboutUsHomeItem);
	}

	/**
	 * Writes process-wide static AppConstants: empty strings for the Twitter, Flurry and callback
	 * values, resource values for the Facebook ID, product code, analytics and AdMob IDs, and
	 * fixed user messages such as DataNotAvailable, which ParserData shows when no data loads.
	 */
	public void setAppConstants(Context context) {

		AppConstants.twitter_consumer_key = "";
		AppConstants.twitter_secret_key = "";
		AppConstants.Flurry_Key = "";
		AppConstants.Flurry_Key_Tablet = "";
		AppConstants.CALLBACK_URL = "";

		AppConstants.Facebook_App_ID = context.getString(R.string.facebook_App_ID);
		AppConstants.ApplicationProductCode = context.getString(R.string.ProductCode);
		
		AppConstants.NetworkNotAvailable = "Internet connection is not available";
		AppConstants.ServerErrorMessage = "Server is not responding. Please try later";
		AppConstants.DataNotAvailable = "Data not available, Please try later.";
		AppConstants.DialogTitle = context.getResources().getString(R.string.app_name);
		

		AppConstants.Google_Analytics_ID = context.getString(R.string.Google_Analytics_ID);
		AppConstants.ADMOB_BANNER_AD_UNIT_ID = context.getString(R.string.ADMOB_BANNER_AD_UNIT_ID);
		AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID = context.getString(R.string.ADMOB_INTERSTITIAL_AD_UNIT_ID);
		
	}

	/**
	 * Builds the About Us configuration from this app's layout, view IDs, text and colours and
	 * installs it through AboutUsFragment.initAboutUsFragment; the brand and client links are
	 * fixed strings.
	 */
	public void setAboutUsFragment(Context context) {

		AboutUsEnt mAboutUsEnt = new AboutUsEnt();
		mAboutUsEnt.res_layout_aboutus_screen = R.layout.aboutus_fragment;
		mAboutUsEnt.res_id_txtvwAboutText = R.id.aboutustxt;
		mAboutUsEnt.Brand_Logo_Required = true;
		mAboutUsEnt.Client_Logo_Required = true;
		mAboutUsEnt.User_Registration_Required = true;

		mAboutUsEnt.res_id_imgvwBrandLogo = R.id.brndlogo;
		mAboutUsEnt.res_id_imgvwClientLogo = R.id.clntlogo;
		mAboutUsEnt.res_id_imgvwUserRegistration = R.id.mailusglogo;

		mAboutUsEnt.strAboutusText = getString(R.string.strAboutus);
		mAboutUsEnt.strBrandLink = "http://www.brand.example";
		mAboutUsEnt.strClientLink = "http://www.client.example";
		mAboutUsEnt.Feedback_Required = true;
		mAboutUsEnt.re_id_txtvwFeedBack = R.id.feedbackBtn;

		mAboutUsEnt.strAppName = context.getResources().getString(
				R.string.app_name);

		mAboutUsEnt.res_is_feedbackTextColor = "#ffffff";
		mAboutUsEnt.res_id_feedbackThemeColor = "#834E34";

		AboutUsFragment.initAboutUsFragment(mAboutUsEnt);
	}

	/**
	 * Builds the BaseAct configuration (layout and view IDs, icons, share text, repeat and
	 * more-apps settings, song notification) and hands it to BaseAct.initBaseEnt.
	 */
	public void setBaseAct(Context context) {

		BaseEnt mBaseEnt = new BaseEnt();
		mBaseEnt.res_layout_base_screen = R.layout.base_activity;
		mBaseEnt.strBaseTitle = "" + context.getString(R.string.app_name);
		mBaseEnt.res_drawable_base_logo = R.drawable.logoimage;

		mBaseEnt.res_id_toolbar = R.id.toolbar;
		mBaseEnt.res_drawable_menu_icon = R.drawable.menu_icon;
		mBaseEnt.res_id_frmlayMainLayout = R.id.frmlayMainLayout;

		mBaseEnt.res_id_adview = R.id.adView;

		mBaseEnt.res_id_txtvwSongTitle = R.id.txtvwSongTitle;
		mBaseEnt.res_id_imgvwPlayPause = R.id.imgvwPlayPause;
		mBaseEnt.action_bar_color = Color.rgb(0, 0, 0);

		mBaseEnt.res_id_seekbar = R.id.seekbar;
		mBaseEnt.res_id_txtvwCurrTime = R.id.txtvwCurrTime;
		mBaseEnt.res_id_txtvwTotalTime = R.id.txtvwTotalTime;

		mBaseEnt.res_drawable_playIcon = R.drawable.play12;
		mBaseEnt.res_drawable_pauseIcon = R.drawable.pause12;
		mBaseEnt.res_id_imgvwDownload = R.id.imgvwDownload;

		mBaseEnt.res_id_imgvwNext = R.id.imgvwNext;
		mBaseEnt.res_id_imgvwPrev = R.id.imgvwPrev;

		mBaseEnt.Share_Required = true;
		mBaseEnt.res_id_imgvwShare = R.id.imgvwShare;

		mBaseEnt.Admob_Banner_Required = true;
		mBaseEnt.Song_Notification_Required = true;

		mBaseEnt.res_id_txtvwHeaderTitle = R.id.txtvwHeaderTitle;

		mBaseEnt.EXTRA_SUBJECT = context.getResources().getString(
				R.string.app_name);
		// The text reads: Check out Free 'app name' app by developer name at Google Play Store,
		// then a newline and a space, then the share link.
		mBaseEnt.EXTRA_TEXT = "Check out Free " + '\'' + context.getResources().getString(R.string.app_name) + '\''
								+ " app by " + context.getString(R.string.developer_Name) + " at Google Play Store" + "\n "
								+ context.getString(R.string.AppShareLink);
		mBaseEnt.EXTRA_TITLE = context.getResources().getString(R.string.app_name);
		mBaseEnt.SHARE_TYPE = "text/plain";
		mBaseEnt.CHOOSER_TITLE = "Share via...";

		NotificationEnt mNotificationEnt = new NotificationEnt();
		mNotificationEnt.Small_Icon_Res_ID = R.drawable.icon;
		mNotificationEnt.Content_Text = "App is running!";
		mNotificationEnt.Content_Title = context.getString(R.string.app_name);
		mNotificationEnt.Content_Ticker = context.getString(R.string.app_name) + " App is running!";
		// Has the form package/package.SplashAct, so PACKAGE_NAME has to be set before this runs
		// or both halves read "null".
		mNotificationEnt.HomeActClass = PACKAGE_NAME + "/" + PACKAGE_NAME + ".SplashAct";
		mBaseEnt.notificationEnt = mNotificationEnt;
		
		mBaseEnt.Song_Repeat_Required = true;
		mBaseEnt.res_id_imgvwRepeat = R.id.imgvwRepeat;
		mBaseEnt.res_drawable_repeatOff = R.drawable.repeatoff;
		mBaseEnt.res_drawable_repeatOne = R.drawable.repeat_one;
		mBaseEnt.res_drawable_repeatAll = R.drawable.repeat;
		
		mBaseEnt.Exit_From_Here = true;
		
		mBaseEnt.More_Apps_Corousel_Required = true;
		mBaseEnt.res_id_rclvwMoreApps = R.id.rclvwMoreApps;
		mBaseEnt.res_id_relativelayoutMoreappsbtn = R.id.relativelayoutMoreappsbtn;
		mBaseEnt.res_layout_more_apps_item = R.layout.more_apps_item;
		mBaseEnt.res_id_imgvwMoreAppsIcon = R.id.imgvwMoreAppsIcon;

		BaseAct.initBaseEnt(mBaseEnt);
	}

	/**
	 * Builds the song list configuration (layouts, view IDs, icons, highlight colours, play and
	 * download options) and installs it through SongListFragment.initFragment.
	 */
	public void setSongListFragment(Context context) {

		SongListEnt mSongListEnt = new SongListEnt();

		mSongListEnt.res_layout_song_screen = R.layout.song_list_fragment;

		mSongListEnt.res_id_rclvwSongs = R.id.rclvwSongs;

		mSongListEnt.res_layout_song_list_item = R.layout.song_list_item;

		mSongListEnt.res_id_txtvwSongTitle = R.id.txtvwSongTitle;
		mSongListEnt.res_id_txtvwSongArtist = R.id.txtvwSongArtist;

		mSongListEnt.res_id_imgvwSongDownload = R.id.imgvwSongDownload;
		mSongListEnt.res_id_imgvwDownloadCancel = R.id.imgvwDownloadCancel;
		mSongListEnt.res_id_imgvwSongPlayPause = R.id.imgvwSongPlayPause;
		mSongListEnt.res_id_progBarDownload = R.id.progBarDownload;

		mSongListEnt.Item_Play_Pause_Required = true;
		mSongListEnt.Item_Download_Required = true;

		mSongListEnt.res_color_item_highlight = Color.RED;
		mSongListEnt.res_color_item_normal = Color.BLACK;

		mSongListEnt.res_drawable_list_play = R.drawable.playlist10;
		mSongListEnt.res_drawable_list_pause = R.drawable.pauselist8;
		mSongListEnt.Show_Play_After_Download = true;
		SongListFragment.initFragment(mSongListEnt);
	}

	/**
	 * Builds the registration form configuration with SplashAct as the next activity, stores app
	 * details in preferences, then publishes the entity on the static UserRegistration.userEntity.
	 */
	public void setUserRegEntity(Context context) {

		UserRegistrationEntity userEntity = new UserRegistrationEntity();

	
			userEntity.res_layout_pushnotification_loginform = R.layout.pushnotification_loginform;

			userEntity.res_id_xtxtvwFacebookDetails = R.id.text;

			userEntity.res_id_xedtxtpushedtName = R.id.pushedtName;
			userEntity.res_id_xedtxtpushedtlocation = R.id.pushedtLocation;
			userEntity.res_id_xedtxtpushedtEmaiId = R.id.pushedtEmaiId;
			userEntity.res_id_xbtnpushRegister = R.id.pushbtnRegister;
			userEntity.res_id_xchkpushCheckBox = R.id.pushchkCheckBox;
			userEntity.res_id_xbtnpushSkip = R.id.pushbtnSkip;

			userEntity.str_app_name = context.getString(R.string.app_name);
			userEntity.NextActivityClass = SplashAct.class;

			userEntity.APP_PACKAGE_NAME = context.getApplicationContext()
					.getPackageName();

		
		saveUserEntityinPreferences(context);

		UserRegistration.userEntity = userEntity;
	}

	/**
	 * With no saved quality, only the quality dialog is shown and parsing waits for
	 * saveStreamingQuality; otherwise the URLs, strURLname and a ParserHelper are set before
	 * Parse_Version starts. Parse_Version.onPreExecute then replaces this helper with its own
	 * before its worker thread runs.
	 */
	public void startParsingProcess(){
		
		if (getStreamingQualitySaved() == -1) {
			showStreamingQualityOptionsDialog();
		}else {
			json_Content_URL = getResources().getString(R.string.Content_URL);
			json_Version_URL = getString(R.string.Version_URL);

			strURLname = getApplicationContext().getString(R.string.SDCardName);
			parserHelper = new ParserHelper(context, strURLname);
			// Check for a newer song list version
			new Parse_Version(this).execute();
		}
		
	}
	
	/**
	 * Positions 0 to 2 save that option; any other position saves nothing and starts no parsing.
	 */
	protected void onStreamingQualityOptionClicked(int iPosition) {
		switch (iPosition) {
		case 0:
			saveStreamingQuality(BaseActivity.StreamingQualityOptionsItems[iPosition]);
			break;
		case 1:
			saveStreamingQuality(BaseActivity.StreamingQualityOptionsItems[iPosition]);
			break;
		case 2:
			saveStreamingQuality(BaseActivity.StreamingQualityOptionsItems[iPosition]);
			break;
		}
	}
	
	/**
	 * Shows the quality options with the saved index preselected; on first launch that index is
	 * -1, so no item is checked.
	 */
	protected void showStreamingQualityOptionsDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select Default Audio Quality");

		builder.setSingleChoiceItems(BaseActivity.StreamingQualityOptionsItems,
				getStreamingQualitySaved(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onStreamingQualityOptionClicked(which);
						dialog.dismiss();
						dialog.cancel();
					}
				});

		// Not cancelable, so the user has to choose an option before parsing can start.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Builds and loads a new interstitial on the UI thread. Closing the ad or a failed load sets
	 * BaseAct.bShowAds and restarts the timer, while a successful load shows a toast and then
	 * shows the ad 2000 ms later.
	 */
	public void showFullScreenAd() {
		try{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MyLog.e("SplashAct", "started showFullScreenAd");
					interstitial = new InterstitialAd(getApplicationContext());
					interstitial.setAdUnitId(getResources().getString(R.string.ADMOB_INTERSTITIAL_AD_UNIT_ID));
					
					AdRequest adRequest = new AdRequest.Builder().build();
					
					interstitial.loadAd(adRequest);
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							BaseAct.bShowAds = true;
							startAdsTimer();
						}
						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
							BaseAct.bShowAds = true;
							startAdsTimer();
							MyLog.e("SplashAct", "started onAdFailedToLoad errorCode="+errorCode);
						}
						@Override
						public void onAdLoaded() {
							Toast.makeText(getApplicationContext(), "Loading Ad.", Toast.LENGTH_LONG).show();
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									interstitial.show();
								}
							}, 2000);
							
							MyLog.e("SplashAct", "started onAdLoaded ");
						}
					});
				}
			});
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After 60000 ms (one minute) checks BaseAct.bShowAds: when true it loads an ad, otherwise it
	 * schedules itself again. The cycle keeps going because the ad listener restarts this timer
	 * after an ad is closed or fails to load.
	 */
	public void startAdsTimer(){
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(BaseAct.bShowAds){
					showFullScreenAd();
				}else{
					startAdsTimer();
				}
			}
		}, 60000);
		
	}
	
	/**
	 * Starts EasyTracker for this activity, gets the tracker for the ID stored by setAppConstants,
	 * and records a screen-view event named after this class.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		GoogleAnalytics.getInstance(SplashAct.this).getTracker(
				AppConstants.Google_Analytics_ID);
		TrackEvent(SplashAct.this.getClass().getName() + " screen",
				"Screen viewed", "App Start", null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
