package com.alterel.func.process;

import com.alterel.scan.process.ProcessCache;
import com.alterel.scan.process.ProcessListener;

import java.util.List;

/**
 * Loads the running processes into ProcessCache and reports them to a listener, on the calling
 * thread.
 */
public class ProcessScanner {

    public static void scan(ProcessListener listener) {
        listener.onStarted();
        ProcessCache.getInstance().setLoading(true);
        List<ProcessModel> processes = ProcessManager.getInstance().getRunningProcesses();
        for (ProcessModel process : processes) {
            listener.onProcessAdded(process);
        }
        ProcessCache.getInstance().setProcesses(processes);
        // 1: loaded
        listener.onProcessesLoaded(processes, 1);
    }
}
