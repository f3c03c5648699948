package com.alterel.ui.app.provider.download;

import android.content.ContentUris;
import android.net.Uri;

/**
 * State of one download. Status: 0 none, 1 pending, 2 finished, 3 running, 4 failed.
 */
public class DownloadInfo {
	public static final int STATUS_NONE = 0;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_SUCCESSFUL = 2;
	public static final int STATUS_RUNNING = 3;
	public static final int STATUS_FAILED = 4;

	private final int status;
	private long id = -1;
	private Uri uri;
	private String title;
	private String description;
	private String packageName;
	private String url;
	private String path;

	public DownloadInfo(int status) {
		this.status = status;
	}

	/** Takes id, title and description of the download the uri names. */
	public DownloadInfo withUri(Uri uri, String title, String description) {
		this.uri = uri;
		this.id = uri == null ? -1 : ContentUris.parseId(uri);
		this.title = title;
		this.description = description;
		return this;
	}

	/** Takes the package that asked for the download, its url and the file it goes to. */
	public DownloadInfo withSource(String packageName, String url, String path) {
		this.packageName = packageName;
		this.url = url;
		this.path = path;
		return this;
	}

	/** The same download in another status. */
	public DownloadInfo withStatus(int status) {
		return new DownloadInfo(status).withUri(uri, title, description).withSource(packageName, url, path);
	}

	public int getStatus() {
		return status;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUrl() {
		return url;
	}

	/** The file the download is written to. */
	public String getPath() {
		return path;
	}
}
