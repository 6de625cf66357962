package com.brabelor.musiclib.helper;

import com.brabelor.musiclib.template.AudioCls;

import java.util.ArrayList;

/**
 * Row controls of a song list pager. The position is the row's position on its page and the list
 * is that page's songs.
 */
public interface PagerItemControlListener {
	public void onPagerItemPlayPauseClicked(int position, ArrayList<AudioCls> alAudio);

	public void onPagerItemRingtoneClicked(int position, ArrayList<AudioCls> alAudio);

	public void onPagerItemCallertuneClicked(int position, ArrayList<AudioCls> alAudio);

	public void onPagerItemDownloadClicked(int position, ArrayList<AudioCls> alAudio);

	public void onPagerItemCancelClicked(int position, ArrayList<AudioCls> alAudio);

	public void onItemShareClicked(int position, String strSongTitle);
}
