/*
 * Wraps the EasyTracker and GoogleAnalytics calls behind one shared instance so activities can
 * send events and screen views. getInstance creates that instance once and, on each later call,
 * rebinds it to the calling activity, so every send uses the most recently passed activity.
 * onStart and onStop bracket an activity's visible life: onStart registers the activity with
 * EasyTracker and then logs a start event, and onStop logs a stop event before unregistering it.
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;

public class AnalyticsHelper {

	static AnalyticsHelper analyticsHelper;
	Context context;
	Activity activity;
	String strGoogle_Analytics_ID;

	private AnalyticsHelper(Activity activity) {

		this.context = activity;
		this.activity = activity;
	}

	/**
	 * Keeps one instance for the process; a call with another activity replaces the stored
	 * references instead of creating a new object.
	 */
	public static AnalyticsHelper getInstance(Activity activity) {

		if (analyticsHelper != null) {

			analyticsHelper.activity = activity;
			analyticsHelper.context = activity;
			return analyticsHelper;
		} else {
			analyticsHelper = new AnalyticsHelper(activity);
			return analyticsHelper;
		}

	}

	public void TrackEvent(String category, String action, String label,
			Long value) {

		if (analyticsHelper != null) {

			EasyTracker easyTracker = EasyTracker
					.getInstance(analyticsHelper.context);

			easyTracker.send(MapBuilder.createEvent(category, action, label,
					value).build());

		}
	}

	public void TrackScreen(String screenName) {

		EasyTracker easyTracker = EasyTracker.getInstance(activity);
		// The screen name is "Screen_" plus the argument, so "Home" gives "Screen_Home", and it
		// stays set on the tracker for later hits.
		easyTracker.set("&cd", "Screen_" + screenName);
		easyTracker.send(MapBuilder.createAppView().build());

	}

	public void onStart(String strGoogle_Analytics_ID, String message) {
		analyticsHelper.strGoogle_Analytics_ID = strGoogle_Analytics_ID;
		EasyTracker.getInstance(analyticsHelper.context).activityStart(
				analyticsHelper.activity);
		GoogleAnalytics ga = GoogleAnalytics
				.getInstance(analyticsHelper.context);
		ga.getTracker(strGoogle_Analytics_ID);
		TrackEvent(message, message + " Screen Started", message
				+ " Screen Viewed", null);

	}

	public void onStop(String message) {
		TrackEvent(message, message + " Screen Stopped", message
				+ " Screen Closed", null);
		EasyTracker.getInstance(analyticsHelper.context).activityStop(
				analyticsHelper.activity);
	}
}
