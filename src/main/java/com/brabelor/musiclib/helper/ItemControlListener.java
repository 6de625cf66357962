package com.brabelor.musiclib.helper;

/**
 * Actions of a song row's controls: each gets the row's position and the song's link (share gets
 * the title).
 */
public interface ItemControlListener {
	void onItemPlayPauseClicked(int position, String strUrl);

	void onItemDownloadClicked(int position, String strUrl);

	void onItemCancelClicked(int position, String strUrl);

	void onItemRingtoneClicked(int position, String strUrl);

	void onItemFavouriteClicked(int position, String strUrl);

	void onItemCallertuneClicked(int position, String strUrl);

	void onItemShareClicked(int position, String strTitle);
}
