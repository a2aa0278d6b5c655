package com.rennonia.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The field definitions of a form, passed in an Intent.
 */
public class FormDefineBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<DefineFields> defineFields;

	public List<DefineFields> getDefineFields() {
		return defineFields;
	}

	public void setDefineFields(List<DefineFields> defineFields) {
		this.defineFields = defineFields;
	}
}
