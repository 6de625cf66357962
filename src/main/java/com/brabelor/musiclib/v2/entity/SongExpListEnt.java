/*
 * Plain public settings for the expandable song rows: layout, display flags, selector and
 * favourite drawables, colours, typeface and the share option.
 */
package com.brabelor.musiclib.v2.entity;

import android.graphics.Typeface;

/**
 * Look and controls of the expandable song list rows (SongExpRVListAdapter).
 */
public class SongExpListEnt {
	public int res_layout_exp_song_list_item;

	public boolean bShowAlbumName;
	public boolean setAllCaps;
	public boolean PositionThisWeek_Required;

	public boolean Selector_Required;
	/**
	 * Used only when Selector_Required is set: one drawable for a selected row and one for an
	 * unselected row.
	 */
	public int res_drawable_selector_selected;
	public int res_drawable_selector_normal;

	public int res_color_item_normal;
	public int res_color_item_highlight;

	public boolean Typeface_Required;
	public Typeface typeface;

	public int res_drawable_favourite_selected;
	public int res_drawable_favourite_normal;
	public int res_color_favourite_selected;
	public int res_color_favourite_normal;

	public boolean Item_Share_Required;
}
