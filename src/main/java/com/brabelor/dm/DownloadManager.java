package com.brabelor.dm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.dm.circularprogressbar.ProgressWheel;
import com.brabelor.dm.helper.DMDatabaseHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * This class is singleton and provides an interface to various action and callback
 * related to downloading files. 
 */

public class DownloadManager implements android.view.View.OnClickListener,
		DownloadStatusListener {

	private static DownloadManager sInstance = null;
	/**
	 * This is the most entries mDownloadList may hold when adding through
	 * addToDownloadList(String) or addToDownloadManagerList. It is static and can be changed by
	 * setMaxNumDownload.
	 */
	public static int DEFAULT_NUM_CONN_PER_DOWNLOAD = 5;
	DownloadCompleteListAdapter arrAdapter;
	static boolean bAutoStart, bDownloadCellular;
	static Context context;
	static ProgressWheel circularProgressBar;

	static ArrayList<DownloadInfo> arrCompletedDownloads;
	static DownloadView downloadView;
	static RelativeLayout rellayPickerLayout;
	LinearLayout linlayDetails, linlayHomeTab, linlaySettingTab,
			linlayStatsTab, linlayFolderTab, linlayClearAll,
			linlayScrollView;
	static ImageView btnPauseResume;
	static LayoutInflater inflater;
	static ArrayList<Downloader> mDownloadList;
	/**
	 * Keys and values are both the URL. An entry means the URL is queued, and the add methods use
	 * it to reject duplicates.
	 */
	static HashMap<String, String> mHashMap;
	static DMDatabaseHelper mdatabaseHelper;
	/**
	 * This only ever grows. calculateSpeed raises it to the highest total speed seen.
	 */
	static double maxSpeed = 0;
	static View mainWindowView;
	
	static boolean netWorkAvailable = false;
	/**
	 * Holds a ConnectivityManager type, or -1 when there is no connection.
	 */
	static int networkType = -1;
	static TextView txtDownlodManagerNotification;


	static int iSelectedIndex = 1;
	static int _xDelta;
	static int _yDelta;

	static int TotalDownloadsNumber = 0;

	Button btnClearAllDownloads;
	/**
	 * 0 means the pause/resume button pauses on its next click; 1 means it resumes.
	 */
	static int stat = 0;
	CheckBox chkAutostart;
	CheckBox chkCellular;
	CheckBox chkBackgroundDownload;

	static boolean isDownloadAlreadyInProgress = false, isDialogVisible = false,
			isPickershowing = false, isMoved = false, isLongPressed = false,
			Animationenabled = true;
	ImageView btnMinimise;

	ListView DownloadFiles;
	ImageView imgFolders, imgHome, imgSettings, imgStats;
	static long TotalSizeToDownoload = 0, CurrentDownloadedSize = 0;
	static String[] UnCompletedDownloadItemlist;
	final String TAG = "DownloadManager";
	TextView txtCurrentDownloads, txtTotalDownloads, txtSpeed,
			txtMaximumSpeed, txtvwClearAll;
	static Animation zoomInAnimation, zoomOutAnimation;
	static int DownloadCount;
	public int ilenghtToDownload = 0;
	public int ilenghtDownloaded = 0, iTotalDownloadCount = 0,
			iDownloadedCount = 0;
	boolean isTriggred = false;
	StatusListener statusListener;
	Handler SpeedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * While downloads exist, calculateSpeed reposts this every second, so it keeps running until
	 * the list empties.
	 */
	Runnable sendUpdatesToUI = new Runnable() {
		@Override
		public void run() {
			calculateSpeed();
		}
	};
	long currentProgress = 0;
	Handler handler;
	boolean bBackgroudDownload;

	/**
	 * This is the status reported by getStatus, worked out from the database and the download
	 * list.
	 */
	public enum Status {
		INCOMPLETE, IN_PROGRESS, COMPLETE, IN_QUEUE
	}

	/**
	 * Called for cancelled, completed and failed downloads, and for every progress change.
	 */
	public interface StatusListener {
		public void onStatusChanged(DownloadStatus _status,
				String downloadUrl, String pathToFile);

		public void onItemDownloadProgressChanged(String downloadUrl,
				int progress);
	}

	/**
	 * Order matters here. The settings and stored lists are read first. Next, the views are built,
	 * because createDownloadingView writes to the stats and home views. Last, unfinished downloads
	 * are restored. Any exception is printed, and the instance may be left partly set up.
	 */
	private DownloadManager(Context mcontext) {

		try {

			context = mcontext;

			handler = new Handler() {
				public void handleMessage(Message msg) {

					super.handleMessage(msg);

					// start the next queued download
					switch (msg.what) {
					// Messages 10 and 11 are handled alike. Each starts the head of mDownloadList,
					// if there is one.
					case 10: {
						if (mDownloadList.size() > 0)
							startDownload(mDownloadList.get(0));
					}
						break;

					case 11: {
						if (mDownloadList.size() > 0)
							startDownload(mDownloadList.get(0));
					}
						break;

					default:
						break;
					}
				}
			};

			mDownloadList = new ArrayList<Downloader>();
			mHashMap = new HashMap<String, String>();
			arrCompletedDownloads = new ArrayList<DownloadInfo>();

			mdatabaseHelper = new DMDatabaseHelper(context);
			mdatabaseHelper.createDatabase();

			if (mdatabaseHelper.getAutoStartStatus().equalsIgnoreCase("true"))
				bAutoStart = true;
			else
				bAutoStart = false;

			if (mdatabaseHelper.getDownloadCellularStatus().equalsIgnoreCase("true"))
				bDownloadCellular = true;
			else
				bDownloadCellular = false;

			if (mdatabaseHelper.getBackgroundDownloadStatus().equalsIgnoreCase("true"))
				bBackgroudDownload = true;
			else
				bBackgroudDownload = false;

			arrCompletedDownloads = mdatabaseHelper.getAllDownloadCompletedList();

			// Completed entries whose file is gone from storage are deleted from the database. The
			// list is then read again so the adapter only sees files that still exist.
			for (DownloadInfo dlInfo : arrCompletedDownloads) {
				File file = new File(dlInfo.SDcardPath);

				if (!file.exists()) {
					Log.d(TAG, "DownloadManager SDcardPath = " + dlInfo.SDcardPath);

					mHashMap.remove(dlInfo.Url);
					mdatabaseHelper.DeleteDownloadEntry(dlInfo.Url);
				}
			}
			arrCompletedDownloads = mdatabaseHelper.getAllDownloadCompletedList();
			ArrayList<String> arrIncompletedDownloadList = mdatabaseHelper
					.getAllDownloadingList();
			// Unfinished URLs are seeded into mHashMap so the add methods reject them as
			// duplicates.
			for (String Url : arrIncompletedDownloadList)
				mHashMap.put(Url, Url);
			TotalDownloadsNumber = mHashMap.size();

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			arrAdapter = new DownloadCompleteListAdapter(context,
					arrCompletedDownloads);

			// setupViews must run before setMenuDetails(1), which attaches vwHome to
			// linlayDetails.
			setupViews();
			setMenuDetails(1);
			getScreenDimenstion();

			mDownloadList.clear();

			UnCompletedDownloadItemlist = mdatabaseHelper
					.getAllUncompleteDownloadingList();
			boolean isItemAdded = false;
			// Restored downloads go through the isNew path. They start only when a network is
			// connected and no Downloader is running; otherwise they show the refresh view.
			for (String Url : UnCompletedDownloadItemlist) {
				createDownloadingView(Url, true, true);
				isItemAdded = true;
			}

			if (isItemAdded)
				updateProgressMainDownloadProgress();

			// circularProgressBar is only set by setMainProgressView, which may not have run yet.
			if (circularProgressBar != null)
				circularProgressBar.setText(""
						+ UnCompletedDownloadItemlist.length);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the network state and resumes or flags downloads accordingly.
	 * 
	 * @param downloadType
	 *            connected network type, -1 if none
	 */
	public static void changeNetworkType(int downloadType) {

		try {

			networkType = downloadType;
			netWorkAvailable = downloadType != -1;
			// Resuming needs both the auto-start setting and netWorkAvailable. On a non-wifi
			// network it also needs the cellular setting.
			if (bAutoStart && netWorkAvailable) {

				if (networkType == ConnectivityManager.TYPE_WIFI) {
					resumeAllDownload();
					txtDownlodManagerNotification.setVisibility(TextView.GONE);
				}

				else {
					if (bDownloadCellular)
						resumeAllDownload();
				}
			}

			// -1 means no connection, which shows the notice. Any other type hides it.
			if (downloadType == -1) {
				txtDownlodManagerNotification.setVisibility(TextView.VISIBLE);
				txtDownlodManagerNotification
						.setText("Internet connection not available...");
			}

			else {
				txtDownlodManagerNotification.setVisibility(TextView.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Create zoom in animation
	 */
	protected static void createZoomIn() {

		// Scales from 1.0 to 1.3 over 1000 ms, pivoting at 50,50 pixels from the view's left and
		// top.
		zoomInAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f, 50, 50);
		zoomInAnimation.setDuration(1000);
		zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Zoom in and zoom out chain into each other from their end listeners. They keep
				// pulsing until Animationenabled is false.
				if (Animationenabled)
					startZoomOutAnimation();
			}
		});
	}

	/**
	 * Create zoom out animation
	 */
	protected static void createZoomOut() {

		// Scales from 1.3 down to 0.5 over 700 ms, with the same 50,50 pixel pivot as the zoom in.
		zoomOutAnimation = new ScaleAnimation(1.3f, 0.5f, 1.3f, 0.5f, 50, 50);
		zoomOutAnimation.setDuration(700);
		zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (Animationenabled)
					startZoomInAnimation();
			}
		});
	}

	/**
	 * Returns the single instance, creating it on first use.
	 * 
	 * @param c
	 * @return
	 */
	public static DownloadManager getInstance(Context c) {
		try {
			// Only the first call builds the manager. Later calls replace the shared context and
			// refresh the badge count.
			if (sInstance == null) {
				sInstance = new DownloadManager(c);
			} else {
				context = c;
				circularProgressBar.setText("" + UnCompletedDownloadItemlist.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sInstance;
	}

	/**
	 * This mehtod return connected network type.
	 * 
	 * @return
	 */
	public static int getNetworkType() {

		// If the service is missing, the cached networkType is returned unchanged.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				networkType = networkInfo.getType();
			} else
				networkType = -1;

		}
		return networkType;
	}

	/**
	 * Resume all download
	 */
	public static void resumeAllDownload() {

		// The network type is re-read from the system rather than taken from the cached value.
		networkType = getNetworkType();

		if (mDownloadList != null && !mDownloadList.isEmpty()) {

			// Resume all if wifi is connected i.e. networkType == 1
			if (networkType == ConnectivityManager.TYPE_WIFI) {

				// Only the head of the list is resumed.
				mDownloadList.get(0).resume("resume");
				stat = 0;
				btnPauseResume.setImageResource(R.drawable.pause_icon);
				btnPauseResume.setVisibility(View.VISIBLE);

			}

			// Download is not alloed onver mobile network(2G or 3G) , if
			// download settings is disabled for cellular network i.e.
			// networkType = 0

			else if (networkType == ConnectivityManager.TYPE_MOBILE) {

				if (mdatabaseHelper.getDownloadCellularStatus().equalsIgnoreCase("true")) {

					mDownloadList.get(0)
							.resume("resume");
					stat = 0;

					btnPauseResume.setImageResource(R.drawable.pause_icon);
					btnPauseResume.setVisibility(View.VISIBLE);
				}

			}

			// for No network
			else if (networkType == -1) {
				// Other network types fall through and nothing is resumed.
				Toast toast = Toast.makeText(context,
						"Unable to resume download, Internet connection not available.",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}

	}

	/**
	 * Set some UI views of the main progress
	 * 
	 * @param view
	 */

	public static void setMainProgressView(View view) {

		circularProgressBar = (ProgressWheel) view.findViewById(R.id.CircularProgressBarView);
		circularProgressBar.setVisibility(View.INVISIBLE);

		rellayPickerLayout = (RelativeLayout) view.findViewById(R.id.xrellayDMLayout);
		circularProgressBar.setCircleColor(Color.DKGRAY);
		circularProgressBar.setBarColor("#4CB848");
		circularProgressBar.setRimColor("#C9C9C9");
		circularProgressBar.setCircleRadius(3);

		circularProgressBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDownloadWindow(circularProgressBar);
			}
		});

		// update find out conditions to judge the "Picker" visible or not.
		if (rellayPickerLayout.getVisibility() == View.VISIBLE)
			isPickershowing = true;
		else
			isPickershowing = false;

		// set a ontouch listener for moving the progress bar on the screen
		circularProgressBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				int X = (int) event.getRawX();
				int Y = (int) event.getRawY();

				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				// down action
				case MotionEvent.ACTION_DOWN:

					// The offset between the finger and the picker's top-left corner is stored so
					// that later moves keep that gap instead of jumping the corner under the
					// finger.
					AbsoluteLayout.LayoutParams lParams = (AbsoluteLayout.LayoutParams) rellayPickerLayout.getLayoutParams();
					_xDelta = X - lParams.x;
					_yDelta = Y - lParams.y;

					isMoved = false;
					isLongPressed = false;
					Animationenabled = true;
					break;

				// up action
				case MotionEvent.ACTION_UP:

					// Clearing Animationenabled before cancelling stops each animation's end
					// listener from starting the other one again.
					Animationenabled = false;
					// isMoved is copied before the edge check so the return value reflects whether
					// this gesture dragged the view.
					boolean checkFlag = isMoved;

					rellayPickerLayout.clearAnimation();
					zoomOutAnimation.cancel();
					zoomInAnimation.cancel();

					AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) rellayPickerLayout.getLayoutParams();
					// From here on, _xDelta and _yDelta hold the picker's position, not the touch
					// offset. The next ACTION_DOWN overwrites them again. With a 720-pixel-wide
					// screen, an x below 50 or above 645 resets the picker to 40,30.
					_xDelta = layoutParams.x;
					_yDelta = layoutParams.y;

					// snap back to the default position when dropped near the screen edges
					if (_xDelta < 50
							|| _xDelta > (DMConstants.iDeviceWidth - 75)) {
						layoutParams.x = 40;
						layoutParams.y = 30;

						rellayPickerLayout.setLayoutParams(layoutParams);

					} else if (_yDelta < 50
							|| _yDelta > (DMConstants.iDeviceHeight - 100)) {
						layoutParams.x = 40;
						layoutParams.y = 30;

						rellayPickerLayout.setLayoutParams(layoutParams);
					}

					// Returning true after a drag consumes the up event, so the view's click
					// handler does not run. A drop therefore does not also open the download
					// window. A plain tap returns false and the click goes through.
					return checkFlag;

				// move action
				case MotionEvent.ACTION_MOVE:
					// Moves are ignored until a long press has been seen. The view follows the
					// finger using the offset stored on ACTION_DOWN.
					if (isLongPressed) {
						AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) rellayPickerLayout.getLayoutParams();
						params.x = X - _xDelta;
						params.y = Y - _yDelta;

						rellayPickerLayout.setLayoutParams(params);
						isMoved = true;
						Animationenabled = true;
						return true;
					}
					break;
				}

				return false;
			}
		});

		// For showing long press effect & to move the view on screen
		circularProgressBar
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						isLongPressed = true;
						startZoomInAnimation();

						return true;
					}
				});

		// Create zoom in/out animations
		createZoomIn();
		createZoomOut();
	}

	public static void setPositionOnScreen(int x, int y) {
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) rellayPickerLayout.getLayoutParams();
		layoutParams.x = x;
		layoutParams.y = y;

		rellayPickerLayout.setLayoutParams(layoutParams);
	}

	public static void showDownloadWindow(View anchor) {
		if (downloadView != null) {
			downloadView = null;
		}

		// Any previous window is replaced, and the picker is hidden while the window is open.
		// showMainView shows the picker again.
		downloadView = new DownloadView(anchor, mainWindowView, iSelectedIndex);
		downloadView.showLikePopDownMenu();

		rellayPickerLayout.setVisibility(View.GONE);

	}

	/**
	 * This method returns filesize in B, KB, MB, GB or TB, depending on how
	 * large it is.
	 * 
	 * @param filesize
	 * @return
	 */
	public static String showFileSize(long filesize) {

		// Zero and negative sizes return "0 KB" before the logarithm, which is undefined there.
		if (filesize <= 0)
			return "0 KB";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// digitGroups is the power of 1024 that fits the size. For example, 1536 gives
		// log10(1536)/log10(1024) ≈ 1.06, which is truncated to 1, so the result is "1.5 KB". The
		// pattern shows at most one decimal and groups thousands.
		int digitGroups = (int) (Math.log10(filesize) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(filesize / Math.pow(1024, digitGroups)) + " " + units[digitGroups];

	}

	/**
	 * This method returns only the number of the file size, scaled to the
	 * largest fitting unit, without the unit name.
	 * 
	 * @param filesize
	 * @return
	 */
	public static String showFileSizeExt(long filesize) {

		if (filesize <= 0)
			return "0";
		// Uses the same scaling as showFileSize but drops the unit. For example, 1536 gives "1.5".
		int digitGroups = (int) (Math.log10(filesize) / Math.log10(1024));
		return new DecimalFormat("#,##0.#")
				.format(filesize / Math.pow(1024, digitGroups));
	}

	/**
	 * Show main view
	 */
	public static void showMainView() {
		if (downloadView != null) {
			downloadView.dismiss();
		}
		rellayPickerLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Start downloading the file
	 * @param downloader contain file information (url,size etc).
	 */

	final void startDownload(Downloader downloader) {
		// The auto-start setting is read from the database here, not from bAutoStart. When
		// auto-start is off, the download waits on its refresh view.
		if (mdatabaseHelper.getAutoStartStatus().equalsIgnoreCase("true"))
			downloader.startDownload("firstTime");
		else
			downloader.showRefreshView();
	}

	/**
	 * Start zoom in animation
	 */
	static void startZoomInAnimation() {
		rellayPickerLayout.startAnimation(zoomInAnimation);
	}

	/**
	 * start zoom out animation
	 */
	static void startZoomOutAnimation() {
		rellayPickerLayout.startAnimation(zoomOutAnimation);
	}

	public static void updateAllList() {

	}

	private void updateSpeed() {

		// This averages speed across downloaders, while maxSpeed tracks the highest single
		// downloader's speed.
		double averageSpeed = 0;
		for (Downloader item : mDownloadList) {
			averageSpeed = averageSpeed + item.getDownloadSpeed();
			if (item.getDownloadSpeed() > maxSpeed) {
				maxSpeed = item.getDownloadSpeed();
			}
		}

		if (averageSpeed != 0 && !mDownloadList.isEmpty()) {

			averageSpeed = averageSpeed / mDownloadList.size();
			showAverageSpeed(averageSpeed);
			showMaximumSpeed();

		}

		else {
			showAverageSpeed(0);

		}

	}

	/**
	 * Returns the URL if it is an http(s) URL with a file part, else null.
	 * 
	 * @param url
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private URL verifyUrl(String url) {
		
		// Only http and https URLs pass. new URL is not reached for other schemes.
		if (!url.toLowerCase().startsWith("http://")&& !url.toLowerCase().startsWith("https://")) {

			return null;
		}

		URL verifiedUrl = null;
		try {
			verifiedUrl = new URL(url);

		} catch (Exception e) {
			return null;
		}

		// Rejects an empty path or a lone "/". The URL must name something below the host root.
		if (verifiedUrl.getFile().length() < 2)
			return null;
		return verifiedUrl;

	}

	/**
	 * Add a view to the list
	 */
	void addToDownloadList(View view) {
		if (linlayScrollView != null) {
			// The view is inserted at the current list size before the downloader is added to
			// mDownloadList. This keeps each view's position in linlayScrollView equal to its
			// downloader's index in the list, which removeFromDownloadList(Downloader) relies on.
			linlayScrollView.addView(view, mDownloadList.size());
			TotalDownloadsNumber++;
		}
	}

	/**
	 * Add a file to download list.
	 * 
	 * @param fileUrl
	 * @throws MalformedURLException
	 */
	public void addToDownloadList(String fileUrl) throws MalformedURLException {

		String sdCardPath;

		if (verifyUrl(fileUrl) != null) {

			// The size limit is checked before the status, so a full list blocks even re-downloads
			// of deleted files.
			if (mDownloadList.size() < DEFAULT_NUM_CONN_PER_DOWNLOAD) {

				String strStatus = mdatabaseHelper.getStatus(fileUrl);
				// Database status "" or "0" means not yet downloaded, and "1" means downloaded.
				// Any other value adds nothing and shows no message.
				if (strStatus.equalsIgnoreCase("0") || strStatus.equalsIgnoreCase("")) {

					/***
					 * If File not added to hashmap already.
					 */
					if (!mHashMap.containsKey(fileUrl)) {

						createDownloadingView(fileUrl, true, true);
						
						Toast toast = Toast.makeText(context,	"File added to download queue. #2",Toast.LENGTH_SHORT);
								
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}

					else {
						
						Toast toast = Toast.makeText(context,"File already in download list. #3",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}

				}

				else if (strStatus.equalsIgnoreCase("1")) {
					
					/***
					 * If File downloaded
					 */

					sdCardPath = mdatabaseHelper.getSdCardPath(fileUrl);
					// A downloaded file that is missing from storage is queued again through the
					// not-new path, which resumes by the saved settings.
					File file = new File(sdCardPath);

					if (file.exists()) {

						Toast toast = Toast.makeText(context,"File is already downloaded. #2",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}

					/***
					 * File was downloaded but deleted later.
					 */
					else {

						/***
						 * Add a downloading view with new Downloader object
						 */
						createDownloadingView(fileUrl, false, true);
					}
				}

			}

			/***
			 * If Count exeeds
			 */
			else {
				Toast toast = Toast.makeText(context,"we can not add more than " + DEFAULT_NUM_CONN_PER_DOWNLOAD + " file for downloading.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {

			// Non-http(s) URLs, and URLs without a file part, are reported by throwing.
			throw new MalformedURLException();
		}
	}

	/**
	 * Add a file to download list path and filename
	 * 
	 * @param fileUrl
	 * @param sdCardPath
	 * @throws MalformedURLException
	 */
	public void addToDownloadList(String fileUrl, String filename,
			String sdCardPath) throws MalformedURLException {
		// This form does not check the list size limit.
		if (verifyUrl(fileUrl) != null) {

			String strStatus = mdatabaseHelper.getStatus(fileUrl);

			if (strStatus.equalsIgnoreCase("0") || strStatus.equalsIgnoreCase("")) {

				if (!mHashMap.containsKey(fileUrl))
					createDownloadingView(fileUrl, filename, sdCardPath, true,
							true);

				else {

					Toast toast = Toast.makeText(context,"File already in download list. #1",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}

			else if (strStatus.equalsIgnoreCase("1")) {
				
				/***
				 * If File downloaded
				 */
				File file = new File(mdatabaseHelper.getSdCardPath(fileUrl));
				if (file.exists()) {

					Toast toast = Toast.makeText(context,"File is already downloaded. #1",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				}

				/***
				 * File was downloaded but deleted later.
				 */
				else {
					
					// create a new downloader only if the url is not already in the list
					if (!mHashMap.containsKey(fileUrl)) {
						createDownloadingView(fileUrl, filename, sdCardPath,true, true);
						
						Toast toast = Toast.makeText(context,
								"File added to download queue. #1",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}

					else {
						Toast toast = Toast.makeText(
								context,
								"File already in download list. #2",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}

				}
			}
		}

		else {
			throw new MalformedURLException();
		}
	}

	/**
	 * Add file to download list with status
	 * 
	 * @param fileUrl
	 * @return
	 */
	public DownloadManagerStatus addToDownloadManagerList(String fileUrl) {

		// This never throws. For an invalid URL, a full list or a known URL, the result says not
		// added, with a message. A status other than "", "0" or "1" leaves the message null.
		DownloadManagerStatus downloadManagerStatus = new DownloadManagerStatus();
		if (verifyUrl(fileUrl) != null) {
			if (mDownloadList.size() < DEFAULT_NUM_CONN_PER_DOWNLOAD) {

				String strStatus = mdatabaseHelper.getStatus(fileUrl);
				if (strStatus.equalsIgnoreCase("0") || strStatus.equalsIgnoreCase("")) {

					if (!mHashMap.containsKey(fileUrl)) {
						if (createDownloadingView(fileUrl, true, true)) {

							downloadManagerStatus.setAddedToDownload(true);
							downloadManagerStatus.setErrorMessage("File successfully added to download list.");
						}
					}

					else {
						downloadManagerStatus.setAddedToDownload(false);
						downloadManagerStatus.setErrorMessage("File already in download list. please wait");
					}
				}

				/***
				 * File Downloaded
				 */
				else if (strStatus.equalsIgnoreCase("1")) {
					File file = new File(mdatabaseHelper.getSdCardPath(fileUrl));
					if (file.exists()) {
						downloadManagerStatus.setAddedToDownload(false);
						downloadManagerStatus.setErrorMessage("File already downloaded.");
					}

					/*
					 * If File was downloaded but deleted later.
					 */
					else {
						if (createDownloadingView(fileUrl, false, true)) {
							downloadManagerStatus.setAddedToDownload(true);
							downloadManagerStatus.setErrorMessage("File successfully added to download list.");
						}
					}
				}
			}

			/***
			 * If Count exeeds
			 */
			else {
				downloadManagerStatus.setAddedToDownload(false);
				downloadManagerStatus.setErrorMessage("we can not add more than " + DEFAULT_NUM_CONN_PER_DOWNLOAD + " file for downloading.");
			}
		} else {

			downloadManagerStatus.setAddedToDownload(false);
			downloadManagerStatus.setErrorMessage("Invalid URL");
		}
		return downloadManagerStatus;
	}

	void calculateSpeed() {

		try {
			if (mDownloadList != null) {

				if (!mDownloadList.isEmpty()) {
					// This is the sum of every downloader's speed, not an average.
					double averageSpeed = 0;
					for (int i = 0; i < mDownloadList.size(); i++) {
						averageSpeed = averageSpeed + mDownloadList.get(i).getDownloadSpeed();

					}

					if (averageSpeed > maxSpeed)
						maxSpeed = averageSpeed;

					txtSpeed.setText(showFileSize((long) averageSpeed) + "/s");
					txtMaximumSpeed.setText(showFileSize((long) maxSpeed) + "/s");
					// This reschedules itself every second for as long as the list is not empty.
					SpeedHandler.postDelayed(sendUpdatesToUI, 1000);
				} else {

					txtSpeed.setText(showFileSize(0) + "/s");
					txtMaximumSpeed.setText(showFileSize((long) maxSpeed) + "/s");
					// With no downloads the loop stops, and the flag is cleared so a later speed
					// change restarts it.
					isTriggred = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancel the download at the given file URL.
	 * 
	 * @param fileUrl
	 */
	public void cancelDownload(String fileUrl) {

		Downloader downloader;
		for (int index = 0; index < mDownloadList.size(); index++) {

			downloader = mDownloadList.get(index);
			if (fileUrl.equalsIgnoreCase(downloader.getUrl())) {

				// the hashmap entry is removed when the cancelled status is reported
				if (downloader.cancel()) {
					mHashMap.containsKey(fileUrl);
				}
			}
		}

	}

	/**
	 * Clear data from UI as well as the database.
	 */
	void clearDownloadLog() {
		if (arrCompletedDownloads != null) {
			if (!arrCompletedDownloads.isEmpty()) {
				for (DownloadInfo info : arrCompletedDownloads) {
					String downloadUrl = info.Url;
					// Entries are hidden by setting ShowInDownloadList to 0 rather than deleting
					// rows. The list is then reloaded from the database.
					mdatabaseHelper.updateDownloadingStatus("ShowInDownloadList", "0", downloadUrl);
				}

				if (arrCompletedDownloads != null) {
					arrCompletedDownloads.clear();

				}
				// A new adapter is set because arrCompletedDownloads now refers to a new list.
				arrCompletedDownloads = mdatabaseHelper.getAllDownloadsToShowInList();

				arrAdapter = new DownloadCompleteListAdapter(context,
						arrCompletedDownloads);

				DownloadFiles.setAdapter(arrAdapter);

				arrAdapter.notifyDataSetChanged();

				if (arrCompletedDownloads.isEmpty()) {

					txtvwClearAll.setVisibility(View.GONE);
				} else {

					txtvwClearAll.setVisibility(View.VISIBLE);
				}
			} else {
				Toast toast = Toast.makeText(context,"No data to clear.",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

	}

	/**
	 * Create downloader view corresponding to file url to be downloaded. It
	 * also initiates the downloader.
	 * 
	 * @param fileUrl
	 */
	void createDownloadingView(String fileUrl) {

		// This form does not record the URL in mHashMap and never starts the download. It only
		// queues an empty download view.
		Downloader downloader = new Downloader(context, fileUrl, handler);
		addToDownloadList(downloader.getView());
		downloader.addEmptyDownloadView();
		mDownloadList.add(downloader);

		downloader.setDownloadStatusListener(this);

		txtCurrentDownloads.setText("" + mDownloadList.size());
		txtTotalDownloads.setText("" + TotalDownloadsNumber);

	}

	/**
	 * Create downloader view corresponding to file url to be downloaded with
	 * provided file and path.. It also initiates the downloader.
	 * 
	 * @param downloadUrl
	 * @param filename
	 * @param sdCardPath
	 * @param isNew
	 * @param addToHashMap
	 */
	void createDownloadingView(String downloadUrl, String filename,String sdCardPath, boolean isNew, boolean addToHashMap) {

		// Same as the three-argument form but with a given file name and path. When not new and
		// with no network, it shows no refresh view.
		Downloader downloader = new Downloader(context, downloadUrl, filename,sdCardPath, handler);

		addToDownloadList(downloader.getView());
		mDownloadList.add(downloader);
		if (addToHashMap)
			mHashMap.put(downloadUrl, downloadUrl);

		downloader.setDownloadStatusListener(this);
		if (isNew) {
			if (networkType == ConnectivityManager.TYPE_WIFI||networkType == ConnectivityManager.TYPE_MOBILE) {

				if (mDownloadList.size() > 0 && !Downloader.isRunning) {
					startDownload(downloader);
				}

			}

			else {
				downloader.showRefreshView();
			}
		} else {
			if (networkType == ConnectivityManager.TYPE_WIFI) {

				if (mdatabaseHelper.getAutoStartStatus().equalsIgnoreCase("true"))
					resumeAllDownload();
			} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
				if (mdatabaseHelper.getDownloadCellularStatus().equalsIgnoreCase("true")) {

					resumeAllDownload();
				}
			}
		}

		txtCurrentDownloads.setText("" + mDownloadList.size());
		txtTotalDownloads.setText("" + TotalDownloadsNumber);
		rellayPickerLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Create downloader view corresponding to file url to be downloaded. It
	 * also initiates the downloader.
	 * 
	 * @param fileUrl
	 * @param isNew
	 * @param addToHashMap
	 * @return
	 */
	boolean createDownloadingView(String fileUrl, boolean isNew,
			boolean addToHashMap) {

		Downloader downloader = new Downloader(context, fileUrl, handler);

		// The view must be added before mDownloadList.add so that the view and list indexes stay
		// aligned.
		addToDownloadList(downloader.getView());
		mDownloadList.add(downloader);
		if (addToHashMap)
			mHashMap.put(fileUrl, fileUrl);

		downloader.setDownloadStatusListener(this);
		// New entries start at once only when wifi or mobile is connected and no Downloader is
		// running. Otherwise they wait on the refresh view.
		if (isNew) {
			if (networkType == ConnectivityManager.TYPE_WIFI
					|| networkType == ConnectivityManager.TYPE_MOBILE) {

				if (mDownloadList.size() > 0 && !Downloader.isRunning) {
					startDownload(downloader);
				}

			}

			else {
				downloader.showRefreshView();
			}
		} else {
			// Re-added entries follow the saved settings. Wifi needs auto-start, mobile needs the
			// cellular setting, and with no network the entry waits on its refresh view.
			if (networkType == ConnectivityManager.TYPE_WIFI) {

				if (mdatabaseHelper.getAutoStartStatus().equalsIgnoreCase("true"))
					resumeAllDownload();
			} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
				if (mdatabaseHelper.getDownloadCellularStatus().equalsIgnoreCase("true")) {

					resumeAllDownload();
				}
			} else {
				downloader.showRefreshView();
			}
		}

		// The counters, the pause button and the progress ring are updated through handler.
		handler.post(new Runnable() {// Updating the view
					@Override
					public void run() {
						txtCurrentDownloads.setText("" + mDownloadList.size());
						txtTotalDownloads.setText("" + TotalDownloadsNumber);
						btnPauseResume.setVisibility(View.VISIBLE);
						showProgress();
					}

				});

		updatePauseAllResumeAllStatus();

		// Every path returns true, so callers see the entry as added once this method has run.
		return true;
	}

	/**
	 * Create Folder tab's view.
	 */
	void createFolderView() {

		// This is rebuilt every time the folder tab is chosen, so the list always reflects the
		// database.
		vwFolder = (ViewGroup) inflater.inflate(R.layout.folder_details, null);

		// Every create*View method reassigns btnMinimise, so after setupViews the field points at
		// the last tab's button. onClick matches minimise buttons by id for this reason.
		btnMinimise = (ImageView) vwFolder.findViewById(R.id.xbtn_minimise);
		txtvwClearAll = (TextView) vwFolder.findViewById(R.id.xtxtvwClearAllDownloads);
		txtvwClearAll.setOnClickListener(this);
		DownloadFiles = (ListView) vwFolder.findViewById(R.id.xlistFiles);

		if (arrCompletedDownloads != null) {
			arrCompletedDownloads.clear();

		}
		arrCompletedDownloads = mdatabaseHelper.getAllDownloadsToShowInList();

		arrAdapter = new DownloadCompleteListAdapter(context,arrCompletedDownloads);

		DownloadFiles.setAdapter(arrAdapter);

		arrAdapter.notifyDataSetChanged();

		if (arrCompletedDownloads.isEmpty()) {

			txtvwClearAll.setVisibility(View.GONE);
		} else {

			txtvwClearAll.setVisibility(View.VISIBLE);
		}

		btnMinimise.setOnClickListener(this);

	}

	/**
	 * Create Home tab's view.
	 */
	void createHomeView() {

		vwHome = (ViewGroup) inflater.inflate(R.layout.home_details, null);

		btnMinimise = (ImageView) vwHome.findViewById(R.id.xbtn_minimise);
		linlayScrollView = (LinearLayout) vwHome.findViewById(R.id.xlinlayScrollView);
		btnPauseResume = (ImageView) vwHome.findViewById(R.id.xbtnPauseResume);
		txtDownlodManagerNotification = (TextView) vwHome.findViewById(R.id.xtxtDownlodManagerNotification);
		// The button stays hidden until a download is added.
		btnPauseResume.setVisibility(View.GONE);
		btnPauseResume.setOnClickListener(this);
		btnMinimise.setOnClickListener(this);

	}

	/**
	 * Create main view tab's view.
	 */
	void createMainWindow() {

		mainWindowView = (ViewGroup) inflater.inflate(R.layout.tab_window, null);
		linlayDetails = (LinearLayout) mainWindowView.findViewById(R.id.xlinlayDetails);
		linlayHomeTab = (LinearLayout) mainWindowView.findViewById(R.id.xlinlayHome);
		linlaySettingTab = (LinearLayout) mainWindowView.findViewById(R.id.xlinlaySettings);
		linlayStatsTab = (LinearLayout) mainWindowView.findViewById(R.id.xlinlayStats);
		linlayFolderTab = (LinearLayout) mainWindowView.findViewById(R.id.xlinlayFolders);

		imgHome = (ImageView) mainWindowView.findViewById(R.id.ximgvwHome);
		imgSettings = (ImageView) mainWindowView.findViewById(R.id.ximgvwSettings);
		imgStats = (ImageView) mainWindowView.findViewById(R.id.ximgvwStats);
		imgFolders = (ImageView) mainWindowView.findViewById(R.id.ximgvwFolder);

		linlayHomeTab.setOnClickListener(this);
		linlaySettingTab.setOnClickListener(this);
		linlayStatsTab.setOnClickListener(this);
		linlayFolderTab.setOnClickListener(this);
	}

	/**
	 * Create setting tab's view.
	 */
	void createSettingsView() {

		vwSettings = (ViewGroup) inflater.inflate(R.layout.settings_details,
				null);

		btnMinimise = (ImageView) vwSettings.findViewById(R.id.xbtn_minimise);
		chkAutostart = (CheckBox) vwSettings.findViewById(R.id.setting_chk_autostart);
		chkCellular = (CheckBox) vwSettings.findViewById(R.id.setting_chk_overcellular);
		chkBackgroundDownload = (CheckBox) vwSettings.findViewById(R.id.setting_chk_background);

		if (bAutoStart) {
			chkAutostart.setChecked(true);
		} else {
			chkAutostart.setChecked(false);

		}

		if (bDownloadCellular) {
			chkCellular.setChecked(true);
		} else {
			chkCellular.setChecked(false);

		}

		if (bBackgroudDownload) {
			chkBackgroundDownload.setChecked(true);

		}

		else {
			chkBackgroundDownload.setChecked(false);
		}

		// The listeners are attached after the initial setChecked calls, so loading the saved
		// state does not write to the database or show a toast.
		chkAutostart
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mdatabaseHelper.updateAutoStartStatus("true");
							
							Toast toast = Toast.makeText(context, "AutoStart enabled",	Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							bAutoStart = true;
						} else {

							mdatabaseHelper.updateAutoStartStatus("false");
							Toast toast = Toast.makeText(context,"AutoStart disabled",Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							bAutoStart = false;
						}

					}

				});

		chkCellular
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							mdatabaseHelper.UpdateDownloadCellularStatus("true");

							Toast toast = Toast.makeText(context,"Download on cellular network enabled",Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							bDownloadCellular = true;

							// Turning cellular on while on mobile resumes at once.
							if (networkType == ConnectivityManager.TYPE_MOBILE
									&& bDownloadCellular) {

								resumeAllDownload();
							}

						} else {

							mdatabaseHelper.UpdateDownloadCellularStatus("false");
							Toast toast = Toast.makeText(context,"Download on cellular network disabled",Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							bDownloadCellular = false;
							// Turning cellular off while on mobile pauses every download.
							if (networkType == ConnectivityManager.TYPE_MOBILE) {
								pauseAllDownload();
							}

						}

					}
				});

		chkBackgroundDownload
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							
							mdatabaseHelper.UpdateBackgroundDownloadStatus("true");
							Toast toast = Toast.makeText(context,"Background download enabled",Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							bBackgroudDownload = true;

						} else {

							mdatabaseHelper.UpdateBackgroundDownloadStatus("false");
							Toast toast = Toast.makeText(context,"Background download disabled",Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							bBackgroudDownload = false;
						}

					}
				});

		btnMinimise.setOnClickListener(this);

	}

	/**
	 * Create Stats tabs's view.
	 */

	void createStatsView() {

		vwStats = (ViewGroup) inflater.inflate(R.layout.stats_details, null);

		btnMinimise = (ImageView) vwStats.findViewById(R.id.xbtn_minimise);
		txtCurrentDownloads = (TextView) vwStats.findViewById(R.id.netstats_txt_current);
		txtTotalDownloads = (TextView) vwStats.findViewById(R.id.netstats_txt_totaldownload);
		txtSpeed = (TextView) vwStats.findViewById(R.id.netstats_txt_currentspeed);
		txtMaximumSpeed = (TextView) vwStats.findViewById(R.id.netstats_txt_speedvalue);

		btnMinimise.setOnClickListener(this);

	}

	/**
	 * Dismiss the picker dialog
	 */
	public void dismissDialog() {
		if (downloadView != null) {
			// Whether the window was showing is recorded before it is dismissed.
			isDialogVisible = downloadView.isShowing();
			downloadView.dismiss();
		}
	}

	/**
	 * Return Downloader object
	 * 
	 * @param downloadIndex
	 * @return
	 */

	public Downloader getDownload(int downloadIndex) {
		return mDownloadList.get(downloadIndex);

	}

	/**
	 * Return download list
	 * 
	 * @return
	 */

	public ArrayList<Downloader> getDownloadList() {

		return this.mDownloadList;
	}

	/**
	 * Return Status for currently downloading url.
	 * 
	 * @param fileUrl
	 * @return the downloader's status, or null if the url is not in the list
	 */
	public DownloadStatus getDownloadStatus(String fileUrl) {

		DownloadStatus status = null;

		// URLs match case-insensitively, and the last match wins.
		for (int index = 0; index < mDownloadList.size(); index++) {
			if (fileUrl.equalsIgnoreCase(mDownloadList.get(index).getUrl())) {
				status = mDownloadList.get(index).getStatus();

			}
		}

		return status;
	}

	/**
	 * Returns the total no. of already downloaded files
	 * 
	 * @return
	 */
	public int getDownloadedCount() {
		return iDownloadedCount;
	}

	/**
	 * Return the file path of currently downloaded url. Returns "" if file url
	 * doesn't fall in downlod
	 * 
	 * @param fileUrl
	 * @return
	 */

	public String getFilePath(String fileUrl) {

		if (mdatabaseHelper == null)
			mdatabaseHelper = new DMDatabaseHelper(this.context);

		return mdatabaseHelper.getSdCardPath(fileUrl);

	}

	/**
	 * Calculate screen dimension to use it further for placing circularprogress
	 * view.
	 */
	void getScreenDimenstion() {

		try {
			Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();

			// The modified sizes keep 55% of the height and 78% of the width. For example, a
			// 1000-pixel height gives 550, and a 720-pixel width gives 561.
			DMConstants.iDeviceHeight = display.getHeight();
			DMConstants.iModifiedDeviceHeight = (int) (display.getHeight() - display.getHeight() * 0.45);

			DMConstants.iDeviceWidth = display.getWidth();
			DMConstants.iModifiedDeviceWidth = (int) (display.getWidth() - display.getWidth() * 0.22);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the status of the currently downloading file
	 * 
	 * @param fileUrl
	 * @return - Enum {INCOMPLETE, IN_PROGRESS, COMPLETE, IN_QUEUE};
	 */
	public Status getStatus(String fileUrl) {

		Status status = null;

		if (mdatabaseHelper == null)
			mdatabaseHelper = new DMDatabaseHelper(this.context);

		// represents file is not downloaded, download is not added to the queue
		// as well.
		String strStatus = mdatabaseHelper.getStatus(fileUrl);
		// "" is never queued, "0" is in progress and "1" is downloaded. Any other value returns
		// null.
		if (strStatus.equalsIgnoreCase("")) {
			status = Status.INCOMPLETE;
		} else if (strStatus.equalsIgnoreCase("0")) {
			// file is in progress
			status = Status.IN_PROGRESS;
		} else if (strStatus.equalsIgnoreCase("1")) {
			String sdCardPath = mdatabaseHelper.getSdCardPath(fileUrl);
			File file = new File(sdCardPath);
			if (file.exists()) {
				status = Status.COMPLETE;
			} else {
				status = Status.INCOMPLETE;
			}
		}
		// an incomplete file that is in the download list is queued
		if (status == Status.INCOMPLETE) {
			for (int index = 0; index < mDownloadList.size(); index++) {
				if (fileUrl.equalsIgnoreCase(mDownloadList.get(index).getUrl())) {
					status = Status.IN_QUEUE;
				}
			}
		}

		return status;
	}

	/**
	 * Get total count of downloads
	 * 
	 * @return
	 */
	public int getTotalNoOfDownloads() {
		return iTotalDownloadCount;
	}

	/**
	 * Pauses all downloads if background download is disabled.
	 */
	public void handlAllBackgroundDownload() {

		// When background download is off, every download is paused.
		if (!bBackgroudDownload)

			pauseAllDownload();

	}

	/**
	 * update picker UI
	 */
	public void handleProgressBarView() {
		if (isPickershowing) {
			isPickershowing = false;
			rellayPickerLayout.setVisibility(View.GONE);
		} else {
			isPickershowing = true;
			rellayPickerLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * When some of the main views in the downloader manager is clicked
	 */
	@Override
	public void onClick(View v) {
		if (v == linlayHomeTab) {
			setMenuDetails(1);
		} else if (v == linlaySettingTab) {
			setMenuDetails(2);
		} else if (v == linlayStatsTab) {
			setMenuDetails(3);
		} else if (v == linlayFolderTab) {
			setMenuDetails(4);
		} else if (v == btnPauseResume) {

			if (stat == 0) {

				pauseAllDownload();

			}

			else {
				resumeAllDownload();
			}
		} else if (v == linlayClearAll) {
			if (arrCompletedDownloads != null) {

				for (DownloadInfo info : arrCompletedDownloads) {

					String downloadUrl = info.Url;
					mdatabaseHelper.updateDownloadingStatus("ShowInDownloadList","0", downloadUrl);
				}

				if (arrCompletedDownloads != null) {
					arrCompletedDownloads.clear();
				}
				arrCompletedDownloads = mdatabaseHelper.getAllDownloadsToShowInList();

				arrAdapter = new DownloadCompleteListAdapter(context,arrCompletedDownloads);

				DownloadFiles.setAdapter(arrAdapter);

				arrAdapter.notifyDataSetChanged();
			}
		} else if (v == txtvwClearAll) {
			showClearDownloadLogConfirmationDialog();
		}

		// This check is by id and not by field. Each tab layout has its own minimise button with
		// the same id, and btnMinimise only holds the one created last. It runs after the
		// if-chain, so any view with this id also gets the chain's handling.
		if (v.getId() == R.id.xbtn_minimise) {
			showMainView();
		}

	}

	/**
	 * Passes the current progress of the given download to the status listener
	 */
	@Override
	public void onDownloadProgressChanged(int progress, String fileUrl) {

		synchronized (fileUrl) {

			if (statusListener != null) {
				statusListener.onItemDownloadProgressChanged(fileUrl, progress);
			}
		}

	}

	/**
	 * Schedules the speed display update
	 */
	@Override
	public void onDownloadSpeedChanged() {

		// isTriggred keeps just one speed loop scheduled. calculateSpeed clears the flag when the
		// list empties, so the next speed change can start the loop again.
		if (!isTriggred) {

			SpeedHandler.postDelayed(sendUpdatesToUI, 1000);
			isTriggred = true;

		}

	}

	/**
	 * It resets the downloaded size and totalfilesize and keeps checking the
	 * download size and other file info.
	 */
	@Override
	public void onDownloadingFileSizeChanged(Downloader downloader) {

		updateProgressMainDownloadProgress();

	}

	/**
	 * Get called when a download is starts successfully.
	 */
	@Override
	public void onDownloadingStarted(Downloader downloader) {

	}

	/**
	 * Get called when a status is changed like cancelled, paused, complete etc.
	 */
	@Override
	public void onDownloadingStatusChanged(DownloadStatus downloadStatus,
			Downloader downloader) {

		if (downloadStatus == DownloadStatus.CANCELLED) {

			// Cancelled and completed downloads leave the list only if their URL is still recorded
			// in mHashMap.
			if (mHashMap.containsKey(downloader.getUrl())) {
				removeFromDownloadList(downloader);
			}

			updateProgressMainDownloadProgress();
			if (statusListener != null) {

				statusListener.onStatusChanged(downloadStatus,
						downloader.getUrl(), downloader.getdownlodFilepath());
			}

		} else if (downloadStatus == DownloadStatus.COMPLETE) {

			if (mHashMap.containsKey(downloader.getUrl())) {
				removeFromDownloadList(downloader);
			}

			updateProgressMainDownloadProgress();

			if (statusListener != null) {
				
				statusListener.onStatusChanged(downloadStatus,downloader.getUrl(), downloader.getdownlodFilepath());
				
			}

		}

		// A failed download is reported but stays in the list.
		if (downloadStatus == DownloadStatus.ERROR && statusListener != null) {
	
			statusListener.onStatusChanged(downloadStatus, downloader.getUrl(),
					downloader.getdownlodFilepath());
		}

		// An error counts as paused when choosing the pause/resume icon.
		if (downloadStatus == DownloadStatus.PAUSED
				|| downloadStatus == DownloadStatus.DOWNLOADING
				|| downloadStatus == DownloadStatus.ERROR) {
			updatePauseAllResumeAllStatus();
		}

	}

	/**
	 * Pauses all download
	 */

	public void pauseAllDownload() {

		Downloader downloader;

		if (mDownloadList != null && !mDownloadList.isEmpty()) {
			// Unlike resumeAllDownload, this pauses every downloader, not only the head.
			for (int index = 0; index < mDownloadList.size(); index++) {
				downloader = mDownloadList.get(index);
				downloader.pause();
				stat = 1;
			}

			btnPauseResume.setImageResource(R.drawable.resume_icon);

		}
	}

	public void removeDownload(int downloadIndex) {

		// This removes the entry from the list only. Its view and mHashMap entry stay.
		mDownloadList.remove(downloadIndex);

	}

	/**
	 * Removes the download view at the given position from the linear layout.
	 * 
	 * @param downloadIndex
	 *            : position of the view, -1 for none
	 */
	void removeFromDownloadList(final int downloadIndex) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				// -1, or no layout, removes nothing.
				if (downloadIndex >= 0 && linlayScrollView != null
						&& linlayScrollView.getChildCount() >= downloadIndex) {
					linlayScrollView.removeViewAt(downloadIndex);
				}
			}
		});
	}

	/**
	 * Removes the downloader's view, and updates the download list and
	 * hashmap as well.
	 * 
	 * @param _download
	 *            : to be removed
	 */
	public void removeFromDownloadList(Downloader _download) {

		if (mHashMap.containsKey(_download.getUrl())) {

			// The index is read before the downloader leaves mDownloadList. A downloader's view
			// sits in linlayScrollView at the same position as the downloader in the list, so
			// removing the view at that index removes the matching row. An index of -1 means the
			// downloader was not in the list, and no view is removed.
			int index = mDownloadList.contains(_download) ? mDownloadList
					.indexOf(_download) : -1;

			removeFromDownloadList(index);

			mDownloadList.remove(_download);
			mHashMap.remove(_download.getUrl());

			txtCurrentDownloads.setText("" + mDownloadList.size());
			txtTotalDownloads.setText("" + TotalDownloadsNumber);

		}

	}

	/**
	 * Clears the overall progress and hides the indicator.
	 */
	void resetProgress() {

		// The sizes reset right away, while the views are cleared through handler.
		currentProgress = 0;
		TotalSizeToDownoload = 0;
		CurrentDownloadedSize = 0;

		handler.post(new Runnable() {
			@Override
			public void run() {

				btnPauseResume.setVisibility(View.GONE);
				DownloadCount = 0;
				SpeedHandler.removeCallbacks(sendUpdatesToUI);
				circularProgressBar.setProgress(0);
				circularProgressBar.setText("" + mDownloadList.size());
				txtSpeed.setText("0 KB/s");
				isTriggred = false;
				rellayPickerLayout.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Stores the auto start setting
	 * 
	 * @param _bDownloadAutoStart
	 */
	public void setDownloadAutoStart(boolean _bDownloadAutoStart) {
		bAutoStart = _bDownloadAutoStart;
		// This is stored as "true" or "false", matching the equalsIgnoreCase checks that read
		// these settings back.
		mdatabaseHelper.updateAutoStartStatus("" + _bDownloadAutoStart);
	}

	/**
	 * Stores the background download setting
	 * 
	 * @param _bDownloadBackgroud
	 */
	public void setDownloadBackgroud(boolean _bDownloadBackgroud) {
		bBackgroudDownload = _bDownloadBackgroud;
		mdatabaseHelper.UpdateBackgroundDownloadStatus("" + _bDownloadBackgroud);
	}

	/**
	 * Stores the download on cellular setting
	 * 
	 * @param _bDownloadCellular
	 */
	public void setDownloadCellular(boolean _bDownloadCellular) {
		bDownloadCellular = _bDownloadCellular;
		mdatabaseHelper.UpdateDownloadCellularStatus("" + _bDownloadCellular);
	}

	/**
	 * This method sets the background circle color of indicator view
	 * 
	 * @param color
	 */
	public void setIndicatorBackgroundColor(int color) {
		if (circularProgressBar != null)
			circularProgressBar.setCircleColor(color);
	}

	/**
	 * This method sets the background circle color of indicator view
	 * 
	 * @param colorStr
	 */
	public void setIndicatorBackgroundColor(String colorStr) {
		if (circularProgressBar != null)
			circularProgressBar.setCircleColor(colorStr);
	}

	/**
	 * This method sets the initial/default color of the indicator view along
	 * with the circular progress bar.
	 * 
	 * @param color
	 */
	public void setIndicatorDefaultColor(int color) {
		if (circularProgressBar != null)
			circularProgressBar.setBarColor(color);
	}

	/**
	 * This method sets the initial/default color of the indicator view along
	 * with the circular progress bar.
	 * 
	 * @param color
	 */
	public void setIndicatorDefaultColor(String color) {
		if (circularProgressBar != null)
			circularProgressBar.setBarColor(color);
	}

	/**
	 * This method sets the impact only circular progress color of the indicator
	 * view along with the circular progress bar. Includes the downloding color
	 * of the downlaod view.
	 * 
	 * @param color
	 */
	public void setIndicatorProgressColor(int color) {
		if (circularProgressBar != null)
			circularProgressBar.setRimColor(color);
	}

	/**
	 * This method sets the impact only circular progress color of the indicator
	 * view along with the circular progress bar. Includes the download color of
	 * the downlaod view.
	 * 
	 * @param color
	 */
	public void setIndicatorProgressColor(String color) {
		if (circularProgressBar != null)
			circularProgressBar.setRimColor(color);
	}


	/**
	 * Set the maximum no. of concurrent downloads.
	 * 
	 * @param maxNum
	 */
	public void setMaxNumDownload(int maxNum) {
		// A value of 0 or less makes the limited add methods refuse every URL.
		DEFAULT_NUM_CONN_PER_DOWNLOAD = maxNum;
	}

	/**
	 * select highlighted menu
	 * 
	 * @param iSelectedIndex
	 */
	void setMenuDetails(int iSelectedIndex) {
		// 1 is home, 2 is settings, 3 is stats and 4 is folders. Other values change nothing. The
		// parameter hides the static iSelectedIndex, which stays unchanged.
		switch (iSelectedIndex) {
		case 1:
			imgHome.setImageResource(R.drawable.home_blue_hover);
			imgSettings.setImageResource(R.drawable.settings);
			imgStats.setImageResource(R.drawable.stats);
			imgFolders.setImageResource(R.drawable.folder);
			linlayDetails.removeAllViews();
			linlayDetails.addView(vwHome);
			break;
		case 2:
			imgHome.setImageResource(R.drawable.home);
			imgSettings.setImageResource(R.drawable.setting_blue_hover);
			imgStats.setImageResource(R.drawable.stats);
			imgFolders.setImageResource(R.drawable.folder);
			linlayDetails.removeAllViews();
			linlayDetails.addView(vwSettings);
			break;
		case 3:
			imgHome.setImageResource(R.drawable.home);
			imgSettings.setImageResource(R.drawable.settings);
			imgStats.setImageResource(R.drawable.stats_blue_hover);
			imgFolders.setImageResource(R.drawable.folder);
			linlayDetails.removeAllViews();
			linlayDetails.addView(vwStats);
			break;
		case 4:
			imgHome.setImageResource(R.drawable.home);
			imgSettings.setImageResource(R.drawable.settings);
			imgStats.setImageResource(R.drawable.stats);
			imgFolders.setImageResource(R.drawable.folder_blue_hover);
			linlayDetails.removeAllViews();
			createFolderView();
			linlayDetails.addView(vwFolder);
			break;
		default:
			break;
		}
	}

	/**
	 * Set status listener to update UI.
	 * 
	 * @param statusListener
	 */
	public void setStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
	}

	/**
	 * Sets up various views of download manager like tab_window.xml,
	 * home_details, settings_details, stats_details, folder_details.xml
	 * 
	 */
	void setupViews() {
		// The main window must come first because the tabs are attached to its linlayDetails. The
		// stats view must exist before any downloader is created.
		createMainWindow();
		createHomeView();
		createSettingsView();
		createStatsView();
		createFolderView();
	}

	/**
	 * Set speed on the text view
	 * 
	 * @param sum
	 */
	void showAverageSpeed(double sum) {
		txtSpeed.setText("" + showFileSize((long) sum));

	}

	/**
	 * Show the clear download log confiramation dialog box.
	 */

	@SuppressLint("NewApi")
	void showClearDownloadLogConfirmationDialog() {

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

				case Dialog.BUTTON_POSITIVE:

					clearDownloadLog();

					break;

				case Dialog.BUTTON_NEGATIVE:

					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name));

		builder.setMessage("Clear download log?.")
				.setPositiveButton("Yes", listener)
				.setNegativeButton("No", listener).show();
	}

	/**
	 * Show the download view i.e. Circular progress view with number of
	 * download.
	 */
	public void showDialog() {
		if (downloadView != null) {
			downloadView = null;
		}
		downloadView = new DownloadView(circularProgressBar, mainWindowView,iSelectedIndex);

		downloadView.showLikePopDownMenu();
		rellayPickerLayout.setVisibility(View.GONE);
	}

	/**
	 * Display Maximum speed on text view.
	 */

	void showMaximumSpeed() {
		txtMaximumSpeed.setText(showFileSize((long) maxSpeed));
	}

	/**
	 * shows pogress on circular progress bar view and text showing number of
	 * downloads.
	 */

	synchronized void showProgress() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				
				// The badge shows the number of downloads in the list.
				circularProgressBar.setText(""+ mDownloadList.size());
				rellayPickerLayout.setVisibility(View.VISIBLE);
				// currentProgress holds a percentage from 0 to 100, computed in
				// updateProgressMainDownloadProgress.
				if (currentProgress >= 0)
					circularProgressBar.setProgress((int) currentProgress);
			}
		});
	}

	/**
	 * Show Action of the incompleted downloads
	 */
	public void showUncompleteDownloadStatus() {

		// The list is rebuilt from the database without touching mHashMap. The URLs are already
		// recorded there, and they resume by the saved settings. The old rows are paused and
		// their views removed first, so each view keeps its downloader's index.
		pauseAllDownload();
		linlayScrollView.removeViews(0, mDownloadList.size());
		mDownloadList.clear();
		UnCompletedDownloadItemlist = mdatabaseHelper.getAllUncompleteDownloadingList();
		for (String Url : UnCompletedDownloadItemlist) {
			createDownloadingView(Url, false, false);

		}

		circularProgressBar.setText("" + UnCompletedDownloadItemlist.length);
		showProgress();

	}

	/**
	 * Update the pause/resume button of the Home tab. It changes to the Resume
	 * button if all downloads are paused or failed, and to the pause button if
	 * all downloads are in progress.
	 */
	void updatePauseAllResumeAllStatus() {

		handler.post(new Runnable() {

			@Override
			public void run() {

				// Errors count with paused downloads, so a list that is only paused or failed
				// shows the resume icon.
				int pausedCount = 0, downloadingCount = 0;

				for (int index = 0; index < mDownloadList.size(); index++) {

					if (mDownloadList.get(index).getStatus() == Downloader.DownloadStatus.PAUSED || mDownloadList.get(index).getStatus() == Downloader.DownloadStatus.ERROR)
						pausedCount++;

					else if (mDownloadList.get(index).getStatus() == Downloader.DownloadStatus.DOWNLOADING)
						downloadingCount++;

				}

				// With an empty list, both counts are 0 and equal the size, so both branches run.
				// The pause icon and stat 0 win because that branch runs last. With a mix of
				// states, neither branch matches and the button stays as it was.
				if (pausedCount == mDownloadList.size()) {
					// Resume icon
					btnPauseResume.setImageResource(R.drawable.resume_icon);
					stat = 1;// for making the Button's click flow resume
				}

				if (downloadingCount == mDownloadList.size()) {
					// pause icon

					btnPauseResume.setImageResource(R.drawable.pause_icon);
					stat = 0;// for making the Button's click flow pause

				}
			}

		});

	}

	/**
	 * Updates the downloaded size and total file size corresponding to the
	 * given downloader
	 */
	synchronized void updateProgressMainDownloadProgress() {

		try {
			Downloader item;
			// The totals are rebuilt from scratch on every call, so removed downloaders drop out
			// of the sums.
			TotalSizeToDownoload = 0;
			CurrentDownloadedSize = 0;
			for (int i = 0; i < mDownloadList.size(); i++) {
				item = mDownloadList.get(i);

				TotalSizeToDownoload = TotalSizeToDownoload+ item.getTotalFileSize();

				CurrentDownloadedSize = CurrentDownloadedSize+ item.getDownloadedSize();

			}
			if (CurrentDownloadedSize != 0 && TotalSizeToDownoload != 0) {

				// The float cast avoids integer division. For example, 512 of 2048 bytes gives 25.
				// If either sum is 0, the previous currentProgress is kept.
				currentProgress = (int) ((float) CurrentDownloadedSize / TotalSizeToDownoload * 100.0f);

			}

			// An empty list resets the sizes and hides the picker. Any other size refreshes the
			// count badge and the ring.
			if (mDownloadList.size() > 0) {
				showProgress();
			} else {
				resetProgress();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View vwFolder;
	View vwHome;
	View vwSettings;
	View vwStats;

	/**
	 * Returned by addToDownloadManagerList. It starts as not added, with a null message.
	 */
	public class DownloadManagerStatus {

		boolean bAddedToDownload;
		String ErrorMessage;

		public DownloadManagerStatus() {
			bAddedToDownload = false;
		}

		public String getErrorMessage() {
			return ErrorMessage;
		}

		public boolean isAddedToDownload() {
			return bAddedToDownload;
		}

		public void setAddedToDownload(boolean isAddedToDownload) {
			bAddedToDownload = isAddedToDownload;
		}

		public void setErrorMessage(String ErrorMessage) {
			this.ErrorMessage = ErrorMessage;
		}

	}

}
