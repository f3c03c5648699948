package com.alterel.ui.app.provider.download;

public interface DownloadListener {
	void onDownloadEvent(DownloadEvent event);
}
