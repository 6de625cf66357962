package com.brabelor.dm.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabelor.dm.DownloadInfo;
import com.brabelor.dm.Downloader;

import java.util.ArrayList;

/**
 * The download manager's database: a row per download (columns Downloader.tbl*; Status "0" not
 * complete, "1" complete; no row means never queued) and one row of settings ("true"/"false").
 * The manager and every Downloader open their own helper on the one file, from the main thread
 * and the download threads, so each call takes one lock.
 */
public class DMDatabaseHelper extends SQLiteOpenHelper {

	static final String DATABASE_NAME = "DownloadManager.db";
	static final int DATABASE_VERSION = 1;
	static final String TABLE_DOWNLOADS = "Downloads";
	static final String TABLE_SETTINGS = "Settings";
	static final String COL_AUTO_START = "AutoStart";
	static final String COL_DOWNLOAD_CELLULAR = "DownloadCellular";
	static final String COL_BACKGROUND_DOWNLOAD = "BackgroundDownload";
	static final Object LOCK = new Object();

	public DMDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_DOWNLOADS + " (" + Downloader.tblUrl + " TEXT PRIMARY KEY, "
				+ Downloader.tblFileName + " TEXT DEFAULT '', " + Downloader.tblTotalSize + " TEXT DEFAULT '0', "
				+ Downloader.tblDownloadedSize + " TEXT DEFAULT '0', " + Downloader.tblStatus + " TEXT DEFAULT '0', "
				+ Downloader.tblDateTime + " TEXT DEFAULT '', " + Downloader.tblSDCardPath + " TEXT DEFAULT '', "
				+ Downloader.tblShowInDownloadList + " TEXT DEFAULT '1')");
		db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " (" + COL_AUTO_START + " TEXT, " + COL_DOWNLOAD_CELLULAR + " TEXT, "
				+ COL_BACKGROUND_DOWNLOAD + " TEXT)");
		// First start: downloads start by themselves and go on in the background, not over cellular.
		ContentValues values = new ContentValues();
		values.put(COL_AUTO_START, "true");
		values.put(COL_DOWNLOAD_CELLULAR, "false");
		values.put(COL_BACKGROUND_DOWNLOAD, "true");
		db.insert(TABLE_SETTINGS, null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Opens the database, making its tables on first use. */
	public void createDatabase() {
		synchronized (LOCK) {
			getWritableDatabase();
		}
	}

	String getSetting(String column) {
		synchronized (LOCK) {
			Cursor cursor = getWritableDatabase().query(TABLE_SETTINGS, new String[] { column }, null, null, null, null, null);
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : "";
			} finally {
				cursor.close();
			}
		}
	}

	void updateSetting(String column, String value) {
		synchronized (LOCK) {
			ContentValues values = new ContentValues();
			values.put(column, value);
			getWritableDatabase().update(TABLE_SETTINGS, values, null, null);
		}
	}

	public String getAutoStartStatus() {
		return getSetting(COL_AUTO_START);
	}

	public String getDownloadCellularStatus() {
		return getSetting(COL_DOWNLOAD_CELLULAR);
	}

	public String getBackgroundDownloadStatus() {
		return getSetting(COL_BACKGROUND_DOWNLOAD);
	}

	public void updateAutoStartStatus(String status) {
		updateSetting(COL_AUTO_START, status);
	}

	public void UpdateDownloadCellularStatus(String status) {
		updateSetting(COL_DOWNLOAD_CELLULAR, status);
	}

	public void UpdateBackgroundDownloadStatus(String status) {
		updateSetting(COL_BACKGROUND_DOWNLOAD, status);
	}

	/** Adds the download's row, or replaces the row already there for the url. */
	public void insertUpdateSongDownloadInfo(String fileName, String url, String totalSize, String downloadedSize, String status,
			String showInDownloadList, String sdCardPath) {
		synchronized (LOCK) {
			ContentValues values = new ContentValues();
			values.put(Downloader.tblUrl, url);
			values.put(Downloader.tblFileName, fileName);
			values.put(Downloader.tblTotalSize, totalSize);
			values.put(Downloader.tblDownloadedSize, downloadedSize);
			values.put(Downloader.tblStatus, status);
			values.put(Downloader.tblShowInDownloadList, showInDownloadList);
			values.put(Downloader.tblSDCardPath, sdCardPath);
			getWritableDatabase().insertWithOnConflict(TABLE_DOWNLOADS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** Sets one column (a Downloader.tbl* name) of the url's row. */
	public void updateDownloadingStatus(String column, String value, String url) {
		synchronized (LOCK) {
			ContentValues values = new ContentValues();
			values.put(column, value);
			getWritableDatabase().update(TABLE_DOWNLOADS, values, Downloader.tblUrl + " = ?", new String[] { url });
		}
	}

	public void DeleteDownloadEntry(String url) {
		synchronized (LOCK) {
			getWritableDatabase().delete(TABLE_DOWNLOADS, Downloader.tblUrl + " = ?", new String[] { url });
		}
	}

	String getColumn(String column, String url) {
		synchronized (LOCK) {
			Cursor cursor = getWritableDatabase().query(TABLE_DOWNLOADS, new String[] { column }, Downloader.tblUrl + " = ?",
					new String[] { url }, null, null, null);
			try {
				return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
			} finally {
				cursor.close();
			}
		}
	}

	/** @return "" when the url was never queued (or was cancelled), else "0" or "1" */
	public String getStatus(String url) {
		return getColumn(Downloader.tblStatus, url);
	}

	/** @return the file the url downloads to, "" when the url has no row */
	public String getSdCardPath(String url) {
		return getColumn(Downloader.tblSDCardPath, url);
	}

	ArrayList<DownloadInfo> getDownloads(String selection, String[] selectionArgs) {
		ArrayList<DownloadInfo> alDownloads = new ArrayList<DownloadInfo>();
		synchronized (LOCK) {
			Cursor cursor = getWritableDatabase().query(TABLE_DOWNLOADS, new String[] { Downloader.tblUrl, Downloader.tblFileName,
					Downloader.tblStatus, Downloader.tblDownloadedSize, Downloader.tblTotalSize, Downloader.tblSDCardPath },
					selection, selectionArgs, null, null, "rowid");
			try {
				while (cursor.moveToNext()) {
					alDownloads.add(new DownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
							cursor.getString(4), cursor.getString(5)));
				}
			} finally {
				cursor.close();
			}
		}
		return alDownloads;
	}

	/** @return the url's row; a row of empty texts when there is none */
	public DownloadInfo getDownloadInfo(String url) {
		ArrayList<DownloadInfo> alDownloads = getDownloads(Downloader.tblUrl + " = ?", new String[] { url });
		return alDownloads.isEmpty() ? new DownloadInfo(url, "", "", "", "", "") : alDownloads.get(0);
	}

	public ArrayList<DownloadInfo> getAllDownloadCompletedList() {
		return getDownloads(Downloader.tblStatus + " = ?", new String[] { "1" });
	}

	/** @return the completed downloads the Folder tab shows (its log not cleared) */
	public ArrayList<DownloadInfo> getAllDownloadsToShowInList() {
		return getDownloads(Downloader.tblStatus + " = ? AND " + Downloader.tblShowInDownloadList + " = ?", new String[] { "1", "1" });
	}

	/** @return the urls of the downloads not complete */
	public ArrayList<String> getAllDownloadingList() {
		ArrayList<String> alUrls = new ArrayList<String>();
		for (DownloadInfo info : getDownloads(Downloader.tblStatus + " = ?", new String[] { "0" })) {
			alUrls.add(info.Url);
		}
		return alUrls;
	}

	/** @return the urls of the downloads not complete, to restore them on start */
	public String[] getAllUncompleteDownloadingList() {
		ArrayList<String> alUrls = getAllDownloadingList();
		return alUrls.toArray(new String[alUrls.size()]);
	}
}
