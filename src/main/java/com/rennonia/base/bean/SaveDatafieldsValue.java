package com.rennonia.base.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One record of a dynamic form: the value of each field kept under the field's name, plus the
 * title shown for the record in a list and the position of its form among the forms of the page.
 * A field that was never set reads as null; names match without regard to case. Serializable so
 * that it can travel inside an Intent.
 */
public class SaveDatafieldsValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, String> fieldsValue = new HashMap<String, String>();
	private String listTitle;
	private int formNameNum;

	public String GetFieldValue(String fieldName) {
		String value = fieldsValue.get(fieldName);
		if (value == null && fieldName != null) {
			// Field names match without regard to case, as the server's column names do: callers
			// read one column as "Id" or "id", "shopDescriptionIcon" or "ShopDescriptionIcon".
			for (Map.Entry<String, String> e : fieldsValue.entrySet()) {
				if (fieldName.equalsIgnoreCase(e.getKey())) {
					return e.getValue();
				}
			}
		}
		return value;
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
