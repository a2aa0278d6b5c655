package com.rennonia.base.bean;

/**
 * One goods category of a category table: id, name, icon, parent id and level. The constants
 * are the column names of those tables, also used as field names when a category is put into a
 * SaveDatafieldsValue.
 */
public class CategoryBean {
	private String id;
	private String name;
	private String icon;
	private String parentID;
	private String level;

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ICON = "icon";
	public static final String PARENT_ID = "parentId";
	public static final String LEVEL = "level";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
