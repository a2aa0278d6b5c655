/*
 * Callback that receives a list of SaveDatafieldsValue and an error message string.
 */
package com.pellaDex.interfaces;

import com.rennonia.base.bean.SaveDatafieldsValue;

import java.util.List;

public interface DownloadDataIf {
	void downloadResponse(List<SaveDatafieldsValue> datas, String errMsg);
}
