package com.brabelor.android.ganeshVandana;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.v2.BaseAct;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * Drives the app under Robolectric as Android would: starts the activities the app asks for,
 * runs the main looper while background work goes on, reads and answers dialogs.
 */
public class AppDriver {
	public static File contentRoot() {
		return new File("stubs/content");
	}

	/** Starts the content server stand-in on the app's port, or null when one already runs there. */
	public static ContentServer startServer(File root) throws IOException {
		try {
			return ContentServer.start(ContentServer.appPort(new File("src/main/res/values/strings.xml")), root);
		} catch (BindException e) {
			return null;
		}
	}

	/** The host's network: Wi-Fi, connected; and its storage, mounted. */
	public static void wifi() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The host's part of the player: every source holds a song of three minutes. */
	public static void provideMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
	}

	/**
	 * Starts the app with a saved quality and a song list as new as the server's, so that it goes
	 * straight from SplashAct to BaseAct with the bundled list.
	 */
	public static BaseAct launchHome() {
		resetAppStatics();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("com.brabelor.musiclib.STREAMING_QUALITY", "3G/Wi-Fi").putInt("Version", 99).commit();
		provideMedia();
		wifi();
		Activity splash = Robolectric.buildActivity(SplashAct.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		BaseAct home = (BaseAct) waitForStarted(splash);
		waitFor(() -> false, 100);
		return home;
	}

	/** The app's statics outlive a test in Robolectric's sandbox: put back those of a fresh start. */
	public static void resetAppStatics() {
		BaseAct.mediaPlayer = null;
		BaseAct.bSongPlaying = false;
		BaseAct.bSongPaused = false;
		BaseAct.iPosition = 0;
		BaseAct.strPlayFrom = "";
		BaseAct.strSongURL = "";
		BaseAct.alBaseAudio = new ArrayList<AudioCls>();
		BaseAct.progressMapBase.clear();
		try {
			Field instance = DownloadManager.class.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
			Downloader.isRunning = false;
			Field repeat = BaseAct.class.getDeclaredField("iRepeatMode");
			repeat.setAccessible(true);
			repeat.set(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper, with real time for background threads, until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition, long lTimeoutMs) {
		long lEnd = System.currentTimeMillis() + lTimeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > lEnd) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Waits for a showing dialog whose texts hold strText. */
	public static Dialog waitForDialog(final String strText) {
		waitFor(() -> latestDialog() != null && describe(latestDialog()).contains(strText), 15000);
		Dialog dialog = latestDialog();
		if (dialog == null || !describe(dialog).contains(strText)) {
			throw new AssertionError("no dialog with \"" + strText + "\"");
		}
		return dialog;
	}

	/** Waits for the next activity the app starts, and starts it as Android would. */
	public static Activity waitForStarted(final Activity from) {
		final Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000);
		if (intent[0] == null) {
			throw new AssertionError("no activity started from " + from);
		}
		return start(intent[0]);
	}

	/** The activities started here that still run, by class. */
	public static Map<String, ActivityController<? extends Activity>> liveActivities = new HashMap<String, ActivityController<? extends Activity>>();

	/** Starts the intent's activity; one that runs already and is asked to the front gets the intent instead. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		String strClass = intent.getComponent().getClassName();
		ActivityController<? extends Activity> live = liveActivities.get(strClass);
		// An activity of an earlier test belongs to another application.
		if (live != null && !live.get().isFinishing() && live.get().getApplication() == RuntimeEnvironment.getApplication()
				&& (intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0) {
			live.newIntent(intent);
			return live.get();
		}
		try {
			live = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(strClass), intent).setup();
			liveActivities.put(strClass, live);
			return live.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the item or button of an alert dialog that reads strText. */
	public static void answer(Dialog dialog, String strText) {
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			ListView list = alert.getListView();
			for (int i = 0; list != null && i < list.getCount(); i++) {
				if (strText.equals(String.valueOf(list.getItemAtPosition(i)))) {
					list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
			for (int iButton : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
				if (alert.getButton(iButton) != null && strText.equals(alert.getButton(iButton).getText().toString())) {
					alert.getButton(iButton).performClick();
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		throw new AssertionError("no \"" + strText + "\" in " + describe(dialog));
	}

	/** The texts a person sees in a dialog, with the items of its list, one a line. */
	public static String describe(Dialog dialog) {
		StringBuilder out = new StringBuilder(describe(dialog.getWindow().getDecorView()));
		ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
		for (int i = 0; list != null && list.getChildCount() == 0 && i < list.getCount(); i++) {
			out.append("- ").append(list.getItemAtPosition(i)).append('\n');
		}
		return out.toString();
	}

	/** The texts a person sees in a view tree, one a line. */
	public static String describe(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Checkable) {
			out.append(((Checkable) view).isChecked() ? "(x) " : "( ) ");
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (!(view instanceof ViewGroup) && view.getContentDescription() != null) {
			out.append('[').append(view.getContentDescription()).append("]\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
