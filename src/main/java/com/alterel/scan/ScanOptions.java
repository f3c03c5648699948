/*
 * Mutable scan state: items, exclusions, counters, and a batch size that defaults to twenty.
 */
package com.alterel.scan;

import java.util.ArrayList;

public class ScanOptions {
	public String title = null;
	public ArrayList items = new ArrayList();
	public int progress = 0;
	public int batchSize = 20;
	public int state = 0;
	public ArrayList excluded = new ArrayList();
	public int total = 0;
	public int errors = 0;
}
