/*
 * Receives a scan's progress value and, at the end, its result list.
 */
package com.alterel.scan;

import java.util.List;

public interface ScanProgressListener {
	void onProgress(int progress);
	void onComplete(List results);
}
