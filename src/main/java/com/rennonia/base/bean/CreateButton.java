package com.rennonia.base.bean;

/**
 * A custom button of a form, as read from the OaButton table: its code, its text, the form it
 * opens, how it opens it, and the conditions passed on.
 */
public class CreateButton {
	private String mCode;
	private String buttonName;
	private String goName;
	private String goType;
	private String conditions;

	public void setmCode(String mCode) {
		this.mCode = mCode;
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public String getGoName() {
		return goName;
	}

	public void setGoName(String goName) {
		this.goName = goName;
	}

	public String getGoType() {
		return goType;
	}

	public void setGoType(String goType) {
		this.goType = goType;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
}
