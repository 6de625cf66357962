package unnamed;

import java.util.ArrayList;

/**
 * A parsed song list: its songs and its more-apps entries.
 */
public class AudioContainer {
	ArrayList<Audio> alSongs = new ArrayList<Audio>();
	ArrayList<MoreApp> alMoreApps = new ArrayList<MoreApp>();

	public ArrayList<Audio> getAlSongs() {
		return alSongs;
	}

	public ArrayList<MoreApp> getAlMoreApps() {
		return alMoreApps;
	}
}
