/*
 * Drives SplashAct under Robolectric against a local content server and checks which song list
 * reaches the next activity. Each test may save a streaming quality first, builds the activity
 * with start and answers the dialogs it shows by title and button text. It then waits for the
 * started activity and reads its songs through songsOf. setUp resets the app's statics before a
 * server starts, and tearDown stops whichever server is still set.
 */
package com.brabelor.android.ganeshVandana;

import static com.brabelor.android.ganeshVandana.AppDriver.answer;
import static com.brabelor.android.ganeshVandana.AppDriver.waitForDialog;
import static com.brabelor.android.ganeshVandana.AppDriver.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brabelor.musiclib.helper.DownloadHelper;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.template.HomeItemCls;
import com.brabelor.musiclib.v2.BaseAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import java.util.ArrayList;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActTest {
	/**
	 * Tests that stop the server early set this to null, so tearDown skips it.
	 */
	ContentServer server;

	@Before
	public void setUp() throws Exception {
		AppDriver.resetAppStatics();
		server = AppDriver.startServer(AppDriver.contentRoot());
	}

	/**
	 * Built with ACTION_MAIN, as a launcher starts it; setup takes the activity through create,
	 * start and resume.
	 */
	static SplashAct start() {
		return Robolectric.buildActivity(SplashAct.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/**
	 * commit writes synchronously, so the choice is stored before SplashAct is built, and the
	 * quality dialog is then skipped.
	 */
	static void saveQuality(String strQuality) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("com.brabelor.musiclib.STREAMING_QUALITY", strQuality).commit();
	}

	/**
	 * Takes the audio of the first home item, so the started intent must carry a non-empty
	 * HOME_ITEMS_LIST extra.
	 */
	static ArrayList<AudioCls> songsOf(Activity home) {
		ArrayList<HomeItemCls> alItems = home.getIntent().getParcelableArrayListExtra("com.brabelor.musiclib.v2.HOME_ITEMS_LIST");
		return alItems.get(0).getAlAudio();
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void firstRunAsksQualityThenNewListYesOpensBaseActWithServerSongs() throws Exception {
		SplashAct splash = start();
		answer(waitForDialog("Select Default Audio Quality"), "3G/Wi-Fi");
		assertEquals("3G/Wi-Fi", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("com.brabelor.musiclib.STREAMING_QUALITY", ""));
		answer(waitForDialog("New Song List"), "Yes. View");

		Activity home = waitForStarted(splash);
		assertTrue(home instanceof BaseAct);
		// The server's list has 4 songs and the bundled one has 3, so the count tells which list
		// was taken; 3G/Wi-Fi gives the _mid links.
		assertEquals(4, songsOf(home).size());
		assertEquals("http://127.0.0.1:8765/songs/1_mid.mp3", songsOf(home).get(0).getStrSLink());

		// The downloaded list is now the local one, and the server has nothing newer.
		server.stop();
		server = AppDriver.startServer(AppDriver.contentRoot());
		// A second launch against a fresh server reaches home with no dialog answered and still
		// has 4 songs.
		Activity again = waitForStarted(start());
		assertEquals(4, songsOf(again).size());
	}

	@Test
	public void savedQualitySkipsTheChoiceAndNoContinueUsesTheBundledListWithLowLinks() {
		saveQuality("2G/EDGE");
		SplashAct splash = start();
		answer(waitForDialog("New Song List"), "No. Continue");
		Activity home = waitForStarted(splash);
		// 2G/EDGE gives the _low links of the 3-song bundled list.
		assertEquals(3, songsOf(home).size());
		assertEquals("http://127.0.0.1:8765/songs/1_low.mp3", songsOf(home).get(0).getStrSLink());
		// past the splash delay no dialog is left on the finished splash
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(AppDriver.latestDialog());
	}

	@Test
	public void offlineOrServerDownUsesTheBundledListWithTheNetworkToast() {
		saveQuality("3G/Wi-Fi");
		// A null active network reads as offline.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		assertEquals(3, songsOf(waitForStarted(start())).size());
		assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());

		// Back online but with no server, the same toast shows and the bundled list is used.
		AppDriver.wifi();
		server.stop();
		server = null;
		ShadowToast.reset();
		assertEquals(3, songsOf(waitForStarted(start())).size());
		assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badSavedListShowsDataNotAvailableAndOpensBaseActWithNoSongs() throws Exception {
		saveQuality("3G/Wi-Fi");
		server.stop();
		server = null;
		File list = new File(new DownloadHelper(RuntimeEnvironment.getApplication()).getStrDefaultFolder() + "ganeshvandana.json");
		// An unterminated JSON array, so the saved list cannot be parsed.
		Files.write(list.toPath(), "{\"version\": 1, \"songs\": [".getBytes("UTF-8"));
		Activity home = waitForStarted(start());
		assertEquals("Data not available, Please try later.", ShadowToast.getTextOfLatestToast());
		assertTrue(songsOf(home).isEmpty());
		assertNull(AppDriver.latestDialog());
	}
}
