/*
 * Binds the rows of one page of SongRVListPagerAdapter from that page's own copy of the songs.
 * Each bind reads three sources: the download status from the activity's download manager, the
 * progress from BaseAct.progressMapBase, and the playing state from BaseAct's static player
 * fields. From these it sets the highlight, the play/pause icon and the download controls. Every
 * tap goes to the PagerItemControlListener with the row's page position and this page's list, so
 * the listener has to resolve the song from that list, not from the full song list. A download tap
 * checks storage, the download limit and the network before it reaches the listener.
 */
package com.brabelor.musiclib.v2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.helper.PagerItemControlListener;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.utilities.AppConstants;
import com.brabelor.musiclib.utilities.Utilities;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.entity.SongListPagerEnt;

import java.util.ArrayList;

/**
 * The rows of one page of SongRVListPagerAdapter. Positions are positions on the page, and the
 * listener is handed this page's list with them.
 */
public class SongPagerRVListItemsAdapter extends RecyclerView.Adapter<SongPagerRVListItemsAdapter.ViewHolder> {
	BaseAct activity;
	/**
	 * Only this page's songs, copied by SongRVListPagerAdapter; positions index into this list.
	 */
	ArrayList<AudioCls> alAudio;
	SongListPagerEnt songListPagerEnt;
	PagerItemControlListener pagerItemControlListener;
	Utilities mUtilities;

	public SongPagerRVListItemsAdapter(BaseAct activity, ArrayList<AudioCls> alAudio,
			SongListPagerEnt songListPagerEnt, PagerItemControlListener pagerItemControlListener) {
		this.activity = activity;
		this.alAudio = alAudio;
		this.songListPagerEnt = songListPagerEnt;
		this.pagerItemControlListener = pagerItemControlListener;
		mUtilities = new Utilities(activity);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtvwSongTitle, txtvwSongArtist;
		ImageView imgvwSongPlayPause, imgvwSongDownload, imgvwDownloadCancel, imgvwSetRingtone, imgvwSongCallertune;
		ProgressBar progBarDownload;

		public ViewHolder(View view) {
			super(view);
			txtvwSongTitle = (TextView) view.findViewById(R.id.tvSongTitle);
			txtvwSongArtist = (TextView) view.findViewById(R.id.tvSongArtist);
			imgvwSongPlayPause = (ImageView) view.findViewById(R.id.ivSongPlayPause);
			imgvwSongDownload = (ImageView) view.findViewById(R.id.ivSongDwnld);
			imgvwDownloadCancel = (ImageView) view.findViewById(R.id.ivDwnldCncl);
			imgvwSetRingtone = (ImageView) view.findViewById(R.id.ivRing);
			imgvwSongCallertune = (ImageView) view.findViewById(R.id.ivCallertune);
			progBarDownload = (ProgressBar) view.findViewById(R.id.pbar);
		}
	}

	@Override
	public int getItemCount() {
		return alAudio.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				songListPagerEnt.res_layout_songs_pager_list_item, parent, false);
		return new ViewHolder(v);
	}

	/**
	 * Holders are recycled, so every view state is set in each bind.
	 */
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		AudioCls audio = alAudio.get(position);
		String strUrl = audio.getStrSLink();
		// Read once per bind; the download controls below depend on it.
		Status status = activity.downloadManager.getStatus(strUrl);

		holder.txtvwSongTitle.setText(audio.getStrTitle());
		holder.txtvwSongArtist.setText(audio.getStrArtist());

		// The title is highlighted while this row's song plays from this kind of list.
		boolean bPlaying = BaseAct.mediaPlayer != null && BaseAct.mediaPlayer.isPlaying()
				&& strUrl.equalsIgnoreCase(BaseAct.strSongURL);
		// The play/pause icon depends only on bPlaying, but the title colour also needs this
		// list's artist id to match the playing one and FAVOURITE_LIST_ID not to be 1.
		if (bPlaying && BaseAct.LIST_ARTIST_ID == BaseAct.BASE_ARTIST_ID
				&& FavouriteListActivity.FAVOURITE_LIST_ID != 1) {
			holder.txtvwSongTitle.setTextColor(songListPagerEnt.res_color_item_highlight);
		} else {
			holder.txtvwSongTitle.setTextColor(songListPagerEnt.res_color_item_normal);
		}
		holder.imgvwSongPlayPause.setImageResource(bPlaying ? songListPagerEnt.res_drawable_list_pause
				: songListPagerEnt.res_drawable_list_play);

		// Download shows for a song neither downloaded nor queued; cancel for a queued one or one
		// with progress; the bar for progress 0 to 99 from the shared map.
		Integer iProgress = BaseAct.progressMapBase.get(strUrl);
		// Example: IN_PROGRESS at 45 shows the bar at 45; at 100 or with no map entry the bar is
		// hidden. Cancel still shows at 100 but not when there is no map entry.
		boolean bShowProgress = status == Status.IN_PROGRESS && iProgress != null && iProgress >= 0 && iProgress < 100;
		holder.imgvwSongDownload.setVisibility(status == Status.INCOMPLETE ? View.VISIBLE : View.INVISIBLE);
		holder.imgvwDownloadCancel.setVisibility(status == Status.IN_QUEUE
				|| (status == Status.IN_PROGRESS && iProgress != null) ? View.VISIBLE : View.INVISIBLE);
		holder.progBarDownload.setVisibility(bShowProgress ? View.VISIBLE : View.INVISIBLE);
		// iProgress is unboxed only when bShowProgress is true, and that implies it is non-null.
		holder.progBarDownload.setProgress(bShowProgress ? iProgress : 0);

		holder.imgvwSongPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is the one captured at bind time; this is safe because this adapter
				// never changes alAudio.
				pagerItemControlListener.onPagerItemPlayPauseClicked(position, alAudio);
			}
		});

		// Checked in order: storage, the download limit, the network.
		holder.imgvwSongDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mUtilities.isSDCardAvailable()) {
					showToast(AppConstants.SDCardNotAvailable);
				} else if (activity.downloadManager.getDownloadList().size() >= BaseAct.MAX_DOWNLOADS) {
					showToast("We can not add more than " + BaseAct.MAX_DOWNLOADS + " files for downloading.");
				} else if (!mUtilities.isOnline(activity)) {
					mUtilities.showToast(AppConstants.NetworkNotAvailable);
				} else {
					// Hides the icon at once, before the listener acts, so the row does not offer
					// a second download; the next bind sets it again from the manager's status.
					holder.imgvwSongDownload.setVisibility(View.INVISIBLE);
					pagerItemControlListener.onPagerItemDownloadClicked(position, alAudio);
				}
			}
		});

		holder.imgvwDownloadCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden at once for the same reason; the next bind restores it from the status.
				holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
				pagerItemControlListener.onPagerItemCancelClicked(position, alAudio);
			}
		});

		holder.imgvwSetRingtone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pagerItemControlListener.onPagerItemRingtoneClicked(position, alAudio);
			}
		});

		holder.imgvwSongCallertune.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pagerItemControlListener.onPagerItemCallertuneClicked(position, alAudio);
			}
		});
	}

	private void showToast(String strMessage) {
		Toast toast = Toast.makeText(activity, strMessage, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
