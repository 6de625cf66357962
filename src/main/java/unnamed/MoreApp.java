package unnamed;

/**
 * One more-apps entry of the parsed list: id, name, app link and icon link.
 */
public class MoreApp {
	int iId;
	String strName, strAppLink, strIconLink;

	public int getiId() {
		return iId;
	}

	public String getStrName() {
		return strName;
	}

	public String getStrAppLink() {
		return strAppLink;
	}

	public String getStrIconLink() {
		return strIconLink;
	}
}
