package unnamed;

/**
 * One more-apps entry of the parsed list: a() id, b() name, c() app link, d() icon link.
 */
public class cj {
	int iId;
	String strName, strAppLink, strIconLink;

	public int a() {
		return iId;
	}

	public String b() {
		return strName;
	}

	public String c() {
		return strAppLink;
	}

	public String d() {
		return strIconLink;
	}
}
