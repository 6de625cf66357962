/*
 * Tests SongExpRVListAdapter in a RecyclerView, where tapping a row expands it in place. The
 * expanded row shows a child layout with play, download, cancel, ringtone, caller tune, favourite
 * and share controls, and its selector icon must match. Only one row stays expanded at a time:
 * tapping row 1 after row 0 collapses row 0. The fields are set in declaration order with rv last,
 * and the recorder turns each control callback into one string in calls.
 */
package com.brabelor.musiclib.v2.adapter;

import static com.brabelor.musiclib.LibTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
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
public class SongExpRVListAdapterTest {
	Activity activity = Robolectric.setupActivity(Activity.class);
	DownloadManager dm = setUp(activity);
	ArrayList<AudioCls> alSongs = songs();
	List<String> calls = new ArrayList<>();
	RecyclerView rv = bindThreeSongs();

	RecyclerView bindThreeSongs() {
		SongExpListEnt ent = new SongExpListEnt();
		ent.res_layout_exp_song_list_item = R.layout.exp_song_list_item;
		// The chained assignment turns on both the selector and the share control.
		ent.Selector_Required = ent.Item_Share_Required = true;
		ent.res_drawable_selector_selected = R.drawable.lib_selector_open;
		ent.res_drawable_selector_normal = R.drawable.lib_selector_closed;
		ent.res_drawable_favourite_selected = R.drawable.lib_favourite_on;
		ent.res_drawable_favourite_normal = R.drawable.lib_favourite_off;
		ent.res_color_favourite_selected = Color.RED;
		ent.res_color_favourite_normal = Color.GRAY;
		RecyclerView rv = new RecyclerView(activity);
		rv.setLayoutManager(new LinearLayoutManager(activity));
		// Only the control recorder is passed, with no row or refresh listener, so calls holds
		// control callbacks alone.
		rv.setAdapter(new SongExpRVListAdapter(activity, ent, alSongs, dm, recorder(calls)));
		activity.setContentView(rv);
		idle();
		return rv;
	}

	ViewHolder row(int position) {
		return (ViewHolder) rv.findViewHolderForAdapterPosition(position);
	}

	/** Taps the row and returns its holder. */
	ViewHolder tap(int position) {
		// The holder is looked up again after idle, so the caller gets whatever holder the
		// position has once the tap's updates are applied.
		row(position).itemView.performClick();
		idle();
		return row(position);
	}

	static boolean expanded(ViewHolder row) {
		// The selector icon must agree with the child view: open when it is VISIBLE, closed
		// otherwise.
		assertEquals(row.linlayChildView.getVisibility() == View.VISIBLE ? R.drawable.lib_selector_open : R.drawable.lib_selector_closed,
				shadowOf(row.imgvwSelector.getDrawable()).getCreatedFromResId());
		return row.linlayChildView.getVisibility() == View.VISIBLE;
	}

	@Test
	public void expandCollapseAndEachControl() {
		assertTrue(expanded(tap(0)));
		ViewHolder row = tap(1);
		assertTrue(expanded(row));
		// Expanding row 1 collapses row 0.
		assertFalse(expanded(row(0)));

		String link = alSongs.get(1).getStrSLink();
		row.txtvwFavouriteIcon.performClick();
		assertTrue(isFavourite(activity, alSongs.get(1)));
		assertEquals(Color.RED, row.txtvwFavouriteIcon.getCurrentTextColor());
		row.txtvwFavouriteIcon.performClick();
		assertFalse(isFavourite(activity, alSongs.get(1)));
		assertEquals(Color.GRAY, row.txtvwFavouriteIcon.getCurrentTextColor());

		online(activity, false);
		row.txtvwSongDownload.performClick();
		idle();
		// Offline, the download click shows a toast and records no Download entry.
		assertEquals(AppConstants.NetworkNotAvailable, ShadowToast.getTextOfLatestToast());
		online(activity, true);
		row.txtvwSongDownload.performClick();
		// Starting the download shows the cancel control; cancelling hides it again as INVISIBLE.
		assertEquals(View.VISIBLE, row.txtvwDownloadCancel.getVisibility());
		row.txtvwDownloadCancel.performClick();
		assertEquals(View.INVISIBLE, row.txtvwDownloadCancel.getVisibility());
		row.txtvwSongPlay.performClick();
		row.txtvwSetRingtone.performClick();
		row.txtvwSongCallertune.performClick();
		row.imgvwSongShare.performClick();
		// The favourite toggles add nothing to calls. Share logs the position and the song title
		// rather than the link.
		assertEquals(List.of("Download 1 " + link, "Cancel 1 " + link, "PlayPause 1 " + link,
				"Ringtone 1 " + link, "Callertune 1 " + link, "Share 1 Song 1"), calls);
		// Tapping row 1 again collapses it.
		assertFalse(expanded(tap(1)));
	}

	@Test
	public void allCapsRowOfASongWithNoArtist() {
		((SongExpRVListAdapter) rv.getAdapter()).songExpListEnt.setAllCaps = true;
		// With setAllCaps on and the artist null, the rebind must upper-case the title and hide
		// the artist view as GONE.
		alSongs.get(1).setStrArtist(null);
		rv.getAdapter().notifyDataSetChanged();
		idle();
		assertEquals("SONG 1", row(1).txtvwSongTitle.getText().toString());
		assertEquals(View.GONE, row(1).txtvwSongArtist.getVisibility());
	}

	@Test
	public void refusedFavouriteChangesAndFullQueue() {
		refuseFavouriteChanges(activity, alSongs.get(1));
		// Song 1 here starts as a favourite that cannot be removed, and adding song 2 below fails
		// as well.
		ViewHolder row = tap(1);
		row.txtvwFavouriteIcon.performClick();
		assertEquals("Unable to remove Song from Favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.RED, row.txtvwFavouriteIcon.getCurrentTextColor());
		row = tap(2);
		row.txtvwFavouriteIcon.performClick();
		assertEquals("Unable to add Song to Favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.GRAY, row.txtvwFavouriteIcon.getCurrentTextColor());

		// Filling the queue to BaseAct.MAX_DOWNLOADS makes the next download fail with a toast;
		// calls stays empty because no refused action reaches the recorder.
		fillQueue(activity, dm);
		row.txtvwSongDownload.performClick();
		assertEquals("We can not add more than " + BaseAct.MAX_DOWNLOADS + " files for downloading.", ShadowToast.getTextOfLatestToast());
		assertTrue(calls.isEmpty());
	}
}
