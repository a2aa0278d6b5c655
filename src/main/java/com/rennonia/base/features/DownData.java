package com.rennonia.base.features;

import java.io.File;
import java.io.FileWriter;

/**
 * Writes a line down for later reading: it is printed and appended, with the time, to
 * redyd/DownData.txt on the storage card. Login and submit use it to keep the links they call
 * and the replies they get. Nothing is written when no card is mounted.
 */
public class DownData {

	private static final String FILE_NAME = "DownData.txt";

	public void mDownData(String data) {
		System.out.println(data);
		String sdcard = MyTools.GetSdcardPath();
		if (sdcard == null) {
			return;
		}
		synchronized (DownData.class) {
			try {
				File dir = new File(sdcard + "/redyd");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileWriter writer = new FileWriter(new File(dir, FILE_NAME), true);
				try {
					writer.write(MyTools.GetNowTime() + " " + data + "\n");
				} finally {
					writer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
