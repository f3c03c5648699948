/*
 * Background task that decides whether a newer package is needed and, if so, downloads it to the
 * environment's download path and verifies it. run moves through states 3, then 4 and 5, then 7 on
 * success, and ends at 8 whether or not the update worked. Failures are set as error codes
 * instead: 5 no storage, 8 not enough space, 7 verification failed, 3 any exception, or the code
 * the sink returned. setSources must be called first; without an update config the prerequisites
 * fail and performUpdate returns with error code 0.
 */
package com.ixvatra.security.update;

import java.io.File;
import java.io.FileOutputStream;

public class UpdateWorker extends UpdateTaskBase {
	private UpdateConfig updateConfig = null;
	private UpdateConfig customConfig = null;
	/**
	 * Package-private so UpdateFileSink can add to downloadedSize while writing.
	 */
	UpdateResult result = new UpdateResult();

	public UpdateWorker() {
		super(2);
	}
	
	public UpdateResult getResult() {
		return this.result;
	}
	
	public void setSources(UpdateConfig updateConfig, UpdateConfig customConfig) {
		this.updateConfig = updateConfig;
		this.customConfig = customConfig;
	}

    @Override
    public void run() {
    	// Reset first so the cleanup in performUpdate reacts only to a failure from this run.
    	super.setErrorCode(0);
    	
		super.setState(3);
		
		if (!shouldSkip()) {
			performUpdate();
		}
		
		super.setState(8);
	}
    
    private void performUpdate() {
    	try {
	    	boolean ok = checkPrerequisites();
	    	
	    	if (!ok) {
	    		return;
	    	}
	    	
	    	UpdateEnvironment env = UpdateEnvironment.getInstance();
	    	if (!env.isStorageAvailable()) {
	    		super.setErrorCode(5);
	    		return;
	    	}
	    	
	    	String cacheDir = env.getCacheDir();
	    	String savePath = FileLocator.getFilePath(this.customConfig, "alterel.apk", cacheDir);
	    	DownloadPackage pkg = new DownloadPackage();
	    	pkg.load(this.customConfig, savePath);
	    	
	    	this.result.totalSize = pkg.size;
	    	super.setState(4);
	    	
	    	// check version
	    	boolean upToDate = env.isCurrentVersion(updateConfig.getValue("version", "alterel.apk"));
	    	
	    	// new version, download it
	    	if (!upToDate) {
	    		
	    		ok = env.hasEnoughSpace(pkg.getRequiredSpace());
	    		if (!ok) {
	    			super.setErrorCode(8);
	    			return;
	    		}
	    		
				FileOutputStream fos = null;
				try {
					// Opening the stream truncates any earlier file at the download path.
					fos = new FileOutputStream(env.getDownloadFilePath());
					UpdateFileSink sink = new UpdateFileSink(this, fos);
					super.setState(5);
					int ret = download(pkg, sink);
					if (ret != 0) {
						super.setErrorCode(ret);
						return;
					}
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Error e) {
							e.printStackTrace();
						}
					}
				}
				
				ok = env.verifyPackage(pkg);
				if (!ok) {
					super.setErrorCode(7);
					return;
				}
	    	} else {
				// Already current: the package is reported as fully downloaded without fetching
				// anything.
				this.result.downloadedSize = pkg.size;
				super.setState(5);
	    	}
	    	
			super.setState(7);
    	} catch( Exception e ) {
    		super.setErrorCode(3);
    	} finally {
    		// drop the partial download when the update failed
    		if ( getErrorCode() != 0){
		        // Cancelling counts as a failure too: the sink returns 2, which becomes the error
		        // code and leads to deletion here.
		        try {
		          UpdateEnvironment env = UpdateEnvironment.getInstance();      
		          File df = new File(env.getDownloadFilePath());
		          if ( df.exists() )
		            df.delete();
		          }catch(Exception e){}
	     	}
    	}
    }
    
    private boolean checkPrerequisites() {
    	if (this.updateConfig == null) {
    		return false;
    	}
    	
    	UpdateEnvironment env = UpdateEnvironment.getInstance();
    	String cacheDir = env.getCacheDir();
    	String revDir = FileLocator.getDirectory(this.updateConfig, cacheDir);
    	boolean ok = checkDirectory(revDir);
    	if (!ok) {
    		return false;
    	}
    	
    	ok = this.checkUpdateFile(this.updateConfig, "alterel.apk", cacheDir);
    	if (!ok) {
    		return false;
    	}
    	
    	return true;
    }
}
