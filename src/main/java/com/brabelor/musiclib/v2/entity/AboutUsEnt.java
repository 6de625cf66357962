package com.brabelor.musiclib.v2.entity;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Configuration of AboutUsFragment: layout, widget ids, texts, links and colours. The app fills it
 * (SplashAct.setAboutUsFragment) and hands it over through AboutUsFragment.initAboutUsFragment.
 */
public class AboutUsEnt {
	public int res_layout_aboutus_screen;
	public int res_id_txtvwAboutText;
	// Not set by the app: black, so the about text is not drawn in the transparent colour 0.
	public int res_color_aboutContentTextColor = Color.BLACK;
	public String strAboutusText;
	public String strAppName;

	public boolean Typeface_Required;
	public Typeface typeface;

	public boolean Brand_Logo_Required;
	public int res_id_imgvwBrandLogo;
	public String strBrandLink;

	public boolean Client_Logo_Required;
	public int res_id_imgvwClientLogo;
	public String strClientLink;

	public boolean User_Registration_Required;
	public int res_id_imgvwUserRegistration;

	public boolean Feedback_Required;
	public int re_id_txtvwFeedBack;
	// Colours as "#rrggbb" strings, passed on to RateDialog and Feedback.
	public String res_id_feedbackThemeColor;
	public String res_is_feedbackTextColor;
}
