/*
 * Holds the views of one expandable song row, looked up by fixed R ids rather than through an
 * entity, so any layout inflated for it must contain all these ids. The adapter fills and shows
 * these fields; this class only finds them once, when the holder is created. findViewById returns
 * null for an id the layout lacks, and the adapter would then fail when it uses that field.
 */
package com.brabelor.musiclib.v2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.musiclib.R;

/**
 * Row of SongExpRVListAdapter: the song's line (title, artist, chart positions, selector,
 * progress, share) and the child panel of its controls, shown when the row is expanded.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
	/**
	 * The two position fields show chart positions, this week's and last week's.
	 */
	TextView txtvwSongTitle, txtvwSongArtist, txtvwPosThisWeek, txtvwPosLastWeek;
	ImageView imgvwSelector, imgvwSongShare;
	ProgressBar progBarDownload;
	/**
	 * Typed as a plain View, so the child panel can be any kind of layout; the adapter toggles its
	 * visibility to expand or collapse the row.
	 */
	View linlayChildView;
	/**
	 * Each control in the child panel is a TextView, not an ImageView, so it can carry a label as
	 * well as an icon.
	 */
	TextView txtvwSongPlay, txtvwSongDownload, txtvwDownloadCancel, txtvwSetRingtone, txtvwFavouriteIcon, txtvwSongCallertune;

	public ViewHolder(View view) {
		super(view);
		txtvwSongTitle = (TextView) view.findViewById(R.id.tvSongTitle);
		txtvwSongArtist = (TextView) view.findViewById(R.id.tvSongArtist);
		txtvwPosThisWeek = (TextView) view.findViewById(R.id.tvPosThisWeek);
		txtvwPosLastWeek = (TextView) view.findViewById(R.id.tvPosLastWeek);
		imgvwSelector = (ImageView) view.findViewById(R.id.ivSelector);
		imgvwSongShare = (ImageView) view.findViewById(R.id.ivShare);
		progBarDownload = (ProgressBar) view.findViewById(R.id.pbar);
		linlayChildView = view.findViewById(R.id.llChildView);
		txtvwSongPlay = (TextView) view.findViewById(R.id.tvSongPlay);
		txtvwSongDownload = (TextView) view.findViewById(R.id.tvSongDwnld);
		txtvwDownloadCancel = (TextView) view.findViewById(R.id.tvDwnldCncl);
		txtvwSetRingtone = (TextView) view.findViewById(R.id.tvRing);
		txtvwFavouriteIcon = (TextView) view.findViewById(R.id.tvFavourite);
		txtvwSongCallertune = (TextView) view.findViewById(R.id.tvCallertune);
	}
}
