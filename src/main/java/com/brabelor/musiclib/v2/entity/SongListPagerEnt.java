package com.brabelor.musiclib.v2.entity;

/**
 * Set up by the caller of SongListPagerFragment.initFragment: the layouts and ids of the pager
 * screen, how many songs a page holds, and the row icons and title colours.
 */
public class SongListPagerEnt {
	/** Pager screen: holds the ViewPager, the page indicator and the two arrows. */
	public int res_layout_songs_list_pager_screen;
	public int res_id_vwpgrSongs;
	public int res_id_txtvwPageIndicator;
	public int res_id_imgvwLeftArrow;
	public int res_id_imgvwRightArrow;

	/** When true, the search icon res_id_imgvwSearchIcon of the activity is shown. */
	public boolean Search_Required = false;
	public int res_id_imgvwSearchIcon;

	public int iSongsPerPage = 10;

	/** A page: a layout holding the RecyclerView res_id_rvSongs. */
	public int res_layout_songs_pager_page;
	public int res_id_rvSongs;

	/** A row: must hold the ids SongPagerRVListItemsAdapter.ViewHolder looks up. */
	public int res_layout_songs_pager_list_item;
	public int res_drawable_list_play;
	public int res_drawable_list_pause;
	/** Colour values (not resource ids) of a row's title, normal and while its song plays. */
	public int res_color_item_normal;
	public int res_color_item_highlight;
}
