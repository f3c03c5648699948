package com.alterel.scan.process;

import java.util.List;

/**
 * Receives the list passed to ProcessCache.setProcesses, which may be null.
 */
public interface ProcessCacheListener {
	public void onProcessesChanged(List list);
}
