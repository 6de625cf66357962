/*
 * Tests the home activity apart from playback: the first fragment and the menu, share, the quality
 * setting, the more-apps list, ads and analytics, the exit prompt and the restart broadcast. Each
 * test starts the local content server and launches home through AppDriver. Dialogs are found by
 * their text with waitForDialog and answered by a button or item label with answer. Home items are
 * picked by index in alHomeItems, so the tests depend on that list's order: index 1 shares and
 * index 2 opens the quality dialog.
 */
package com.brabelor.musiclib.v2;

import static com.brabelor.android.ganeshVandana.AppDriver.answer;
import static com.brabelor.android.ganeshVandana.AppDriver.waitFor;
import static com.brabelor.android.ganeshVandana.AppDriver.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabelor.android.ganeshVandana.AppDriver;
import com.brabelor.android.ganeshVandana.R;
import com.brabelor.android.ganeshVandana.SplashAct;
import com.brabelor.musiclib.v2.fragment.AboutUsFragment;
import com.brabelor.musiclib.v2.fragment.SongListFragment;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActTest {
	ContentServer server;
	BaseAct home;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.startServer(AppDriver.contentRoot());
		app = RuntimeEnvironment.getApplication();
		home = AppDriver.launchHome();
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void homeShowsSongListFirstAndMenuOpensAboutUs() {
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frmlayMainLayout) instanceof SongListFragment);
		assertEquals("Ganesh Vandana", ((TextView) home.findViewById(R.id.txtvwHeaderTitle)).getText().toString());
		ArrayList<View> menu = new ArrayList<View>();
		// The menu button is found by its content description "Menu"; the dialog it opens is found
		// by the text "Share App" and answered with "About Us".
		home.findViewById(R.id.toolbar).findViewsWithText(menu, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		menu.get(0).performClick();
		answer(waitForDialog("Share App"), "About Us");
		// waitFor's result is ignored here; the assert on the next line is what fails if the
		// fragment never changes.
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frmlayMainLayout) instanceof AboutUsFragment, 3000);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frmlayMainLayout) instanceof AboutUsFragment);
		assertEquals("About Us", ((TextView) home.findViewById(R.id.txtvwHeaderTitle)).getText().toString());
	}

	@Test
	public void shareOpensChooserWithAppNameAndLink() {
		home.onHomeItemSelected(home.alHomeItems.get(1));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("'Ganesh Vandana' app by"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.brabelor.android.ganeshVandana"));
	}

	@Test
	public void settingsShowsSavedQualityAndSavesNewPick() {
		home.onHomeItemSelected(home.alHomeItems.get(2));
		android.app.AlertDialog dialog = (android.app.AlertDialog) waitForDialog("Select Default Audio Quality");
		// Before any pick, item 1 is checked; answering "HIGH" must then store that string under
		// the STREAMING_QUALITY key in the default preferences.
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		answer(dialog, "HIGH");
		assertEquals("HIGH", PreferenceManager.getDefaultSharedPreferences(app).getString("com.brabelor.musiclib.STREAMING_QUALITY", ""));
	}

	@Test
	public void moreAppsToggleAndOpenAsksFirstAndNeedsNetwork() {
		RecyclerView rclvwMoreApps = (RecyclerView) home.findViewById(R.id.rclvwMoreApps);
		home.findViewById(R.id.relativelayoutMoreappsbtn).performClick();
		assertEquals(View.VISIBLE, rclvwMoreApps.getVisibility());
		// The more-apps list fills in asynchronously, so the first row is clicked only after
		// children appear.
		waitFor(() -> rclvwMoreApps.getChildCount() > 0, 3000);
		rclvwMoreApps.getChildAt(0).performClick();
		answer(waitForDialog("open this app"), "Yes");
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

		// With a null active network the app treats the device as offline, so the same "Yes"
		// answer starts nothing and shows a toast instead.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		rclvwMoreApps.getChildAt(0).performClick();
		answer(waitForDialog("open this app"), "Yes");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.relativelayoutMoreappsbtn).performClick();
		// A second click on the more-apps button hides the list again as GONE.
		assertEquals(View.GONE, rclvwMoreApps.getVisibility());
	}

	@Test
	public void bannerHidesWhenNoAdAndInterstitialTimerRetries() {
		// With no ad loaded, the banner starts hidden.
		assertEquals(View.GONE, home.mAdView.getVisibility());
		// Advancing 61 s of main looper time lets the timer run far enough for the ad-load failure
		// to be logged under the SplashAct tag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(ShadowLog.getLogsForTag("SplashAct").stream().anyMatch(l -> l.msg.contains("onAdFailedToLoad")));
		// The analytics hits must include one whose "&el" field is "App Start".
		assertTrue(EasyTracker.getInstance(app).hits.stream().anyMatch(h -> "App Start".equals(h.get("&el"))));
	}

	@Test
	public void backAsksToExitNoStaysYesCloses() {
		home.onBackPressed();
		// Answering "No" keeps the activity open; answering "Yes" afterwards finishes it.
		answer(waitForDialog("Do you want to exit?"), "No");
		assertFalse(home.isFinishing());
		home.onBackPressed();
		answer(waitForDialog("Do you want to exit?"), "Yes");
		assertTrue(home.isFinishing());
	}

	@Test
	public void restartBroadcastStartsSplashAgain() {
		shadowOf(app).clearNextStartedActivities();
		// The action is the package name plus ".RESTART_APP", and setPackage limits delivery to
		// this app's own receivers.
		app.sendBroadcast(new Intent(app.getPackageName() + ".RESTART_APP").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SplashAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
