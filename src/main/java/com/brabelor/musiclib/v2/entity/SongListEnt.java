/*
 * Holds the SongListFragment settings, read through a static reference that initFragment sets.
 */
package com.brabelor.musiclib.v2.entity;

/**
 * SongListFragment's configuration: its layouts, the ids of its row views, colours and options.
 */
public class SongListEnt {
	public int res_layout_song_screen;
	/**
	 * The ids from here down to res_id_progBarDownload must all exist in
	 * res_layout_song_list_item.
	 */
	public int res_id_rclvwSongs;
	public int res_layout_song_list_item;
	public int res_id_txtvwSongTitle;
	public int res_id_txtvwSongArtist;
	public int res_id_imgvwSongDownload;
	public int res_id_imgvwDownloadCancel;
	public int res_id_imgvwSongPlayPause;
	public int res_id_progBarDownload;
	public boolean Item_Play_Pause_Required;
	public boolean Item_Download_Required;
	/**
	 * Passed straight to setTextColor, so these are colour values, not resource ids.
	 */
	public int res_color_item_highlight;
	public int res_color_item_normal;
	public int res_drawable_list_play;
	public int res_drawable_list_pause;
	/**
	 * When set, play shows only for a song whose download is COMPLETE.
	 */
	public boolean Show_Play_After_Download;
}
