/*
 * Drives one package download through the app download manager and reacts to its status.
 * startDownload registers this listener, resolves the download URL from the request config, looks
 * up any existing record for this app's package and that URL, and acts on that status at once;
 * later status changes arrive through onDownloadEvent. Both paths share the downloadTask record
 * and the mode taken from the request. On success the last-download time is saved unless mode is
 * 1, and the listener unregisters itself; a failed record is removed from the manager.
 */
package com.ixvatra.security.update;

import android.content.Context;
import android.net.Uri;

import com.alterel.config.AppSettings;
import com.alterel.ui.app.provider.AppDownloadManager;
import com.alterel.ui.app.provider.download.DownloadEvent;
import com.alterel.ui.app.provider.download.DownloadInfo;
import com.alterel.ui.app.provider.download.DownloadListener;
import com.drarivik.cleaner.bean.DownloadTask;
import com.ixvatra.security.MoSecurityApplication;

public class DownloadTaskListener implements DownloadListener {
	private int mode = 0;
	private Context context = null;
	private DownloadTask downloadTask = new DownloadTask();
	/**
	 * Passed as the last argument when enqueueing; it is never changed in this class, so it is
	 * always false here.
	 */
	private Boolean cancelled = false;

	public DownloadTaskListener() {
		this.context = MoSecurityApplication.getInstance().getApplicationContext();
	}

	public void startDownload(final UpdateRequest request) {
		// Registered before the lookup so events for a download enqueued below reach
		// onDownloadEvent; it is removed again on success, or on a failure reported by an event.
		AppDownloadManager.getInstance().addListener(this);
		mode = request.getOptions().mode;

		UpdateEnvironment env = UpdateEnvironment.getInstance();
		String cacheDir = env.getCacheDir();
		String savePath = FileLocator.getFilePath(request.getConfig(), "alterel.apk",
				cacheDir);
		DownloadPackage pkg = new DownloadPackage();
		pkg.load(request.getConfig(), savePath);
		
		final String url = pkg.url;
		UpdateLogger.getInstance().log("PATH: " + url);
		
		final DownloadInfo info = AppDownloadManager.getInstance().queryDownload(context,
				context.getPackageName(), url);

		downloadTask.setInfo(info);
		
		this.handleStatus(context.getPackageName(), url);
	}
	
	private void handleStatus(String packageName, String url)
	{
		if (downloadTask != null) {
			DownloadInfo info = downloadTask.getInfo();
			int status = downloadTask.getStatus();
			switch (status) {
			// No record exists yet, so a fresh download is started and this listener stays
			// registered.
			case DownloadInfo.STATUS_NONE:
				this.enqueueDownload(this.downloadTask, packageName, url);
				break;
			case DownloadInfo.STATUS_SUCCESSFUL:
				if (this.mode != 1) {
					AppSettings.getInstance(MoSecurityApplication.getInstance().getApplicationContext())
							.setLastDownloadTime(System.currentTimeMillis());
					UpdateLogger.getInstance().log("Download finished, notify ui");
				}
				AppDownloadManager.getInstance().removeListener(this);
				break;
			// An earlier failed attempt is deleted from the manager and retried once from here,
			// while failures reported later through events are not retried.
			case DownloadInfo.STATUS_FAILED:
				AppDownloadManager.getInstance().removeDownload(context,
						info.getId());
				this.enqueueDownload(this.downloadTask, packageName, url);
				break;
			// Pending or running downloads need nothing here; their progress arrives as events.
			default:
				break;
			}
		}
	}
	
	private void enqueueDownload(DownloadTask task, String packageName, String url)
	{
		Uri uri = AppDownloadManager.getInstance().enqueueDownload(context,
				packageName, url, "alterel", null, 0L, cancelled.booleanValue());
		// The new record starts as pending and keeps the title and description of the record it
		// replaces.
		task.setInfo(new DownloadInfo(DownloadInfo.STATUS_PENDING).withUri(uri, task
				.getInfo().getTitle(), task.getInfo().getDescription()));
	}

	@Override
	public void onDownloadEvent(DownloadEvent event) {
		// Events for other packages are ignored; for this package the task info is replaced
		// wholesale by the event's info before its status is read.
		if (downloadTask != null
				&& event.getPackageName().equals(context.getPackageName())) {
			downloadTask.setInfo(event.getInfo());

			int status = downloadTask.getStatus();

			switch (status) {
			case DownloadInfo.STATUS_SUCCESSFUL:
				if (mode != 1) {
					AppSettings.getInstance(MoSecurityApplication.getInstance().getApplicationContext())
							.setLastDownloadTime(System.currentTimeMillis());
					UpdateLogger.getInstance().log("Download finished, notify ui");
				}
				AppDownloadManager.getInstance().removeListener(this);
				break;
			case DownloadInfo.STATUS_FAILED:
				AppDownloadManager.getInstance().removeDownload(context,
						downloadTask.getInfo().getId());
				AppDownloadManager.getInstance().removeListener(this);
				break;
			default:
				break;
			}
		}
	}
}
