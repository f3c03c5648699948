package com.drarivik.cleaner.bean;

/**
 * Size of a storage, in bytes.
 */
public class StorageInfo {
    public long totalSize;
    public long freeSize;
}
