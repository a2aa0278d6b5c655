/*
 * Mutable holder that groups an id, a LinearLayout, a column count, a row count stored as a
 * String, and a list of SaveDatafieldsValue. The object fields start as null and columns starts at
 * zero. Each getter returns the stored reference exactly as it was set.
 */
package com.pellaDex.job;

import android.widget.LinearLayout;

import com.rennonia.base.bean.SaveDatafieldsValue;

import java.util.List;

public class LoadingDataBean {

	private String id;
	private LinearLayout view;
	private int columns;
	private String rowCount;
	private List<SaveDatafieldsValue> tempFieldsValue;

	public LinearLayout getView() {
		return view;
	}

	public void setView(LinearLayout view) {
		this.view = view;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public String getRowCount() {
		return rowCount;
	}

	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}

	public List<SaveDatafieldsValue> getTempFieldsValue() {
		return tempFieldsValue;
	}

	public void setTempFieldsValue(List<SaveDatafieldsValue> tempFieldsValue) {
		this.tempFieldsValue = tempFieldsValue;
	}

}
