/*
 * Holds one address record as plain strings plus a default flag. Values are only stored and
 * returned through the accessors, with no validation, so any string field stays null until its
 * setter is called.
 */
package com.jalroLia;

public class AddressBean {
	private String id;
	private String state;
	private String consignee;
	private String serverAddress;
	private String mobile;
	private String adoorplate;
	/**
	 * Starts false, so a new address is not the default until setDefault(true) is called;
	 * isDefault and setDefault read and write this field under a different name.
	 */
	private boolean defaultFlag=false;
	
	public boolean isDefault() {
		return defaultFlag;
	}

	public void setDefault(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getConsigee() {
		return consignee;
	}

	public void setConsigee(String consignee) {
		this.consignee = consignee;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAdoorplate() {
		return adoorplate;
	}

	public void setAdoorplate(String adoorplate) {
		this.adoorplate = adoorplate;
	}

}
