/*
 * A parcelable set of three strings for one operator's caller tune. They are set in the
 * constructor and read through getters, and there are no setters.
 */
package com.brabelor.musiclib.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One operator's caller tune of a song: subscribing means sending strCode by SMS to strSMSNumber.
 */
public class CallerTuneCls implements Parcelable {
	String strOperatorName, strCode, strSMSNumber;

	public CallerTuneCls(String strOperatorName, String strCode, String strSMSNumber) {
		this.strOperatorName = strOperatorName;
		this.strCode = strCode;
		this.strSMSNumber = strSMSNumber;
	}

	/**
	 * Reads the operator, the code and the SMS number in the order writeToParcel writes them.
	 * Swapping the order on either side would mix the fields up.
	 */
	protected CallerTuneCls(Parcel in) {
		strOperatorName = in.readString();
		strCode = in.readString();
		strSMSNumber = in.readString();
	}

	public String getStrOperatorName() {
		return strOperatorName;
	}

	public String getStrCode() {
		return strCode;
	}

	public String getStrSMSNumber() {
		return strSMSNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(strOperatorName);
		dest.writeString(strCode);
		dest.writeString(strSMSNumber);
	}

	public static final Creator<CallerTuneCls> CREATOR = new Creator<CallerTuneCls>() {
		@Override
		public CallerTuneCls createFromParcel(Parcel in) {
			return new CallerTuneCls(in);
		}

		@Override
		public CallerTuneCls[] newArray(int size) {
			return new CallerTuneCls[size];
		}
	};
}
