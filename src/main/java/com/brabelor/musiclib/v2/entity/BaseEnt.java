/*
 * Holds plain public fields that are set by the app and read by BaseAct and its helpers; nothing
 * here checks them. Of the shown code, MoreAppsRVListAdapter reads res_layout_more_apps_item and
 * res_id_imgvwMoreAppsIcon for the carousel.
 */
package com.brabelor.musiclib.v2.entity;

/**
 * BaseAct's configuration: its layout and the ids, drawables, texts and options of its views.
 */
public class BaseEnt {
	public int res_layout_base_screen;
	public String strBaseTitle;
	public int res_drawable_base_logo;
	public int res_id_toolbar;
	public int res_drawable_menu_icon;
	public int res_id_frmlayMainLayout;
	public int res_id_adview;
	public int res_id_txtvwSongTitle;
	public int res_id_imgvwPlayPause;
	public int action_bar_color;
	public int res_id_seekbar;
	public int res_id_txtvwCurrTime;
	public int res_id_txtvwTotalTime;
	public int res_drawable_playIcon;
	public int res_drawable_pauseIcon;
	public int res_id_imgvwDownload;
	public int res_id_imgvwNext;
	public int res_id_imgvwPrev;
	public boolean Share_Required;
	public int res_id_imgvwShare;
	public boolean Admob_Banner_Required;
	public boolean Song_Notification_Required;
	public int res_id_txtvwHeaderTitle;
	public String EXTRA_SUBJECT, EXTRA_TEXT, EXTRA_TITLE, SHARE_TYPE, CHOOSER_TITLE;
	/**
	 * Configures the ongoing notification shown while a song plays.
	 */
	public NotificationEnt notificationEnt;
	public boolean Song_Repeat_Required;
	public int res_id_imgvwRepeat;
	/**
	 * One drawable per repeat state: off, repeat one and repeat all.
	 */
	public int res_drawable_repeatOff, res_drawable_repeatOne, res_drawable_repeatAll;
	public boolean Exit_From_Here;
	public boolean More_Apps_Corousel_Required;
	public int res_id_rclvwMoreApps;
	public int res_id_relativelayoutMoreappsbtn;
	/**
	 * The inflated item layout must contain res_id_imgvwMoreAppsIcon.
	 */
	public int res_layout_more_apps_item;
	public int res_id_imgvwMoreAppsIcon;
}
