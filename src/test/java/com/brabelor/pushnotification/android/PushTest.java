/*
 * Checks push registration and push messages against a local ContentServer, which collects every
 * registration body it receives in the static ContentServer.registrations. setUp clears that list,
 * sets SplashAct's package name and prepares the app constants and the registration entity. The
 * tests then start SplashAct or UserRegistration and use await to poll until posts arrive or the
 * "UserRegistration" preference turns true. They cover the id being sent on start until the server
 * accepts it, form validation, skipping, server refusal, and a GCM message becoming a notification
 * that opens SplashAct.
 */
package com.brabelor.pushnotification.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.brabelor.android.ganeshVandana.AppDriver;
import com.brabelor.android.ganeshVandana.R;
import com.brabelor.android.ganeshVandana.SplashAct;
import com.brabelor.musiclib.utilities.AppConstants;
import com.google.android.gcm.GCMRegistrar;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	ContentServer server;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// registrations is static, so posts left from earlier tests would shift the indices that
		// post(i) reads.
		ContentServer.registrations.clear();
		SplashAct.PACKAGE_NAME = app.getPackageName();
		SplashAct s = new SplashAct();
		s.setAppConstants(app);
		s.setUserRegEntity(app);
	}

	@After
	public void tearDown() {
		// Each test that starts a server keeps it in this field, so it is stopped even when an
		// assertion fails.
		if (server != null) server.stop();
	}

	int posts() {
		return ContentServer.registrations.size();
	}

	Map<String, String> post(int i) throws Exception {
		Map<String, String> m = new HashMap<>();
		for (String kv : ContentServer.registrations.get(i).split("&")) {
			m.put(kv.split("=")[0], URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
		}
		return m;
	}

	boolean registered() {
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("UserRegistration", false);
	}

	static void await(BooleanSupplier c) {
		// waitFor polls the condition for up to 10000 ms, and a timeout fails the test.
		assertTrue(AppDriver.waitFor(c, 10000));
	}

	@Test
	public void startSendsTheIdUntilTheServerTakesItThenNoMore() throws Exception {
		// With no server running, this start cannot post, so the registered flag stays false.
		Robolectric.buildActivity(SplashAct.class).setup();
		Thread.sleep(500);
		assertFalse(registered());

		server = AppDriver.startServer(AppDriver.contentRoot());
		Robolectric.buildActivity(SplashAct.class).setup();
		// With the server up, the next start posts once and sets the flag; after that, a further
		// start posts nothing.
		await(() -> posts() == 1 && registered());
		Map<String, String> m = post(0);
		assertEquals(GCMRegistrar.getRegistrationId(app), m.get("regId"));
		assertEquals(app.getString(R.string.ProductCode), m.get("productCode"));
		Robolectric.buildActivity(SplashAct.class).setup();
		Thread.sleep(500);
		assertEquals(1, posts());
	}

	UserRegistration form(String name, String email, boolean tick) {
		UserRegistration u = Robolectric.buildActivity(UserRegistration.class).setup().get();
		// The form's intro text must contain the app name before the fields are filled in.
		assertTrue(((TextView) u.findViewById(R.id.text)).getText().toString().contains(app.getString(R.string.app_name)));
		((TextView) u.findViewById(R.id.pushedtName)).setText(name);
		((TextView) u.findViewById(R.id.pushedtLocation)).setText("Pune");
		((TextView) u.findViewById(R.id.pushedtEmaiId)).setText(email);
		if (tick) {
			u.findViewById(R.id.pushchkCheckBox).performClick();
		}
		u.findViewById(R.id.pushbtnRegister).performClick();
		return u;
	}

	@Test
	public void registerSendsTheFormMarksRegisteredAndGoesOn() throws Exception {
		server = AppDriver.startServer(AppDriver.contentRoot());
		// A valid name and e-mail with the box ticked lead to one post, the registered flag, a
		// start of SplashAct and the form finishing.
		UserRegistration u = form("Ravi", "ravi@mail.example", true);
		await(() -> u.isFinishing());
		Map<String, String> m = post(0);
		assertEquals("Ravi|Pune|ravi@mail.example|GANESHVANDANA", m.get("name") + "|" + m.get("location") + "|"
				+ m.get("email") + "|" + m.get("productCode"));
		assertEquals(GCMRegistrar.getRegistrationId(app), m.get("regId"));
		assertTrue(registered());
		assertEquals(SplashAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void skipGoesOnWithoutSending() throws Exception {
		server = AppDriver.startServer(AppDriver.contentRoot());
		UserRegistration u = Robolectric.buildActivity(UserRegistration.class).setup().get();
		u.findViewById(R.id.pushbtnSkip).performClick();
		assertTrue(u.isFinishing());
		assertEquals(SplashAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(registered());
		Thread.sleep(200);
		assertEquals(0, posts());
	}

	@Test
	public void registerRefusesAMissingOrBadEntryAndStaysWhenTheServerSaysNo() throws Exception {
		// Each case is a name, an e-mail, a tick flag (non-empty means tick) and the expected
		// toast; all of them run before any server exists, so none can post.
		String[][] cases = { { "Ravi", "", "y", "Please enter a valid e-mail address" },
				{ "Ravi", "ravi@mail", "y", "Please enter a valid e-mail address" },
				{ "", "ravi@mail.example", "y", "Please enter your name" },
				{ "Ravi", "ravi@mail.example", "", "Please tick the box to register" } };
		for (String[] c : cases) {
			UserRegistration u = form(c[0], c[1], !c[2].isEmpty());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertFalse(u.isFinishing());
		}
		server = AppDriver.startServer(AppDriver.contentRoot());
		// With an empty product code the registration is not taken: the no-response toast shows,
		// the form stays open and nothing is stored or recorded.
		AppConstants.ApplicationProductCode = "";
		UserRegistration u = form("Ravi", "ravi@mail.example", true);
		await(() -> "Server is not responding. Please try later".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(u.isFinishing() || registered());
		assertEquals(0, posts());
	}

	@Test
	public void pushMessageShowsANotificationThatOpensTheApp() throws Exception {
		// The broadcast matches a GCM receive for this package; the service it starts is only
		// recorded, so the test builds it and calls onHandleIntent itself.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra("message", "New songs added"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		GCMIntentService s = Robolectric.buildService(GCMIntentService.class, service).create().get();
		s.onHandleIntent(service);
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, all.size());
		Notification n = all.get(0);
		// The notification must carry the app icon, the app name as its title, the pushed text,
		// and a content intent aimed at SplashAct.
		assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
		assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New songs added", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SplashAct.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
