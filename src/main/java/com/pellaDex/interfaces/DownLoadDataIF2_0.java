/*
 * Callback that receives an error message string and then a string result.
 */
package com.pellaDex.interfaces;

public interface DownLoadDataIF2_0 {
	void downloadResponse(String errMsg, String str);
}
