/*
 * Callback that receives an error message string and then a string result.
 */
package com.pellaDex.interfaces;

public interface DownloadTrackQueryIf {
	void downloadResponse(String errMsg, String str);
}
