/*
 * Drives the app end to end under Robolectric to check the About Us screen. It starts SplashAct
 * with no network, answers the audio-quality dialog, waits for the home BaseAct, and then opens
 * About Us through the Menu view and its dialog. The single test then checks four things: the HTML
 * text is rendered without tags, each logo opens its URL with ACTION_VIEW, the feedback button
 * starts RateDialog with the app's name and colours as extras, and the registration icon hides
 * once the shared "UserRegistration" preference is true.
 */
package com.brabelor.musiclib.v2.fragment;

import static com.brabelor.android.ganeshVandana.AppDriver.answer;
import static com.brabelor.android.ganeshVandana.AppDriver.waitForDialog;
import static com.brabelor.android.ganeshVandana.AppDriver.waitForStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brabelor.android.ganeshVandana.R;
import com.brabelor.android.ganeshVandana.SplashAct;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.pushnotification.android.UserRegistration;
import com.brabelor.rateus.RateDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutUsFragmentTest {

	@Test
	public void aboutUsShowsTheTextAndOpensLinksRegistrationAndFeedback() {
		Application app = RuntimeEnvironment.getApplication();
		// Offline: the app starts on its bundled list and sends no push registration.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashAct splash = Robolectric.buildActivity(SplashAct.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// The first-run quality dialog is answered before waiting, so the start can go on to the
		// home activity that waitForStarted returns.
		answer(waitForDialog("Select Default Audio Quality"), "3G/Wi-Fi");
		BaseAct home = (BaseAct) waitForStarted(splash);
		ArrayList<View> menu = new ArrayList<>();
		// The Menu view is matched by its content description, not its visible text; the
		// FIND_VIEWS_WITH_CONTENT_DESCRIPTION flag makes findViewsWithText look at that attribute.
		home.getWindow().getDecorView().findViewsWithText(menu, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		menu.get(0).performClick();
		answer(waitForDialog(app.getString(R.string.aboutUs)), app.getString(R.string.aboutUs));
		// Idling the main looper lets the work queued by the dialog choice run before the About Us
		// views are looked up.
		shadowOf(Looper.getMainLooper()).idle();

		TextView txtvwAbout = home.findViewById(R.id.aboutustxt);
		// Html.fromHtml on the same string resource gives the expected plain text, and the next
		// check confirms that no markup reached the view.
		assertEquals(Html.fromHtml(app.getString(R.string.strAboutus)).toString(), txtvwAbout.getText().toString());
		assertFalse(txtvwAbout.getText().toString().contains("<"));
		// Each pair holds a view id written as a string and the URL its click must open;
		// Integer.parseInt turns the id back into a number.
		String[][] links = { { "" + R.id.brndlogo, "http://www.brand.example" }, { "" + R.id.clntlogo, "http://www.client.example" } };
		for (String[] link : links) {
			home.findViewById(Integer.parseInt(link[0])).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked only
			// against its own launch.
			Intent i = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(link[1], i.getDataString());
		}

		home.findViewById(R.id.feedbackBtn).performClick();
		Intent rate = shadowOf(app).getNextStartedActivity();
		assertEquals(RateDialog.class.getName(), rate.getComponent().getClassName());
		// The five extras are joined with "|", so a single assertion shows every mismatch at once.
		assertEquals(app.getPackageName() + "|Ganesh Vandana|#834E34|#ffffff|Feedback & Rating", rate.getStringExtra("packagename") + "|"
				+ rate.getStringExtra("Appname") + "|" + rate.getStringExtra("Theme_Color") + "|"
				+ rate.getStringExtra("Text_Color") + "|" + rate.getStringExtra("FeedbackString"));

		View imgvwRegister = home.findViewById(R.id.mailusglogo);
		assertEquals(View.VISIBLE, imgvwRegister.getVisibility());
		imgvwRegister.performClick();
		assertEquals(UserRegistration.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Back from a registration the server took: the icon is gone.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("UserRegistration", true).commit();
		// Calling onResume by hand on the fragment in the main layout makes it read the preference
		// again, as it would on return from the registration screen.
		home.getSupportFragmentManager().findFragmentById(home.mBaseEnt.res_id_frmlayMainLayout).onResume();
		assertEquals(View.GONE, imgvwRegister.getVisibility());
	}
}
