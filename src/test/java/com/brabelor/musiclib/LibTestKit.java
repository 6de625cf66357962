/*
 * Helpers that put the library into a known state for adapter tests: sample songs, mounted storage
 * with a Wi-Fi network, an emptied or full download queue, a playing player, a listener that logs
 * calls, and favourites checks. They act on Robolectric shadows and on the instance from
 * DownloadManager.getInstance, so their effects last for the rest of the test.
 */
package com.brabelor.musiclib;

import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.*;
import com.brabelor.android.ganeshVandana.AppDriver;
import com.brabelor.dm.*;
import com.brabelor.musiclib.helper.*;
import com.brabelor.musiclib.template.*;
import com.brabelor.musiclib.v2.*;
import org.robolectric.shadows.*;
import java.lang.reflect.Proxy;
import java.util.*;

/** Shared by the library's adapter tests. */
public class LibTestKit {
	public static ArrayList<AudioCls> songs() {
		ArrayList<AudioCls> alSongs = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			AudioCls audio = new AudioCls();
			audio.setStrTitle("Song " + i);
			audio.setStrArtist("Artist " + i);
			// Links differ only by index, song0.mp3 to song2.mp3, so each song is told apart by
			// its link.
			audio.setStrSLink("http://127.0.0.1:9/song" + i + ".mp3");
			alSongs.add(audio);
		}
		return alSongs;
	}

	/** Storage mounted, online, the download queue empty. */
	public static DownloadManager setUp(Context context) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		online(context, true);
		DownloadManager dm = DownloadManager.getInstance(context);
		dm.getDownloadList().clear();
		return dm;
	}

	public static void online(Context context, boolean bOnline) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(bOnline
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void fillQueue(Context context, DownloadManager dm) {
		// Adds Downloaders with links q0, q1 and so on until the list holds BaseAct.MAX_DOWNLOADS;
		// a list already at that size gets none.
		while (dm.getDownloadList().size() < BaseAct.MAX_DOWNLOADS)
			dm.getDownloadList().add(new Downloader(context, "http://127.0.0.1:9/q" + dm.getDownloadList().size(), null));
	}

	/** The app's player, playing the link; a test puts BaseActivity.mediaPlayer back to null. */
	public static BaseActivity.SongMediaPlayer playing(String link) throws Exception {
		AppDriver.provideMedia();
		BaseActivity.SongMediaPlayer player = new BaseActivity.SongMediaPlayer();
		player.setDataSource(link);
		player.prepare();
		player.start();
		return player;
	}

	/** Records each call as e.g. "Download 1 url". */
	public static ItemControlListener recorder(List<String> calls) {
		return (ItemControlListener) Proxy.newProxyInstance(ItemControlListener.class.getClassLoader(),
				new Class<?>[]{ItemControlListener.class}, (proxy, method, args) -> {
					// E.g. onItemDownloadClicked(1, url) becomes "Download 1 url"; each method
					// called needs at least two arguments, and every call returns null.
					calls.add(method.getName().replaceAll("onItem|Clicked", "") + " " + args[0] + " " + args[1]);
					return null;
				});
	}

	public static boolean isFavourite(Context context, AudioCls audio) {
		try (DatabaseHelper_Favourites db = new DatabaseHelper_Favourites(context)) {
			// A song counts as a favourite when a row with its link exists.
			return db.getSong(audio.getStrSLink()) != null;
		}
	}

	/** Adds the song (if given), then makes the favourites database refuse to add or remove any. */
	public static void refuseFavouriteChanges(Context context, AudioCls audio) {
		try (DatabaseHelper_Favourites db = new DatabaseHelper_Favourites(context)) {
			if (audio != null)
				db.addSong(audio);
			// In SQLite, RAISE(IGNORE) in a BEFORE trigger skips the insert or delete without an
			// error, so the table stays unchanged; the song is added before the triggers exist.
			db.getWritableDatabase().execSQL("CREATE TRIGGER no_add BEFORE INSERT ON favourites BEGIN SELECT RAISE(IGNORE); END");
			db.getWritableDatabase().execSQL("CREATE TRIGGER no_delete BEFORE DELETE ON favourites BEGIN SELECT RAISE(IGNORE); END");
		}
	}
}
