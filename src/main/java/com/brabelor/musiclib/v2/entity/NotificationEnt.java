package com.brabelor.musiclib.v2.entity;

/**
 * The ongoing notification shown while a song plays. HomeActClass is a component string,
 * "package/class", of the screen its tap opens.
 */
public class NotificationEnt {
	public int Small_Icon_Res_ID;
	public String Content_Text;
	public String Content_Title;
	public String Content_Ticker;
	public String HomeActClass;
}
