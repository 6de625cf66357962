/*
 * A parcelable record of one app in BaseAct's more-apps carousel: an id and three strings, each
 * with a getter and a setter.
 */
package com.brabelor.musiclib.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the more-apps list: its name, its store link and its icon link.
 */
public class MoreAppsCls implements Parcelable {
	private int iId;
	private String strAppName, strAppLink, strTLink;

	public MoreAppsCls() {
	}

	/**
	 * The order must match writeToParcel: id first, then the name, the store link and the icon
	 * link.
	 */
	protected MoreAppsCls(Parcel in) {
		iId = in.readInt();
		strAppName = in.readString();
		strAppLink = in.readString();
		strTLink = in.readString();
	}

	/**
	 * Lets BaseAct turn the more-apps intent extra back into MoreAppsCls objects before handing
	 * them to the carousel adapter.
	 */
	public static final Creator<MoreAppsCls> CREATOR = new Creator<MoreAppsCls>() {
		@Override
		public MoreAppsCls createFromParcel(Parcel in) {
			return new MoreAppsCls(in);
		}

		@Override
		public MoreAppsCls[] newArray(int size) {
			return new MoreAppsCls[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iId);
		dest.writeString(strAppName);
		dest.writeString(strAppLink);
		dest.writeString(strTLink);
	}

	public int getiId() {
		return iId;
	}

	public void setiId(int iId) {
		this.iId = iId;
	}

	public String getStrAppName() {
		return strAppName;
	}

	public void setStrAppName(String strAppName) {
		this.strAppName = strAppName;
	}

	public String getStrAppLink() {
		return strAppLink;
	}

	public void setStrAppLink(String strAppLink) {
		this.strAppLink = strAppLink;
	}

	public String getStrTLink() {
		return strTLink;
	}

	public void setStrTLink(String strTLink) {
		this.strTLink = strTLink;
	}
}
