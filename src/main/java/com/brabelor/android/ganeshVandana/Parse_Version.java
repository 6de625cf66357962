/*
 * Checks whether a newer song list is available and then hands off to ParserData, which loads the
 * list and opens the home screen. onPreExecute shows the progress dialog on SplashAct and replaces
 * SplashAct.parserHelper with a helper built for "Version"; ParserData later downloads through
 * that same helper. doInBackground stores the result of the check in isnewversion, and
 * onPostExecute reads it on the UI thread to either ask the user or start a local parse.
 */
package com.brabelor.android.ganeshVandana;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;

import unnamed.ParserHelper;

public class Parse_Version extends AsyncTask<String, Void, Void> {
	final SplashAct activity;
	/**
	 * Written on the worker thread in doInBackground and read in onPostExecute; stays false when
	 * offline or when the check throws.
	 */
	boolean isnewversion = false;

	public Parse_Version(SplashAct activity) {
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			if (activity.mProgressDialog.isShowing())
				activity.mProgressDialog.dismiss();
			if (isnewversion) {
				ContextThemeWrapper wrapper = new ContextThemeWrapper(
						activity, android.R.style.Theme_DeviceDefault);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						wrapper);
				// Not cancelable, so the user has to pick a button, and both buttons start
				// ParserData, which is what goes on to the home screen.
				builder.setCancelable(false);
				builder.setTitle("New Song List");
				builder.setMessage("New Songs Available!! Would you like to view the New Songs?");
				builder.setPositiveButton("Yes. View",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								dialog.cancel();

								try {
									// true makes ParserData download fresh content from
									// json_Content_URL instead of parsing the local copy.
									new ParserData(activity,true).execute();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				builder.setNegativeButton("No. Continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// Parsing Local AudioList
								new ParserData(activity,false).execute();
							}
						});
				builder.show();
			} else {
				// Parsing Local AudioList
				new ParserData(activity,false).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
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
		activity.parserHelper = new ParserHelper(activity.context, "Version");
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			if (activity.utils.isOnline(activity.context)) {
				isnewversion = activity.parserHelper.isNewVersion(activity.json_Version_URL,
						"Version");
			} else {
				// Offline, the version check is skipped and local data is parsed into
				// mAudioContainer, so isnewversion stays false and onPostExecute takes the local
				// path.
				activity.utils.showNetworkErrotToast(activity.context);
				activity.Parse_OffLineJSON(activity.getString(R.string.SDCardName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
