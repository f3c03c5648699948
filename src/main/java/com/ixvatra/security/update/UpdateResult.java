package com.ixvatra.security.update;

/**
 * Progress of an update download: bytes written so far and the size of the package.
 */
public class UpdateResult {
	public long downloadedSize = 0;
	public long totalSize = 0;
}
