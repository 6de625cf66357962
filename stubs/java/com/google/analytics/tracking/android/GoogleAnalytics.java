/*
 * Stand-in for Google Analytics v3's GoogleAnalytics (the real library is not served). It only
 * remembers the tracking ids asked for.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;
	public final List<String> trackingIds = new ArrayList<String>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public EasyTracker getTracker(String trackingId) {
		trackingIds.add(trackingId);
		return EasyTracker.getInstance(null);
	}
}
