package com.rennonia.base.bean;

/**
 * A category row of the bma_categories table.
 */
public class CbmCategory {
	private String formName;
	private String id;
	private String modifyFields;
	private String listType;
	private String formStatic;
	private String name;
	private String pricerange;
	private String parentid;
	private String layer;
	private String haschild;
	private String downloadUrl;
	private String path;

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setModifyFields(String modifyFields) {
		this.modifyFields = modifyFields;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public void setFormStatic(String formStatic) {
		this.formStatic = formStatic;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPricerange(String pricerange) {
		this.pricerange = pricerange;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public void setHaschild(String haschild) {
		this.haschild = haschild;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
