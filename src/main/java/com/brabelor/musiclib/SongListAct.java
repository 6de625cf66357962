package com.brabelor.musiclib;

import com.brabelor.musiclib.v2.BaseAct;

/**
 * Limits of the song lists shared with their adapters.
 */
public class SongListAct {
	/**
	 * How many downloads may be queued at once: the same limit as BaseAct.MAX_DOWNLOADS.
	 */
	public static final int MAX_DOWNLOADS = BaseAct.MAX_DOWNLOADS;
}
