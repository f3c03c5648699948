package com.ixvatra.security.update;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An update task of a given type, run on its own thread: keeps its state and error code, tells
 * its listener of every change and of download progress, and can be cancelled.
 */
public abstract class UpdateTaskBase implements Runnable {
	public interface Listener {
		void onUpdate(UpdateTaskBase task);
	}

	private final int type;
	private volatile int state = 0;
	private volatile int errorCode = 0;
	private volatile boolean cancelled = false;
	private Listener listener;

	UpdateTaskBase(int type) {
		this.type = type;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
		UpdateLogger.getInstance().log("task " + type + " state " + state + " error " + errorCode);
		reportProgress();
	}

	public int getErrorCode() {
		return errorCode;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void cancel() {
		cancelled = true;
	}

	boolean isCancelled() {
		return cancelled;
	}

	boolean shouldSkip() {
		return cancelled;
	}

	void reportProgress() {
		Listener l = listener;
		if (l != null) {
			l.onUpdate(this);
		}
	}

	boolean checkDirectory(String dir) {
		File file = new File(dir);
		file.mkdirs();
		return file.isDirectory() && file.canWrite();
	}

	/** The config names a version for the file and the config's folder is there. */
	boolean checkUpdateFile(UpdateConfig config, String fileName, String baseDir) {
		return !HexUtil.isEmpty(config.getValue("version", fileName))
				&& new File(FileLocator.getDirectory(config, baseDir)).isDirectory();
	}

	/** Fetches the package's URL into the sink; 0, the sink's code, or 4 on a network fault. */
	int download(DownloadPackage pkg, DataSink sink) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(pkg.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 4;
			}
			InputStream in = conn.getInputStream();
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					int ret = sink.write(buf, n);
					if (ret != 0) {
						return ret;
					}
				}
			} finally {
				in.close();
			}
			return 0;
		} catch (IOException e) {
			return 4;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
