package com.ixvatra.security.update;

import com.ixvatra.security.MoSecurityApplication;

import java.io.File;

/**
 * Folders of the app's cache; paths given as strings end with a separator.
 */
public class CacheDirs {

	public static File getCacheDir(MoSecurityApplication app) {
		File dir = app.getCacheDir();
		dir.mkdirs();
		return dir;
	}

	public static String getDir(String name) {
		return normalizePath(new File(getCacheDir(MoSecurityApplication.getInstance()), name).getAbsolutePath());
	}

	public static String normalizePath(String path) {
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
}
