/*
 * Helpers built around one Context. The connection and storage checks return booleans, and toasts
 * are posted to the main looper. One static progress dialog is shared by every instance, so
 * showing a new dialog first dismisses whatever another instance left open.
 */
package com.brabelor.musiclib.utilities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Network, storage, toast and dialog helpers of the library. Toasts may be asked for from any
 * thread: they are shown on the main thread.
 */
public class Utilities {
	/** One progress dialog for the whole app: SplashAct shows it and BaseAct hides it. */
	static ProgressDialog progressDialog;
	/**
	 * Used by toasts and by the isOnline overload that takes no argument. The dialog methods take
	 * their own context instead.
	 */
	Context context;

	public Utilities(Context context) {
		this.context = context;
	}

	public boolean isOnline() {
		return isOnline(context);
	}

	public boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the result is null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	public boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public void showToast(final String strMessage) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, strMessage, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public void showNetworkErrotToast(Context context) {
		showToast(AppConstants.NetworkNotAvailable);
	}

	public void showDialog(String strMessage, Context context) {
		new AlertDialog.Builder(context).setTitle(AppConstants.DialogTitle)
				.setMessage(strMessage).setPositiveButton("OK", null).show();
	}

	public void showProgressDialog(Context context) {
		// Dismisses any dialog still open first, so the static field holds only one dialog at a
		// time.
		hideProgressDialog();
		progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Cleared even when the dialog was no longer showing, so a later hide does nothing.
			progressDialog = null;
		}
	}
}
