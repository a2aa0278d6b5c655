package com.rennonia.base.bean;

/**
 * One menu entry, as read from the OaMenu table: its name, title, icon, the form it opens with
 * that form's show type and page, menu conditions, target, transfer params and order. Some
 * accessors have a lower-case spelling as well; both spellings reach the same field.
 */
public class MainMenu {
	private String name;
	private String formName;
	private String showType;
	private String menuConds;
	private String icon;
	private String title;
	private String showPage;
	private String target;
	private String indexNumber;
	private String transferParams;

	public void setname(String name) {
		this.name = name;
	}

	public String getformName() {
		return formName;
	}

	public String getFormName() {
		return formName;
	}

	public void setformName(String formName) {
		this.formName = formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getshowType() {
		return showType;
	}

	public void setshowType(String showType) {
		this.showType = showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getMenuConds() {
		return menuConds;
	}

	public void setMenuConds(String menuConds) {
		this.menuConds = menuConds;
	}

	public String geticon() {
		return icon;
	}

	public String getIcon() {
		return icon;
	}

	public void seticon(String icon) {
		this.icon = icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public void setShowPage(String showPage) {
		this.showPage = showPage;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setIndexNumber(String indexNumber) {
		this.indexNumber = indexNumber;
	}

	public String getTransferParams() {
		return transferParams;
	}

	public void setTransferParams(String transferParams) {
		this.transferParams = transferParams;
	}
}
