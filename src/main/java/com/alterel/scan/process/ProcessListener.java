package com.alterel.scan.process;

import com.alterel.func.process.ProcessModel;

import java.util.List;

/**
 * <dl>
 * <dt>ProcessListener</dt>
 * <dd>Description: 任务列表的回调接口</dd>
 * </dl>
 * 
 */
public interface ProcessListener {
	/**
	 * The process is starting to load
	 */
	public void onStarted();

	/**
	 * The process is loading, one by one
	 */
	public void onProcessAdded(ProcessModel processModel);

	/**
	 * The process is complete to load
	 */
	public void onProcessesLoaded(List processes, int memory);
}
