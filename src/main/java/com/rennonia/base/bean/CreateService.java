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

	public void setName(String name) {
		this.name = name;
	}

	public void setSubmitUrl(String submitUrl) {
		this.submitUrl = submitUrl;
	}

	public void setDataRefreshInterval(String dataRefreshInterval) {
		this.dataRefreshInterval = dataRefreshInterval;
	}

	public void setSubmitData(String submitData) {
		this.submitData = submitData;
	}

	public void setLastExecuteTime(String lastExecuteTime) {
		this.lastExecuteTime = lastExecuteTime;
	}
}
