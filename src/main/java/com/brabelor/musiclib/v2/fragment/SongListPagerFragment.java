/*
 * Shows a shared song list split across ViewPager pages, each page holding a RecyclerView, with
 * arrow buttons and an "n/total" indicator, and passes row actions (play, ringtone, caller tune,
 * download, cancel) on to the hosting BaseAct, mostly by setting its static playback fields.
 * Callers must call initFragment before the fragment is created: onCreate copies that static
 * entity into the instance, and without it onCreateView restarts the app by broadcast. onAttach
 * registers the fragment as the activity's download and highlight listener, so progress, status
 * and highlight callbacks arrive here and redraw the matching row on the current page. The root
 * view and alAudio are static, so later instances reuse them.
 */
package com.brabelor.musiclib.v2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.rateus.AnalyticsHelper;
import com.brabelor.musiclib.helper.HighlightListener;
import com.brabelor.musiclib.helper.PagerItemControlListener;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.template.CallerTuneCls;
import com.brabelor.musiclib.utilities.AppConstants;
import com.brabelor.musiclib.utilities.MyLog;
import com.brabelor.musiclib.utilities.Utilities;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.adapter.SongPagerRVListItemsAdapter;
import com.brabelor.musiclib.v2.adapter.SongRVListPagerAdapter;
import com.brabelor.musiclib.v2.entity.SongListPagerEnt;
import com.brabelor.musiclib.v2.listener.DownloadListener;

import java.util.ArrayList;

public class SongListPagerFragment extends Fragment implements
		OnPageChangeListener, HighlightListener, PagerItemControlListener,
		DownloadListener {
	/**
	 * Also written into BaseAct.strPlayFrom by onItemClick to mark that playback was started from
	 * this screen.
	 */
	public static final String TAG = "SongListPagerFragment";
	private TextView txtvwPageIndicator;
	private ImageView imgvwLeftArrow, imgvwRightArrow;
	ViewPager viewPagerSongs;
	/**
	 * Index of the page on screen; set by onPageSelected and the arrow handlers, and used by every
	 * row lookup through getRecyclerView.
	 */
	public int iPagerPosition = 0;
	/**
	 * Kept across instances; onCreateView inflates a new one only when this is null or the
	 * arguments carry REPLACE_FRAGMENT.
	 */
	static View viewRoot;

	/**
	 * Shared list the pager adapter is built from; the download callbacks look up rows in it by
	 * page and adapter position.
	 */
	public static ArrayList<AudioCls> alAudio = new ArrayList<AudioCls>();
	SongRVListPagerAdapter songRVListPagerAdapter;

	/**
	 * Adapter position, within the current page, of the row last highlighted as playing; static so
	 * a new instance starts from the previous value.
	 */
	public static int iLastHighlightPosition = 0;
	BaseAct activity;
	SongListPagerEnt mSongListPagerEnt;

	private Utilities mUtilities;

	/**
	 * Static entity class for initializing views
	 */
	static SongListPagerEnt songListPagerEnt;

	/**
	 * Should be called by every one who wants to use this fragment
	 * 
	 * @param songListPagerEnt
	 */
	public static void initFragment(SongListPagerEnt songListPagerEnt) {
		// Kept statically so the next instance's onCreate can copy it; calling again affects only
		// instances created afterwards, since each keeps its own copy in mSongListPagerEnt.
		SongListPagerFragment.songListPagerEnt = songListPagerEnt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without an entity no layout ids are known, so the else branch broadcasts the package
		// name plus ".RESTART_APP", clears the notification, sets result 5, finishes the activity
		// and returns the base class's view.
		if (mSongListPagerEnt != null) {
			// Arguments may be absent. A song list in them replaces alAudio.
			if (viewRoot == null
					|| (getArguments() != null && getArguments().containsKey("REPLACE_FRAGMENT"))) {
				viewRoot = inflater.inflate(
						mSongListPagerEnt.res_layout_songs_list_pager_screen,
						container, false);

				if (getArguments() != null && getArguments().containsKey("com.brabelor.musiclib.SONG_LIST"))
					alAudio = getArguments().getParcelableArrayList("com.brabelor.musiclib.SONG_LIST");
				MyLog.d(TAG, "getArguments alAudio = " + alAudio.size());

				// setupViews builds a fresh adapter over alAudio, so a replaced list is shown
				// starting from page one.
				setupViews(viewRoot);
			} else {
				// The kept root view is reused here, and an existing adapter only refreshes its
				// data.
				if (songRVListPagerAdapter != null) {
					songRVListPagerAdapter.notifyDataSetChanged();
				} else {
					// A new instance reusing the kept view binds it to itself.
					setupViews(viewRoot);
				}
			}
		} else {
			Intent intent = new Intent(getActivity().getApplicationContext()
					.getPackageName() + ".RESTART_APP");
			activity.sendBroadcast(intent);
			activity.removeNotification();
			activity.setResult(5);
			activity.finish();
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		return viewRoot;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity is already set because onAttach runs before onCreate.
		mUtilities = new Utilities(activity);
		// Together these two checks leave mSongListPagerEnt equal to the static entity when that
		// is non-null, and unchanged otherwise.
		if (songListPagerEnt != null) {
			mSongListPagerEnt = songListPagerEnt;
		}
		if (mSongListPagerEnt == null) {
			mSongListPagerEnt = songListPagerEnt;
		}
	}

	/**
	 * Every view is found through ids held by mSongListPagerEnt, so that entity must be set before
	 * this runs.
	 */
	private void setupViews(View view) {
		viewPagerSongs = (ViewPager) view
				.findViewById(mSongListPagerEnt.res_id_vwpgrSongs);
		songRVListPagerAdapter = new SongRVListPagerAdapter(activity, alAudio,
				mSongListPagerEnt);
		songRVListPagerAdapter.setPagerItemControlListener(this);
		viewPagerSongs.setAdapter(songRVListPagerAdapter);

		txtvwPageIndicator = (TextView) view
				.findViewById(mSongListPagerEnt.res_id_txtvwPageIndicator);

		imgvwLeftArrow = (ImageView) view
				.findViewById(mSongListPagerEnt.res_id_imgvwLeftArrow);
		imgvwRightArrow = (ImageView) view
				.findViewById(mSongListPagerEnt.res_id_imgvwRightArrow);

		imgvwLeftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left arrow steps back one page unless on the first; setCurrentItem then
				// triggers onPageSelected, which updates the indicator and the arrows.
				if (iPagerPosition != 0) {
					iPagerPosition = iPagerPosition - 1;
					viewPagerSongs.setCurrentItem(iPagerPosition);
				}
			}
		});

		imgvwRightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right arrow stops at the last page, count minus one: with 3 pages, positions
				// run 0 to 2.
				if (iPagerPosition != songRVListPagerAdapter.getCount() - 1) {
					iPagerPosition = iPagerPosition + 1;
					viewPagerSongs.setCurrentItem(iPagerPosition);
				}
			}
		});
		viewPagerSongs.setOnPageChangeListener(this);
		// Called directly so the indicator and arrows are correct for the first page at once, e.g.
		// "1/4" with the left arrow hidden; this also resets iPagerPosition to 0 when a kept view
		// is rebound.
		onPageSelected(0);

		// The search icon belongs to the activity's layout, so it is looked up on the activity
		// rather than in view.
		if (mSongListPagerEnt.Search_Required) {
			activity.imgvwSearchIcon = (ImageView) activity
					.findViewById(mSongListPagerEnt.res_id_imgvwSearchIcon);
			activity.imgvwSearchIcon.setVisibility(View.VISIBLE);
			activity.imgvwSearchIcon
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

						}
					});
		}

		if (!mUtilities.isOnline()) {
			mUtilities.showToast(AppConstants.NetworkNotAvailable);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseAct, or this cast throws a ClassCastException.
		this.activity = (BaseAct) activity;
		this.activity.setDownloadListener(this);
		this.activity.setHighlightListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Worked example: position 2 with 3 pages shows "3/3", the left arrow visible and the
		// right arrow hidden; with a single page both arrows are hidden.
		iPagerPosition = position;
		txtvwPageIndicator.setText(String.valueOf(position + 1) + "/"
				+ String.valueOf(songRVListPagerAdapter.getCount()));

		if (position == 0) {
			imgvwLeftArrow.setVisibility(View.INVISIBLE);
		} else {
			imgvwLeftArrow.setVisibility(View.VISIBLE);
		}
		if (position == songRVListPagerAdapter.getCount() - 1) {
			imgvwRightArrow.setVisibility(View.INVISIBLE);
		} else {
			imgvwRightArrow.setVisibility(View.VISIBLE);
		}

		AnalyticsHelper.getInstance(activity).TrackEvent(
				"Songs Pager Screen",
				"Songs Pager Changed",
				"Songs Pager Changed", null);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Loads the chosen song into BaseAct's static playback state, resets any current player, and
	 * then simulates a tap on the activity's play/pause button so the activity's own handler
	 * starts the song; position must be a valid index into alSongList.
	 */
	private void onItemClick(int position, ArrayList<AudioCls> alSongList) {

		BaseAct.strPlayFrom = TAG;
		// Making BASE_ARTIST_ID equal LIST_ARTIST_ID and FAVOURITE_LIST_ID zero is what lets
		// highlightOnListItem act on later callbacks, since it only highlights under those two
		// conditions.
		BaseAct.BASE_ARTIST_ID = BaseAct.LIST_ARTIST_ID;
		BaseAct.alBaseAudio = alSongList;
		FavouriteListActivity.FAVOURITE_LIST_ID = 0;

		BaseAct.PLAY_SONG_NUMBER = position;
		BaseAct.iPosition = position;
		BaseAct.strSongTitle = alSongList.get(BaseAct.iPosition).getStrTitle();
		activity.txtvwTitle.setText(BaseAct.strSongTitle);
		BaseAct.strSongURL = alSongList.get(BaseAct.iPosition).getStrSLink();

		// Stopping and resetting first, with isPrepared false and both progress bars at zero,
		// means the play click below begins from an idle player.
		if (BaseAct.mediaPlayer != null) {
			if (BaseAct.mediaPlayer.isPlaying()) {
				BaseAct.mediaPlayer.stop();
			}
			BaseAct.bSongPlaying = false;
			activity.isPrepared = false;
			BaseAct.mediaPlayer.reset();
			activity.skBar.setProgress(0);
			activity.skBar.setSecondaryProgress(0);
		}
		activity.removeNotification();
		activity.imgvwPlayPause.performClick();
	}

	@Override
	public void highlightOnListItem(final int position) {

		// Highlighting only applies while playback comes from this list and not from favourites
		// list 1.
		if (BaseAct.LIST_ARTIST_ID == BaseAct.BASE_ARTIST_ID
				&& FavouriteListActivity.FAVOURITE_LIST_ID != 1) {
			// Old and new rows are rebound only when the position changes; rows that are not laid
			// out return null from findViewByPosition and are skipped, and the full refresh below
			// redraws them.
			if (position != iLastHighlightPosition) {
				// The rows are looked up by their adapter positions on the current page.
				View vLast = songRVListPagerAdapter.getRecyclerView(
						iPagerPosition).getLayoutManager().findViewByPosition(iLastHighlightPosition);
				if (vLast != null) {
					SongPagerRVListItemsAdapter.ViewHolder holderLast = (SongPagerRVListItemsAdapter.ViewHolder) songRVListPagerAdapter
							.getRecyclerView(iPagerPosition)
							.getChildViewHolder(vLast);

					((SongPagerRVListItemsAdapter) songRVListPagerAdapter
							.getRecyclerView(iPagerPosition).getAdapter())
							.bindViewHolder(holderLast, iLastHighlightPosition);
				}

				View vCurrent = songRVListPagerAdapter.getRecyclerView(
						iPagerPosition).getLayoutManager().findViewByPosition(position);
				if (vCurrent != null) {
					SongPagerRVListItemsAdapter.ViewHolder holderCurrent = (SongPagerRVListItemsAdapter.ViewHolder) songRVListPagerAdapter
							.getRecyclerView(iPagerPosition)
							.getChildViewHolder(vCurrent);

					((SongPagerRVListItemsAdapter) songRVListPagerAdapter
							.getRecyclerView(iPagerPosition).getAdapter())
							.bindViewHolder(holderCurrent, position);
				}
			}

			// Recorded even when unchanged, and followed by a full refresh of the current page's
			// adapter.
			iLastHighlightPosition = position;
			((SongPagerRVListItemsAdapter) songRVListPagerAdapter
					.getRecyclerView(iPagerPosition).getAdapter())
					.notifyDataSetChanged();

			// Posted so the scroll runs after the refresh's layout pass; position is an index
			// within the current page's adapter.
			songRVListPagerAdapter.getRecyclerView(iPagerPosition).post(
					new Runnable() {

						@Override
						public void run() {
							songRVListPagerAdapter
									.getRecyclerView(iPagerPosition)
									.getLayoutManager()
									.smoothScrollToPosition(
											songRVListPagerAdapter
													.getRecyclerView(iPagerPosition),
											new RecyclerView.State(),
											position);
						}
					});
		}

	}

	@Override
	public void removeHighlightOnListItems() {

		// Rebinds the last highlighted row directly when it is laid out; otherwise
		// notifyItemChanged redraws it when it is next bound. iLastHighlightPosition itself is
		// left unchanged.
		View v = songRVListPagerAdapter.getRecyclerView(iPagerPosition)
				.getLayoutManager().findViewByPosition(iLastHighlightPosition);
		if (v != null) {
			SongPagerRVListItemsAdapter.ViewHolder holder = (SongPagerRVListItemsAdapter.ViewHolder) songRVListPagerAdapter
					.getRecyclerView(iPagerPosition).getChildViewHolder(v);
			((SongPagerRVListItemsAdapter) songRVListPagerAdapter
					.getRecyclerView(iPagerPosition).getAdapter()).bindViewHolder(holder, iLastHighlightPosition);
		} else {
				((SongPagerRVListItemsAdapter) songRVListPagerAdapter
						.getRecyclerView(iPagerPosition).getAdapter())
						.notifyItemChanged(iLastHighlightPosition);
		}

		
	}

	@Override
	public void onPagerItemPlayPauseClicked(int position,
			ArrayList<AudioCls> mAlAudioCls) {
		// Registered again so that highlight callbacks for the song started here come back to this
		// fragment.
		activity.setHighlightListener(this);
		onItemClick(position, mAlAudioCls);
		String strSongName = mAlAudioCls.get(position).getStrTitle();
		AnalyticsHelper.getInstance(activity).TrackEvent(
				"Songs Pager Screen",
				"Songs List Play Clicked",
				"Songs List Play Clicked" + strSongName,
				null);

	}

	@Override
	public void onPagerItemRingtoneClicked(int pos,
			ArrayList<AudioCls> mAlAudioCls) {

		String strURL = mAlAudioCls.get(pos).getStrSLink();
		// The local file path is taken from the download manager by the song's URL and passed to
		// setAsRingTone together with the title and artist.
		String strFilePath = activity.downloadManager.getFilePath(strURL);

		String strSongTitle = mAlAudioCls.get(pos).getStrTitle();
		String strArtist = mAlAudioCls.get(pos).getStrArtist();

		activity.setAsRingTone(strFilePath, strSongTitle, strArtist);

		AnalyticsHelper.getInstance(activity).TrackEvent(
				"Songs Pager Screen",
				"Songs List Ringtone Clicked",
				"Songs List Ringtone Clicked" + " - "
						+ strSongTitle, null);

	}

	@Override
	public void onPagerItemCallertuneClicked(int position,
			ArrayList<AudioCls> mAlAudioCls) {

		// The dialog appears only when the song has at least one caller tune; a null or an empty
		// list both give the same centred long toast, and the analytics event is sent in every
		// case.
		ArrayList<CallerTuneCls> alCallerTuneCls = mAlAudioCls.get(position)
				.getAlCallerTuneCls();

		if (alCallerTuneCls != null) {
			if (alCallerTuneCls.size() > 0) {
				FragmentManager manager = activity.getSupportFragmentManager();
				CallertuneDialogFragment callerTuneDialogFragment = new CallertuneDialogFragment();
				Bundle data = new Bundle();
				data.putString("song_title", mAlAudioCls.get(position).getStrTitle());
				
				data.putParcelableArrayList("com.brabelor.musiclib.CALLER_TUNE",
						alCallerTuneCls);
				callerTuneDialogFragment.setArguments(data);
				callerTuneDialogFragment.show(manager,
						"CallertuneDialogFragment");
			} else {
				Toast toast = Toast.makeText(activity,
						AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(activity,
					AppConstants.DataNotAvailable, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		String strSongTitle = mAlAudioCls.get(position).getStrTitle();
		AnalyticsHelper.getInstance(activity).TrackEvent(
				"Songs Pager Screen",
				"Songs List Callertune Clicked",
				"Songs List Callertune Clicked" + " - "
						+ strSongTitle, null);
	}

	@Override
	public void onPagerItemDownloadClicked(final int position,
			ArrayList<AudioCls> mAlAudioCls) {
		// Registered again so progress and status callbacks for this download reach this fragment.
		activity.setDownloadListener(this);
		String strSongTitle = mAlAudioCls.get(position).getStrTitle();
		AnalyticsHelper.getInstance(activity).TrackEvent(
				"Songs Pager Screen",
				"Item Download Button Clicked",
				"Item Download Button Clicked" + " - "
						+ strSongTitle, null);

		// The row is refreshed right away and again one second later, on whichever page is current
		// when the delayed runnable runs.
		activity.startItemDownloading(position, mAlAudioCls.get(position)
				.getStrSLink());

		((SongPagerRVListItemsAdapter) songRVListPagerAdapter
				.getRecyclerView(iPagerPosition).getAdapter())
				.notifyItemChanged(position);

		(new Handler()).postDelayed(new Runnable() { // refresh the item again shortly after the download starts
			@Override
			public void run() {
				((SongPagerRVListItemsAdapter) songRVListPagerAdapter
						.getRecyclerView(iPagerPosition).getAdapter())
						.notifyItemChanged(position);
			}
		}, 1000L);

	}

	@Override
	public void onPagerItemCancelClicked(int position,
			ArrayList<AudioCls> mAlAudioCls) {
		String strSongTitle = mAlAudioCls.get(position).getStrTitle();
		String strUrl = mAlAudioCls.get(position).getStrSLink();
		// Removing the progress entry returns its previous value; a non-null value means progress
		// had been reported, and only then is the cancel toast shown.
		Integer iProgress = BaseAct.progressMapBase.remove(strUrl);
		AnalyticsHelper.getInstance(activity).TrackEvent(
				"Songs Pager Screen",
				"Songs List Cancel Clicked",
				"Songs List Cancel Clicked" + " - "
						+ strSongTitle, null);

		// The status is read before cancelling because cancelDownload changes it; the toast and
		// restoring the player's download button apply only to a download that was in progress,
		// queued or incomplete.
		Status statusBeforeCancel = activity.downloadManager.getStatus(strUrl);
		activity.downloadManager.cancelDownload(strUrl);
		if (statusBeforeCancel == Status.IN_PROGRESS
				|| statusBeforeCancel == Status.IN_QUEUE
				|| statusBeforeCancel == Status.INCOMPLETE) {
			if (iProgress != null) {
				Toast toast = Toast.makeText(activity,
						"Song download cancelled", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			if (strUrl.equalsIgnoreCase(BaseAct.strSongURL)) {
				activity.imgvwDownload.setVisibility(View.VISIBLE);
			}

		}

		((SongPagerRVListItemsAdapter) songRVListPagerAdapter
				.getRecyclerView(iPagerPosition).getAdapter())
				.notifyItemChanged(position);
		// After one second the activity sets up its download button again for the song now loaded
		// in the player.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				activity.setupDownloadbutton(BaseAct.strSongURL);
			}
		}, 1000L);

	}

	@Override
	public void onItemDownloadProgressChanged(String url, int iProgress) {

		MyLog.d(TAG, "onItemDownloadProgressChanged url=" + url
				+ "; iProgress=" + iProgress);

		// Stores the progress and then rebinds only the first visible row on the current page
		// whose song URL matches. alAudio is indexed as page times iSongsPerPage plus the row
		// position: page 2 with 10 songs per page and row 3 reads alAudio index 23.
		synchronized (url) {

			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) songRVListPagerAdapter
					.getRecyclerView(iPagerPosition).getLayoutManager();

			BaseAct.progressMapBase.put(url, iProgress);

			// With no visible item, both bounds are RecyclerView.NO_POSITION, so the loop runs once
			// with that position, and the check below skips it.
			for (int i = linearLayoutManager.findFirstVisibleItemPosition(); i <= linearLayoutManager
					.findLastVisibleItemPosition(); i++) {

				if (i != RecyclerView.NO_POSITION
						&& url.equalsIgnoreCase(alAudio.get(iPagerPosition * mSongListPagerEnt.iSongsPerPage + i).getStrSLink())) {
					// getChildAt takes an index among laid-out children, so the adapter position
					// is made relative to the first visible row: with rows 5 to 9 visible, row 7
					// is child 2.
					int posToChange = i
							- linearLayoutManager
									.findFirstVisibleItemPosition();
					View v = songRVListPagerAdapter
							.getRecyclerView(iPagerPosition).getChildAt(
									posToChange);
					if (v != null) {
						SongPagerRVListItemsAdapter.ViewHolder holder = (SongPagerRVListItemsAdapter.ViewHolder) songRVListPagerAdapter
								.getRecyclerView(iPagerPosition)
								.getChildViewHolder(v);

						((SongPagerRVListItemsAdapter) songRVListPagerAdapter
								.getRecyclerView(iPagerPosition).getAdapter())
								.bindViewHolder(holder, i);
					} else {
						// If no child exists at that index, a notifyItemChanged is posted to the
						// RecyclerView so it runs after the current pass.
						final int j = i;
						songRVListPagerAdapter.getRecyclerView(iPagerPosition)
								.post(new Runnable() {

									@Override
									public void run() {
										((SongPagerRVListItemsAdapter) songRVListPagerAdapter
												.getRecyclerView(
														iPagerPosition)
												.getAdapter()).notifyItemChanged(j);
									}
								});

					}
					break;

				}
			}
		}
	}

	@Override
	public void onDownloadStatusChanged(DownloadStatus status, String Url,
			String filePath) {

		MyLog.d(TAG, "onDownloadStatusChanged status=" + status + "; Url="
				+ Url + "; filePath=" + filePath);

		// COMPLETE drops the stored progress; COMPLETE and DOWNLOADING hide the player's download
		// button for the current song, and any other status shows it again.
		if (status == DownloadStatus.COMPLETE) {
			BaseAct.progressMapBase.remove(Url);
			if (Url.equalsIgnoreCase(BaseAct.strSongURL)) {
				activity.imgvwDownload.setVisibility(View.INVISIBLE);
			}

		} else if (status == DownloadStatus.DOWNLOADING) {
			if (Url.equalsIgnoreCase(BaseAct.strSongURL)) {
				activity.imgvwDownload.setVisibility(View.INVISIBLE);
			}
		} else {
			if (Url.equalsIgnoreCase(BaseAct.strSongURL)) {
				activity.imgvwDownload.setVisibility(View.VISIBLE);
			}
		}

		final RecyclerView rv = songRVListPagerAdapter
				.getRecyclerView(iPagerPosition);
		// Uses the same row lookup as onItemDownloadProgressChanged but only notifies the matching
		// row; any exception during the lookup is printed and replaced by a posted full refresh of
		// the page.
		try {

			synchronized (Url) {

				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv
						.getLayoutManager();

				for (int i = linearLayoutManager
						.findFirstVisibleItemPosition(); i <= linearLayoutManager
						.findLastVisibleItemPosition(); i++) {

					if (i != RecyclerView.NO_POSITION
							&& Url.equalsIgnoreCase(alAudio.get(iPagerPosition * mSongListPagerEnt.iSongsPerPage + i)
									.getStrSLink())) {
						((SongPagerRVListItemsAdapter) rv.getAdapter())
								.notifyItemChanged(i);

						break;

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			rv.post(new Runnable() {

				@Override
				public void run() {
					((SongPagerRVListItemsAdapter) rv.getAdapter())
							.notifyDataSetChanged();
				}
			});
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes every page on return so the rows show download state that changed while the
		// fragment was paused.
		if (songRVListPagerAdapter != null) {
			songRVListPagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemShareClicked(int position, String strSongTitle) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Replaces the play queue with the single chosen song and starts it. A null data or an
			// index outside the returned list throws, and the catch only prints the stack trace,
			// leaving playback as it was.
			if (data.hasExtra("com.brabelor.musiclib.SONG_LIST")) {
				// the result code carries the index of the chosen song
				AudioCls song = (AudioCls) data
						.getParcelableArrayListExtra("com.brabelor.musiclib.SONG_LIST")
						.get(resultCode);

				BaseAct.alBaseAudio = new ArrayList<AudioCls>();
				BaseAct.alBaseAudio.add(song);
				BaseAct.strSongURL = BaseAct.alBaseAudio.get(0).getStrSLink();
				BaseAct.strSongTitle = BaseAct.alBaseAudio.get(0).getStrTitle();

				if (BaseAct.mediaPlayer != null) {
					if (BaseAct.mediaPlayer.isPlaying()) {
						BaseAct.mediaPlayer.stop();
					}
					BaseAct.mediaPlayer.reset();
					activity.skBar.setProgress(0);
					activity.skBar.setSecondaryProgress(0);
				}
				// Both flags are cleared whether or not a player exists, so the play click below
				// always treats the song as not yet started.
				BaseAct.bSongPlaying = false;
				BaseAct.bSongPaused = false;
				activity.imgvwPlayPause.performClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
