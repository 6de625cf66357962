package com.brabelor.dm;

/**
 * Screen sizes in pixels, set by DownloadManager.getScreenDimenstion. The modified sizes are the
 * download window's width and height.
 */
public class DMConstants {

	public static int iDeviceHeight;
	public static int iModifiedDeviceHeight;
	public static int iDeviceWidth;
	public static int iModifiedDeviceWidth;
}
