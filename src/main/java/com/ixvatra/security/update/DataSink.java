package com.ixvatra.security.update;

/**
 * Receives the bytes of a download; returns 0 to go on, or an error code that stops it.
 */
public interface DataSink {
	int write(byte[] buffer, int length);
}
