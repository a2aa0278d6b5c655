/*
 * Callback that receives an error message string and a code message string.
 */
package com.pellaDex.interfaces;

public interface UploadDataIf {
	void uploadResponse(String errMsg, String codeMsg);
}
