package unnamed;

/**
 * One song of the parsed list: id, title, album, artist, and its mid and low quality links.
 */
public class Audio {
	int iId;
	String strTitle, strAlbum, strArtist, strLinkMid, strLinkLow;

	public int getiId() {
		return iId;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public String getStrAlbum() {
		return strAlbum;
	}

	public String getStrArtist() {
		return strArtist;
	}

	public String getStrLinkMid() {
		return strLinkMid;
	}

	public String getStrLinkLow() {
		return strLinkLow;
	}
}
