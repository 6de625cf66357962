/*
 * A song record that Android can pass between screens as a Parcelable. The Parcel constructor
 * reads the fields in the same order that writeToParcel writes them. CREATOR is what the platform
 * calls to rebuild one song or an array of them. The caller-tune list travels inside each song
 * through CallerTuneCls.CREATOR.
 */
package com.brabelor.musiclib.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One song of a list. strSLink is the link played and downloaded, picked from the mid and low
 * quality links by the saved streaming quality.
 */
public class AudioCls implements Parcelable {
	private int iId;
	/** Chart positions of the song this week and last week. */
	private int iPosThisWeek, iPosLastWeek;
	private String strTitle, strAlbum, strArtist, strSLink, strSLinkMid, strSLinkLow;
	private ArrayList<CallerTuneCls> alCallerTuneCls;

	public AudioCls() {
	}

	/**
	 * Reads in the same order as writeToParcel, where the two chart positions come last even
	 * though they are declared first. A new field must go to the same place in both methods, or
	 * every value after it is read into the wrong field.
	 */
	protected AudioCls(Parcel in) {
		iId = in.readInt();
		strTitle = in.readString();
		strAlbum = in.readString();
		strArtist = in.readString();
		strSLink = in.readString();
		strSLinkMid = in.readString();
		strSLinkLow = in.readString();
		// A null list is written as a null marker, and createTypedArrayList turns it back into
		// null, so a song without caller tunes comes back with a null list, not an empty one.
		alCallerTuneCls = in.createTypedArrayList(CallerTuneCls.CREATOR);
		iPosThisWeek = in.readInt();
		iPosLastWeek = in.readInt();
	}

	/**
	 * HomeItemCls uses this to rebuild the songs of each menu item, and so does any intent extra
	 * that holds songs.
	 */
	public static final Creator<AudioCls> CREATOR = new Creator<AudioCls>() {
		@Override
		public AudioCls createFromParcel(Parcel in) {
			return new AudioCls(in);
		}

		@Override
		public AudioCls[] newArray(int size) {
			return new AudioCls[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iId);
		dest.writeString(strTitle);
		dest.writeString(strAlbum);
		dest.writeString(strArtist);
		dest.writeString(strSLink);
		dest.writeString(strSLinkMid);
		dest.writeString(strSLinkLow);
		dest.writeTypedList(alCallerTuneCls);
		dest.writeInt(iPosThisWeek);
		dest.writeInt(iPosLastWeek);
	}

	public int getiId() {
		return iId;
	}

	public void setiId(int iId) {
		this.iId = iId;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrAlbum() {
		return strAlbum;
	}

	public void setStrAlbum(String strAlbum) {
		this.strAlbum = strAlbum;
	}

	public String getStrArtist() {
		return strArtist;
	}

	public void setStrArtist(String strArtist) {
		this.strArtist = strArtist;
	}

	public String getStrSLink() {
		return strSLink;
	}

	public void setStrSLink(String strSLink) {
		this.strSLink = strSLink;
	}

	public String getStrSLinkMid() {
		return strSLinkMid;
	}

	public void setStrSLinkMid(String strSLinkMid) {
		this.strSLinkMid = strSLinkMid;
	}

	public String getStrSLinkLow() {
		return strSLinkLow;
	}

	public void setStrSLinkLow(String strSLinkLow) {
		this.strSLinkLow = strSLinkLow;
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it change this song.
	 */
	public ArrayList<CallerTuneCls> getAlCallerTuneCls() {
		return alCallerTuneCls;
	}

	public void setAlCallerTuneCls(ArrayList<CallerTuneCls> alCallerTuneCls) {
		this.alCallerTuneCls = alCallerTuneCls;
	}

	public int getiPosThisWeek() {
		return iPosThisWeek;
	}

	public void setiPosThisWeek(int iPosThisWeek) {
		this.iPosThisWeek = iPosThisWeek;
	}

	public int getiPosLastWeek() {
		return iPosLastWeek;
	}

	public void setiPosLastWeek(int iPosLastWeek) {
		this.iPosLastWeek = iPosLastWeek;
	}
}
