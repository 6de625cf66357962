/*
 * Tests the paged song list fragment while it is hosted in a BaseAct, set up the way a library
 * user would host it. The @Before method resets shared statics, fills the entity with layout and
 * view ids, loads a static list of 25 songs (one of them with two caller tunes) and commits the
 * fragment. Helper methods advance the main looper and fetch rows from the RecyclerView of the
 * page on show. The tests cover paging with the arrows and the indicator, play and highlight,
 * caller tunes, ringtones, rebinding after a highlight is removed, rebuilding the view, and
 * download progress on a row.
 */
package com.brabelor.musiclib.v2.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.android.ganeshVandana.AppDriver;
import com.brabelor.android.ganeshVandana.SplashAct;
import com.brabelor.dm.helper.DMDatabaseHelper;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.template.CallerTuneCls;
import com.brabelor.musiclib.template.HomeItemCls;
import com.brabelor.musiclib.template.MoreAppsCls;
import com.brabelor.musiclib.utilities.AppConstants;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.entity.SongListPagerEnt;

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
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SongListPagerFragmentTest {
	BaseAct home;
	SongListPagerFragment fragment;
	View left, right;

	/** The host, as a library user writes it: the app's BaseAct, and the pager with 25 songs. */
	@Before
	public void hostPagerOfTwentyFiveSongs() {
		// The audio lists, the player and the kept view are statics that live on across tests in
		// one JVM, so they are reset before each setup.
		AppDriver.resetAppStatics();
		AppDriver.provideMedia();
		// The splash activity is only built, not set up; its setBaseAct is called with the
		// application before BaseAct is launched directly.
		Robolectric.buildActivity(SplashAct.class).get().setBaseAct(RuntimeEnvironment.getApplication());
		// Empty home-item and more-apps lists are passed under the full extra keys, so the host
		// starts with no home content of its own.
		home = Robolectric.buildActivity(BaseAct.class, new Intent(RuntimeEnvironment.getApplication(), BaseAct.class)
				.putParcelableArrayListExtra("com.brabelor.musiclib.v2.HOME_ITEMS_LIST", new ArrayList<HomeItemCls>())
				.putParcelableArrayListExtra("com.brabelor.musiclib.v2.MORE_APPS_LIST", new ArrayList<MoreAppsCls>()))
				.setup().get();

		// Every layout, view and drawable id the pager uses comes from this entity, which
		// initFragment receives before any fragment instance is made.
		SongListPagerEnt ent = new SongListPagerEnt();
		ent.res_layout_songs_list_pager_screen = R.layout.songs_list_pager_screen;
		ent.res_id_vwpgrSongs = R.id.vwpgrSongs;
		ent.res_id_txtvwPageIndicator = R.id.txtvwPageIndicator;
		ent.res_id_imgvwLeftArrow = R.id.imgvwPagerLeftArrow;
		ent.res_id_imgvwRightArrow = R.id.imgvwPagerRightArrow;
		ent.res_layout_songs_pager_page = R.layout.songs_pager_page;
		ent.res_id_rvSongs = R.id.rvPagerSongs;
		ent.res_layout_songs_pager_list_item = R.layout.songs_pager_list_item;
		ent.res_drawable_list_play = R.drawable.pager_list_play;
		ent.res_drawable_list_pause = R.drawable.pager_list_pause;
		// Plain ARGB colours rather than resource ids let the highlight test compare
		// getCurrentTextColor directly.
		ent.res_color_item_normal = Color.BLACK;
		ent.res_color_item_highlight = Color.RED;
		SongListPagerFragment.initFragment(ent);
		SongListPagerFragment.alAudio = new ArrayList<AudioCls>();
		// The tests show 10 songs per page, so 25 songs give pages of 10, 10 and 5, and the
		// indicator runs from 1/3 to 3/3.
		for (int i = 0; i < 25; i++) {
			AudioCls audio = new AudioCls();
			audio.setStrTitle("Song " + i);
			audio.setStrArtist("Artist " + i);
			audio.setStrSLink(link(i));
			SongListPagerFragment.alAudio.add(audio);
		}
		// Only song 1 has caller tunes, so row 0 covers the empty case and row 1 covers the
		// dialog.
		SongListPagerFragment.alAudio.get(1).setAlCallerTuneCls(new ArrayList<CallerTuneCls>(Arrays.asList(
				new CallerTuneCls("Op A", "CT 111", "5001"), new CallerTuneCls("Op B", "CT 222", "5002"))));

		fragment = new SongListPagerFragment();
		Bundle args = new Bundle();
		// This fragment gets the REPLACE_FRAGMENT argument;
		// aNewPagerWithoutArgumentsTakesTheKeptViewOrMakesOne makes fragments with no arguments at
		// all.
		args.putBoolean("REPLACE_FRAGMENT", true);
		fragment.setArguments(args);
		home.getSupportFragmentManager().beginTransaction().replace(R.id.frmlayMainLayout, fragment).commitNow();
		idle();
		left = home.findViewById(R.id.imgvwPagerLeftArrow);
		right = home.findViewById(R.id.imgvwPagerRightArrow);
	}

	static String link(int i) {
		// Each link ends in its index, so an assertion can name the expected link by index; for
		// example, link(13) is page 2, row 3.
		return "http://127.0.0.1:9/pager" + i + ".mp3";
	}

	/** Runs the main looper half a second on: pages scroll, lists lay out. */
	static void idle() {
		// idleFor advances the looper clock as well as running due tasks, so delayed scrolls and
		// layouts also complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	String indicator() {
		return ((TextView) home.findViewById(R.id.txtvwPageIndicator)).getText().toString();
	}

	/** A row of the page on show, scrolled into view. */
	View row(int position) {
		// iPagerPosition picks the page on show; the scroll comes first because
		// findViewHolderForAdapterPosition returns null for a row that is not laid out.
		RecyclerView rv = fragment.songRVListPagerAdapter.getRecyclerView(fragment.iPagerPosition);
		rv.scrollToPosition(position);
		idle();
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	TextView title(int position) {
		return (TextView) row(position).findViewById(R.id.tvSongTitle);
	}

	@Test
	public void arrowsPageThroughThreePagesAndHideAtTheEnds() {
		// On the first page the left arrow is hidden, and clicking it does not move the indicator.
		assertEquals("1/3", indicator());
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("Artist 0", ((TextView) row(0).findViewById(R.id.tvSongArtist)).getText().toString());
		click(left);
		assertEquals("1/3", indicator());

		click(right);
		click(right);
		assertEquals("3/3", indicator());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());
		// The last page holds 25 - 20 = 5 songs, so row 4 there is Song 24, and another right
		// click leaves the indicator at 3/3.
		assertEquals(5, fragment.songRVListPagerAdapter.getRecyclerView(2).getAdapter().getItemCount());
		assertEquals("Song 24", title(4).getText().toString());
		click(right);
		assertEquals("3/3", indicator());
		click(left);
		assertEquals("2/3", indicator());
	}

	@Test
	public void playFromPageTwoPlaysThatPageAndHighlightsTheRow() {
		// After one right click page 2 is on show, so row 3 is song 10 + 3 = 13, and playing it
		// loads that page's 10 songs into alBaseAudio.
		click(right);
		click(row(3).findViewById(R.id.ivSongPlayPause));
		assertTrue(BaseAct.mediaPlayer.isPlaying());
		assertEquals(link(13), BaseAct.mediaPlayer.getStrDataSoure());
		assertEquals("Song 13", home.txtvwTitle.getText().toString());
		assertEquals(10, BaseAct.alBaseAudio.size());
		// Only the played row takes the highlight colour; its neighbour keeps the normal colour,
		// and the played row's button shows the pause drawable.
		assertEquals(Color.RED, title(3).getCurrentTextColor());
		assertEquals(Color.BLACK, title(2).getCurrentTextColor());
		assertEquals(R.drawable.pager_list_pause,
				shadowOf(((ImageView) row(3).findViewById(R.id.ivSongPlayPause)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void callerTunesOfASongWithoutThemToastAndWithThemOpenTheSmsToSubscribe() {
		// Song 0 has no caller tunes, so the click only shows the data-not-available toast.
		click(row(0).findViewById(R.id.ivCallertune));
		assertEquals(AppConstants.DataNotAvailable, ShadowToast.getTextOfLatestToast());

		click(row(1).findViewById(R.id.ivCallertune));
		CallertuneDialogFragment dialog = (CallertuneDialogFragment) home.getSupportFragmentManager()
				.findFragmentByTag("CallertuneDialogFragment");
		assertEquals("Caller tunes: Song 1",
				((TextView) dialog.getView().findViewById(R.id.txtvwCallertuneTitle)).getText().toString());
		ListView list = (ListView) dialog.getView().findViewById(R.id.lstvwCallertunes);
		// Each entry reads operator, code and number; clicking one sends an smsto: intent with the
		// code as its body and closes the dialog.
		assertEquals("Op B: SMS CT 222 to 5002", list.getItemAtPosition(1));
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals("smsto:5002", sms.getDataString());
		assertEquals("CT 222", sms.getStringExtra("sms_body"));
		assertNull(home.getSupportFragmentManager().findFragmentByTag("CallertuneDialogFragment"));
	}

	@Test
	public void ringtoneOfASongNotDownloadedAsksForTheDownload() {
		// With no download record, the ringtone button only shows a toast and leaves the default
		// ringtone unset.
		click(row(2).findViewById(R.id.ivRing));
		assertEquals("Please download the song first", ShadowToast.getTextOfLatestToast());
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void ringtoneOfADownloadedSongBecomesThePhonesRingtone() throws Exception {
		// A one-byte file plus a download record pointing at it mark song 3 as downloaded; reading
		// that same byte back through the ringtone URI shows the file itself was used.
		File file = new File(home.getFilesDir(), "pager3.mp3");
		Files.write(file.toPath(), new byte[] { 7 });
		new DMDatabaseHelper(home).insertUpdateSongDownloadInfo("pager3.mp3", link(3), "1", "1", "1", "1", file.getPath());
		click(row(3).findViewById(R.id.ivRing));
		assertEquals("Song 3 set as ringtone", ShadowToast.getTextOfLatestToast());
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_RINGTONE);
		assertEquals(7, home.getContentResolver().openInputStream(ringtone).read());
	}

	@Test
	public void removingTheHighlightOfAScrolledListRebindsOnlyItsRow() {
		// Scrolling page 0 to row 9 pushes row 1 out of sight.
		RecyclerView rv = fragment.songRVListPagerAdapter.getRecyclerView(0);
		rv.scrollToPosition(9);
		idle();
		// the highlighted row 1 is scrolled out of sight
		assertTrue(rv.getChildAdapterPosition(rv.getChildAt(0)) > 1);
		String strBefore = titlesOnShow(rv);
		// Row 1 is marked as highlighted while it is off screen; comparing the titles on show
		// before and after catches a rebind that puts wrong data into visible rows.
		SongListPagerFragment.iLastHighlightPosition = 1;
		fragment.removeHighlightOnListItems();
		idle();
		assertEquals(strBefore, titlesOnShow(rv));
	}

	/**
	 * Collects the titles of the attached children in layout order, each followed by ";".
	 */
	static String titlesOnShow(RecyclerView rv) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < rv.getChildCount(); i++)
			titles.append(((TextView) rv.getChildAt(i).findViewById(R.id.tvSongTitle)).getText()).append(';');
		return titles.toString();
	}

	@Test
	public void aNewPagerWithoutArgumentsTakesTheKeptViewOrMakesOne() {
		// The download record for song 2 carries progress values, so onItemDownloadProgressChanged
		// can match the link to a row.
		new DMDatabaseHelper(home).insertUpdateSongDownloadInfo("pager2.mp3", link(2), "100", "40", "0", "1", "/x");
		// Pass 0 leaves the static viewRoot from the earlier fragment in place, and pass 1 clears
		// it so a new view must be built; both passes must show the progress on row 2.
		for (int i = 0; i < 2; i++) {
			if (i == 1)
				SongListPagerFragment.viewRoot = null;
			fragment = new SongListPagerFragment();
			home.getSupportFragmentManager().beginTransaction().replace(R.id.frmlayMainLayout, fragment).commitNow();
			idle();
			fragment.onItemDownloadProgressChanged(link(2), 40);
			assertEquals(40, ((ProgressBar) row(2).findViewById(R.id.pbar)).getProgress());
		}
	}

	@Test
	public void downloadProgressShowsOnItsRowOnPageTwo() {
		// Song 12 is row 2 on page 2 (10 + 2).
		new DMDatabaseHelper(home).insertUpdateSongDownloadInfo("pager12.mp3", link(12), "100", "40", "0", "1", "/x");
		click(right);
		ProgressBar bar = (ProgressBar) row(2).findViewById(R.id.pbar);
		// The bar stays hidden until a progress event arrives; one event at 40 shows the bar, sets
		// its progress and shows the cancel icon.
		assertEquals(View.INVISIBLE, bar.getVisibility());
		fragment.onItemDownloadProgressChanged(link(12), 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.ivDwnldCncl).getVisibility());
	}
}
