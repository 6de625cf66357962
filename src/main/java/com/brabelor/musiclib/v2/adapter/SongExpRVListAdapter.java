/*
 * Binds a list of AudioCls songs into RecyclerView rows whose child panel of controls is shown for
 * one row at a time, with layout, colours, drawables and feature flags taken from a
 * SongExpListEnt. Each bind first sets the child panel's visibility from isExpanded and
 * iExpPosition, then updateSongControls fills in text, highlight, favourite state and download
 * controls from the DownloadManager status and from BaseAct's static player and progress state.
 * Play, download, cancel, callertune, ringtone and share taps go to the ItemControlListener, while
 * favourites are toggled directly in DatabaseHelper_Favourites. A row tap flips the expansion
 * state and then rebinds every row through notifyDataSetChanged.
 */
package com.brabelor.musiclib.v2.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.musiclib.helper.DatabaseHelper_Favourites;
import com.brabelor.musiclib.helper.ItemControlListener;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.utilities.AppConstants;
import com.brabelor.musiclib.utilities.Utilities;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.entity.SongExpListEnt;

import java.util.ArrayList;

public class SongExpRVListAdapter extends RecyclerView.Adapter<ViewHolder> {
	/**
	 * Set in onAttachedToRecyclerView, so it is null until the adapter is attached; collapseOthers
	 * reads its layout manager.
	 */
	RecyclerView recyclerView;
	/**
	 * Together with iExpPosition this records the open row: isExpanded says whether any row is
	 * open and iExpPosition says which one. iExpPosition keeps the last tapped row even after a
	 * collapse, so binding reads it only while isExpanded is true.
	 */
	boolean isExpanded = false;
	int iExpPosition = 0;
	Context context;
	SongExpListEnt songExpListEnt;
	ArrayList<AudioCls> alAudio;
	DownloadManager downloadManager;
	ItemControlListener itemControlListener;
	Utilities mUtilities;
	DatabaseHelper_Favourites databaseHelper;

	public SongExpRVListAdapter(Context context, SongExpListEnt songExpListEnt,
			ArrayList<AudioCls> alAudio, DownloadManager downloadManager,
			ItemControlListener itemControlListener) {
		this.context = context;
		this.songExpListEnt = songExpListEnt;
		this.alAudio = alAudio;
		this.downloadManager = downloadManager;
		this.itemControlListener = itemControlListener;
		// Both helpers are built once per adapter from the constructor's context and reused by
		// every bind and click.
		mUtilities = new Utilities(context);
		databaseHelper = new DatabaseHelper_Favourites(context);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the RecyclerView shows no rows.
		return alAudio != null ? alAudio.size() : 0;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Child visibility is set before updateSongControls because that method reads it to choose
		// the selector image. A recycled holder is reset to GONE unless its position is the
		// expanded one.
		if (isExpanded) {
			if (iExpPosition == position) {
				holder.linlayChildView.setVisibility(View.VISIBLE);
			} else
				holder.linlayChildView.setVisibility(View.GONE);
		} else
			holder.linlayChildView.setVisibility(View.GONE);
		holder.itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped holder's current visibility decides the toggle. For example, with row
				// 2 open, tapping row 5 shows row 5's panel and sets iExpPosition to 5 with
				// isExpanded true. Tapping row 5 again hides it and sets isExpanded false, so
				// every row binds collapsed.
				if (holder.linlayChildView.getVisibility() == View.VISIBLE) {
					holder.linlayChildView.setVisibility(View.GONE);
					iExpPosition = position;
					isExpanded = false;
				} else {
					holder.linlayChildView.setVisibility(View.VISIBLE);
					iExpPosition = position;
					isExpanded = true;
				}
				// The selector is updated on the tapped holder right away. The rebind below sets
				// it again from the child's visibility and gives the same image.
				if (songExpListEnt.Selector_Required) {
					if (isExpanded)
						holder.imgvwSelector.setImageResource(songExpListEnt.res_drawable_selector_selected);
					else
						holder.imgvwSelector.setImageResource(songExpListEnt.res_drawable_selector_normal);
				}
				// Rebinding every row hides the panel of a previously open row, because
				// onBindViewHolder shows it only for iExpPosition.
				notifyDataSetChanged();
			}
		});
		updateSongControls(holder, position);

	}

	/**
	 * Rebinds each visible row except position, walking the layout manager's first to last visible
	 * positions and skipping positions with no laid-out view. It needs recyclerView to be set and
	 * its layout manager to be a LinearLayoutManager, or the cast throws.
	 */
	private void collapseOthers(int position) {
        LinearLayoutManager mLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        for (int index = mLayoutManager.findFirstVisibleItemPosition(); index <= mLayoutManager.findLastVisibleItemPosition(); index++) {
            if (index != position) {
                View v = mLayoutManager.findViewByPosition(index);
                if (v != null) {
                	bindViewHolder((ViewHolder)recyclerView.getChildViewHolder(v), index);
                }
            }
        }
    }

    private void updateSongControls(final ViewHolder holder, final int position) {
		// The stream link is the key for the download status, the progress map, the favourites
		// lookup and most listener callbacks.
		final String strSLink = alAudio.get(position).getStrSLink();
		Status status = downloadManager.getStatus(strSLink);
		String strItemName = alAudio.get(position).getStrTitle();

		holder.txtvwSongTitle.setText(strItemName);

		String strDesc;
		if (songExpListEnt.bShowAlbumName) {
			strDesc = alAudio.get(position).getStrAlbum();
		} else {
			strDesc = alAudio.get(position).getStrArtist();
		}

		holder.txtvwSongArtist.setText(strDesc);
		// A null or empty album or artist hides its view, so the row shows no blank line.
		if (strDesc == null || strDesc.equals("")) {
			holder.txtvwSongArtist.setVisibility(View.GONE);
		} else {
			holder.txtvwSongArtist.setVisibility(View.VISIBLE);
		}

		// Only the title and a non-null description are upper-cased; the visibility chosen above
		// is left as it is.
		if (songExpListEnt.setAllCaps) {
			if (strDesc != null)
				holder.txtvwSongArtist.setText(strDesc.toUpperCase());
			holder.txtvwSongTitle.setText(alAudio.get(position).getStrTitle()
					.toUpperCase());
		}

		if (songExpListEnt.PositionThisWeek_Required)
			holder.txtvwPosThisWeek.setText(alAudio.get(position)
					.getiPosThisWeek()
					+ "");

		if (songExpListEnt.PositionThisWeek_Required)
			holder.txtvwPosLastWeek.setText(alAudio.get(position)
					.getiPosLastWeek()
					+ "");

		if (songExpListEnt.Selector_Required) {
			if (holder.linlayChildView.getVisibility() == View.VISIBLE)
				holder.imgvwSelector.setImageResource(songExpListEnt.res_drawable_selector_selected);
			else
				holder.imgvwSelector.setImageResource(songExpListEnt.res_drawable_selector_normal);
		}

		// The title is highlighted only while the player is playing, for the playing position,
		// when the list and base artist ids match, FAVOURITE_LIST_ID is not 1, and the title
		// matches ignoring case. It is reset first, so a recycled or rebound row drops an old
		// highlight.
		holder.txtvwSongTitle.setTextColor(songExpListEnt.res_color_item_normal);
		if (BaseAct.mediaPlayer != null) {
			if (BaseAct.mediaPlayer.isPlaying()) {
				if (BaseAct.iPosition == position) {
					if (BaseAct.LIST_ARTIST_ID == BaseAct.BASE_ARTIST_ID
							&& FavouriteListActivity.FAVOURITE_LIST_ID != 1) {
						if (strItemName.equalsIgnoreCase(BaseAct.strSongTitle))
							holder.txtvwSongTitle.setTextColor(songExpListEnt.res_color_item_highlight);
						else
							holder.txtvwSongTitle.setTextColor(songExpListEnt.res_color_item_normal);
					} else {
						holder.txtvwSongTitle.setTextColor(songExpListEnt.res_color_item_normal);
					}
				} else {
					holder.txtvwSongTitle.setTextColor(songExpListEnt.res_color_item_normal);
				}
			}
		}

		// Fonts are applied only when the flag is set and a typeface is supplied; otherwise the
		// layout's fonts stay.
		if (songExpListEnt.Typeface_Required)
			if (songExpListEnt.typeface != null) {
				holder.txtvwSongPlay.setTypeface(songExpListEnt.typeface);
				holder.txtvwSongDownload.setTypeface(songExpListEnt.typeface);
				holder.txtvwDownloadCancel.setTypeface(songExpListEnt.typeface);
				holder.txtvwSetRingtone.setTypeface(songExpListEnt.typeface);
				holder.txtvwFavouriteIcon.setTypeface(songExpListEnt.typeface);
				holder.txtvwSongCallertune.setTypeface(songExpListEnt.typeface);
			}

		// Each status sets which of download, cancel and ringtone is visible. INCOMPLETE offers
		// download, COMPLETE offers ringtone, and IN_QUEUE offers cancel without touching the
		// progress bar.
		if (status == Status.INCOMPLETE) {
			holder.txtvwDownloadCancel.setVisibility(View.INVISIBLE);
			holder.txtvwSetRingtone.setVisibility(View.INVISIBLE);
			holder.txtvwSongDownload.setVisibility(View.VISIBLE);
			holder.progBarDownload.setVisibility(View.INVISIBLE);
			holder.progBarDownload.setProgress(0);
		}
		if (status == Status.COMPLETE) {
			holder.txtvwSetRingtone.setVisibility(View.VISIBLE);
			holder.txtvwSongDownload.setVisibility(View.INVISIBLE);
			holder.txtvwDownloadCancel.setVisibility(View.INVISIBLE);
			holder.progBarDownload.setVisibility(View.INVISIBLE);
			holder.progBarDownload.setProgress(0);
		}
		if (status == Status.IN_QUEUE) {
			holder.txtvwDownloadCancel.setVisibility(View.VISIBLE);
			holder.txtvwSongDownload.setVisibility(View.INVISIBLE);
			holder.txtvwSetRingtone.setVisibility(View.INVISIBLE);
		}
		if (status == Status.IN_PROGRESS) {
			// Progress comes from BaseAct.progressMapBase under the stream link. For example, 42
			// shows the bar at 42 with cancel, 100 hides the bar but keeps cancel, and a missing
			// key hides both the bar and cancel.
			if (BaseAct.progressMapBase.containsKey(strSLink)) {
				int iProgress = BaseAct.progressMapBase.get(strSLink);
				if (iProgress >= 0 && iProgress < 100) {
					holder.progBarDownload.setVisibility(View.VISIBLE);
					holder.progBarDownload.setProgress(iProgress);
					holder.txtvwDownloadCancel.setVisibility(View.VISIBLE);
				} else {
					holder.progBarDownload.setVisibility(View.INVISIBLE);
					holder.txtvwDownloadCancel.setVisibility(View.VISIBLE);
				}
				holder.txtvwSongDownload.setVisibility(View.INVISIBLE);
			} else {
				holder.progBarDownload.setVisibility(View.INVISIBLE);
				holder.progBarDownload.setProgress(0);
				holder.txtvwDownloadCancel.setVisibility(View.INVISIBLE);
			}
		}


		holder.txtvwSongPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemControlListener.onItemPlayPauseClicked(position, strSLink);
			}
		});

		holder.txtvwSongDownload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: storage, then the DownloadManager queue size against
				// SongListAct.MAX_DOWNLOADS, then network. Each failure shows a message and starts
				// no download.
				if (mUtilities.isSDCardAvailable()) {
					if (downloadManager.getDownloadList().size() < SongListAct.MAX_DOWNLOADS) {
						if (mUtilities.isOnline(context)) {
							// Swapping the buttons before calling the listener shows the cancel
							// control at once; the next bind sets them again from the
							// DownloadManager status.
							holder.txtvwSongDownload.setVisibility(View.INVISIBLE);
							holder.txtvwDownloadCancel.setVisibility(View.VISIBLE);
							itemControlListener.onItemDownloadClicked(position, alAudio.get(position).getStrSLink());
						} else {
							holder.txtvwSongDownload.setVisibility(View.VISIBLE);
							if (mUtilities != null)
								mUtilities.showToast(AppConstants.NetworkNotAvailable);
						}
					} else {
						// The message is centred on screen and the download button stays visible
						// so the user can retry.
						Toast toast = Toast
								.makeText(
										context,
										"We can not add more than "
												+ BaseAct.MAX_DOWNLOADS
												+ " files for downloading.",
										Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						holder.txtvwSongDownload.setVisibility(View.VISIBLE);
					}
				} else {
					Toast toast = Toast.makeText(context, AppConstants.SDCardNotAvailable,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

		holder.txtvwDownloadCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel hides itself before the listener runs, so a second tap on the same row is
				// not possible until the next bind shows it again.
				holder.txtvwDownloadCancel.setVisibility(View.INVISIBLE);
				itemControlListener.onItemCancelClicked(position, strSLink);
			}
		});

		// A non-null result from getSong marks the song as a favourite and picks the selected icon
		// and colour.
		if (databaseHelper.getSong(strSLink) != null) {
			holder.txtvwFavouriteIcon.setCompoundDrawablesWithIntrinsicBounds(songExpListEnt.res_drawable_favourite_selected, 0, 0, 0);
			holder.txtvwFavouriteIcon.setTextColor(songExpListEnt.res_color_favourite_selected);
		} else {
			holder.txtvwFavouriteIcon.setCompoundDrawablesWithIntrinsicBounds(songExpListEnt.res_drawable_favourite_normal, 0, 0, 0);
			holder.txtvwFavouriteIcon.setTextColor(songExpListEnt.res_color_favourite_normal);
		}

		holder.txtvwFavouriteIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The favourite state is read from the database again at tap time, not from the
				// bind. The icon changes only when the delete or add reports success; on failure
				// only a message is shown.
				AudioCls audioCls = alAudio.get(position);
				if (databaseHelper.getSong(audioCls.getStrSLink()) != null) {
					boolean isDeleted = databaseHelper.deleteSong(audioCls);
					if (isDeleted) {
						holder.txtvwFavouriteIcon
								.setCompoundDrawablesWithIntrinsicBounds(
										songExpListEnt.res_drawable_favourite_normal, 0, 0, 0);
						holder.txtvwFavouriteIcon
								.setTextColor(songExpListEnt.res_color_favourite_normal);
						Toast toast = Toast.makeText(context,
								"Song Removed from Favourites",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else
						Toast.makeText(context,
								"Unable to remove Song from Favourites",
								Toast.LENGTH_SHORT).show();
				} else {
					boolean isAdded = databaseHelper.addSong(audioCls);
					if (isAdded) {
						Toast toast = Toast.makeText(context,
								"Song Added to Favourites", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						holder.txtvwFavouriteIcon
								.setCompoundDrawablesWithIntrinsicBounds(
										songExpListEnt.res_drawable_favourite_selected, 0, 0, 0);
						holder.txtvwFavouriteIcon
								.setTextColor(songExpListEnt.res_color_favourite_selected);
					} else {
						Toast toast = Toast.makeText(context,
								"Unable to add Song to Favourites",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}
		});

		holder.txtvwSongCallertune.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemControlListener.onItemCallertuneClicked(position, strSLink);
			}
		});

		holder.txtvwSetRingtone.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				itemControlListener.onItemRingtoneClicked(position, strSLink);
			}
		});

		// The share listener is set only when sharing is enabled; it passes the title, not the
		// stream link.
		if (songExpListEnt.Item_Share_Required)
			holder.imgvwSongShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					itemControlListener.onItemShareClicked(position, alAudio.get(position).getStrTitle());
				}
			});
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Keeping the attached RecyclerView lets collapseOthers reach its layout manager and child
		// holders.
		this.recyclerView = recyclerView;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row layout comes from SongExpListEnt and is inflated with attachToRoot false,
		// because RecyclerView adds the item view to the parent itself.
		View itemview = LayoutInflater
				.from(parent.getContext())
				.inflate(
						songExpListEnt.res_layout_exp_song_list_item,
						parent, false);
		return new ViewHolder(itemview);
	}

}
