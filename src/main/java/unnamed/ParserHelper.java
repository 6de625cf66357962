package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brabelor.musiclib.helper.DownloadHelper;
import com.brabelor.musiclib.utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Song list helper. The list is JSON: {"version": n, "songs": [{"id", "title", "album",
 * "artist", "mid", "low"}], "moreapps": [{"id", "name", "link", "icon"}]}; the version URL
 * answers {"version": n}. The version of the list last downloaded is kept in the preferences
 * under the key given to the constructor.
 */
public class ParserHelper {
	Context context;
	String strKey;

	public ParserHelper(Context context, String strKey) {
		this.context = context;
		this.strKey = strKey;
	}

	/**
	 * @return whether the server's list is newer than the one last downloaded; false, with the
	 *         network toast, when the server can't be reached
	 */
	public boolean isNewVersion(String strVersionUrl, String strKey) throws Exception {
		int iServerVersion;
		try {
			iServerVersion = json(download(strVersionUrl)).getInt("version");
		} catch (IOException e) {
			new Utilities(context).showNetworkErrotToast(context);
			return false;
		}
		return iServerVersion > prefs().getInt(strKey, 0);
	}

	/** Downloads the list, saves it as strFileName, remembers its version and parses it. */
	public AudioContainer downloadAndParse(String strContentUrl, String strFileName) throws Exception {
		byte[] data = download(strContentUrl);
		JSONObject json = json(data);
		AudioContainer mList = parse(json);
		write(new ByteArrayInputStream(data), folderFile(strFileName));
		prefs().edit().putInt(strKey, json.getInt("version")).commit();
		return mList;
	}

	/** Parses the list saved as strFileName in the app's folder. */
	public AudioContainer parseFromFolder(String strUrl, String strFileName) throws Exception {
		return parse(json(read(new FileInputStream(folderFile(strFileName)))));
	}

	/** Copies the bundled list strFileName to the app's folder. */
	public boolean copyToFolder(String strFileName) {
		return copyAsset(strFileName, folderFile(strFileName));
	}

	/** Copies the bundled list strFileName to internal storage. */
	public boolean copyToInternal(String strFileName) {
		return copyAsset(strFileName, new File(context.getFilesDir(), strFileName));
	}

	/** Parses the list copied to internal storage as strFileName. */
	public AudioContainer parseFromInternal(String strUrl, String strFileName) throws Exception {
		return parse(json(read(new FileInputStream(new File(context.getFilesDir(), strFileName)))));
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private File folderFile(String strFileName) {
		return new File(new DownloadHelper(context).getStrDefaultFolder() + strFileName);
	}

	private boolean copyAsset(String strFileName, File file) {
		try {
			write(context.getAssets().open(strFileName), file);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static JSONObject json(byte[] data) throws Exception {
		return new JSONObject(new String(data, "UTF-8"));
	}

	private static AudioContainer parse(JSONObject json) throws Exception {
		AudioContainer mList = new AudioContainer();
		JSONArray songs = json.getJSONArray("songs");
		for (int i = 0; i < songs.length(); i++) {
			JSONObject song = songs.getJSONObject(i);
			Audio mSong = new Audio();
			mSong.iId = song.getInt("id");
			mSong.strTitle = song.getString("title");
			mSong.strAlbum = song.optString("album");
			mSong.strArtist = song.optString("artist");
			mSong.strLinkMid = song.getString("mid");
			mSong.strLinkLow = song.getString("low");
			mList.alSongs.add(mSong);
		}
		JSONArray apps = json.optJSONArray("moreapps");
		for (int i = 0; apps != null && i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			MoreApp mApp = new MoreApp();
			mApp.iId = app.getInt("id");
			mApp.strName = app.getString("name");
			mApp.strAppLink = app.getString("link");
			mApp.strIconLink = app.optString("icon");
			mList.alMoreApps.add(mApp);
		}
		return mList;
	}

	private static byte[] download(String strUrl) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + strUrl);
			}
			return read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int iRead;
			while ((iRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, iRead);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void write(InputStream in, File file) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(read(in));
		} finally {
			out.close();
		}
	}
}
