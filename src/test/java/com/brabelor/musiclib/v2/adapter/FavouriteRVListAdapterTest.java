/*
 * Tests FavouriteRVListAdapter showing three songs in a RecyclerView on a bare Activity. It covers
 * each row's favourite heart, download, cancel, play/pause and ringtone controls, the playing
 * row's icon, and refused favourite and download actions. The fields are set in declaration order,
 * with rv last because bindThreeSongs uses the rest. The row-click listener, the control recorder
 * and the adapter listener all write to the same calls list, so one list shows how their events
 * interleave.
 */
package com.brabelor.musiclib.v2.adapter;

import static com.brabelor.musiclib.LibTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.*;
import android.view.*;
import com.brabelor.dm.DownloadManager;
import com.brabelor.musiclib.*;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.template.*;
import com.brabelor.musiclib.utilities.*;
import com.brabelor.musiclib.v2.*;
import com.brabelor.musiclib.v2.entity.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FavouriteRVListAdapterTest {
	Activity activity = Robolectric.setupActivity(Activity.class);
	DownloadManager dm = setUp(activity);
	ArrayList<AudioCls> alSongs = songs();
	String link = alSongs.get(1).getStrSLink();
	List<String> calls = new ArrayList<>();
	RecyclerView rv = bindThreeSongs();

	RecyclerView bindThreeSongs() {
		FavouriteListEnt ent = new FavouriteListEnt();
		ent.res_layout_favourite_list_item = R.layout.favourite_list_item;
		// The chained assignment sets all three flags to true.
		ent.bShowArtist = ent.Item_Play_Pause_Required = ent.Item_Download_Required = true;
		ent.Item_Favourite_Required = ent.Item_Ringtone_Required = true;
		ent.res_drawable_favourite_selected = R.drawable.lib_favourite_on;
		ent.res_drawable_favourite_normal = R.drawable.lib_favourite_off;
		// Row taps log "row <position>" and the adapter listener logs "refresh", so both appear in
		// calls alongside the recorder's entries.
		FavouriteRVListAdapter adapter = new FavouriteRVListAdapter(activity, ent, alSongs, dm,
				(v, position) -> calls.add("row " + position), recorder(calls));
		adapter.setAdapterListener(() -> calls.add("refresh"));
		RecyclerView rv = new RecyclerView(activity);
		rv.setLayoutManager(new LinearLayoutManager(activity));
		rv.setAdapter(adapter);
		activity.setContentView(rv);
		idle();
		return rv;
	}

	FavouriteRVListAdapter.ViewHolder row(int position) {
		return (FavouriteRVListAdapter.ViewHolder) rv.findViewHolderForAdapterPosition(position);
	}

	/**
	 * Returns the resource id of the row's favourite icon, which shows whether the heart is on or
	 * off.
	 */
	int heart(int position) {
		return shadowOf(row(position).imgvwSongFavourite.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachControlOfARow() {
		// In this adapter, each favourite click records a "refresh" followed by a "Favourite"
		// entry, and the expected list at the end checks both.
		row(1).imgvwSongFavourite.performClick();
		assertTrue(isFavourite(activity, alSongs.get(1)));
		assertEquals(R.drawable.lib_favourite_on, heart(1));
		row(1).imgvwSongFavourite.performClick();
		assertFalse(isFavourite(activity, alSongs.get(1)));
		assertEquals(R.drawable.lib_favourite_off, heart(1));

		online(activity, false);
		row(1).imgvwSongDownload.performClick();
		idle();
		// Offline, the refusal is a toast, and idle lets it post; this click records no Download
		// entry.
		assertEquals(AppConstants.NetworkNotAvailable, ShadowToast.getTextOfLatestToast());
		online(activity, true);
		row(1).imgvwSongDownload.performClick();
		// Starting the download hides the row's download icon.
		assertEquals(View.INVISIBLE, row(1).imgvwSongDownload.getVisibility());

		row(1).imgvwDownloadCancel.performClick();
		row(1).imgvwSongPlayPause.performClick();
		row(1).imgvwSetRingtone.performClick();
		row(1).itemView.performClick();
		// The expected order follows the clicks: two favourite toggles, then download, cancel,
		// play, ringtone and the row tap.
		assertEquals(List.of("refresh", "Favourite 1 " + link, "refresh", "Favourite 1 " + link,
				"Download 1 " + link, "Cancel 1 " + link, "PlayPause 1 " + link,
				"Ringtone 1 " + link, "row 1"), calls);
	}

	@Test
	public void thePlayingSongsRowShowsPause() throws Exception {
		FavouriteRVListAdapter adapter = (FavouriteRVListAdapter) rv.getAdapter();
		// bindThreeSongs does not set the play and pause drawables, so they are set here before
		// the rebind.
		adapter.favouriteListEnt.res_drawable_list_play = R.drawable.pager_list_play;
		adapter.favouriteListEnt.res_drawable_list_pause = R.drawable.pager_list_pause;
		// playing(link) gives a player whose source is song 1's link, so only row 1 shows the
		// pause icon. The static is set back to null at the end so it does not carry into other
		// tests.
		BaseAct.mediaPlayer = playing(link);
		adapter.notifyDataSetChanged();
		idle();
		assertEquals(R.drawable.pager_list_pause, shadowOf(row(1).imgvwSongPlayPause.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.pager_list_play, shadowOf(row(0).imgvwSongPlayPause.getDrawable()).getCreatedFromResId());
		BaseAct.mediaPlayer = null;
	}

	@Test
	public void refusedFavouriteChangesAndFullQueue() {
		refuseFavouriteChanges(activity, alSongs.get(1));
		// Rebinds so row 1 shows the favourite state that refuseFavouriteChanges left for song 1.
		rv.getAdapter().notifyDataSetChanged();
		idle();
		row(1).imgvwSongFavourite.performClick();
		assertEquals("Unable to remove Song from Favourites", ShadowToast.getTextOfLatestToast());
		// The heart keeps its old state after each refused change.
		assertEquals(R.drawable.lib_favourite_on, heart(1));
		row(2).imgvwSongFavourite.performClick();
		assertEquals("Unable to add Song to Favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.lib_favourite_off, heart(2));

		fillQueue(activity, dm);
		row(1).imgvwSongDownload.performClick();
		assertEquals("We cannot add more than " + BaseAct.MAX_DOWNLOADS + " files for downloading.", ShadowToast.getTextOfLatestToast());
		// When the queue is full, the download icon stays visible.
		assertEquals(View.VISIBLE, row(1).imgvwSongDownload.getVisibility());
		// Here the refused favourite clicks still reach the recorder, but the refused download
		// does not, and no refresh is logged.
		assertEquals(List.of("Favourite 1 " + link, "Favourite 2 " + alSongs.get(2).getStrSLink()), calls);
	}
}
