package com.rennonia.base.bean;

/**
 * A background service row of the OaService table: name, submit URL, refresh interval, the
 * data to submit and when it last ran.
 */
public class CreateService {
	private String name;
	private String submitUrl;
	private String dataRefreshInterval;
	private String submitData;
	private String lastExecuteTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubmitUrl() {
		return submitUrl;
	}

	public void setSubmitUrl(String submitUrl) {
		this.submitUrl = submitUrl;
	}

	public String getDataRefreshInterval() {
		return dataRefreshInterval;
	}

	public void setDataRefreshInterval(String dataRefreshInterval) {
		this.dataRefreshInterval = dataRefreshInterval;
	}

	public String getSubmitData() {
		return submitData;
	}

	public void setSubmitData(String submitData) {
		this.submitData = submitData;
	}

	public void setLastExecuteTime(String lastExecuteTime) {
		this.lastExecuteTime = lastExecuteTime;
	}
}
