package unnamed;

import java.util.ArrayList;

/**
 * A parsed song list: c() the songs, a() the more-apps entries.
 */
public class cf {
	ArrayList<cg> alSongs = new ArrayList<cg>();
	ArrayList<cj> alMoreApps = new ArrayList<cj>();

	public ArrayList<cg> c() {
		return alSongs;
	}

	public ArrayList<cj> a() {
		return alMoreApps;
	}
}
