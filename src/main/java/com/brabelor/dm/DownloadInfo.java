package com.brabelor.dm;

/**
 * One row of the download table (see DMDatabaseHelper). The sizes and the status are kept as
 * the table holds them: text. Status "0" is not complete, "1" complete.
 */
public class DownloadInfo {

	public String Url;
	public String SDcardPath;
	String FileName;
	String Status;
	String DownloadedSize;
	String TotalSize;

	public DownloadInfo(String Url, String FileName, String Status, String DownloadedSize, String TotalSize, String SDcardPath) {
		this.Url = Url;
		this.FileName = FileName;
		this.Status = Status;
		this.DownloadedSize = DownloadedSize;
		this.TotalSize = TotalSize;
		this.SDcardPath = SDcardPath;
	}

	public String getFileName() {
		return FileName;
	}

	public String getStatus() {
		return Status;
	}

	public String getDownloadedSize() {
		return DownloadedSize;
	}

	public String getTotalSize() {
		return TotalSize;
	}
}
