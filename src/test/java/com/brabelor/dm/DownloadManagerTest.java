/*
 * Tests DownloadManager and Downloader against an in-process HTTP server on the loopback address,
 * inside a Robolectric activity whose layout holds a picker view. setUp starts the server, marks
 * the network as Wi-Fi, builds the activity and calls start. start puts a new manager in place of
 * the static instance and records every status change in alEvents. serve answers by path and Range
 * header, and the latches gate and answerGate hold an answer partway so a test can pause or cancel
 * at a known point.
 */
package com.brabelor.dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.dm.circularprogressbar.ProgressWheel;
import com.brabelor.dm.helper.DMDatabaseHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	/**
	 * 40000 bytes whose value at i is i*31 % 251, e.g. 310 % 251 = 59 at index 10, so bytes placed
	 * at a wrong offset differ from DATA unless the offset is a multiple of 251.
	 */
	static final byte[] DATA = new byte[40000];
	/** an archive with a folder entry and a file in a subfolder */
	static final byte[] ZIP;
	static {
		for (int i = 0; i < DATA.length; i++) {
			DATA[i] = (byte) (i * 31 % 251);
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			// A folder entry with no data, then a file two folders down holding the 3 bytes of
			// "one", which the archive test reads back.
			zip.putNextEntry(new ZipEntry("pack/"));
			zip.putNextEntry(new ZipEntry("pack/lyrics/one.txt"));
			zip.write("one".getBytes());
			zip.close();
			ZIP = bytes.toByteArray();
		} catch (Exception e) {
			// Checked exceptions cannot leave a static initializer, so any failure is rethrown as
			// an error.
			throw new AssertionError(e);
		}
	}
	HttpServer server;
	String base;
	/**
	 * Copy-on-write lists, since other threads may add to them while the test thread reads them.
	 */
	final List<String> alRequests = new CopyOnWriteArrayList<String>();
	final List<String> alEvents = new CopyOnWriteArrayList<String>();
	/** when set, an answer from byte 0 stops after half the file until it is released */
	volatile CountDownLatch gate;
	/** when set, the second request waits for it before its answer */
	volatile CountDownLatch answerGate;
	/** when set, a Range is ignored: the whole file comes with a 200 */
	volatile boolean bIgnoreRange;
	Activity act;
	RelativeLayout picker;
	ProgressWheel wheel;
	DownloadManager dm;

	@Before
	public void setUp() throws Exception {
		// Port 0 takes any free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A cached pool gives each exchange its own thread, so an answer held at a latch does not
		// block the next request.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			try {
				serve(ex);
			} catch (Exception e) {
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The network starts as Wi-Fi; tests that need no network switch the manager with
		// changeNetworkType(-1).
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// the host's picker, as BaseAct's layout holds it
		AbsoluteLayout root = new AbsoluteLayout(act);
		// The picker is 120 by 120 at x 40, y 30, with the wheel filling it; the picker test
		// clicks the wheel and watches the picker's visibility.
		picker = new RelativeLayout(act);
		picker.setId(R.id.xrellayDMLayout);
		wheel = new ProgressWheel(act);
		wheel.setId(R.id.CircularProgressBarView);
		picker.addView(wheel, 120, 120);
		root.addView(picker, new AbsoluteLayout.LayoutParams(120, 120, 40, 30));
		act.setContentView(root);
		start();
	}

	/** a new start of the app: a new manager on the same database */
	void start() throws Exception {
		// sInstance is private and static, so reflection clears it and the next getInstance
		// creates a new manager.
		Field field = DownloadManager.class.getDeclaredField("sInstance");
		field.setAccessible(true);
		field.set(null, null);
		// A static flag, reset so that a task stopped in one test or start does not carry over.
		Downloader.isRunning = false;
		DownloadManager.setMainProgressView(act.getWindow().getDecorView());
		dm = DownloadManager.getInstance(act);
		dm.setMaxNumDownload(5);
		dm.setStatusListener(new DownloadManager.StatusListener() {
			@Override
			public void onStatusChanged(DownloadStatus status, String url, String path) {
				// Each event is recorded as status, a space and the url, the form the tests
				// compare against.
				alEvents.add(status + " " + url);
			}

			@Override
			public void onItemDownloadProgressChanged(String url, int progress) {
			}
		});
		DownloadManager.changeNetworkType(ConnectivityManager.TYPE_WIFI);
	}

	void serve(HttpExchange ex) throws Exception {
		// A resume sends an open-ended range, bytes=N-, and stripping every non-digit leaves N,
		// e.g. bytes=20000- gives from 20000.
		String range = ex.getRequestHeaders().getFirst("Range");
		alRequests.add(ex.getRequestURI().getPath() + " " + range);
		Thread.sleep(30);
		// Only the second request logged waits for answerGate, for up to 5 seconds.
		if (answerGate != null && alRequests.size() == 2) {
			answerGate.await(5, TimeUnit.SECONDS);
		}
		String path = ex.getRequestURI().getPath();
		try (OutputStream os = ex.getResponseBody()) {
			if (path.endsWith("nolength.mp3")) {
				// chunked: no length is given
				ex.sendResponseHeaders(200, 0);
				os.write(DATA);
				return;
			}
			if (path.endsWith(".zip")) {
				ex.sendResponseHeaders(200, ZIP.length);
				os.write(ZIP);
				return;
			}
			if (!path.endsWith(".mp3")) {
				// Any path not ending in .zip or .mp3, such as missing, gets a 404 with the 9
				// bytes of "not found".
				ex.sendResponseHeaders(404, 9);
				os.write("not found".getBytes());
				return;
			}
			if (bIgnoreRange) {
				range = null;
			}
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// For from 20000 this sends Content-Range bytes 20000-39999/40000, status 206 and
			// 20000 body bytes; with no range it sends status 200 and all 40000 bytes.
			ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (DATA.length - 1) + "/" + DATA.length);
			ex.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
			CountDownLatch latch = gate;
			// With gate set and a request from byte 0, stop is 20000: the first half is written
			// and flushed, then the handler waits up to 5 seconds before the rest; otherwise stop
			// equals from and the first write is empty.
			int stop = latch != null && from == 0 ? DATA.length / 2 : from;
			os.write(DATA, from, stop - from);
			os.flush();
			if (latch != null && from == 0) {
				latch.await(5, TimeUnit.SECONDS);
			}
			os.write(DATA, stop, DATA.length - stop);
		}
	}

	@After
	public void tearDown() throws Exception {
		// Releasing gate lets a held handler finish before the looper runs and the server stops.
		if (gate != null) {
			gate.countDown();
		}
		idle(1000);
		server.stop(0);
	}

	void idle(int ms) throws InterruptedException {
		// Each step moves the main looper's clock 100 ms and sleeps 10 ms of real time so download
		// threads can progress; idle(1000) takes 10 steps.
		for (int i = 0; i < ms / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 single steps, about 50 seconds of looper time; a condition still false after
		// that fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	byte[] fileOf(String url) throws Exception {
		return Files.readAllBytes(new File(dm.getFilePath(url)).toPath());
	}

	@Test
	public void downloadEndsCompleteWithTheServersBytes() throws Exception {
		String url = base + "a.mp3";
		dm.addToDownloadList(url);
		// A clean download gives exactly one event, and the list empties once it completes.
		waitFor(() -> dm.getStatus(url) == Status.COMPLETE && alEvents.size() == 1);
		assertEquals("[COMPLETE " + url + "]", alEvents.toString());
		assertArrayEquals(DATA, fileOf(url));
		assertTrue(dm.getDownloadList().isEmpty());
	}

	@Test
	public void queueTakesUpToTheLimitAndRunsOneAfterAnother() throws Exception {
		String b = base + "b.mp3", c = base + "c.mp3";
		dm.setMaxNumDownload(2);
		assertTrue(dm.addToDownloadManagerList(b).isAddedToDownload());
		// A url already listed is refused with this message and takes no slot, since c is still
		// accepted.
		assertEquals("File already in download list. please wait", dm.addToDownloadManagerList(b).getErrorMessage());
		assertTrue(dm.addToDownloadManagerList(c).isAddedToDownload());
		// With b and c listed, the limit of 2 is reached, so d is refused.
		DownloadManager.DownloadManagerStatus full = dm.addToDownloadManagerList(base + "d.mp3");
		assertFalse(full.isAddedToDownload());
		assertEquals("we can not add more than 2 file for downloading.", full.getErrorMessage());
		// c waits while b runs, then starts by itself
		assertEquals(Status.IN_QUEUE, dm.getStatus(c));
		waitFor(() -> dm.getStatus(b) == Status.COMPLETE && dm.getStatus(c) == Status.COMPLETE);
		assertArrayEquals(DATA, fileOf(b));
		assertArrayEquals(DATA, fileOf(c));
	}

	File folderOf(String url) {
		return new File(dm.getFilePath(url)).getParentFile();
	}

	@Test
	public void archiveIsUnpackedWithItsFolders() throws Exception {
		String url = base + "pack.zip";
		dm.addToDownloadList(url);
		// unpacked after the download is marked complete
		waitFor(() -> dm.getStatus(url) == Status.COMPLETE && new File(folderOf(url), "pack/lyrics/one.txt").length() == 3);
		File folder = folderOf(url);
		assertTrue(new File(folder, "pack").isDirectory());
		assertEquals("one", new String(Files.readAllBytes(new File(folder, "pack/lyrics/one.txt").toPath())));
	}

	@Test
	public void pauseWhileConnectingStaysPaused() throws Exception {
		String url = base + "w.mp3";
		answerGate = new CountDownLatch(1);
		dm.addToDownloadList(url);
		// The second request is held at answerGate, so the pause comes before any body arrives.
		waitFor(() -> alRequests.size() == 2);
		Downloader downloader = dm.getDownload(0);
		dm.pauseAllDownload();
		answerGate.countDown();
		waitFor(() -> !Downloader.isRunning);
		idle(1000);
		assertEquals(DownloadStatus.PAUSED, downloader.getStatus());
		// Paused before any data came, the file stays at length 0.
		assertEquals(0, new File(downloader.getdownlodFilepath()).length());
	}

	/** starts the download, pauses it halfway and returns the bytes on disk */
	long pausedHalfway(String url) throws Exception {
		gate = new CountDownLatch(1);
		dm.addToDownloadList(url);
		// The first half, 20000 bytes, has arrived while the server waits at gate.
		waitFor(() -> dm.getDownloadList().size() == 1 && dm.getDownload(0).getDownloadedSize() >= DATA.length / 2);
		Downloader downloader = dm.getDownload(0);
		dm.pauseAllDownload();
		gate.countDown();
		waitFor(() -> !Downloader.isRunning);
		// the queue's restart after the stopped task leaves a paused download alone
		idle(2000);
		File file = new File(downloader.getdownlodFilepath());
		long part = file.length();
		assertEquals(DownloadStatus.PAUSED, downloader.getStatus());
		// The manager reports a paused download as IN_PROGRESS, while the Downloader itself is
		// PAUSED.
		assertEquals(Status.IN_PROGRESS, dm.getStatus(url));
		assertTrue(part > 0 && part < DATA.length);
		return part;
	}

	@Test
	public void pauseThenResumeGoesOnWithRange() throws Exception {
		String url = base + "p.mp3";
		long part = pausedHalfway(url);
		DownloadManager.resumeAllDownload();
		waitFor(() -> dm.getStatus(url) == Status.COMPLETE);
		// The last request resumes from the bytes on disk, e.g. part 20000 gives bytes=20000-.
		assertEquals("/p.mp3 bytes=" + part + "-", alRequests.get(alRequests.size() - 1));
		assertArrayEquals(DATA, fileOf(url));
	}

	@Test
	public void resumeFromAServerThatIgnoresTheRangeWritesTheFileAnew() throws Exception {
		String url = base + "r.mp3";
		pausedHalfway(url);
		// The resumed request then gets a 200 with all 40000 bytes, and the file must still equal
		// DATA, not the part followed by DATA.
		bIgnoreRange = true;
		DownloadManager.resumeAllDownload();
		waitFor(() -> dm.getStatus(url) == Status.COMPLETE);
		assertArrayEquals(DATA, fileOf(url));
	}

	@Test
	public void showingTheUncompleteDownloadsAgainKeepsOneRowEach() throws Exception {
		String url = base + "u.mp3";
		// A database row for the url already exists; with no network the added download stays
		// queued.
		new DMDatabaseHelper(act).insertUpdateSongDownloadInfo("u.mp3", url, "0", "0", "0", "1", new File(act.getCacheDir(), "u.mp3").getPath());
		DownloadManager.changeNetworkType(-1);
		dm.addToDownloadList(url);
		dm.showUncompleteDownloadStatus();
		assertEquals(1, dm.getDownloadList().size());
		// One entry in the list and one view in the scroll layout, the same view the download
		// holds.
		assertEquals(1, dm.linlayScrollView.getChildCount());
		assertSame(dm.getDownload(0).getView(), dm.linlayScrollView.getChildAt(0));
	}

	@Test
	public void cancelDropsTheDownload() throws Exception {
		String url = base + "x.mp3";
		gate = new CountDownLatch(1);
		dm.addToDownloadList(url);
		// Under gate the transfer stops at 20000 bytes, so the cancel falls mid-download.
		waitFor(() -> dm.getDownloadList().size() == 1 && dm.getDownload(0).getDownloadedSize() > 0);
		dm.cancelDownload(url);
		gate.countDown();
		idle(1000);
		assertEquals("[CANCELLED " + url + "]", alEvents.toString());
		assertTrue(dm.getDownloadList().isEmpty());
		assertEquals(Status.INCOMPLETE, dm.getStatus(url));
	}

	@Test
	public void badUrls() throws Exception {
		// An ftp url throws from addToDownloadList, while addToDownloadManagerList reports a url
		// ending at the root as Invalid URL.
		assertThrows(MalformedURLException.class, () -> dm.addToDownloadList("ftp://127.0.0.1/a.mp3"));
		assertEquals("Invalid URL", dm.addToDownloadManagerList("http://127.0.0.1/").getErrorMessage());
		String url = base + "missing";
		// The path missing has no .mp3 ending, so serve answers 404 and the download reports
		// ERROR.
		dm.addToDownloadList(url);
		waitFor(() -> alEvents.contains("ERROR " + url));
		// a failed download stays in the list, not complete
		assertEquals(Status.IN_PROGRESS, dm.getStatus(url));
		assertEquals(1, dm.getDownloadList().size());
	}

	@Test
	public void aServerThatGivesNoLengthFailsTheDownload() throws Exception {
		String url = base + "nolength.mp3";
		dm.addToDownloadList(url);
		waitFor(() -> alEvents.contains("ERROR " + url));
	}

	@Test
	public void statusRules() throws Exception {
		String url = base + "s.mp3";
		File file = new File(act.getCacheDir(), "s.mp3");
		DMDatabaseHelper db = new DMDatabaseHelper(act);
		// No row gives INCOMPLETE; a new row gives IN_PROGRESS; the row's status set to 1 with no
		// file gives INCOMPLETE; once the file is written it gives COMPLETE.
		assertEquals(Status.INCOMPLETE, dm.getStatus(url));
		db.insertUpdateSongDownloadInfo("s.mp3", url, "0", "0", "0", "1", file.getPath());
		assertEquals(Status.IN_PROGRESS, dm.getStatus(url));
		db.updateDownloadingStatus(Downloader.tblStatus, "1", url);
		assertEquals(Status.INCOMPLETE, dm.getStatus(url));
		Files.write(file.toPath(), DATA);
		assertEquals(Status.COMPLETE, dm.getStatus(url));
		// with no network a new download waits in the list
		DownloadManager.changeNetworkType(-1);
		dm.addToDownloadList(base + "q.mp3");
		assertEquals(Status.IN_QUEUE, dm.getStatus(base + "q.mp3"));
	}

	@Test
	public void settingsAndCompletedListAreKeptAcrossStarts() throws Exception {
		DMDatabaseHelper db = new DMDatabaseHelper(act);
		// A new database starts with autostart on, cellular off and background download on; the
		// checkbox changes below are stored, as the restart shows.
		assertEquals("true false true", db.getAutoStartStatus() + " " + db.getDownloadCellularStatus() + " " + db.getBackgroundDownloadStatus());
		dm.chkAutostart.setChecked(false);
		dm.chkCellular.setChecked(true);
		dm.chkBackgroundDownload.setChecked(false);
		File kept = new File(act.getCacheDir(), "k.mp3");
		Files.write(kept.toPath(), DATA);
		// Two rows are marked done with size 40000, but only k's file exists on disk.
		db.insertUpdateSongDownloadInfo("k.mp3", base + "k.mp3", "0", "40000", "1", "1", kept.getPath());
		db.insertUpdateSongDownloadInfo("g.mp3", base + "g.mp3", "0", "40000", "1", "1", new File(act.getCacheDir(), "g.mp3").getPath());
		start();
		assertFalse(dm.chkAutostart.isChecked());
		assertTrue(dm.chkCellular.isChecked());
		assertFalse(dm.chkBackgroundDownload.isChecked());
		// a completed file that is gone leaves the log
		assertEquals(1, DownloadManager.arrCompletedDownloads.size());
		assertEquals("k.mp3", DownloadManager.arrCompletedDownloads.get(0).getFileName());
		// The row whose file was missing is removed, so its status reads empty.
		assertEquals("", db.getStatus(base + "g.mp3"));
	}

	@Test
	public void pickerOpensTheWindowAndMinimiseGoesBack() throws Exception {
		wheel.performClick();
		// Opening the window hides the picker; minimising restores it, and the wheel opens the
		// window again.
		assertTrue(DownloadManager.downloadView.isShowing());
		assertEquals(View.GONE, picker.getVisibility());
		dm.linlayFolderTab.performClick();
		assertEquals(dm.vwFolder, dm.linlayDetails.getChildAt(0));
		dm.vwFolder.findViewById(R.id.xbtn_minimise).performClick();
		assertFalse(DownloadManager.downloadView.isShowing());
		assertEquals(View.VISIBLE, picker.getVisibility());
		wheel.performClick();
		assertTrue(DownloadManager.downloadView.isShowing());
	}

	@Test
	public void folderListsTheCompletedAndClearsTheLogAfterAYes() throws Exception {
		File kept = new File(act.getCacheDir(), "k.mp3");
		Files.write(kept.toPath(), DATA);
		new DMDatabaseHelper(act).insertUpdateSongDownloadInfo("k.mp3", base + "k.mp3", "0", "40000", "1", "1", kept.getPath());
		wheel.performClick();
		dm.linlayFolderTab.performClick();
		assertEquals(1, ((ListView) dm.vwFolder.findViewById(R.id.xlistFiles)).getAdapter().getCount());
		dm.vwFolder.findViewById(R.id.xtxtvwClearAllDownloads).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Drains the main looper so the effects of the confirmation show before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) dm.vwFolder.findViewById(R.id.xlistFiles)).getAdapter().getCount());
		assertEquals(View.GONE, dm.vwFolder.findViewById(R.id.xtxtvwClearAllDownloads).getVisibility());
		// the file stays downloaded; only the log forgets it
		assertEquals(Status.COMPLETE, dm.getStatus(base + "k.mp3"));
	}
}
