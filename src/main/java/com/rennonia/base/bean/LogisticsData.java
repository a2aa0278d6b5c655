package com.rennonia.base.bean;

/**
 * One step of a parcel's logistics: what happened and when.
 */
public class LogisticsData {
	private String content;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
