package com.brabelor.musiclib;

/**
 * State of the favourites list shared with the song lists and adapters.
 */
public class FavouriteListActivity {
	/**
	 * 1 while the favourites list is the one playing; the song lists set it to 0 when they start
	 * playing.
	 */
	public static int FAVOURITE_LIST_ID = 0;
}
