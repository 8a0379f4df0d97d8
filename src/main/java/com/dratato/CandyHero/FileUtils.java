/*
 * Resolves the external storage root when it is mounted, and builds the game's folder and
 * share-image URI beneath it.
 */
package com.dratato.CandyHero;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	public static String getSDDirPath(){
    	//需要権限：android.permission.WRITE_EXTERNAL_STORAGE
    	//判断sd卡是否存在
    	boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   
    	if (sdCardExist)   
    	{                               
    	  	return Environment.getExternalStorageDirectory().toString();
    	}
        return null;
	}
	
	public static void makeDir(String dirPath) {
		String sdDirPath = getSDDirPath();
		// With no mounted storage, nothing is created.
		if (sdDirPath == null) {
			return;
		}
		String path = sdDirPath + "/" + dirPath;
		File dir = new File(path);
		if (dir.exists() == false) {
			// mkdir creates only the last path segment, directly under the storage root.
			dir.mkdir();
		}
	}
	
	public static String getScreenshotURIPath(){
		return "file://" + getSDDirPath() + "/CandyHero2/share.jpg";
	}
	
}
