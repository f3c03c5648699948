package com.drarivik.cleaner.bean;

import com.alterel.ui.app.provider.download.DownloadInfo;

/**
 * A download followed by its caller: the latest known state of it.
 */
public class DownloadTask {
	private DownloadInfo info;

	public DownloadInfo getInfo() {
		return info;
	}

	public void setInfo(DownloadInfo info) {
		this.info = info;
	}

	public int getStatus() {
		return info == null ? DownloadInfo.STATUS_NONE : info.getStatus();
	}
}
