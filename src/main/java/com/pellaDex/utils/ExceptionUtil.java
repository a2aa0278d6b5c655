/*
 * Prints the exception's full stack trace to standard error, rendering it into a string first so
 * it goes out in one println.
 */
package com.pellaDex.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具类：
 */
public class ExceptionUtil {

	/**
	 * 处理异常
	 * 
	 * @param exception
	 *            异常对象
	 * 
	 * @return void
	 */
	public static void handleException(Exception exception) {

		StringWriter writer = new StringWriter();
		exception.printStackTrace(new PrintWriter(writer));
		System.err.println(writer.toString());
	}
}
