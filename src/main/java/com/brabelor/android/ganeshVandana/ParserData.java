/*
 * Loads the song list into SplashAct and then opens the home screen. The constructor flag chooses
 * the source: true downloads content from json_Content_URL through SplashAct.parserHelper, false
 * parses the local copy through Parse_OffLineJSON. Either way mAudioContainer is set on the worker
 * thread, and onPostExecute copies its songs and more-apps lists into SplashAct, builds the home
 * items and starts BaseAct.
 */
package com.brabelor.android.ganeshVandana;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.brabelor.musiclib.utilities.AppConstants;

public class ParserData extends AsyncTask<String, Void, Void> {
	final SplashAct activity;
	/**
	 * Set by the constructor; true selects the download branch in doInBackground.
	 */
	boolean newVersion = false;

	public ParserData(SplashAct activity,boolean isnewversion) {
		super();
		this.activity = activity;
		newVersion = isnewversion;

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// A null container shows a toast, and BaseAct then starts with the lists as they are.
		if (activity.mAudioContainer != null) {
			// A null song list keeps the alAudio list SplashAct already holds, while the more-apps
			// list is copied as returned, null included.
			if (activity.mAudioContainer.getAlSongs() != null) {
				activity.alAudio = activity.mAudioContainer.getAlSongs();
			}
			activity.alMoreAps = activity.mAudioContainer.getAlMoreApps();
		} else {
			activity.utils.showToast(AppConstants.DataNotAvailable);
		}

		activity.addHomeItemsData();

		activity.LaunchHomeScreen();

		if (activity.mProgressDialog.isShowing()) {
			activity.mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.mProgressDialog = ProgressDialog.show(activity, "",
				"Please wait...", true);
		activity.mProgressDialog.setCancelable(true);
		activity.mProgressDialog.setCanceledOnTouchOutside(true);
		activity.mProgressDialog.show();

	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			if (newVersion) {
				activity.mAudioContainer = activity.parserHelper.downloadAndParse(
						activity.json_Content_URL, activity.getResources().getString(
								R.string.SDCardName));
			} else {
				activity.Parse_OffLineJSON(activity.strURLname);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
