/*
 * Shows a three-choice rating screen and routes the user by choice: Poor and Average open the
 * Feedback form, and Good opens the app's store page. onCreate copies the package name, app name,
 * title and colors from the launching intent into fields, which onClick later forwards or uses in
 * the store link. Each choice first logs an analytics event labelled with that choice.
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RateDialog extends Activity implements View.OnClickListener{

	AnimationDrawable frameAnimation;
	LinearLayout linlayPoor,linlayMedium,linlayGood;
	TextView txvwRateus,txvwTitle,txtvwPoor,txtvwMedium,txtvwGood;
	/**
	 * These are empty strings when the intent has no extras; when extras exist, a missing key
	 * yields null instead.
	 */
	String strPackageName="",strAppName="",strTitle="";
	public static Typeface typeface;
	String fontColor;
	String themeColor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rate_us_dialog);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strPackageName = extras.getString("packagename");
			strAppName = extras.getString("Appname");
			strTitle = extras.getString("FeedbackString");
			fontColor = extras.getString("Text_Color");
			themeColor = extras.getString("Theme_Color");
		}
		
		setUpViews();
	}
	
	private void setUpViews() {
		txvwTitle = (TextView)findViewById(R.id.xtxvwTitle);
		
		txtvwPoor = (TextView)findViewById(R.id.xtxtvwPoor);
		txtvwMedium = (TextView)findViewById(R.id.xtxtvwMedium);
		txtvwGood = (TextView)findViewById(R.id.xtxtvwGood);
		txvwRateus = (TextView)findViewById(R.id.xtxvwRateus);
		
		linlayPoor = (LinearLayout)findViewById(R.id.xlinlayPoor);
		linlayMedium = (LinearLayout)findViewById(R.id.xlinlayMedium);
		linlayGood = (LinearLayout)findViewById(R.id.xlinlayGood);
	
		// This activity is the click listener for all three choices, and onClick tells them apart.
		linlayPoor.setOnClickListener(this);
		linlayMedium.setOnClickListener(this);
		linlayGood.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Views are compared by reference, so only the three layouts registered in setUpViews can
		// match, and any other view does nothing.
		if(v == linlayPoor)
		{
			AnalyticsHelper.getInstance(RateDialog.this).TrackEvent("Rate us dialog","Smiley clicked", "Poor", null);
			
			// Colors and title are passed on unchanged, so Feedback receives null colors whenever
			// this screen received none.
			Intent intent = new Intent(RateDialog.this, Feedback.class);
			intent.putExtra("Appname", strAppName);
			intent.putExtra("Theme_Color", themeColor);
			intent.putExtra("Text_Color", fontColor);
			intent.putExtra("FeedbackString", strTitle);
			startActivity(intent);
		}
		else if(v == linlayMedium)
		{
			AnalyticsHelper.getInstance(RateDialog.this).TrackEvent("Rate us dialog","Smiley clicked", "Average", null);
			
			Intent intent = new Intent(RateDialog.this, Feedback.class);
			intent.putExtra("Appname", strAppName);
			intent.putExtra("Theme_Color", themeColor);
			intent.putExtra("Text_Color", fontColor);
			intent.putExtra("FeedbackString", strTitle);
			startActivity(intent);
		}
		else if(v == linlayGood)
		{
			AnalyticsHelper.getInstance(RateDialog.this).TrackEvent("Rate us dialog","Smiley clicked", "Good", null);
			
			// The package name becomes the id query parameter, so "com.example.samplenews" gives
			// details?id=com.example.samplenews.
			String apppackage = strPackageName;//packagename of the app to open on Google Play
			try {
				startActivity( new Intent(
			            Intent.ACTION_VIEW,
			            Uri.parse("https://play.google.com/store/apps/details?id="+apppackage)));
				
				} catch (ActivityNotFoundException anfe) {
					// With no browser, the store app is asked for the same page.
					startActivity( new Intent(
				            Intent.ACTION_VIEW,
				            Uri.parse("market://details?id="+apppackage)));
				}
		}
	}
}
