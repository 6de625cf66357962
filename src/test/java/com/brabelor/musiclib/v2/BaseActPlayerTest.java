/*
 * Tests playback from the home activity: tapping song rows, the play/pause, previous, next and
 * repeat buttons, the completion and error callbacks, and the notification. The player is the
 * static BaseAct.mediaPlayer. Its Robolectric shadow fires the completion and error listeners, and
 * static flags such as bSongPlaying, bSongPaused and iPosition are read as the player's state.
 * Each test starts the local content server and launches home first. Most steps idle the main
 * looper so posted UI updates land before the asserts run.
 */
package com.brabelor.musiclib.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.android.ganeshVandana.AppDriver;
import com.brabelor.android.ganeshVandana.R;
import com.brabelor.android.ganeshVandana.SplashAct;
import com.brabelor.musiclib.v2.fragment.SongListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActPlayerTest {
	ContentServer server;
	BaseAct home;
	NotificationManager notificationManager;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.startServer(AppDriver.contentRoot());
		home = AppDriver.launchHome();
		notificationManager = home.getSystemService(NotificationManager.class);
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/**
	 * Scrolls so the row gets laid out, idles 100 ms so its holder exists, and clicks it. It then
	 * idles again so the UI updates from the playback the tap starts are applied.
	 */
	void tapSong(int position) {
		RecyclerView rclvwSongs = (RecyclerView) home.findViewById(R.id.rclvwSongs);
		rclvwSongs.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		rclvwSongs.findViewHolderForAdapterPosition(position).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	TextView rowTitle(int position) {
		RecyclerView rclvwSongs = (RecyclerView) home.findViewById(R.id.rclvwSongs);
		return (TextView) rclvwSongs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtvwSongTitle);
	}

	/**
	 * Returns the resource id the image's drawable was created from, which tells which icon is
	 * showing.
	 */
	static int iconOf(ImageView imageView) {
		return shadowOf(imageView.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tapSongPlaysItWithTitleHighlightTimesAndNotification() {
		tapSong(1);
		assertTrue(BaseAct.mediaPlayer.isPlaying());
		// Position 1 is the second song, served as 2_mid.mp3 by the content server.
		assertEquals("http://127.0.0.1:8765/songs/2_mid.mp3", BaseAct.mediaPlayer.getStrDataSoure());
		assertEquals("Jai Ganesh Deva", home.txtvwTitle.getText().toString());
		assertEquals(Color.RED, rowTitle(1).getCurrentTextColor());
		assertEquals(Color.BLACK, rowTitle(0).getCurrentTextColor());
		assertEquals("3:00", ((TextView) home.findViewById(R.id.txtvwTotalTime)).getText().toString());
		// Advancing the clock by 2.1 s lets the progress updater run. The seek bar is then at
		// least 2000 ms in, and the current-time label must equal formatTime of that progress.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(home.skBar.getProgress() >= 2000);
		assertEquals(BaseAct.formatTime(home.skBar.getProgress()), ((TextView) home.findViewById(R.id.txtvwCurrTime)).getText().toString());
		assertNotNull(shadowOf(notificationManager).getNotification(BaseAct.iNotificationID));
	}

	@Test
	public void playButtonPausesAndResumes() {
		tapSong(0);
		home.imgvwPlayPause.performClick();
		assertFalse(BaseAct.mediaPlayer.isPlaying());
		assertTrue(BaseAct.bSongPaused);
		assertEquals(R.drawable.play12, iconOf(home.imgvwPlayPause));
		home.imgvwPlayPause.performClick();
		assertTrue(BaseAct.mediaPlayer.isPlaying());
		assertEquals(R.drawable.pause12, iconOf(home.imgvwPlayPause));
	}

	@Test
	public void nextAndPreviousWrapAtTheListsEnds() {
		tapSong(0);
		home.findViewById(R.id.imgvwPrev).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, BaseAct.iPosition);
		assertEquals("http://127.0.0.1:8765/songs/3_mid.mp3", BaseAct.mediaPlayer.getStrDataSoure());
		home.findViewById(R.id.imgvwNext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, BaseAct.iPosition);
		assertTrue(BaseAct.mediaPlayer.isPlaying());
	}

	@Test
	public void repeatDecidesWhatFollowsTheEnd() {
		ImageView imgvwRepeat = (ImageView) home.findViewById(R.id.imgvwRepeat);
		tapSong(2);
		// With repeat off, finishing the last song (position 2) stops playback and removes the
		// notification.
		shadowOf(BaseAct.mediaPlayer).invokeCompletionListener();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(BaseAct.bSongPlaying);
		assertNull(shadowOf(notificationManager).getNotification(BaseAct.iNotificationID));

		// The first click switches to repeat-one, so finishing song 2 plays it again at the same
		// position.
		imgvwRepeat.performClick();
		assertEquals(R.drawable.repeat_one, iconOf(imgvwRepeat));
		tapSong(2);
		shadowOf(BaseAct.mediaPlayer).invokeCompletionListener();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, BaseAct.iPosition);
		assertTrue(BaseAct.mediaPlayer.isPlaying());

		// The second click switches to repeat-all, so finishing the last song moves to position 0
		// and keeps playing.
		imgvwRepeat.performClick();
		assertEquals(R.drawable.repeat, iconOf(imgvwRepeat));
		shadowOf(BaseAct.mediaPlayer).invokeCompletionListener();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, BaseAct.iPosition);
		assertTrue(BaseAct.mediaPlayer.isPlaying());
	}

	@Test
	public void playerErrorStopsAndTellsTheUser() {
		tapSong(0);
		// Fires the error listener with what 1 and extra -1004. The asserts expect playback to
		// stop, the seek bar to reset, the play icon to show, and a server toast.
		shadowOf(BaseAct.mediaPlayer).invokeErrorListener(1, -1004);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(BaseAct.bSongPlaying);
		assertEquals(0, home.skBar.getProgress());
		assertEquals(R.drawable.play12, iconOf(home.imgvwPlayPause));
		assertEquals("Server is not responding. Please try later", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(notificationManager).getNotification(BaseAct.iNotificationID));
	}

	@Test
	public void notificationTapBringsBackHomeWithTheSongPlaying() {
		tapSong(0);
		Notification notification = shadowOf(notificationManager).getNotification(BaseAct.iNotificationID);
		// getSavedIntent returns the intent wrapped in the notification's PendingIntent; the
		// asserts expect it to open SplashAct.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashAct.class.getName(), tap.getComponent().getClassName());
		// Clears earlier started activities so that waitForStarted sees only what the splash
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity splash = AppDriver.start(tap);
		home.onHomeItemSelected(home.alHomeItems.get(3));
		// The splash must bring back this same home instance, not a new one, still showing the
		// song list with the song still playing.
		assertSame(home, AppDriver.waitForStarted(splash));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frmlayMainLayout) instanceof SongListFragment);
		assertTrue(BaseAct.mediaPlayer.isPlaying());
	}
}
