package com.brabelor.musiclib.utilities;

import android.util.Log;

/**
 * Log calls of the library, in one place.
 */
public class MyLog {
	public static void d(String strTag, String strMessage) {
		Log.d(strTag, strMessage);
	}

	public static void e(String strTag, String strMessage) {
		Log.e(strTag, strMessage);
	}
}
