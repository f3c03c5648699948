/*
 * Writes downloaded bytes into the worker's open file stream, adds them to the worker's downloaded
 * total and reports progress; returns 6 on a write error, 2 once the worker is cancelled,
 * otherwise 0.
 */
package com.ixvatra.security.update;

import java.io.FileOutputStream;
import java.io.IOException;

class UpdateFileSink implements DataSink {
	
	final UpdateWorker worker;
	
	final FileOutputStream stream;

    UpdateFileSink(UpdateWorker worker, FileOutputStream stream) {
    	this.worker = worker;
    	this.stream = stream;
    }

    @Override
    public int write(byte[] buffer, int length) {
    	try {
    		this.stream.write(buffer, 0, length);
	        this.worker.result.downloadedSize += length;
	        this.worker.reportProgress();
    	} catch( IOException e ) {
    		return 6;
    	}
    	
        return this.worker.isCancelled() ? 2 : 0;
    }
}
