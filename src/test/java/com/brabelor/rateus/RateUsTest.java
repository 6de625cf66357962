/*
 * Exercises the rate-us flow across RateDialog, the Feedback form and the sample MainActivity. The
 * start helper launches RateDialog and Feedback with the package name, app name, feedback title
 * and two colour strings as extras. next removes and returns the last activity the application was
 * asked to start, so each click is checked against its own intent. The tests cover which rating
 * leads to feedback or to the store page, the e-mail Feedback builds, radio-button exclusion,
 * colours taken from extras with their fallbacks, and the automatic dialog on the fifth opening.
 */
package com.brabelor.rateus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> cls, String theme, String text) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("packagename", "com.example.app")
				.putExtra("Appname", "Some App").putExtra("FeedbackString", "Feedback & Rating")
				.putExtra("Theme_Color", theme).putExtra("Text_Color", text);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Submits the form and returns the e-mail body; along the way it asserts that the intent is
	 * ACTION_SEND.
	 */
	private static String body(Feedback f) {
		f.findViewById(R.id.xbtnSubmit).performClick();
		Intent mail = next();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void poorAndAverageOpenFeedbackGoodOpensStorePage() {
		RateDialog d = start(RateDialog.class, "#834E34", "#ffffff");
		// The poor and medium ratings both open Feedback and pass it the four display extras.
		for (int id : new int[] { R.id.xlinlayPoor, R.id.xlinlayMedium }) {
			d.findViewById(id).performClick();
			Intent i = next();
			assertEquals(Feedback.class.getName(), i.getComponent().getClassName());
			assertEquals("Some App", i.getStringExtra("Appname"));
			assertEquals("Feedback & Rating", i.getStringExtra("FeedbackString"));
			assertEquals("#834E34", i.getStringExtra("Theme_Color"));
			assertEquals("#ffffff", i.getStringExtra("Text_Color"));
		}
		// Here no activity handles the link, so the click gives the https store page.
		d.findViewById(R.id.xlinlayGood).performClick();
		Intent store = next();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.app", store.getDataString());

		// with no browser, only a store app
		ComponentName storeApp = new ComponentName("com.example.store", "com.example.store.Details");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(storeApp);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		pm.addIntentFilterForActivity(storeApp, filter);
		// With checkActivities on, a launch that resolves to no activity fails; only the market
		// scheme has a handler now, so the same click ends on the market: URI.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		d.findViewById(R.id.xlinlayGood).performClick();
		assertEquals("market://details?id=com.example.app", next().getDataString());
	}

	@Test
	public void submitSendsRatingsPriorityAndCommentsByEmailAndBackCloses() {
		Feedback f = start(Feedback.class, "#834E34", "#ffffff");
		assertEquals("Feedback & Rating", ((TextView) f.findViewById(R.id.xtxtvwTitle)).getText().toString());
		((RatingBar) f.findViewById(R.id.xratingBarDesign)).setRating(4f);
		((RatingBar) f.findViewById(R.id.xratingBarContent)).setRating(2.5f);
		f.findViewById(R.id.xradiobtnHigh).performClick();
		((TextView) f.findViewById(R.id.xedtxtComments)).setText("More songs please");
		f.findViewById(R.id.xbtnSubmit).performClick();
		Intent mail = next();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Technical was never rated, so it prints as "0" while the set ratings print as floats
		// (4.0, 2.5); priority and comments follow.
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Android : Some App Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Share your experience \n 1. Design : 4.0 Stars \n 2. Content : 2.5 Stars \n 3. Technical : 0 Stars"
				+ "\n \nPriority : High\n \nComments : More songs please", mail.getStringExtra(Intent.EXTRA_TEXT));
		f.findViewById(R.id.ximgvwBack).performClick();
		assertTrue(f.isFinishing());
	}

	@Test
	public void untouchedFormSaysLowAndNoStarsAndPriorityButtonsExcludeEachOther() {
		Feedback f = start(Feedback.class, "#834E34", "#ffffff");
		// An untouched form sends 0 for every rating and Low as the priority.
		assertTrue(body(f).contains("Design : 0 Stars \n 2. Content : 0 Stars \n 3. Technical : 0 Stars\n \nPriority : Low"));
		RadioButton high = f.findViewById(R.id.xradiobtnHigh), medium = f.findViewById(R.id.xradiobtnMedium),
				low = f.findViewById(R.id.xradiobtnLow);
		// Clicking each priority unchecks the one before it, and the body follows the current
		// choice.
		high.performClick();
		assertFalse(low.isChecked());
		medium.performClick();
		assertFalse(high.isChecked());
		assertTrue(body(f).contains("Priority : Medium"));
		low.performClick();
		assertFalse(medium.isChecked());
		assertTrue(low.isChecked() && body(f).contains("Priority : Low"));
	}

	@Test
	public void coloursFromExtrasAndMissingOrBadOnesKeepTheLayoutsFromThere() {
		Feedback f = start(Feedback.class, "#834E34", "#00ff00");
		// Valid colours paint the title bar background and the submit button's text.
		assertEquals(Color.parseColor("#834E34"), ((ColorDrawable) f.findViewById(R.id.xrellayTitleBar).getBackground()).getColor());
		assertEquals(Color.GREEN, ((Button) f.findViewById(R.id.xbtnSubmit)).getCurrentTextColor());

		// Null colour extras leave the title bar at its layout colour.
		f = start(Feedback.class, null, null);
		assertEquals(Color.parseColor("#37474F"), ((ColorDrawable) f.findViewById(R.id.xrellayTitleBar).getBackground()).getColor());

		// An unparsable text colour keeps white text and the submit button's layout background,
		// while the valid theme colour still applies.
		f = start(Feedback.class, "#834E34", "green-ish");
		assertEquals(Color.parseColor("#834E34"), ((ColorDrawable) f.findViewById(R.id.xrellayTitleBar).getBackground()).getColor());
		assertEquals(Color.WHITE, ((TextView) f.findViewById(R.id.xtxtvwTitle)).getCurrentTextColor());
		assertFalse(f.findViewById(R.id.xbtnSubmit).getBackground() instanceof ColorDrawable);
		assertEquals("Feedback & Rating", ((TextView) f.findViewById(R.id.xtxtvwTitle)).getText().toString());
	}

	@Test
	public void sampleButtonOpensDialogAndFifthOpeningShowsItOnce() {
		// Six openings run in one test, so a count kept between activities can reach five; only
		// the fifth opening launches RateDialog by itself, with its own package extra, and every
		// opening's button launches it with the sample package.
		for (int iOpening = 1; iOpening <= 6; iOpening++) {
			MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
			Intent auto = next();
			if (iOpening == 5) {
				assertEquals(RateDialog.class.getName(), auto.getComponent().getClassName());
				assertEquals("package name", auto.getStringExtra("packagename"));
			} else {
				assertNull("opening " + iOpening, auto);
			}
			m.findViewById(R.id.xbtnFeedbackRating).performClick();
			Intent i = next();
			assertEquals(RateDialog.class.getName(), i.getComponent().getClassName());
			assertEquals("com.example.samplenews", i.getStringExtra("packagename"));
		}
	}
}
