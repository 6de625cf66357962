/*
 * Collects three star ratings, a priority and free-text comments, then hands them to an email app
 * as a prefilled message. onCreate reads the app name, title and two color strings from the
 * launching intent, and setUpViews binds the views, applies the colors and wires every listener.
 * Rating-bar and radio-button listeners keep string fields current as the user interacts, and the
 * submit handler reads those fields only at click time to build the message body.
 */
package com.brabelor.rateus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Feedback extends Activity implements View.OnClickListener {

	Button btnSubmit;
	EditText edtxtComments;
	ImageView imgvwBack;
	RadioButton radiobtnHigh, radiobtnMedium, radiobtnLow;
	RatingBar ratingBarDesign, ratingBarContent, ratingBarTechnical;
	TextView txtvwDesign, txtvwContent, txtvwTechnical, txtvwTitle,
			txtvwSubtitleDesign, txtvwSubtitleContent, txtvwSubtitleTechnical;
	/**
	 * Rating text as it appears in the email: "0" for a bar the user never touches, otherwise
	 * String.valueOf of the float rating, so four stars reads "4.0".
	 */
	String strRatedValueDesign = "0", strRatedValueContent = "0",
			strRatedValueTechnical = "0";

	/**
	 * Sent as the priority when no radio button has been clicked.
	 */
	String strPrioirty = "Low";
	RelativeLayout rellayTitleBar;

	String strEmailId = "feedback@mail.example";
	String strAppName = "";
	public static Typeface typeface;
	String fontColor;
	String themeColor;
	String strTitle = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strAppName = extras.getString("Appname");
			strTitle = extras.getString("FeedbackString");
			fontColor = extras.getString("Text_Color");
			themeColor = extras.getString("Theme_Color");
		}

		setUpViews();
	}

	private void setUpViews() {

		ratingBarDesign = (RatingBar) findViewById(R.id.xratingBarDesign);
		ratingBarContent = (RatingBar) findViewById(R.id.xratingBarContent);
		ratingBarTechnical = (RatingBar) findViewById(R.id.xratingBarTechnical);

		txtvwSubtitleDesign = (TextView) findViewById(R.id.xtxtvwSubtitleDesign);
		txtvwSubtitleContent = (TextView) findViewById(R.id.xtxtvwSubtitleContent);
		txtvwSubtitleTechnical = (TextView) findViewById(R.id.xtxtvwSubtitleTechnical);

		txtvwDesign = (TextView) findViewById(R.id.xtxtvwDesign);
		txtvwContent = (TextView) findViewById(R.id.xtxtvwContent);
		txtvwTechnical = (TextView) findViewById(R.id.xtxtvwTechnical);
		txtvwTitle = (TextView) findViewById(R.id.xtxtvwTitle);
		btnSubmit = (Button) findViewById(R.id.xbtnSubmit);

		// Color.parseColor throws on a null or badly formed string, which happens when the
		// launcher sends no color extras; the catch skips the rest of this block and leaves the
		// layout's own colors in place.
		try {
			rellayTitleBar = (RelativeLayout) findViewById(R.id.xrellayTitleBar);
			rellayTitleBar.setBackgroundColor(Color.parseColor(themeColor));

			txtvwTitle.setTextColor(Color.parseColor(fontColor));

			btnSubmit.setBackgroundColor(Color.parseColor(themeColor));
			btnSubmit.setTextColor(Color.parseColor(fontColor));
		} catch (Exception e) {
			e.printStackTrace();
		}

		txtvwTitle.setText(strTitle);

		imgvwBack = (ImageView) findViewById(R.id.ximgvwBack);

		edtxtComments = (EditText) findViewById(R.id.xedtxtComments);

		// The listeners are attached before any user input, so the rating fields change only
		// through them.
		getRatingValues();
		radiobtnHigh = (RadioButton) findViewById(R.id.xradiobtnHigh);
		radiobtnMedium = (RadioButton) findViewById(R.id.xradiobtnMedium);
		radiobtnLow = (RadioButton) findViewById(R.id.xradiobtnLow);

		radiobtnHigh.setOnClickListener(this);
		radiobtnMedium.setOnClickListener(this);
		radiobtnLow.setOnClickListener(this);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsHelper.getInstance(Feedback.this).TrackEvent(
						"Feedback", "Submit button clicked", "Feedback", null);

				// Example: Design 4, Content untouched, Technical 3.5 and High priority give "1.
				// Design : 4.0 Stars", "2. Content : 0 Stars", "3. Technical : 3.5 Stars" and
				// "Priority : High".
				String strBody = "Share your experience \n 1. Design : "
						+ strRatedValueDesign + " Stars \n 2. Content : "
						+ strRatedValueContent + " Stars \n 3. Technical : "
						+ strRatedValueTechnical + " Stars" + "\n \n"
						+ "Priority : " + strPrioirty + "\n \n" + "Comments : "
						+ edtxtComments.getText().toString();

				// EXTRA_EMAIL takes an array of recipients, here the single configured address;
				// the subject names the app from the intent extra.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { strEmailId });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Android : " + strAppName + " Feedback");
				emailIntent.setType("text/image");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						strBody);
				startActivity(emailIntent);

			}
		});

		imgvwBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing returns to whatever launched this screen, and nothing entered here is
				// kept.
				finish();
			}
		});
	}

	private void getRatingValues() {
		ratingBarDesign
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// getRating returns the value just set, the same as the rating argument of
						// this callback.
						strRatedValueDesign = String.valueOf(ratingBar
								.getRating());
					}
				});

		ratingBarContent
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						strRatedValueContent = String.valueOf(ratingBar
								.getRating());
					}
				});

		ratingBarTechnical
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						strRatedValueTechnical = String.valueOf(ratingBar
								.getRating());
					}
				});
	}

	/**
	 * Makes the three buttons mutually exclusive by hand: a checked click unchecks the other two
	 * and records its label in strPrioirty, so the field matches the last button selected. An
	 * unchecked click changes nothing.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked and uncheck the others
		if (view.getId() == R.id.xradiobtnHigh) {
			if (checked) {
				radiobtnLow.setChecked(false);
				radiobtnMedium.setChecked(false);
				strPrioirty = "High";
			}
		} else if (view.getId() == R.id.xradiobtnMedium) {
			if (checked) {
				radiobtnLow.setChecked(false);
				radiobtnHigh.setChecked(false);
				strPrioirty = "Medium";
			}
		} else if (view.getId() == R.id.xradiobtnLow) {
			if (checked) {
				radiobtnHigh.setChecked(false);
				radiobtnMedium.setChecked(false);
				strPrioirty = "Low";
			}
		}
	}

	/**
	 * All three radio buttons share this listener, so each click is routed to
	 * onRadioButtonClicked.
	 */
	@Override
	public void onClick(View v) {

		onRadioButtonClicked(v);
	}

}
