/*
 * Launcher screen that opens the rating dialog either on a button press or automatically once a
 * set app-open count is reached. Both paths set the shared RateDialog typeface and pass a package
 * name, app name and title through intent extras.
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {

	Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		Button btnFeedbackRating = (Button) findViewById(R.id.xbtnFeedbackRating);
		btnFeedbackRating.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RateDialog.typeface = typeface;

				Intent i = new Intent(MainActivity.this, RateDialog.class);
				i.putExtra("packagename", "com.example.samplenews");
				i.putExtra("Appname", "Sample News");
				i.putExtra("FeedbackString", "Feedback & Rating");
				startActivity(i);
			}
		});

		callRatingDialog(5);
	}

	// Counts app openings and shows the rating dialog once the count reaches iCount
	public void callRatingDialog(int iCount) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		try {

			// With iCount 5 and nothing stored, calls one to four store 1 to 4; the fifth reaches
			// 5, stores it and opens the dialog, and afterwards the stored value equals iCount, so
			// nothing runs again. A stored value already above iCount keeps rising and never
			// matches.
			int iOpenCount = prefs.getInt("AppOpenCount", 0);

			if (iCount != iOpenCount) {
				iOpenCount++;

				if (iCount == iOpenCount) {

					SharedPreferences.Editor edit = prefs.edit();
					edit.putInt("AppOpenCount", iCount);
					edit.commit();

					RateDialog.typeface = typeface;
					Intent i = new Intent(MainActivity.this, RateDialog.class);
					i.putExtra("packagename", "package name");
					i.putExtra("Appname", "App name");
					i.putExtra("FeedbackString", "Feedback & Rating");

					startActivity(i);

				} else {
					SharedPreferences.Editor edit = prefs.edit();
					edit.putInt("AppOpenCount", iOpenCount);
					edit.commit();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
