/*
 * Shows one list of songs, configured through a static SongListEnt that initFragment must set
 * before the fragment is created. It shares playback state through BaseAct's static fields, so
 * selecting a row writes strPlayFrom, alBaseAudio, iPosition and the song title and URL, stops the
 * player, and then clicks the base screen's play/pause button. Binding reads those same fields
 * back to decide which row is highlighted and which shows pause. Download progress and status
 * callbacks redraw only the rows whose URL matches, and highlight callbacks redraw the whole list.
 */
package com.brabelor.musiclib.v2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.helper.HighlightListener;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.entity.SongListEnt;
import com.brabelor.musiclib.v2.listener.DownloadListener;
import com.brabelor.musiclib.v2.listener.OnRVItemClickListener;

import java.util.ArrayList;

/**
 * The song list of a home item: a row a song with its title, artist, play/pause and download
 * controls. It registers itself with the hosting BaseAct for download and highlight callbacks.
 */
public class SongListFragment extends Fragment implements HighlightListener, DownloadListener,
		OnRVItemClickListener {
	public static final String TAG = "SongListFragment";
	/**
	 * Static, so it is lost if the process is recreated; onCreateView detects the null and asks
	 * for a restart.
	 */
	static SongListEnt songListEnt;

	/**
	 * Copied in onCreate so a later initFragment call does not change a fragment that already
	 * exists.
	 */
	SongListEnt mSongListEnt;
	BaseAct activity;
	RecyclerView rclvwSongs;
	SongListAdapter songListAdapter;
	/**
	 * Starts empty so the adapter and isPlayingList work when no song list argument was passed.
	 */
	ArrayList<AudioCls> alAudio = new ArrayList<AudioCls>();

	/**
	 * Should be called by every one who wants to use this fragment, before it is created.
	 */
	public static void initFragment(SongListEnt songListEnt) {
		SongListFragment.songListEnt = songListEnt;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseAct) activity;
		this.activity.setDownloadListener(this);
		this.activity.setHighlightListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSongListEnt = songListEnt;
		// The list comes only from arguments; without that key the list stays empty.
		if (getArguments() != null && getArguments().containsKey("com.brabelor.musiclib.SONG_LIST")) {
			alAudio = getArguments().getParcelableArrayList("com.brabelor.musiclib.SONG_LIST");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mSongListEnt == null) {
			// Without an entity no layout ids are known: the app is asked to restart.
			activity.sendBroadcast(new Intent(activity.getPackageName() + ".RESTART_APP").setPackage(activity.getPackageName()));
			activity.removeNotification();
			activity.finish();
			// Returns the default view, which is null for a plain Fragment, while the activity
			// finishes.
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		View view = inflater.inflate(mSongListEnt.res_layout_song_screen, container, false);
		rclvwSongs = (RecyclerView) view.findViewById(mSongListEnt.res_id_rclvwSongs);
		rclvwSongs.setLayoutManager(new LinearLayoutManager(activity));
		songListAdapter = new SongListAdapter();
		rclvwSongs.setAdapter(songListAdapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers again on each resume, not only on attach, and redraws the rows so they catch
		// up with changes made while the fragment was paused.
		activity.setDownloadListener(this);
		activity.setHighlightListener(this);
		if (songListAdapter != null) {
			songListAdapter.notifyDataSetChanged();
		}
	}

	/** Whether the player plays from this list. */
	boolean isPlayingList() {
		// Compares by reference, so another list holding the same songs does not count.
		// BaseAct.strPlayFrom must not be null here.
		return BaseAct.strPlayFrom.equals(TAG) && BaseAct.alBaseAudio == alAudio;
	}

	/** Makes this list the one playing and starts the song at position. */
	@Override
	public void onItemClick(View view, int position) {
		// Marks this fragment and this exact list instance as the playing source, the two things
		// isPlayingList checks.
		BaseAct.strPlayFrom = TAG;
		BaseAct.BASE_ARTIST_ID = BaseAct.LIST_ARTIST_ID;
		BaseAct.alBaseAudio = alAudio;
		FavouriteListActivity.FAVOURITE_LIST_ID = 0;

		BaseAct.PLAY_SONG_NUMBER = position;
		BaseAct.iPosition = position;
		BaseAct.strSongTitle = alAudio.get(position).getStrTitle();
		activity.txtvwTitle.setText(BaseAct.strSongTitle);
		BaseAct.strSongURL = alAudio.get(position).getStrSLink();

		// Stops the player only when it is playing, then resets it in every case so the new song
		// starts from an idle player.
		if (BaseAct.mediaPlayer != null) {
			if (BaseAct.mediaPlayer.isPlaying()) {
				BaseAct.mediaPlayer.stop();
			}
			BaseAct.mediaPlayer.reset();
			activity.skBar.setProgress(0);
		}
		// These are cleared before the click below, so the base button sees no song playing or
		// paused.
		BaseAct.bSongPlaying = false;
		BaseAct.bSongPaused = false;
		activity.isPrepared = false;
		activity.removeNotification();
		// Playback itself happens in the base screen's play/pause handler, which reads the fields
		// set above.
		activity.imgvwPlayPause.performClick();
	}

	@Override
	public void highlightOnListItem(int position) {
		// The whole list is redrawn because the highlight may have moved off this list.
		songListAdapter.notifyDataSetChanged();
		// Scrolls only when this list is the one playing, since the position refers to the playing
		// list.
		if (isPlayingList()) {
			rclvwSongs.scrollToPosition(position);
		}
	}

	@Override
	public void removeHighlightOnListItems() {
		songListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemDownloadProgressChanged(String url, int progress) {
		notifySong(url);
	}

	@Override
	public void onDownloadStatusChanged(DownloadStatus status, String url, String filePath) {
		notifySong(url);
	}

	void notifySong(String url) {
		for (int i = 0; i < alAudio.size(); i++) {
			// The match ignores case and is not stopped at the first hit, so every row with that
			// URL is refreshed.
			if (url.equalsIgnoreCase(alAudio.get(i).getStrSLink())) {
				songListAdapter.notifyItemChanged(i);
			}
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtvwSongTitle, txtvwSongArtist;
		ImageView imgvwSongDownload, imgvwDownloadCancel, imgvwSongPlayPause;
		ProgressBar progBarDownload;

		ViewHolder(View view) {
			super(view);
			txtvwSongTitle = (TextView) view.findViewById(mSongListEnt.res_id_txtvwSongTitle);
			txtvwSongArtist = (TextView) view.findViewById(mSongListEnt.res_id_txtvwSongArtist);
			imgvwSongDownload = (ImageView) view.findViewById(mSongListEnt.res_id_imgvwSongDownload);
			imgvwDownloadCancel = (ImageView) view.findViewById(mSongListEnt.res_id_imgvwDownloadCancel);
			imgvwSongPlayPause = (ImageView) view.findViewById(mSongListEnt.res_id_imgvwSongPlayPause);
			progBarDownload = (ProgressBar) view.findViewById(mSongListEnt.res_id_progBarDownload);
		}
	}

	class SongListAdapter extends RecyclerView.Adapter<ViewHolder> {
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(activity).inflate(mSongListEnt.res_layout_song_list_item, parent, false));
		}

		@Override
		public int getItemCount() {
			// A null argument list counts as empty, not as a crash.
			return alAudio != null ? alAudio.size() : 0;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			final String strUrl = alAudio.get(position).getStrSLink();
			Status status = activity.downloadManager.getStatus(strUrl);
			holder.txtvwSongTitle.setText(alAudio.get(position).getStrTitle());
			holder.txtvwSongArtist.setText(alAudio.get(position).getStrArtist());

			// Example: song 3 of this list is paused. Its title is still highlighted, because
			// paused counts, but the icon shows play, because bPlayingRow needs bSongPlaying.
			boolean bPlayingRow = isPlayingList() && BaseAct.iPosition == position && BaseAct.bSongPlaying;
			holder.txtvwSongTitle.setTextColor(isPlayingList() && BaseAct.iPosition == position
					&& (BaseAct.bSongPlaying || BaseAct.bSongPaused)
					? mSongListEnt.res_color_item_highlight : mSongListEnt.res_color_item_normal);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured at bind time; the list is not changed in this
					// fragment, so it stays valid.
					onItemClick(v, position);
				}
			});

			if (mSongListEnt.Item_Play_Pause_Required) {
				// Show_Play_After_Download keeps play hidden until the song has finished downloading.
				holder.imgvwSongPlayPause.setVisibility(status == Status.COMPLETE || !mSongListEnt.Show_Play_After_Download
						? View.VISIBLE : View.INVISIBLE);
				holder.imgvwSongPlayPause.setImageResource(bPlayingRow ? mSongListEnt.res_drawable_list_pause
						: mSongListEnt.res_drawable_list_play);
				holder.imgvwSongPlayPause.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on the current song, playing or paused, toggles it through the
						// base button; any other row starts its song from scratch.
						if (isPlayingList() && BaseAct.iPosition == position
								&& (BaseAct.bSongPlaying || BaseAct.bSongPaused)) {
							activity.imgvwPlayPause.performClick();
						} else {
							onItemClick(v, position);
						}
					}
				});
			} else {
				holder.imgvwSongPlayPause.setVisibility(View.GONE);
			}

			// Returns early, so for these rows no download listeners are set and the controls stay
			// gone.
			if (!mSongListEnt.Item_Download_Required) {
				holder.imgvwSongDownload.setVisibility(View.GONE);
				holder.imgvwDownloadCancel.setVisibility(View.GONE);
				holder.progBarDownload.setVisibility(View.GONE);
				return;
			}
			Integer iProgress = BaseAct.progressMapBase.get(strUrl);
			// Unlike the pager rows, the bar shows for queued songs too, at the map's progress or
			// at 0 when there is no entry.
			boolean bDownloading = status == Status.IN_PROGRESS || status == Status.IN_QUEUE;
			holder.imgvwSongDownload.setVisibility(status == Status.INCOMPLETE ? View.VISIBLE : View.INVISIBLE);
			holder.imgvwDownloadCancel.setVisibility(bDownloading ? View.VISIBLE : View.INVISIBLE);
			holder.progBarDownload.setVisibility(bDownloading ? View.VISIBLE : View.INVISIBLE);
			holder.progBarDownload.setProgress(iProgress != null ? iProgress : 0);

			holder.imgvwSongDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is refreshed right away so its controls follow the new status.
					activity.startItemDownloading(position, strUrl);
					songListAdapter.notifyItemChanged(position);
				}
			});
			holder.imgvwDownloadCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The progress entry is removed first, so the rebind shows no stale progress.
					BaseAct.progressMapBase.remove(strUrl);
					activity.downloadManager.cancelDownload(strUrl);
					// Called with the URL of the song on the base screen, not this row's URL, to
					// bring that screen's download button up to date.
					activity.setupDownloadbutton(BaseAct.strSongURL);
					songListAdapter.notifyItemChanged(position);
				}
			});
		}
	}
}
