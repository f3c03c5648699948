/*
 * Plain holder pairing a name with a count that starts at zero.
 */
package com.alterel.scan;

public class ScanItemInfo {
	public String name;
	public int count = 0;
}
