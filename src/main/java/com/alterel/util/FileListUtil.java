package com.alterel.util;

import java.io.File;

/**
 * Lists directories through the directory cache.
 */
public class FileListUtil {
    /** null when the path is no readable directory. */
    public static File[] listFiles(String path) {
        return DirListCache.list(new File(path));
    }
}
