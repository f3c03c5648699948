package com.alterel.ui.app.provider.download;

/**
 * A change of status of one download, for the package that asked for it.
 */
public class DownloadEvent {
	private final String packageName;
	private final DownloadInfo info;

	public DownloadEvent(String packageName, DownloadInfo info) {
		this.packageName = packageName;
		this.info = info;
	}

	public String getPackageName() {
		return packageName;
	}

	public DownloadInfo getInfo() {
		return info;
	}
}
