/*
 * Plain public fields with no methods, filled in by whoever configures the list. An id, drawable
 * or colour left unset stays 0, a flag left unset stays false, and the typeface stays null.
 */
package com.brabelor.musiclib.entity;

import android.graphics.Typeface;

/**
 * Layouts, view ids, look and controls of the expandable song list (helper.SongExpListAdapter):
 * a group row per song and one child row of its controls.
 */
public class SongExpListEntity {
	/**
	 * Layout and view ids of the group row: title, artist, the two week positions, a download
	 * progress bar and a selector image.
	 */
	public int res_layout_exp_list_group_item;
	public int res_id_txtvwSongTitle;
	public int res_id_txtvwSongArtist;
	public int res_id_txtvwPosThisWeek;
	public int res_id_txtvwPosLastWeek;
	public int res_id_progBarDownload;
	public int res_id_imgvwSelector;

	/**
	 * Layout of the child row and the ids of its six controls.
	 */
	public int res_layout_exp_list_child_item;
	public int res_id_txtvwSongPlay;
	public int res_id_txtvwSongDownload;
	public int res_id_txtvwSongCancel;
	public int res_id_txtvwSongRingtone;
	public int res_id_txtvwSongFavourite;
	public int res_id_txtvwSongCallertune;

	public boolean bShowAlbumName;
	public boolean setAllCaps;
	public boolean PositionThisWeek_Required;
	public boolean PositionLastWeek_Required;

	public boolean Selector_Required;
	public int res_drawable_selector_selected;
	public int res_drawable_selector_normal;

	public int res_color_item_normal;
	public int res_color_item_highlight;

	/**
	 * Typeface_Required pairs with the typeface field below.
	 */
	public boolean Typeface_Required;
	public Typeface typeface;

	/**
	 * Drawables and colours for the favourite control in its selected and normal states.
	 */
	public int res_drawable_favourite_selected;
	public int res_drawable_favourite_normal;
	public int res_color_favourite_selected;
	public int res_color_favourite_normal;
}
