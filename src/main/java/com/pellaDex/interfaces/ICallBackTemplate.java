/*
 * Callback that receives a map of values; its enum has the single constant OCR_RESET.
 */
package com.pellaDex.interfaces;

import java.util.Map;

public interface ICallBackTemplate {
	public enum RESET_VALUE_TYPE {
		OCR_RESET
	}

	public void onResetValue(Map<String, Object> map);

}
