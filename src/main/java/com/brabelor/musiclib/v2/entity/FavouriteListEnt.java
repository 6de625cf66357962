/*
 * Plain public settings for the favourite list rows: the item layout, flags choosing which
 * controls and fields show, and colours and drawables for the normal and selected states.
 */
package com.brabelor.musiclib.v2.entity;

/**
 * Look and controls of the favourite list rows (FavouriteRVListAdapter).
 */
public class FavouriteListEnt {
	public int res_layout_favourite_list_item;

	public boolean Typeface_Required;
	public boolean bShowAlbumName;
	public boolean bShowArtist;

	/**
	 * These are set as colour values on the row, like the other entity classes' colours.
	 */
	public int res_color_item_normal;
	public int res_color_item_highlight;

	public boolean Item_Play_Pause_Required;
	public boolean Show_Play_After_Download;
	public boolean Item_Download_Required;
	public boolean Item_Favourite_Required;
	public boolean Item_Ringtone_Required;

	public int res_drawable_favourite_selected;
	public int res_drawable_favourite_normal;
	public int res_drawable_list_play;
	public int res_drawable_list_pause;
}
