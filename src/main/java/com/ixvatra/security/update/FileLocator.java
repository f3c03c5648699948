package com.ixvatra.security.update;

/**
 * Where the files a config names are kept: a folder per config inside the cache folder.
 */
class FileLocator {

	static String getDirectory(UpdateConfig config, String baseDir) {
		return CacheDirs.normalizePath(CacheDirs.normalizePath(baseDir) + config.getName());
	}

	static String getFilePath(UpdateConfig config, String fileName, String baseDir) {
		return getDirectory(config, baseDir) + fileName;
	}
}
