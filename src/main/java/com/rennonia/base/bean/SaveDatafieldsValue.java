package com.rennonia.base.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One record of a dynamic form: the value of each field kept under the field's name, plus the
 * title shown for the record in a list and the position of its form among the forms of the page.
 * A field that was never set reads as null. Serializable so that it can travel inside an Intent.
 */
public class SaveDatafieldsValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, String> fieldsValue = new HashMap<String, String>();
	private String listTitle;
	private int formNameNum;

	public String GetFieldValue(String fieldName) {
		return fieldsValue.get(fieldName);
	}

	public void SetFieldValue(String fieldName, String value) {
		fieldsValue.put(fieldName, value);
	}

	public String getListTitle() {
		return listTitle;
	}

	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}

	public int getFormNameNum() {
		return formNameNum;
	}

	public void setFormNameNum(int formNameNum) {
		this.formNameNum = formNameNum;
	}
}
