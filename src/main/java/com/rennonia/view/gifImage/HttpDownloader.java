package com.rennonia.view.gifImage;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP into a folder of the SD card.
 */
public class HttpDownloader {

	private static final String TAG = "HttpDownloader";

	/**
	 * Downloads urlStr into the folder dir of the SD card, under the last part of the URL as its
	 * name (an existing file of that name is replaced). Blocks; call it off the main thread.
	 *
	 * @return the local path, or null if the download failed
	 */
	public String downloadFiles(String urlStr, String dir) {
		if (urlStr == null || urlStr.length() == 0) {
			return null;
		}
		String fileName = urlStr.substring(urlStr.lastIndexOf('/') + 1);
		int query = fileName.indexOf('?');
		if (query >= 0) {
			fileName = fileName.substring(0, query);
		}
		if (fileName.length() == 0) {
			Log.w(TAG, "no file name in " + urlStr);
			return null;
		}
		FileUtils fileUtils = new FileUtils();
		File target = new File(fileUtils.getPath(fileName, dir));
		File part = new File(target.getPath() + ".part");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File folder = target.getParentFile();
			if (folder != null && !folder.exists() && !folder.mkdirs()) {
				Log.w(TAG, "cannot make " + folder);
				return null;
			}
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + urlStr);
				return null;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			if (target.exists() && !target.delete()) {
				Log.w(TAG, "cannot replace " + target);
				return null;
			}
			if (!part.renameTo(target)) {
				Log.w(TAG, "cannot rename " + part);
				return null;
			}
			return target.getPath();
		} catch (IOException e) {
			Log.w(TAG, "download failed: " + urlStr, e);
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (part.exists()) {
				part.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
				// nothing left to do
			}
		}
	}
}
