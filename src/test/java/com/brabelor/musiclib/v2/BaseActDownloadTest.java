/*
 * Runs end-to-end download tests from the home activity against a local content server on port
 * 8765, which AppDriver starts before each test. Some tests replace that server with a slow
 * HttpServer on the same port. It sends half a file and then blocks on a latch, so mid-download
 * states can be seen: row progress, cancel, and leaving the app with background downloading on or
 * off. Downloads run off the main thread, so the tests poll with waitFor. tearDown opens the gate
 * before stopping the slow server so that any blocked handler can finish.
 */
package com.brabelor.musiclib.v2;

import static com.brabelor.android.ganeshVandana.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.brabelor.android.ganeshVandana.AppDriver;
import com.brabelor.android.ganeshVandana.R;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader;
import com.brabelor.dm.Downloader.DownloadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActDownloadTest {
	/**
	 * This is the first row's song link. The slow server listens on the same host and port, so
	 * this link reaches it as well.
	 */
	static final String SONG = "http://127.0.0.1:8765/songs/1_mid.mp3";
	ContentServer server;
	/** the slow server in place of the content server, and the gate that holds its answers halfway */
	HttpServer slow;
	/**
	 * Opened once, either by a test to release the second half or by tearDown. With a count of
	 * one, a single countDown releases every handler that is waiting.
	 */
	final CountDownLatch gate = new CountDownLatch(1);
	BaseAct home;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.startServer(AppDriver.contentRoot());
		home = AppDriver.launchHome();
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
		// Releases any handler still waiting on the gate, so stop(0) does not leave a request
		// thread blocked for up to 20 seconds.
		gate.countDown();
		if (slow != null) slow.stop(0);
	}

	View row(int position) {
		RecyclerView rclvwSongs = (RecyclerView) home.findViewById(R.id.rclvwSongs);
		// Lets the main looper run 100 ms of posted work so the RecyclerView lays out and binds
		// the row; findViewHolderForAdapterPosition returns null for a row that has not been laid
		// out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return rclvwSongs.findViewHolderForAdapterPosition(position).itemView;
	}

	View row(int position, int iId) {
		return row(position).findViewById(iId);
	}

	@Test
	public void rowDownloadCompletesAndTheSongThenPlaysFromItsFileWithoutTheServer() throws Exception {
		row(0, R.id.imgvwSongDownload).performClick();
		assertTrue(waitFor(() -> home.downloadManager.getStatus(SONG) == Status.COMPLETE, 20000));
		File file = new File(home.downloadManager.getFilePath(SONG));
		// Compares the downloaded file byte for byte with the file the content server serves from
		// stubs/content.
		assertArrayEquals(Files.readAllBytes(new File("stubs/content/songs/1_mid.mp3").toPath()), Files.readAllBytes(file.toPath()));
		assertEquals(View.INVISIBLE, row(0, R.id.imgvwSongDownload).getVisibility());
		assertEquals(View.VISIBLE, row(0, R.id.imgvwSongPlayPause).getVisibility());

		server.stop();
		// Nulling the server makes tearDown skip it; the play click that follows can then only
		// succeed from the local file.
		server = null;
		row(0, R.id.imgvwSongPlayPause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.downloadManager.getFilePath(SONG), BaseAct.mediaPlayer.getStrDataSoure());
		assertTrue(BaseAct.mediaPlayer.isPlaying());
		assertEquals(View.INVISIBLE, home.imgvwDownload.getVisibility());
	}

	/** Serves 20000 bytes on the app's port: from byte 0 half, and the rest once the gate opens; from a Range, the rest. */
	void startSlowServer() throws Exception {
		// The slow server binds port 8765, so the content server has to release it first.
		server.stop();
		server = null;
		slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", ex -> {
			String strRange = ex.getRequestHeaders().getFirst("Range");
			// A header such as bytes=10000- reduces to 10000 once every non-digit is removed; with
			// no header, the response starts at byte 0.
			int iFrom = strRange == null ? 0 : Integer.parseInt(strRange.replaceAll("\\D", ""));
			// Sends 200 for a full request and 206 for a resumed one. The length is the bytes
			// left, for example 20000 - 10000 = 10000 for a Range starting at 10000.
			ex.sendResponseHeaders(iFrom == 0 ? 200 : 206, 20000 - iFrom);
			try (OutputStream os = ex.getResponseBody()) {
				if (iFrom == 0) {
					// Flushes the first 10000 bytes so the client can report 50%, then waits up to
					// 20 s on the gate. Setting iFrom to 10000 makes the final write send the
					// remaining 10000 bytes.
					os.write(new byte[10000]);
					os.flush();
					gate.await(20, TimeUnit.SECONDS);
					iFrom = 10000;
				}
				os.write(new byte[20000 - iFrom]);
			} catch (Exception e) {
			}
		});
		slow.start();
	}

	@Test
	public void aSlowDownloadShowsItsProgressInTheRowAndTheRowCancelsIt() throws Exception {
		startSlowServer();
		// Tapping row 1 plays that song; the later status check reads BaseAct.strSongURL, the link
		// this tap leaves there.
		row(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.imgvwDownload.performClick();
		assertEquals(View.INVISIBLE, home.imgvwDownload.getVisibility());
		// 50 is 10000 of 20000 bytes. The slow server holds back the rest, so progress stays at
		// that value until the cancel.
		assertTrue(waitFor(() -> row(1, R.id.progBarDownload).getVisibility() == View.VISIBLE
				&& ((ProgressBar) row(1, R.id.progBarDownload)).getProgress() == 50, 10000));
		assertEquals(View.VISIBLE, home.findViewById(R.id.xrellayDMLayout).getVisibility());
		row(1, R.id.imgvwDownloadCancel).performClick();
		// Cancelling leaves the partial download recorded as INCOMPLETE and shows the download
		// icons again, both in the player and in the row.
		assertEquals(Status.INCOMPLETE, home.downloadManager.getStatus(BaseAct.strSongURL));
		assertEquals(View.VISIBLE, home.imgvwDownload.getVisibility());
		assertEquals(View.VISIBLE, row(1, R.id.imgvwSongDownload).getVisibility());
	}

	/** Starts a row's download with the background setting given, and leaves the app halfway: the download's state then. */
	DownloadStatus leaveTheAppWhileDownloading(boolean bBackground) throws Exception {
		startSlowServer();
		home.downloadManager.setDownloadBackgroud(bBackground);
		row(0, R.id.imgvwSongDownload).performClick();
		// Waits until the single download holds the first half, so leaving the app happens
		// mid-file while the server holds back the rest.
		assertTrue(waitFor(() -> home.downloadManager.getDownloadList().size() == 1
				&& home.downloadManager.getDownload(0).getDownloadedSize() >= 10000, 10000));
		// Pauses and stops the live BaseAct through its Robolectric controller, which is what
		// leaving the app looks like to the activity.
		AppDriver.liveActivities.get(BaseAct.class.getName()).pause().stop();
		// The status is read before the gate opens, so it reflects the reaction to leaving the app
		// and not the end of the download.
		DownloadStatus status = home.downloadManager.getDownload(0).getStatus();
		gate.countDown();
		return status;
	}

	@Test
	public void leavingTheAppKeepsDownloadingWithBackgroundDownloadOn() throws Exception {
		assertEquals(DownloadStatus.DOWNLOADING, leaveTheAppWhileDownloading(true));
		assertTrue(waitFor(() -> home.downloadManager.getStatus(SONG) == Status.COMPLETE, 10000));
	}

	@Test
	public void leavingTheAppPausesTheDownloadsWithBackgroundDownloadOffAndResumeAllFinishesThem() throws Exception {
		assertEquals(DownloadStatus.PAUSED, leaveTheAppWhileDownloading(false));
		// After the downloader thread exits, the manager still counts the song as in progress, not
		// complete.
		assertTrue(waitFor(() -> !Downloader.isRunning, 10000));
		assertEquals(Status.IN_PROGRESS, home.downloadManager.getStatus(SONG));
		// "Pause or resume all"
		DownloadManager.resumeAllDownload();
		assertTrue(waitFor(() -> home.downloadManager.getStatus(SONG) == Status.COMPLETE, 10000));
		// 20000 is the whole slow-server body: 10000 bytes before the pause plus 10000 after the
		// resume.
		assertEquals(20000, new File(home.downloadManager.getFilePath(SONG)).length());
	}
}
