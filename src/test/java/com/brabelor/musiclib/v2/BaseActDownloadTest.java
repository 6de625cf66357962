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
import com.brabelor.dm.DownloadManager.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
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
	static final String SONG = "http://127.0.0.1:8765/songs/1_mid.mp3";
	ContentServer server;
	BaseAct home;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.startServer(AppDriver.contentRoot());
		home = AppDriver.launchHome();
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	View row(int position) {
		RecyclerView rclvwSongs = (RecyclerView) home.findViewById(R.id.rclvwSongs);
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
		assertArrayEquals(Files.readAllBytes(new File("stubs/content/songs/1_mid.mp3").toPath()), Files.readAllBytes(file.toPath()));
		assertEquals(View.INVISIBLE, row(0, R.id.imgvwSongDownload).getVisibility());
		assertEquals(View.VISIBLE, row(0, R.id.imgvwSongPlayPause).getVisibility());

		server.stop();
		server = null;
		row(0, R.id.imgvwSongPlayPause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.downloadManager.getFilePath(SONG), BaseAct.mediaPlayer.getStrDataSoure());
		assertTrue(BaseAct.mediaPlayer.isPlaying());
		assertEquals(View.INVISIBLE, home.imgvwDownload.getVisibility());
	}

	@Test
	public void aSlowDownloadShowsItsProgressInTheRowAndTheRowCancelsIt() throws Exception {
		server.stop();
		server = null;
		CountDownLatch gate = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 20000);
			ex.getResponseBody().write(new byte[10000]);
			ex.getResponseBody().flush();
			try {
				gate.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			ex.close();
		});
		slow.start();
		try {
			row(1).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			home.imgvwDownload.performClick();
			assertEquals(View.INVISIBLE, home.imgvwDownload.getVisibility());
			assertTrue(waitFor(() -> row(1, R.id.progBarDownload).getVisibility() == View.VISIBLE
					&& ((ProgressBar) row(1, R.id.progBarDownload)).getProgress() == 50, 10000));
			assertEquals(View.VISIBLE, home.findViewById(R.id.xrellayDMLayout).getVisibility());
			row(1, R.id.imgvwDownloadCancel).performClick();
			assertEquals(Status.INCOMPLETE, home.downloadManager.getStatus(BaseAct.strSongURL));
			assertEquals(View.VISIBLE, home.imgvwDownload.getVisibility());
			assertEquals(View.VISIBLE, row(1, R.id.imgvwSongDownload).getVisibility());
		} finally {
			gate.countDown();
			slow.stop(0);
		}
	}
}
