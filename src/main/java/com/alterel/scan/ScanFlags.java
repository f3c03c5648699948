/*
 * Mutable settings handed to ScanListener.startScan, with their starting values.
 */
package com.alterel.scan;

public class ScanFlags {
	public int mode = 1;

	public int level = 0;

	public boolean forceRescan = false;

	public boolean includeSystem = true;

	public boolean showProgress = true;
	
	public boolean cancelled = false;
}
