package com.rennonia.base.bean;

/**
 * Title row of a record in a list, with whether the record has been read.
 */
public class DisplayContentTitleBean {
	private String title;
	private boolean isRead;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
