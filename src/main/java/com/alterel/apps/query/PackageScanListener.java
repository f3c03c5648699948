package com.alterel.apps.query;

import android.content.pm.PackageInfo;

/**
 * Receives, on the main thread, the result of AppPackageQuery.scanPackages.
 */
public interface PackageScanListener {
	/** One scanned package; info is null when the package is not installed. */
	void onPackageScanned(String packageName, PackageInfo info);

	/** The scan ended; installedCount is the number of listed packages that are installed. */
	void onScanFinished(int installedCount);
}
