package com.rennonia.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a display page is opened with, passed in an Intent: the title, form name, show type and
 * menu conditions, the form definition with its fields, the record shown, the names of the master
 * and detail forms and fields that link a record to its detail rows, and whether closing closes
 * only this page.
 */
public class DisPlayContent implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String formName;
	private String showType;
	private String menuConds;
	private DefineForm mDefineForm;
	private List<DefineFields> defineFields;
	private SaveDatafieldsValue data_Value;
	private String detailFormName;
	private String detailFieldName;
	private String masterFieldName;
	private ArrayList<String> detailFormNames;
	private ArrayList<String> detailFieldNames;
	private boolean onlyCloseThisPage;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setMenuConds(String menuConds) {
		this.menuConds = menuConds;
	}

	public DefineForm getmDefineForm() {
		return mDefineForm;
	}

	public void setmDefineForm(DefineForm mDefineForm) {
		this.mDefineForm = mDefineForm;
	}

	public List<DefineFields> getDefineFields() {
		return defineFields;
	}

	public void setDefineFields(List<DefineFields> defineFields) {
		this.defineFields = defineFields;
	}

	public SaveDatafieldsValue getData_Value() {
		return data_Value;
	}

	public void setData_Value(SaveDatafieldsValue data_Value) {
		this.data_Value = data_Value;
	}

	public String getDetailFormName() {
		return detailFormName;
	}

	public void setDetailFormName(String detailFormName) {
		this.detailFormName = detailFormName;
	}

	public String getDetailFieldName() {
		return detailFieldName;
	}

	public void setDetailFieldName(String detailFieldName) {
		this.detailFieldName = detailFieldName;
	}

	public String getMasterFieldName() {
		return masterFieldName;
	}

	public void setMasterFieldName(String masterFieldName) {
		this.masterFieldName = masterFieldName;
	}

	public ArrayList<String> getDetailFormNames() {
		return detailFormNames;
	}

	public void setDetailFormNames(ArrayList<String> detailFormNames) {
		this.detailFormNames = detailFormNames;
	}

	public ArrayList<String> getDetailFieldNames() {
		return detailFieldNames;
	}

	public void setDetailFieldNames(ArrayList<String> detailFieldNames) {
		this.detailFieldNames = detailFieldNames;
	}

	public void setOnlyCloseThisPage(boolean onlyCloseThisPage) {
		this.onlyCloseThisPage = onlyCloseThisPage;
	}
}
