/*
 * The library's main activity builds a player, a home menu, ads and downloads on the layout that a
 * BaseEnt names. Static fields keep the song list, the playing title and link, the repeat mode and
 * the download progress across instances, so a recreated activity rebuilds its player bar from
 * them. initBaseEnt must run before onCreate; otherwise the activity broadcasts a restart and
 * finishes. Playback runs playAt, then playSong, then prepareAsync, then onSongPrepared;
 * onSongCompleted picks the next index by repeat mode and calls playAt again. Status changes from
 * the download manager update progressMapBase, the DownloadListener and the download button on the
 * main thread.
 */
package com.brabelor.musiclib.v2;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.helper.HighlightListener;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.template.HomeItemCls;
import com.brabelor.musiclib.template.MoreAppsCls;
import com.brabelor.musiclib.utilities.AppConstants;
import com.brabelor.musiclib.utilities.Utilities;
import com.brabelor.musiclib.v2.adapter.MoreAppsRVListAdapter;
import com.brabelor.musiclib.v2.entity.BaseEnt;
import com.brabelor.musiclib.v2.listener.DownloadListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Home screen of the library: toolbar with the menu of home items, the picked screen in
 * frmlayMainLayout, the player bar, the more-apps carousel, the ad banner and the download
 * manager's picker. It plays BaseActivity's one player over alBaseAudio.
 */
public class BaseAct extends BaseActivity {
	/**
	 * A fixed id, so each song's notification replaces the one before and removeNotification can
	 * cancel it.
	 */
	public static int iNotificationID = 1001;
	public static boolean bShowAds = false;
	/**
	 * Static like the title and link below, so a new BaseAct shows the same play icon and title in
	 * setupPlayer.
	 */
	public static boolean bSongPlaying = false;
	public static String strSongTitle = "";
	public static String strSongURL = "";
	public static String strPlayFrom = "";
	/**
	 * The list that next, previous, completion and playSong index into through BaseActivity's
	 * iPosition. This class only reads it.
	 */
	public static ArrayList<AudioCls> alBaseAudio = new ArrayList<AudioCls>();
	public static int PLAY_SONG_NUMBER = 0;
	/**
	 * Download progress keyed by link. startItemDownloading puts 0, progress callbacks update the
	 * value, and any status other than DOWNLOADING removes the entry.
	 */
	public static HashMap<String, Integer> progressMapBase = new HashMap<String, Integer>();
	public static final int MAX_DOWNLOADS = DownloadManager.DEFAULT_NUM_CONN_PER_DOWNLOAD;

	/**
	 * The repeat button cycles the mode with (mode + 1) % 3, so these must stay 0, 1 and 2, in the
	 * order off, one, all.
	 */
	static final int REPEAT_OFF = 0, REPEAT_ONE = 1, REPEAT_ALL = 2;
	static int iRepeatMode = REPEAT_OFF;
	/**
	 * Set by initBaseEnt. onCreate copies it into mBaseEnt and treats null as lost statics.
	 */
	static BaseEnt baseEnt;

	public BaseEnt mBaseEnt;
	public Utilities mUtilities;
	public AdView mAdView;
	public TextView txtvwTitle;
	public SeekBar skBar;
	public ImageView imgvwPlayPause, imgvwDownload, imgvwSearchIcon;
	public DownloadManager downloadManager;
	/**
	 * Set by onSongPrepared, or by setupPlayer when it finds a live player. Cleared by playSong
	 * and at the end of the list. Seeking, resuming and the updater check it, so they only touch a
	 * prepared player.
	 */
	public boolean isPrepared = false;
	/**
	 * The loading dialog for each song, separate from the shared dialog in Utilities.
	 */
	public ProgressDialog progressDialog;
	public Handler handler = new Handler();
	public HighlightListener highlightListener;
	DownloadListener downloadListener;
	TextView txtvwCurrTime, txtvwTotalTime, txtvwHeaderTitle;
	ImageView imgvwRepeat;
	RecyclerView rclvwMoreApps;
	ArrayList<HomeItemCls> alHomeItems = new ArrayList<HomeItemCls>();
	ArrayList<MoreAppsCls> alMoreApps = new ArrayList<MoreAppsCls>();

	/** Moves the seek bar and the current time every second while a song is prepared. */
	public Runnable seekBarUpdater = new Runnable() {
		@Override
		public void run() {
			// The loop stops rescheduling itself once the player is gone or unprepared, so
			// removeCallbacks is not the only way it ends.
			if (mediaPlayer != null && isPrepared) {
				skBar.setProgress(mediaPlayer.getCurrentPosition());
				txtvwCurrTime.setText(formatTime(mediaPlayer.getCurrentPosition()));
				handler.postDelayed(this, 1000);
			}
		}
	};

	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadManager.changeNetworkType(DownloadManager.getNetworkType());
		}
	};

	/**
	 * Must be called before BaseAct starts: it gives the layout and the ids of its views.
	 */
	public static void initBaseEnt(BaseEnt baseEnt) {
		BaseAct.baseEnt = baseEnt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copied per instance, so this activity keeps the BaseEnt it started with even if
		// initBaseEnt is called again.
		mBaseEnt = baseEnt;
		mUtilities = new Utilities(this);
		if (mBaseEnt == null) {
			// The app's statics are gone (e.g. the process was restarted): start it again.
			sendBroadcast(new Intent(getPackageName() + ".RESTART_APP").setPackage(getPackageName()));
			finish();
			return;
		}
		setContentView(mBaseEnt.res_layout_base_screen);

		// Both lists are optional extras. When one is absent its empty default stays, which leaves
		// the menu empty and opens no first screen.
		ArrayList<HomeItemCls> alItems = getIntent().getParcelableArrayListExtra("com.brabelor.musiclib.v2.HOME_ITEMS_LIST");
		if (alItems != null) {
			alHomeItems = alItems;
		}
		ArrayList<MoreAppsCls> alApps = getIntent().getParcelableArrayListExtra("com.brabelor.musiclib.v2.MORE_APPS_LIST");
		if (alApps != null) {
			alMoreApps = alApps;
		}

		// setupPlayer must run before setupDownloadManager. The status listener registered there
		// calls setupDownloadbutton, which uses imgvwDownload. setupToolbar sets txtvwHeaderTitle,
		// which onHomeItemSelected later writes to.
		setupToolbar();
		setupPlayer();
		setupDownloadManager();

		if (mBaseEnt.Share_Required) {
			View imgvwShare = findViewById(mBaseEnt.res_id_imgvwShare);
			imgvwShare.setVisibility(View.VISIBLE);
			imgvwShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareApp();
				}
			});
		}

		mAdView = (AdView) findViewById(mBaseEnt.res_id_adview);
		// The home screen is up: SplashAct's timer may show its full screen ad from now on.
		bShowAds = true;
		if (mBaseEnt.Admob_Banner_Required) {
			mAdView.setAdListener(new BaseActAdListener(this));
			mAdView.loadAd(new AdRequest.Builder().build());
		} else {
			mAdView.setVisibility(View.GONE);
		}

		if (mBaseEnt.More_Apps_Corousel_Required) {
			setupMoreApps();
		}

		// Opens the first home item as the start screen. With an empty list, the frame stays
		// empty.
		if (alHomeItems.size() > 0) {
			onHomeItemSelected(alHomeItems.get(0));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Brought back by the song notification: show the song list again.
		if (intent.getBooleanExtra("SongListFragment", false) && alHomeItems.size() > 0) {
			onHomeItemSelected(alHomeItems.get(0));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onCreate may have returned early with a null BaseEnt, in which case no download manager
		// or receiver was set up.
		if (mBaseEnt != null) {
			// Leaving the foreground: with background downloads off, the manager pauses them all.
			downloadManager.handlAllBackgroundDownload();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver was only registered once onCreate got past the null-BaseEnt check.
		// Unregistering one that never was would throw an IllegalArgumentException.
		if (mBaseEnt != null) {
			unregisterReceiver(networkReceiver);
			handler.removeCallbacks(seekBarUpdater);
		}
	}

	@Override
	public void onBackPressed() {
		// When Exit_From_Here is set, the back key asks for confirmation first; otherwise it
		// behaves normally.
		if (mBaseEnt.Exit_From_Here) {
			new AlertDialog.Builder(this).setTitle(mBaseEnt.strBaseTitle)
					.setMessage("Do you want to exit?")
					.setPositiveButton("Yes", new BaseActExitClickListener(this))
					.setNegativeButton("No", new BaseActDismissClickListener(this)).show();
		} else {
			super.onBackPressed();
		}
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(mBaseEnt.res_id_toolbar);
		toolbar.setBackgroundColor(mBaseEnt.action_bar_color);
		toolbar.setLogo(mBaseEnt.res_drawable_base_logo);
		toolbar.setTitle(mBaseEnt.strBaseTitle);
		toolbar.setNavigationIcon(mBaseEnt.res_drawable_menu_icon);
		toolbar.setNavigationContentDescription("Menu");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHomeMenu();
			}
		});
		txtvwHeaderTitle = (TextView) findViewById(mBaseEnt.res_id_txtvwHeaderTitle);
	}

	/** Lists the home items by title; picking one opens it. */
	void showHomeMenu() {
		// Titles are in list order, so the dialog's which index maps straight back to alHomeItems.
		String[] items = new String[alHomeItems.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = alHomeItems.get(i).getStrTitleText();
		}
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onHomeItemSelected(alHomeItems.get(which));
			}
		}).show();
	}

	void onHomeItemSelected(HomeItemCls homeItem) {
		// The checks run in this order: share wins over settings, and settings wins over a
		// fragment, so an item with several flags only does the first.
		if (homeItem.isShareAppRequired()) {
			shareApp();
		} else if (homeItem.isSettingRequired()) {
			showStreamingQualityDialog();
		} else if (homeItem.getItemFragment() != null) {
			try {
				// newInstance needs a public no-argument constructor on the fragment class. Any
				// failure is printed, and the current screen stays as it was.
				Fragment fragment = homeItem.getItemFragment().newInstance();
				Bundle args = new Bundle();
				args.putParcelableArrayList("com.brabelor.musiclib.SONG_LIST", homeItem.getAlAudio());
				args.putBoolean("REPLACE_FRAGMENT", true);
				fragment.setArguments(args);
				getSupportFragmentManager().beginTransaction()
						.replace(mBaseEnt.res_id_frmlayMainLayout, fragment).commit();
				txtvwHeaderTitle.setText(homeItem.getStrTitleText());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mBaseEnt.SHARE_TYPE);
		intent.putExtra(Intent.EXTRA_SUBJECT, mBaseEnt.EXTRA_SUBJECT);
		intent.putExtra(Intent.EXTRA_TEXT, mBaseEnt.EXTRA_TEXT);
		intent.putExtra(Intent.EXTRA_TITLE, mBaseEnt.EXTRA_TITLE);
		startActivity(Intent.createChooser(intent, mBaseEnt.CHOOSER_TITLE));
	}

	/** The audio quality choice of the first run, with the saved one checked. */
	void showStreamingQualityDialog() {
		final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String strSaved = mPreferences.getString("com.brabelor.musiclib.STREAMING_QUALITY", "");
		// iChecked stays -1 when no option matches, as with no saved choice, and the list then
		// shows nothing checked. The comparison ignores case, and the last match wins.
		int iChecked = -1;
		for (int i = 0; i < StreamingQualityOptionsItems.length; i++) {
			if (StreamingQualityOptionsItems[i].equalsIgnoreCase(strSaved)) {
				iChecked = i;
			}
		}
		new AlertDialog.Builder(this).setTitle("Select Default Audio Quality")
				.setSingleChoiceItems(StreamingQualityOptionsItems, iChecked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// commit writes synchronously, so the choice is stored before the toast
						// appears.
						mPreferences.edit().putString("com.brabelor.musiclib.STREAMING_QUALITY",
								StreamingQualityOptionsItems[which]).commit();
						mUtilities.showToast("Default audio quality set successfully");
						dialog.dismiss();
					}
				}).show();
	}

	private void setupMoreApps() {
		rclvwMoreApps = (RecyclerView) findViewById(mBaseEnt.res_id_rclvwMoreApps);
		rclvwMoreApps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		rclvwMoreApps.setAdapter(new MoreAppsRVListAdapter(this, alMoreApps, mBaseEnt));
		findViewById(mBaseEnt.res_id_relativelayoutMoreappsbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rclvwMoreApps.setVisibility(rclvwMoreApps.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	private void setupDownloadManager() {
		downloadManager = DownloadManager.getInstance(this);
		DownloadManager.setMainProgressView(getWindow().getDecorView());
		// The manager shows and hides the picker around the wheel; the wheel itself stays shown.
		findViewById(com.brabelor.dm.R.id.CircularProgressBarView).setVisibility(View.VISIBLE);
		downloadManager.setStatusListener(new DownloadManager.StatusListener() {
			@Override
			public void onStatusChanged(final DownloadStatus status, final String downloadUrl, final String pathToFile) {
				// Downloads report some changes from their own threads: the views change on the main one.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any status other than DOWNLOADING ends the progress entry, so only
						// running downloads stay in progressMapBase.
						if (status != DownloadStatus.DOWNLOADING) {
							progressMapBase.remove(downloadUrl);
						}
						if (downloadListener != null) {
							downloadListener.onDownloadStatusChanged(status, downloadUrl, pathToFile);
						}
						// Refreshes the button for the song now in the player bar, whichever link
						// the change was for.
						setupDownloadbutton(strSongURL);
					}
				});
			}

			@Override
			public void onItemDownloadProgressChanged(String downloadUrl, int progress) {
				// Progress is recorded and passed on from the manager's calling thread, not moved
				// to the main thread like status changes.
				progressMapBase.put(downloadUrl, progress);
				if (downloadListener != null) {
					downloadListener.onItemDownloadProgressChanged(downloadUrl, progress);
				}
			}
		});
		// The download manager waits for a network: tell it the one there is, and each change.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		DownloadManager.changeNetworkType(DownloadManager.getNetworkType());
	}

	private void setupPlayer() {
		txtvwTitle = (TextView) findViewById(mBaseEnt.res_id_txtvwSongTitle);
		// Restores the title and the play icon from the static state, so a recreated activity
		// shows the song that is still playing.
		txtvwTitle.setText(strSongTitle);
		txtvwCurrTime = (TextView) findViewById(mBaseEnt.res_id_txtvwCurrTime);
		txtvwTotalTime = (TextView) findViewById(mBaseEnt.res_id_txtvwTotalTime);
		skBar = (SeekBar) findViewById(mBaseEnt.res_id_seekbar);
		skBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek. The updater's setProgress calls come with fromUser
				// false, so the player is not sent back to where it already is.
				if (fromUser && mediaPlayer != null && isPrepared) {
					mediaPlayer.seekTo(progress);
					txtvwCurrTime.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		imgvwPlayPause = (ImageView) findViewById(mBaseEnt.res_id_imgvwPlayPause);
		imgvwPlayPause.setImageResource(bSongPlaying ? mBaseEnt.res_drawable_pauseIcon : mBaseEnt.res_drawable_playIcon);
		imgvwPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playPause();
			}
		});
		findViewById(mBaseEnt.res_id_imgvwNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps after the last song: with 5 songs at index 4, this plays index 0.
				playAt(iPosition + 1 < alBaseAudio.size() ? iPosition + 1 : 0);
			}
		});
		findViewById(mBaseEnt.res_id_imgvwPrev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps before the first song: at index 0 of 5 songs, this plays index 4. With an
				// empty list this passes -1, which playAt refuses before using it.
				playAt(iPosition > 0 ? iPosition - 1 : alBaseAudio.size() - 1);
			}
		});

		imgvwDownload = (ImageView) findViewById(mBaseEnt.res_id_imgvwDownload);
		imgvwDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startItemDownloading(iPosition, strSongURL);
			}
		});
		// Hidden until setupDownloadbutton learns the current song's download status.
		imgvwDownload.setVisibility(View.INVISIBLE);

		imgvwRepeat = (ImageView) findViewById(mBaseEnt.res_id_imgvwRepeat);
		if (mBaseEnt.Song_Repeat_Required) {
			showRepeatMode();
			imgvwRepeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// From REPEAT_ALL, (2 + 1) % 3 = 0 gives REPEAT_OFF again.
					iRepeatMode = (iRepeatMode + 1) % 3;
					showRepeatMode();
				}
			});
		} else {
			imgvwRepeat.setVisibility(View.GONE);
		}

		// A player left by an earlier instance, playing or paused, is treated as prepared. The
		// seek bar is resized for it and the updater restarted.
		if (mediaPlayer != null && isPlayerReady()) {
			isPrepared = true;
			skBar.setMax(mediaPlayer.getDuration());
			txtvwTotalTime.setText(formatTime(mediaPlayer.getDuration()));
			handler.post(seekBarUpdater);
		}
	}

	private boolean isPlayerReady() {
		try {
			// isPlaying throws IllegalStateException on a player in its error state, and that case
			// is read as not ready.
			return mediaPlayer.isPlaying() || bSongPaused;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	private void showRepeatMode() {
		imgvwRepeat.setImageResource(iRepeatMode == REPEAT_ONE ? mBaseEnt.res_drawable_repeatOne
				: iRepeatMode == REPEAT_ALL ? mBaseEnt.res_drawable_repeatAll : mBaseEnt.res_drawable_repeatOff);
	}

	/** Pauses the song that plays, resumes a paused one, or starts the song at iPosition. */
	void playPause() {
		if (mediaPlayer != null && bSongPlaying && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			bSongPlaying = false;
			bSongPaused = true;
			imgvwPlayPause.setImageResource(mBaseEnt.res_drawable_playIcon);
			handler.removeCallbacks(seekBarUpdater);
			if (highlightListener != null) highlightListener.highlightOnListItem(iPosition);
		} else if (mediaPlayer != null && bSongPaused && isPrepared) {
			mediaPlayer.start();
			bSongPlaying = true;
			bSongPaused = false;
			imgvwPlayPause.setImageResource(mBaseEnt.res_drawable_pauseIcon);
			handler.post(seekBarUpdater);
			if (highlightListener != null) highlightListener.highlightOnListItem(iPosition);
		} else if (alBaseAudio != null && iPosition < alBaseAudio.size()) {
			playSong();
		}
	}

	void playAt(int position) {
		if (alBaseAudio == null || alBaseAudio.size() == 0) {
			return;
		}
		// Both flags are cleared first, so playPause can't take the pause or resume branch for the
		// old song while the new one loads.
		iPosition = position;
		PLAY_SONG_NUMBER = position;
		bSongPlaying = false;
		bSongPaused = false;
		playSong();
	}

	/** Plays alBaseAudio[iPosition]: from its file when downloaded, else from its link. */
	void playSong() {
		AudioCls song = alBaseAudio.get(iPosition);
		strSongTitle = song.getStrTitle();
		strSongURL = song.getStrSLink();
		strTitle = strSongTitle;
		txtvwTitle.setText(strSongTitle);
		// The updater is stopped and isPrepared is cleared before the reset, so no callback reads
		// positions from a player that is being reset and prepared again.
		handler.removeCallbacks(seekBarUpdater);
		isPrepared = false;
		skBar.setProgress(0);
		txtvwCurrTime.setText(formatTime(0));

		String strSource = strSongURL;
		// A COMPLETE download plays from its local file. Any other status streams from the link.
		if (downloadManager != null && downloadManager.getStatus(strSongURL) == DownloadManager.Status.COMPLETE) {
			strSource = downloadManager.getFilePath(strSongURL);
		}
		try {
			if (mediaPlayer == null) {
				// Created once and reused. reset returns the player to the idle state, so
				// setDataSource can be called again.
				mediaPlayer = new SongMediaPlayer();
			}
			mediaPlayer.reset();
			mediaPlayer.setOnErrorListener(new BaseActMediaErrorListener(this));
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					onSongPrepared();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					onSongCompleted();
				}
			});
			mediaPlayer.setDataSource(strSource);
			// The last argument makes the dialog cancelable, so the user can close it while the
			// song loads.
			progressDialog = ProgressDialog.show(this, "", "Loading " + strSongTitle + "...", true, true);
			// prepareAsync returns at once, and playback starts in onSongPrepared.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure before preparing, such as a bad source, leaves the player unprepared and
			// shows the server error.
			mUtilities.showToast(AppConstants.ServerErrorMessage);
		}
		// Runs even after a failure, so the download button matches the new song.
		setupDownloadbutton(strSongURL);
	}

	void onSongPrepared() {
		// Closes both dialogs: the loading dialog for this song and the one shared through
		// Utilities.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		hideProgressDialog();
		isPrepared = true;
		mediaPlayer.start();
		bSongPlaying = true;
		bSongPaused = false;
		// The seek bar's range is the duration in milliseconds, so its progress and formatTime use
		// the same unit.
		skBar.setMax(mediaPlayer.getDuration());
		txtvwTotalTime.setText(formatTime(mediaPlayer.getDuration()));
		imgvwPlayPause.setImageResource(mBaseEnt.res_drawable_pauseIcon);
		handler.post(seekBarUpdater);
		if (highlightListener != null) highlightListener.highlightOnListItem(iPosition);
		showNotification();
	}

	/** Decides what follows a song's end by the repeat mode. */
	void onSongCompleted() {
		// Example with 3 songs: at index 2, REPEAT_ONE replays 2, REPEAT_ALL plays 0 and
		// REPEAT_OFF stops. At index 0, any mode except REPEAT_ONE plays 1.
		if (iRepeatMode == REPEAT_ONE) {
			playAt(iPosition);
		} else if (iPosition + 1 < alBaseAudio.size()) {
			playAt(iPosition + 1);
		} else if (iRepeatMode == REPEAT_ALL) {
			playAt(0);
		} else {
			// The player keeps its song but is marked neither playing nor paused, so the next play
			// tap starts the song at iPosition over again.
			bSongPlaying = false;
			bSongPaused = false;
			isPrepared = false;
			handler.removeCallbacks(seekBarUpdater);
			skBar.setProgress(0);
			imgvwPlayPause.setImageResource(mBaseEnt.res_drawable_playIcon);
			if (highlightListener != null) highlightListener.removeHighlightOnListItems();
			removeNotification();
		}
	}

	static String formatTime(int iMillis) {
		// Example: 125000 ms is 125 s, which gives "2:05". Seconds are zero-padded and minutes are
		// not, and there are no hours, so 3725000 ms gives "62:05".
		int iSeconds = iMillis / 1000;
		return String.format(Locale.US, "%d:%02d", iSeconds / 60, iSeconds % 60);
	}

	/** The ongoing notification of the song that plays; its tap opens NotificationEnt.HomeActClass. */
	void showNotification() {
		// Does nothing unless the BaseEnt asks for a song notification and supplies its data.
		if (!mBaseEnt.Song_Notification_Required || mBaseEnt.notificationEnt == null) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String strChannel = getPackageName() + ".PLAYER";
		// Channels exist from Android 8. Creating one that already exists doesn't add another, so
		// this runs on every song.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(strChannel,
					mBaseEnt.notificationEnt.Content_Title, NotificationManager.IMPORTANCE_LOW));
		}
		Intent intent = new Intent();
		// HomeActClass must be a flattened component name in the form package/class.
		// unflattenFromString returns null for a string without a slash.
		intent.setComponent(ComponentName.unflattenFromString(mBaseEnt.notificationEnt.HomeActClass));
		intent.putExtra("SongListFragment", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT reuses the pending intent for request code 0 and refreshes its
		// extras. From Android 12 a mutability flag such as FLAG_IMMUTABLE must be given.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Ongoing, so the user can't swipe it away. removeNotification cancels it when the list
		// ends without repeat.
		Notification notification = new NotificationCompat.Builder(this, strChannel)
				.setSmallIcon(mBaseEnt.notificationEnt.Small_Icon_Res_ID)
				.setContentTitle(mBaseEnt.notificationEnt.Content_Title)
				.setContentText(strSongTitle + " - " + mBaseEnt.notificationEnt.Content_Text)
				.setTicker(mBaseEnt.notificationEnt.Content_Ticker)
				.setOngoing(true)
				.setContentIntent(pendingIntent).build();
		notificationManager.notify(iNotificationID, notification);
	}

	public void removeNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(iNotificationID);
	}

	/**
	 * One listener at a time: a later call replaces it, and null stops the forwarding.
	 */
	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/**
	 * Given the index on play, pause and resume, and asked to clear highlights when the list ends.
	 */
	public void setHighlightListener(HighlightListener highlightListener) {
		this.highlightListener = highlightListener;
	}

	/** Adds the song to the download manager and tells the user how that went. */
	public void startItemDownloading(int position, String url) {
		// Storage is checked before the network, so with neither available the user sees only the
		// storage message.
		if (!mUtilities.isSDCardAvailable()) {
			mUtilities.showToast(AppConstants.SDCardNotAvailable);
			return;
		}
		if (!mUtilities.isOnline()) {
			mUtilities.showToast(AppConstants.NetworkNotAvailable);
			return;
		}
		DownloadManager.DownloadManagerStatus status = downloadManager.addToDownloadManagerList(url);
		// The error message and the added flag are checked independently, so both can take effect.
		if (status.getErrorMessage() != null) {
			mUtilities.showToast(status.getErrorMessage());
		}
		if (status.isAddedToDownload()) {
			// Seeded at 0, so the song shows as started before the first progress callback
			// arrives.
			progressMapBase.put(url, 0);
		}
		// Refreshes the button for the song in the player bar, not for url, since the button
		// belongs to that song.
		setupDownloadbutton(strSongURL);
	}

	/** The player bar's download button shows only for a song that is neither downloaded nor downloading. */
	public void setupDownloadbutton(String url) {
		// A null or empty link, or no manager yet, hides the button.
		if (url == null || url.length() == 0 || downloadManager == null) {
			imgvwDownload.setVisibility(View.INVISIBLE);
			return;
		}
		DownloadManager.Status status = downloadManager.getStatus(url);
		imgvwDownload.setVisibility(status == DownloadManager.Status.INCOMPLETE ? View.VISIBLE : View.INVISIBLE);
	}

	public void pauseAllDownloads() {
		if (downloadManager != null) {
			downloadManager.pauseAllDownload();
		}
	}

	public void hideProgressDialog() {
		mUtilities.hideProgressDialog();
	}

	/** Makes the downloaded song at strPath the phone's ringtone. */
	public void setAsRingTone(String strPath, String strTitle, String strArtist) {
		if (strPath == null || strPath.length() == 0 || !new File(strPath).exists()) {
			mUtilities.showToast("Please download the song first");
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.TITLE, strTitle);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
			values.put(MediaStore.Audio.Media.ARTIST, strArtist);
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// From Android 10 the media store takes no file path: it gets a copy of the song in Ringtones.
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(strPath).getName());
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
				// The entry is inserted first. The song's bytes are then copied into it through
				// the content resolver in 8192-byte chunks.
				uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				InputStream in = new FileInputStream(strPath);
				OutputStream out = getContentResolver().openOutputStream(uri);
				byte[] buffer = new byte[8192];
				int iRead;
				while ((iRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, iRead);
				}
				in.close();
				out.close();
			} else {
				// Before Android 10 the entry points at the existing file by its path, with no
				// copy.
				values.put(MediaStore.MediaColumns.DATA, strPath);
				uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(strPath), values);
			}
			// Both branches end with the URI of the new entry, which becomes the default ringtone.
			// Writing system settings needs the user's permission; without it the call throws and
			// the failure toast shows.
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
			mUtilities.showToast(strTitle + " set as ringtone");
		} catch (Exception e) {
			e.printStackTrace();
			mUtilities.showToast("Unable to set the ringtone");
		}
	}
}
