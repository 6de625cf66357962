package com.brabelor.android.ganeshVandana;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import contentserver.ContentServer;

/**
 * Starts the app as Android does, with Robolectric as the host: launches SplashAct (or
 * -Dactivity=class, -Dopenings=N times; -Dnetwork=off without a network, -Dserver=off without
 * starting the content server when none runs), follows the activities it starts and prints what each
 * screen, dialog, notification and toast shows. Each of -Danswers="text,..." in turn answers the
 * dialog that shows, or else taps the view of the screen that reads it, or "notification" taps
 * the notification (default for SplashAct: the first run's "3G/Wi-Fi", then "Yes. View"). Not part of the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void run() throws Exception {
		ContentServer server = "off".equals(System.getProperty("server")) ? null : AppDriver.startServer(AppDriver.contentRoot());
		AppDriver.provideMedia();
		AppDriver.wifi();
		if ("off".equals(System.getProperty("network"))) {
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
					.setActiveNetworkInfo(null);
		}
		String strActivity = System.getProperty("activity", SplashAct.class.getName());
		String strAnswers = System.getProperty("answers", strActivity.equals(SplashAct.class.getName()) ? "3G/Wi-Fi,Yes. View" : "");
		Deque<String> answers = new ArrayDeque<String>();
		for (String strAnswer : strAnswers.split(",")) {
			if (strAnswer.trim().length() > 0) answers.add(strAnswer.trim());
		}
		Activity activity = null;
		for (int i = 0; i < Integer.getInteger("openings", 1); i++) {
			activity = AppDriver.start(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), strActivity));
			show(activity);
		}
		NotificationManager notificationManager = RuntimeEnvironment.getApplication()
				.getSystemService(NotificationManager.class);
		Set<Notification> shownNotifications = new HashSet<Notification>();
		Dialog lastDialog = null;
		Toast lastToast = null;
		long lQuietUntil = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < lQuietUntil) {
			// The host's clock follows real time, so that timers, times and background work run.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
				if (shownNotifications.add(notification)) {
					System.out.println("== notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
							+ ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
				}
			}
			Toast toast = ShadowToast.getLatestToast();
			if (toast != null && toast != lastToast) {
				lastToast = toast;
				System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				if (started.getComponent() == null) {
					System.out.println("== intent " + started + " " + started.getExtras());
				} else {
					activity = AppDriver.start(started);
					show(activity);
				}
				lQuietUntil = System.currentTimeMillis() + 4000;
			}
			Dialog dialog = AppDriver.latestDialog();
			if (dialog != null && dialog != lastDialog) {
				lastDialog = dialog;
				System.out.println("== dialog\n" + AppDriver.describe(dialog));
				if (!answers.isEmpty()) {
					answer(dialog, answers.poll());
					show(activity);
				}
				lQuietUntil = System.currentTimeMillis() + 4000;
			} else if (dialog == null && !answers.isEmpty() && System.currentTimeMillis() > lQuietUntil - 2500) {
				String strAnswer = answers.poll();
				if (strAnswer.equals("notification") && !shadowOf(notificationManager).getAllNotifications().isEmpty()) {
					System.out.println("-> tap the notification");
					shadowOf(notificationManager).getAllNotifications().get(0).contentIntent.send();
				} else {
					ArrayList<View> views = new ArrayList<View>();
					ArrayList<View> alRoots = popups();
					alRoots.add(0, activity.getWindow().getDecorView());
					for (View root : alRoots) {
						root.findViewsWithText(views, strAnswer, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
					}
					System.out.println("-> tap " + strAnswer + (views.isEmpty() ? ": not on the screen" : ""));
					View view = views.isEmpty() ? null : views.get(0);
					// A row's text is tapped through the row it stands in.
					while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
						view = (View) view.getParent();
					}
					if (view != null) view.performClick();
					show(activity);
				}
				lQuietUntil = System.currentTimeMillis() + 4000;
			}
		}
		if (server != null) server.stop();
	}

	static void answer(Dialog dialog, String strAnswer) {
		System.out.println("-> " + strAnswer);
		try {
			AppDriver.answer(dialog, strAnswer);
		} catch (AssertionError e) {
			System.out.println(e.getMessage());
		}
	}

	static void show(Activity activity) {
		AppDriver.waitFor(() -> false, 300);
		System.out.println("== screen " + activity.getClass().getSimpleName() + "\n"
				+ AppDriver.describe(activity.getWindow().getDecorView()));
		// Windows of their own that float over the screen, such as the download manager's.
		for (View root : popups()) {
			System.out.println("== window\n" + AppDriver.describe(root));
		}
	}

	static ArrayList<View> popups() {
		ArrayList<View> alRoots = new ArrayList<View>();
		for (String strRoot : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View root = WindowManagerGlobal.getInstance().getRootView(strRoot);
			if (root.getClass().getSimpleName().startsWith("PopupDecorView") && root.isShown()) {
				alRoots.add(root);
			}
		}
		return alRoots;
	}
}
