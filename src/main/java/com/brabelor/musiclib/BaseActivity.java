package com.brabelor.musiclib;

import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;

import java.io.IOException;

/**
 * Base of the library's screens. It holds the one player of the app and the state of the song
 * that is playing, shared by every screen.
 */
public class BaseActivity extends FragmentActivity {
	/** The names Downloader.getQualityFolder knows; index 1 streams the mid quality links. */
	public static String[] StreamingQualityOptionsItems = { "2G/EDGE", "3G/Wi-Fi", "HIGH" };

	public static SongMediaPlayer mediaPlayer;
	public static int iPosition = 0;
	public static int LIST_ARTIST_ID = 0, BASE_ARTIST_ID = 0;
	public static String strTitle = "";
	public static boolean bSongPaused = false;

	/**
	 * A MediaPlayer that remembers the URL or path last set as its data source.
	 */
	public static class SongMediaPlayer extends MediaPlayer {
		private String strDataSoure;

		@Override
		public void setDataSource(String path) throws IOException {
			strDataSoure = path;
			super.setDataSource(path);
		}

		public String getStrDataSoure() {
			return strDataSoure;
		}
	}
}
