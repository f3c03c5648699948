/*
 * Manages a cache directory for update files and checks cached files against an expected size and
 * MD5. initAndClean resolves and creates the directory and prunes temporary and old files; the
 * other methods build paths inside it. One instance is shared through getInstance, and
 * initAndClean must run first, since cacheDir stays null until then and every path would begin
 * with "null". verifyFile deletes any file that fails its check.
 */
package com.ixvatra.security.update;

import android.text.format.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class UpdateCache {
	private String cacheDir = null;
	
	private static UpdateCache instance = null;
	
	public static synchronized UpdateCache getInstance() {
		if (instance == null) {
			instance = new UpdateCache();
		}
		return instance;
	}

	public void initAndClean(String dirName) {
		
		this.cacheDir = CacheDirs.getDir(dirName);
		
		File file = new File(this.cacheDir);
		file.mkdirs();
		
		try {
			
			// The cutoff is 48 hours before now: every .tmp file is deleted regardless of age, and
			// any other file last modified before the cutoff is deleted too. Exceptions are
			// swallowed, so a failed cleanup is silent.
			long timeBase = System.currentTimeMillis() - (48 * DateUtils.HOUR_IN_MILLIS);
			
			file = new File(this.cacheDir);
			File[] files = file.listFiles();
			if (files != null) {
				for (File fi : files) {
					if (fi.getName().endsWith(".tmp")) {
						fi.delete();
					} else if (fi.lastModified() < timeBase) {
						fi.delete();
					}
				}
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns null if hashing or encoding throws.
	 */
	public String md5(String str) {
		String ret = null;
		
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes("UTF-8"));
			byte[] arr = md5.digest();
			ret = HexUtil.toHex(arr);
		} catch (Exception e) {
		}
		
		return ret;
	}
	
	public boolean verifyFile(String filename, int size, String md5sum) {
		
		boolean ok = false;
		
		// The name is appended straight to cacheDir with no separator added.
		File file = new File( this.cacheDir + filename );
		
		if (file.exists()) {
			long len = file.length();
			if (len == size) {
				// An empty expected MD5 leaves ok false, so the file is treated as invalid and
				// deleted even when its size matches.
				if (!HexUtil.isEmpty(md5sum)) {
					String realMD5 = this.computeFileMd5(file);
					if (!HexUtil.isEmpty(realMD5)) {
						ok = realMD5.equalsIgnoreCase(md5sum);
					}
				}
			}
		}
		
		if (!ok) {
			if (file.exists() ) {
				file.delete();
			}
		}
		
		return ok;
	}
	
	public String getFilePath(String filename) {
		return this.cacheDir + filename; 
	}
	
	private String computeFileMd5(File file) {
		String ret = null;
        FileInputStream fis = null;

        try {
          fis = new FileInputStream(file);
          MessageDigest md5 = MessageDigest.getInstance("MD5");

          byte[] byteArray = new byte[1024 * 4];
          int byteCount = 0;

          // Reads in 4 KB chunks; any exception makes the method return null, which verifyFile
          // treats as a mismatch.
          while( (byteCount = fis.read(byteArray, 0, byteArray.length)) > 0 )
            md5.update(byteArray, 0, byteCount);

          byte[] arr = md5.digest();
          ret = HexUtil.toHex(arr);

        } catch( Exception ex ) {
          ex.printStackTrace();
        }
        finally {
          if(  fis != null ) {
            try {
              fis.close();
            } catch( IOException e ) {
              e.printStackTrace();
            }
          }
        }

        return ret;
	}
}
