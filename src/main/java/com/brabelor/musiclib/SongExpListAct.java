package com.brabelor.musiclib;

import com.brabelor.musiclib.helper.DatabaseHelper_Favourites;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.v2.BaseAct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Host of helper.SongExpListAdapter: an expandable list of songs sharing the player and the
 * download progress of BaseAct.
 */
public class SongExpListAct extends BaseActivity {
	/**
	 * Download progress by song link: the same map as BaseAct.progressMapBase.
	 */
	public static HashMap<String, Integer> progressMapBase = BaseAct.progressMapBase;

	/**
	 * Called after a favourite was added or removed: while the favourites list is the one playing,
	 * the player's list is read again from the favourites database, and the playing song keeps its
	 * place in it.
	 */
	public void refreshPlayerList() {
		if (FavouriteListActivity.FAVOURITE_LIST_ID != 1)
			return;
		DatabaseHelper_Favourites databaseHelper = new DatabaseHelper_Favourites(this);
		ArrayList<AudioCls> alFavourites = databaseHelper.getAllSongs();
		databaseHelper.close();
		BaseAct.alBaseAudio = alFavourites;
		for (int i = 0; i < alFavourites.size(); i++) {
			if (alFavourites.get(i).getStrSLink().equalsIgnoreCase(BaseAct.strSongURL)) {
				BaseAct.iPosition = i;
				BaseAct.PLAY_SONG_NUMBER = i;
			}
		}
	}
}
