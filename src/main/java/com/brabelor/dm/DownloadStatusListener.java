package com.brabelor.dm;

import com.brabelor.dm.Downloader.DownloadStatus;

/**
 * What a Downloader reports to its owner (the DownloadManager).
 */
public interface DownloadStatusListener {

	/** The whole-number percent of the download at fileUrl has risen to progress. */
	public void onDownloadProgressChanged(int progress, String fileUrl);

	/** A new speed sample is ready (Downloader.getDownloadSpeed). */
	public void onDownloadSpeedChanged();

	/** More bytes of the download have been written to its file. */
	public void onDownloadingFileSizeChanged(Downloader downloader);

	/** The download has started. */
	public void onDownloadingStarted(Downloader downloader);

	/** The download is now downloading, paused, complete, cancelled or failed. */
	public void onDownloadingStatusChanged(DownloadStatus downloadStatus, Downloader downloader);
}
