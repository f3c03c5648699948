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
	private Boolean cancelled = false;

	public DownloadTaskListener() {
		this.context = MoSecurityApplication.getInstance().getApplicationContext();
	}

	public void startDownload(final UpdateRequest request) {
		AppDownloadManager.getInstance().addListener(this);
		mode = request.getOptions().mode;

		UpdateEnvironment env = UpdateEnvironment.getInstance();
		String cacheDir = env.getCacheDir();
		String savePath = FileLocator.getFilePath(request.getConfig(), "alterel.apk",
				cacheDir);
		DownloadPackage pkg = new DownloadPackage();
		pkg.load(request.getConfig(), savePath);
		
		final String surl = pkg.url;
		UpdateLogger.getInstance().log("PATH: " + surl);
		
		final DownloadInfo task = AppDownloadManager.getInstance().queryDownload(context,
				context.getPackageName(), surl);

		downloadTask.setInfo(task);
		
		this.handleStatus(context.getPackageName(), surl);
	}
	
	private void handleStatus(String packageName, String surl)
	{
		if (downloadTask != null) {
			DownloadInfo task = downloadTask.getInfo();
			int status = downloadTask.getStatus();
			switch (status) {
			case 0:
				this.enqueueDownload(this.downloadTask, packageName, surl);
				break;
			case 2:
				if (this.mode != 1) {
					AppSettings.getInstance(MoSecurityApplication.getInstance().getApplicationContext())
							.setLastDownloadTime(System.currentTimeMillis());
					UpdateLogger.getInstance().log("Download finished, notify ui");
				}
				AppDownloadManager.getInstance().removeListener(this);
				break;
			case 4:
				AppDownloadManager.getInstance().removeDownload(context,
						task.getId());
				this.enqueueDownload(this.downloadTask, packageName, surl);
				break;
			default:
				break;
			}
		}
	}
	
	private void enqueueDownload(DownloadTask mDownloadTask, String packageName, String surl)
	{
		Uri uri = AppDownloadManager.getInstance().enqueueDownload(context,
				packageName, surl, "alterel", null, 0x0l, cancelled.booleanValue());
		mDownloadTask.setInfo(new DownloadInfo(1).withUri(uri, mDownloadTask
				.getInfo().getTitle(), mDownloadTask.getInfo().getDescription()));
	}

	@Override
	public void onDownloadEvent(DownloadEvent event) {
		if (downloadTask != null
				&& event.getPackageName().equals(context.getPackageName())) {
			downloadTask.setInfo(event.getInfo());

			int status = downloadTask.getStatus();

			switch (status) {
			case 2:
				if (mode != 1) {
					AppSettings.getInstance(MoSecurityApplication.getInstance().getApplicationContext())
							.setLastDownloadTime(System.currentTimeMillis());
					UpdateLogger.getInstance().log("Download finished, notify ui");
				}
				AppDownloadManager.getInstance().removeListener(this);
				break;
			case 4:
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
