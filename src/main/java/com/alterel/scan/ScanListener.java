/*
 * Starts and cancels a scan, takes ScanFlags, reports through ScanProgressListener, and returns
 * results.
 */
package com.alterel.scan;

import android.content.Context;

import java.util.List;

public interface ScanListener {
	public boolean startScan(Context context, ScanFlags option);
	public void cancelScan();
	public void setProgressListener(ScanProgressListener listener);
	public List getScanResults();
}
