package com.rennonia.base.bean;

import java.util.List;

/**
 * One group of a classified list: the group's id and name, the record the group came from, and
 * the records shown under it.
 */
public class ClassifyListFormBean {
	private String classifyID;
	private String classifyName;
	private SaveDatafieldsValue parentGroup;
	private List<SaveDatafieldsValue> tempFieldsValue;

	public String getClassifyID() {
		return classifyID;
	}

	public void setClassifyID(String classifyID) {
		this.classifyID = classifyID;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public void setParentGroup(SaveDatafieldsValue parentGroup) {
		this.parentGroup = parentGroup;
	}

	public List<SaveDatafieldsValue> getTempFieldsValue() {
		return tempFieldsValue;
	}

	public void setTempFieldsValue(List<SaveDatafieldsValue> tempFieldsValue) {
		this.tempFieldsValue = tempFieldsValue;
	}
}
