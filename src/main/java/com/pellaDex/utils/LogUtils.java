package com.pellaDex.utils;

import android.util.Log;

import com.cymevo.yd.MyApplication;

/**
 * Log工具类
 */
public class LogUtils {

	/**
	 * Controls console output only. The save methods still record when this is false.
	 */
	private static boolean enabled = true;

	/**
	 * 显示INFO级别的log
	 * 
	 * @param tag
	 *            :标签
	 * @param message
	 *            :打印的日志
	 */
	public static void logI(String tag, Object message) {
		if (enabled) {
			// message must be non-null. Unlike the save variants, this method does not catch the
			// exception.
			Log.i(tag, message.toString());
		}
	}

	/**
	 * 显示logI级别的log 并且保存记录
	 * 
	 * @param tag
	 * @param message
	 */
	public static void logIAndSaveRecord(MyApplication myApplication, String tag, Object message) {
		try {
			if (enabled) {
				Log.i(tag, message.toString());

			}
			// Records even when logging is off. Any failure, including a null application, is
			// printed and swallowed.
			myApplication.SaveRecord(message.toString(), false, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示logE级别的log 并且保存记录
	 * @param myApplication
	 * @param tag
	 * @param message
	 */
	public static void logEAndSaveRecord(MyApplication myApplication, String tag, Object message) {
		try {
			if (enabled) {
				Log.e(tag, message.toString());

			}
			// Passes SaveRecord the same arguments as the info variant.
			myApplication.SaveRecord(message.toString(), false, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示log.W级别的log
	 * 
	 * @param tag
	 * @param message
	 */
	public static void logW(String tag, Object message) {
		if (enabled) {
			Log.w(tag, message.toString());
		}
	}

	/**
	 * 显示log.E级别的log
	 * 
	 * @param tag
	 * @param message
	 */
	public static void logE(String tag, Object message) {
		if (enabled) {
			Log.e(tag, message.toString());
		}
	}

}
