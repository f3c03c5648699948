package com.ixvatra.security.update;

import java.io.File;

/**
 * One file named by a config: the section named like the file gives its URL, size and MD5.
 */
class DownloadPackage {
	String path;
	String url;
	long size;
	String md5;

	void load(UpdateConfig config, String path) {
		String section = new File(path).getName();
		this.path = path;
		this.url = config.getValue("url", section);
		this.md5 = config.getValue("md5", section);
		String s = config.getValue("size", section);
		this.size = HexUtil.isEmpty(s) ? 0 : Long.parseLong(s);
	}

	long getRequiredSpace() {
		return size;
	}
}
