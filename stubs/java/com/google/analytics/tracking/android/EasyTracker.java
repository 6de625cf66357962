/*
 * Stand-in for Google Analytics v3's EasyTracker (the real library is not served). It keeps the
 * hits it is given in memory and logs them; nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
	private static EasyTracker sInstance;
	/** Every hit sent, with the fields set before it, oldest first. */
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private final Map<String, String> fields = new HashMap<String, String>();
	private int iActiveActivities;

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void activityStart(Activity activity) {
		iActiveActivities++;
	}

	public void activityStop(Activity activity) {
		iActiveActivities--;
	}

	public int getActiveActivities() {
		return iActiveActivities;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		hits.add(hit);
		Log.i("EasyTracker", "hit " + hit);
	}
}
