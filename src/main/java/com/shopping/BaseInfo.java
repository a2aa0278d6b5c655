package com.shopping;

/**
 * Common part of the cart's stores and goods: an id, a name and whether the user has chosen the
 * entry (its check box). Subclasses set Id and name directly.
 */
public class BaseInfo {

	protected String Id;
	protected String name;
	protected boolean isChoosed;

	public BaseInfo() {
	}

	public BaseInfo(String id, String name) {
		this.Id = id;
		this.name = name;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChoosed() {
		return isChoosed;
	}

	public void setChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}
}
