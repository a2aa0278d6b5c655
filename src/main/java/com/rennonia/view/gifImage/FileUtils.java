package com.rennonia.view.gifImage;

import android.os.Environment;

import java.io.File;

/**
 * Names of downloaded files on the SD card: a file name in a folder under the card's root.
 */
public class FileUtils {

	private final String sdCardRoot;

	public FileUtils() {
		sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/** The full path of fileName in the folder dir of the SD card. */
	public String getPath(String fileName, String dir) {
		return sdCardRoot + dir + File.separator + fileName;
	}

	public boolean isFileExist(String fileName, String dir) {
		return new File(getPath(fileName, dir)).exists();
	}
}
