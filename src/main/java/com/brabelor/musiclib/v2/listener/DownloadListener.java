package com.brabelor.musiclib.v2.listener;

import com.brabelor.dm.Downloader.DownloadStatus;

/**
 * What BaseAct passes on from the download manager to the screen that lists the songs.
 */
public interface DownloadListener {
	void onItemDownloadProgressChanged(String url, int progress);

	void onDownloadStatusChanged(DownloadStatus status, String url, String filePath);
}
