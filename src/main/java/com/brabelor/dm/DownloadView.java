package com.brabelor.dm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The download window: the manager's tab window shown floating below the picker.
 */
public class DownloadView {

	View anchor;
	PopupWindow mPopupWindow;

	/**
	 * @param anchor the picker the window drops down from
	 * @param view the manager's tab window (tab_window)
	 * @param index the tab the manager has selected; the manager fills the window itself
	 */
	public DownloadView(View anchor, View view, int index) {
		this.anchor = anchor;
		// The manager keeps one tab window for every DownloadView it makes; one that was not
		// dismissed still holds it.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		int iWidth = DMConstants.iModifiedDeviceWidth > 0 ? DMConstants.iModifiedDeviceWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
		int iHeight = DMConstants.iModifiedDeviceHeight > 0 ? DMConstants.iModifiedDeviceHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
		mPopupWindow = new PopupWindow(view, iWidth, iHeight);
	}

	public void showLikePopDownMenu() {
		mPopupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}
}
