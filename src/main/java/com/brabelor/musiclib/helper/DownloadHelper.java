package com.brabelor.musiclib.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage, where the song list is kept.
 */
public class DownloadHelper {
	private final String strDefaultFolder;

	public DownloadHelper(Context context) {
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/"
				+ context.getApplicationContext().getPackageName() + "/files");
		folder.mkdirs();
		strDefaultFolder = folder.getAbsolutePath() + File.separator;
	}

	/** @return the folder's path, ending with a separator */
	public String getStrDefaultFolder() {
		return strDefaultFolder;
	}
}
