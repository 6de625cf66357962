/*
 * Stand-in for GCMRegistrar of the Google Cloud Messaging client library (com.google.android.gcm),
 * which can't be had. It contacts no push service: register() makes a registration id at once
 * from the app's package and a random UUID and keeps it in the app's preferences, where
 * getRegistrationId() finds it ("" until registered), as the real library keeps the id it got.
 */
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getString(PROPERTY_REG_ID, "").equals("")) {
			prefs.edit().putString(PROPERTY_REG_ID, context.getPackageName() + ":" + UUID.randomUUID()).commit();
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}
}
