package com.rennonia.base.bean;

/**
 * A submit saved while offline (offlineSaveData table), to be sent later: server address,
 * page (aspx), params and the time it was saved.
 */
public class AutoSubmitOfflineSaveData {
	private String address;
	private String aspx;
	private String params;
	private String saveTime;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAspx() {
		return aspx;
	}

	public void setAspx(String aspx) {
		this.aspx = aspx;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
}
