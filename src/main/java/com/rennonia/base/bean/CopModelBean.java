package com.rennonia.base.bean;

/**
 * One part of a compound page, as read from the OaCopModel table: the form it shows and its show
 * type, attribute id, id, compound name, alignment and title. Show page, counts and scroll
 * settings are not columns of that table and stay null.
 */
public class CopModelBean {
	private String copFormName;
	private String showType;
	private String attributeId;
	private String id;
	private String compoundName;
	private String align;
	private String title;
	private String showPage;
	private String columnCount;
	private String listDataCount;
	private String isScroll;
	private String isShowAll;
	private String isHasTopOrBottomEvent;

	public String getCopFormName() {
		return copFormName;
	}

	public void setCopFormName(String copFormName) {
		this.copFormName = copFormName;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(String attributeId) {
		this.attributeId = attributeId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompoundName() {
		return compoundName;
	}

	public void setCompoundName(String compoundName) {
		this.compoundName = compoundName;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShowPage() {
		return showPage;
	}

	public String getColumnCount() {
		return columnCount;
	}

	public String getListDataCount() {
		return listDataCount;
	}

	public String getIsScroll() {
		return isScroll;
	}

	public String getIsShowAll() {
		return isShowAll;
	}

	public String getIsHasTopOrBottomEvent() {
		return isHasTopOrBottomEvent;
	}
}
