package unnamed;

/**
 * One song of the parsed list: e() id, f() title, a() album, b() artist, c() mid quality link,
 * d() low quality link.
 */
public class cg {
	int iId;
	String strTitle, strAlbum, strArtist, strLinkMid, strLinkLow;

	public int e() {
		return iId;
	}

	public String f() {
		return strTitle;
	}

	public String a() {
		return strAlbum;
	}

	public String b() {
		return strArtist;
	}

	public String c() {
		return strLinkMid;
	}

	public String d() {
		return strLinkLow;
	}
}
