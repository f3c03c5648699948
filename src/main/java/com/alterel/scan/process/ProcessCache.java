/*
 * Holds one shared list of ProcessModel entries plus a loading flag, with every method
 * synchronized on the single instance. setProcesses stores a list, clears the flag and hands the
 * list once to each waiting ProcessCacheListener. Other callers find entries by package name to
 * remove them or change their checked state.
 */
package com.alterel.scan.process;

import com.alterel.func.process.ProcessModel;

import java.util.ArrayList;
import java.util.List;

public class ProcessCache {
	private static ProcessCache instance = new ProcessCache();
	
	private boolean loading = false;
	private List processes = null;
	private List listeners = new ArrayList();

	public static ProcessCache getInstance() {
		return instance;
	}

	public synchronized List getProcesses() {
		// Returns the stored list itself, so edits made by removeProcess and setProcessChecked are
		// visible to anyone holding it. The value is null until setProcesses runs and again after
		// clearProcesses.
		return processes;
	}

	public synchronized void setLoading(boolean isLoading) {
		loading = isLoading;
	}
	
	public synchronized boolean isLoading() {
		return loading;
	}
	
	public synchronized void setProcesses(List procs) {
		processes = procs;

		loading = false;
		
		// listeners are notified once and then dropped; one that adds itself again from its
		// callback waits for the next setProcesses call.
		List notified = new ArrayList(listeners);
		listeners.clear();
		for (ProcessCacheListener listener : (List<ProcessCacheListener>) notified) {
			// Callbacks run while the cache's lock is held. A listener that calls back into the
			// cache on this thread re-enters it without blocking.
			listener.onProcessesChanged(processes);
		}
	}
	
	public synchronized void clearProcesses() {
		// The loading flag and the waiting listeners are left untouched.
		processes = null;
	}
	
	public synchronized void removeProcess(String pkgName) {
		if (processes != null) {
			ProcessModel processModel = null;
			boolean found = false;
			
			// Only the first entry with this package name is removed. No match, or a null list,
			// makes this a no-op.
			for (int i = 0; i < processes.size(); i++) {
				processModel = (ProcessModel) processes.get(i);
				if (processModel.getPackageName().equals(pkgName)) {
					found = true;
					break;
				}
			}
			
			if (found) {
				processes.remove(processModel);
			}
		}
	}
	
	public synchronized void setProcessChecked(String pkgName, boolean checked) {
		if (processes != null) {
			boolean found = false;
			ProcessModel processModel = null;
			
			// Only the first entry whose package name matches has its checked state changed.
			for (int i = 0; i < processes.size(); i++) {
				processModel = (ProcessModel) processes.get(i);
				if (processModel.getPackageName().equals(pkgName)) {
					found = true;
					break;
				}
			}
			
			if (found && processModel != null) {
				processModel.setChecked(checked);
			}
		}
	}

	public synchronized void addListener(ProcessCacheListener listener) {
		if (listener != null) {
			// Null listeners and listeners already registered (by equals) are ignored, so a
			// listener gets at most one callback per setProcesses call.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
}
