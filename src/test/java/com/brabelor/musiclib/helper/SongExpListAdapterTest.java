/*
 * Tests a SongExpListAdapter that shows three test-kit songs in an ExpandableListView, driving
 * each child control of an expanded group with clicks. The fields are set in declaration order for
 * each test instance: the activity, the download manager from setUp(activity), the songs and the
 * call log, then the bound list. The recorder listener turns each control callback into one string
 * in calls, so the tests compare calls with the expected sequence. FAVOURITE_LIST_ID is static, so
 * the @After resets it after every test.
 */
package com.brabelor.musiclib.helper;

import static com.brabelor.musiclib.LibTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.view.*;
import android.widget.*;
import com.brabelor.dm.DownloadManager;
import com.brabelor.musiclib.*;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.entity.*;
import com.brabelor.musiclib.template.*;
import com.brabelor.musiclib.utilities.*;
import com.brabelor.musiclib.v2.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SongExpListAdapterTest {
	SongExpListAct activity = Robolectric.setupActivity(SongExpListAct.class);
	DownloadManager dm = setUp(activity);
	ArrayList<AudioCls> alSongs = songs();
	List<String> calls = new ArrayList<>();
	/**
	 * This must stay the last field, because bindThreeSongs reads activity, alSongs, dm and calls,
	 * and those are set only by the initializers above it.
	 */
	ExpandableListView elv = bindThreeSongs();

	/**
	 * Fills in every resource id the adapter looks up for group and child rows. The favourite
	 * colours are plain Color values, so the tests can compare them directly with
	 * getCurrentTextColor.
	 */
	ExpandableListView bindThreeSongs() {
		SongExpListEntity ent = new SongExpListEntity();
		ent.res_layout_exp_list_group_item = R.layout.exp_list_group_item;
		ent.res_id_txtvwSongTitle = R.id.tvSongTitle;
		ent.res_id_txtvwSongArtist = R.id.tvSongArtist;
		ent.res_id_progBarDownload = R.id.pbar;
		ent.Selector_Required = true;
		ent.res_id_imgvwSelector = R.id.ivSelector;
		ent.res_drawable_selector_selected = R.drawable.lib_selector_open;
		ent.res_layout_exp_list_child_item = R.layout.exp_list_child_item;
		ent.res_id_txtvwSongPlay = R.id.tvSongPlay;
		ent.res_id_txtvwSongDownload = R.id.tvSongDwnld;
		ent.res_id_txtvwSongCancel = R.id.tvDwnldCncl;
		ent.res_id_txtvwSongRingtone = R.id.tvRing;
		ent.res_id_txtvwSongFavourite = R.id.tvFavourite;
		ent.res_id_txtvwSongCallertune = R.id.tvCallertune;
		ent.res_color_favourite_selected = Color.RED;
		ent.res_color_favourite_normal = Color.GRAY;
		SongExpListAdapter adapter = new SongExpListAdapter(activity, alSongs, ent, dm, activity);
		// The assertions expect the recorder to log each callback as action, position and link,
		// for example "Download 1 " plus song 1's link.
		adapter.setItemControlListener(recorder(calls));
		ExpandableListView elv = new ExpandableListView(activity);
		elv.setAdapter(adapter);
		activity.setContentView(elv);
		// Runs pending main looper work so the list lays out its group rows before the tests look
		// them up with getChildAt.
		idle();
		return elv;
	}

	@After
	public void favouritesNotPlaying() {
		// eachControlOfASong sets this static to 1; without the reset, that value would carry into
		// later tests in the same JVM.
		FavouriteListActivity.FAVOURITE_LIST_ID = 0;
	}

	/** Taps the song's group row; returns the child row of its controls. */
	View expand(int group) {
		// When no group above is expanded, the visible child index equals the group position, so
		// the same number serves as view, position and id.
		elv.performItemClick(elv.getChildAt(group), group, group);
		idle();
		assertTrue(elv.isGroupExpanded(group));
		assertEquals(R.drawable.lib_selector_open,
				shadowOf(((ImageView) elv.getChildAt(group).findViewById(R.id.ivSelector)).getDrawable()).getCreatedFromResId());
		// The expanded group's child row comes right after its group row, at view index group + 1;
		// this holds only while no earlier group is expanded.
		return elv.getChildAt(group + 1);
	}

	static TextView control(View child, int id) {
		return (TextView) child.findViewById(id);
	}

	@Test
	public void eachControlOfASong() {
		View child = expand(1);
		String link = alSongs.get(1).getStrSLink();
		// Makes it look as if the favourites list is playing this song at position 7. The asserts
		// after the click expect BaseAct.alBaseAudio to be rebuilt from favourites and iPosition
		// to be reset to 0.
		FavouriteListActivity.FAVOURITE_LIST_ID = 1;
		BaseAct.strSongURL = link;
		BaseAct.iPosition = 7;
		control(child, R.id.tvFavourite).performClick();
		assertTrue(isFavourite(activity, alSongs.get(1)));
		assertEquals(Color.RED, control(child, R.id.tvFavourite).getCurrentTextColor());
		assertEquals(link, BaseAct.alBaseAudio.get(0).getStrSLink());
		assertEquals(0, BaseAct.iPosition);
		control(child, R.id.tvFavourite).performClick();
		assertFalse(isFavourite(activity, alSongs.get(1)));
		assertEquals(Color.GRAY, control(child, R.id.tvFavourite).getCurrentTextColor());
		// Removing the only favourite leaves the shared favourites queue empty.
		assertTrue(BaseAct.alBaseAudio.isEmpty());

		// With no network, the download click shows an alert dialog rather than a toast, and no
		// Download entry is recorded.
		online(activity, false);
		control(child, R.id.tvSongDwnld).performClick();
		assertEquals(AppConstants.NetworkNotAvailable, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		online(activity, true);
		control(child, R.id.tvSongDwnld).performClick();
		// Once the download starts, the cancel control appears; a cancel hides it again as
		// INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, control(child, R.id.tvDwnldCncl).getVisibility());
		control(child, R.id.tvDwnldCncl).performClick();
		assertEquals(View.INVISIBLE, control(child, R.id.tvDwnldCncl).getVisibility());
		control(child, R.id.tvSongPlay).performClick();
		control(child, R.id.tvRing).performClick();
		control(child, R.id.tvCallertune).performClick();
		// The favourite clicks add nothing to calls in this adapter. Only the five control clicks
		// made after going online do, in click order.
		assertEquals(List.of("Download 1 " + link, "Cancel 1 " + link, "PlayPause 1 " + link,
				"Ringtone 1 " + link, "Callertune 1 " + link), calls);
		// Tapping the same group row a second time collapses it.
		elv.performItemClick(elv.getChildAt(1), 1, 1);
		assertFalse(elv.isGroupExpanded(1));
	}

	@Test
	public void allCapsRowOfASongWithNoArtist() {
		SongExpListAdapter adapter = (SongExpListAdapter) elv.getExpandableListAdapter();
		// setAllCaps is read when rows are bound, so it takes effect only after
		// notifyDataSetChanged rebinds them.
		adapter.songExpListEntity.setAllCaps = true;
		alSongs.get(1).setStrArtist(null);
		adapter.notifyDataSetChanged();
		idle();
		assertEquals("SONG 1", control(elv.getChildAt(1), R.id.tvSongTitle).getText().toString());
		assertEquals(View.GONE, control(elv.getChildAt(1), R.id.tvSongArtist).getVisibility());
	}

	@Test
	public void refusedFavouriteChangesAndFullQueue() {
		// Judging by the asserts that follow, song 2 starts as a favourite, and both removing it
		// and adding song 0 fail with a toast.
		refuseFavouriteChanges(activity, alSongs.get(2));
		View child = expand(2);
		control(child, R.id.tvFavourite).performClick();
		assertEquals("Unable to remove Song from Favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.RED, control(child, R.id.tvFavourite).getCurrentTextColor());
		// Collapses group 2 first so that expand(0) finds group 0's child row at view index 1.
		elv.collapseGroup(2);
		child = expand(0);
		control(child, R.id.tvFavourite).performClick();
		assertEquals("Unable to add Song to Favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.GRAY, control(child, R.id.tvFavourite).getCurrentTextColor());

		// Fills the download queue up to BaseAct.MAX_DOWNLOADS, so the next download request is
		// refused with a toast.
		fillQueue(activity, dm);
		control(child, R.id.tvSongDwnld).performClick();
		assertEquals("We can not add more than " + BaseAct.MAX_DOWNLOADS + " files for downloading.", ShadowToast.getTextOfLatestToast());
		// Neither the refused favourite changes nor the refused download reach the control
		// listener.
		assertTrue(calls.isEmpty());
	}
}
