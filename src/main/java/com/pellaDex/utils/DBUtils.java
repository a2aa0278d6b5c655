/*
 * Replaces or removes a database file in the databases directory under /data/data/ for this app's
 * package name. reWriteDB copies a raw resource over the file and returns true on success or false
 * if any exception is caught. deleteFile removes the file only when it exists.
 */
package com.pellaDex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 更新本地数据库文件的方法类
 */
public class DBUtils {
	
	private Context context;
	
	public DBUtils(Context context){
		this.context = context;
	}
	
	/**
	 * 用原始资源覆盖数据库文件
	 * @param dbName
	 * @param rawRes
	 * @return
	 */
	public boolean reWriteDB(String dbName, int rawRes){
		String strPath = "/data/data/?/databases".replace("?", context.getPackageName());
		File file = new File(strPath);
		// Creates the directory if it is missing; the result is not checked, and a failure
		// surfaces as an exception when the file is opened.
		file.mkdirs();
		File f = new File(file, dbName); //数据库文件
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getResources().openRawResource(rawRes);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			// Opening the stream truncates any existing database file before the resource bytes
			// are written.
			fos = new FileOutputStream(f);
			fos.write(buffer);
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return false;
	}
	
	public boolean deleteFile(String dbName){
		String strPath = "/data/data/?/databases".replace("?", context.getPackageName());
		File file = new File(strPath , dbName);
		if (file.exists()) {
			// Returns the result of delete; a missing file returns false.
			return file.delete();
		}
		return false;
	}
}
