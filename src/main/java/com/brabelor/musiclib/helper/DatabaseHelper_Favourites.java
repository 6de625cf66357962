/*
 * Keeps favourite songs in one SQLite table whose key is the song link. addSong writes each
 * AudioCls field into one of seven columns, and readSong reads them back by position in COLUMNS
 * order. Lookups and deletes match the link exactly, and adding a link that is already stored
 * fails instead of replacing the row.
 */
package com.brabelor.musiclib.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabelor.musiclib.template.AudioCls;

import java.util.ArrayList;

/**
 * The favourite songs, kept in SQLite and keyed by the song's link (strSLink).
 */
public class DatabaseHelper_Favourites extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "favourites.db";
	static final int DATABASE_VERSION = 1;
	static final String TABLE_FAVOURITES = "favourites";
	static final String COL_LINK = "link";
	static final String COL_ID = "id";
	static final String COL_TITLE = "title";
	static final String COL_ALBUM = "album";
	static final String COL_ARTIST = "artist";
	static final String COL_LINK_MID = "link_mid";
	static final String COL_LINK_LOW = "link_low";
	/**
	 * Query projection: readSong reads by index, so reordering this array changes which field each
	 * column fills.
	 */
	static final String[] COLUMNS = {COL_ID, COL_TITLE, COL_ALBUM, COL_ARTIST, COL_LINK, COL_LINK_MID, COL_LINK_LOW};

	public DatabaseHelper_Favourites(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The link is the primary key and NOT NULL, so adding a song whose link is null or already
		// stored fails.
		db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (" + COL_LINK + " TEXT PRIMARY KEY NOT NULL, "
				+ COL_ID + " INTEGER, " + COL_TITLE + " TEXT, " + COL_ALBUM + " TEXT, " + COL_ARTIST + " TEXT, "
				+ COL_LINK_MID + " TEXT, " + COL_LINK_LOW + " TEXT)");
	}

	/**
	 * No schema change runs on upgrade, so raising DATABASE_VERSION alone leaves the old table as
	 * it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The favourite with this link, or null if there is none.
	 */
	public AudioCls getSong(String strUrl) {
		Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, COLUMNS, COL_LINK + " = ?", new String[]{strUrl}, null, null, null);
		try {
			// moveToFirst is false when nothing matches, which gives null. The link is unique, so
			// at most one row matches.
			return cursor.moveToFirst() ? readSong(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Every favourite, in the order they were added.
	 */
	public ArrayList<AudioCls> getAllSongs() {
		// A new list is built on each call; an empty table gives an empty list, not null.
		ArrayList<AudioCls> alSongs = new ArrayList<AudioCls>();
		Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, COLUMNS, null, null, null, null, "rowid");
		try {
			while (cursor.moveToNext())
				alSongs.add(readSong(cursor));
		} finally {
			cursor.close();
		}
		return alSongs;
	}

	/**
	 * Adds the song; false if it could not be stored (e.g. its link is already there).
	 */
	public boolean addSong(AudioCls audio) {
		ContentValues values = new ContentValues();
		values.put(COL_LINK, audio.getStrSLink());
		values.put(COL_ID, audio.getiId());
		values.put(COL_TITLE, audio.getStrTitle());
		values.put(COL_ALBUM, audio.getStrAlbum());
		values.put(COL_ARTIST, audio.getStrArtist());
		values.put(COL_LINK_MID, audio.getStrSLinkMid());
		values.put(COL_LINK_LOW, audio.getStrSLinkLow());
		// SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so a
		// duplicate or null link gives false.
		return getWritableDatabase().insert(TABLE_FAVOURITES, null, values) != -1;
	}

	/**
	 * Removes the favourite with the song's link; false if none was removed.
	 */
	public boolean deleteSong(AudioCls audio) {
		// delete returns the number of rows removed, either 0 or 1 because the link is the key.
		return getWritableDatabase().delete(TABLE_FAVOURITES, COL_LINK + " = ?", new String[]{audio.getStrSLink()}) > 0;
	}

	private AudioCls readSong(Cursor cursor) {
		AudioCls audio = new AudioCls();
		// Indexes 0 to 6 follow the COLUMNS array, not the table's own column order, in which link
		// comes first.
		audio.setiId(cursor.getInt(0));
		audio.setStrTitle(cursor.getString(1));
		audio.setStrAlbum(cursor.getString(2));
		audio.setStrArtist(cursor.getString(3));
		audio.setStrSLink(cursor.getString(4));
		audio.setStrSLinkMid(cursor.getString(5));
		audio.setStrSLinkLow(cursor.getString(6));
		return audio;
	}
}
