/*
 * One home-menu entry, packed so it can travel in an intent. BaseAct reads a list of these and
 * shows their titles. For an entry that is neither share nor settings, BaseAct opens a new
 * instance of its fragment class, with its songs as arguments. A Class object can't go into a
 * Parcel, so the fragment travels as its class name and is looked up again when read.
 */
package com.brabelor.musiclib.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * One item of BaseAct's home menu: a screen (a fragment class, with the songs it lists), or the
 * share, settings or more-apps action.
 */
public class HomeItemCls implements Parcelable {
	private String strTitleText;
	private Class<? extends Fragment> itemFragment;
	/**
	 * Starts empty, so a new item always has a list. A parcel written from a null list sets it
	 * back to null.
	 */
	private ArrayList<AudioCls> alAudio = new ArrayList<AudioCls>();
	private boolean shareAppRequired, settingRequired, moreAppsRequired;
	private String moreAppsLink;
	private int moreAppsID;

	public HomeItemCls() {
	}

	@SuppressWarnings("unchecked")
	protected HomeItemCls(Parcel in) {
		strTitleText = in.readString();
		String strFragment = in.readString();
		// The name comes from writeToParcel. A null name is skipped. A class that can't be found
		// prints a stack trace and leaves itemFragment null, so BaseAct opens no screen for this
		// item.
		try {
			if (strFragment != null) {
				itemFragment = (Class<? extends Fragment>) Class.forName(strFragment);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		alAudio = in.createTypedArrayList(AudioCls.CREATOR);
		// Booleans go through the parcel as ints, 1 for true and 0 for anything else, matching
		// writeToParcel.
		shareAppRequired = in.readInt() == 1;
		settingRequired = in.readInt() == 1;
		moreAppsRequired = in.readInt() == 1;
		moreAppsLink = in.readString();
		moreAppsID = in.readInt();
	}

	public static final Creator<HomeItemCls> CREATOR = new Creator<HomeItemCls>() {
		@Override
		public HomeItemCls createFromParcel(Parcel in) {
			return new HomeItemCls(in);
		}

		@Override
		public HomeItemCls[] newArray(int size) {
			return new HomeItemCls[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(strTitleText);
		// A missing fragment class is written as a null string, which the reading constructor
		// skips over.
		dest.writeString(itemFragment == null ? null : itemFragment.getName());
		dest.writeTypedList(alAudio);
		dest.writeInt(shareAppRequired ? 1 : 0);
		dest.writeInt(settingRequired ? 1 : 0);
		dest.writeInt(moreAppsRequired ? 1 : 0);
		dest.writeString(moreAppsLink);
		dest.writeInt(moreAppsID);
	}

	public String getStrTitleText() {
		return strTitleText;
	}

	public void setStrTitleText(String strTitleText) {
		this.strTitleText = strTitleText;
	}

	public Class<? extends Fragment> getItemFragment() {
		return itemFragment;
	}

	public void setItemFragment(Class<? extends Fragment> itemFragment) {
		this.itemFragment = itemFragment;
	}

	public ArrayList<AudioCls> getAlAudio() {
		return alAudio;
	}

	public void setAlAudio(ArrayList<AudioCls> alAudio) {
		this.alAudio = alAudio;
	}

	public boolean isShareAppRequired() {
		return shareAppRequired;
	}

	public void setShareAppRequired(boolean shareAppRequired) {
		this.shareAppRequired = shareAppRequired;
	}

	public boolean isSettingRequired() {
		return settingRequired;
	}

	public void setSettingRequired(boolean settingRequired) {
		this.settingRequired = settingRequired;
	}

	public void setMoreAppsRequired(boolean moreAppsRequired) {
		this.moreAppsRequired = moreAppsRequired;
	}

	public void setMoreAppsLink(String moreAppsLink) {
		this.moreAppsLink = moreAppsLink;
	}

	public void setMoreAppsID(int moreAppsID) {
		this.moreAppsID = moreAppsID;
	}
}
