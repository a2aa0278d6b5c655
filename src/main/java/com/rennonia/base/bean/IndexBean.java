package com.rennonia.base.bean;

/**
 * One demo entry of the index page, read from the index XML: its name, index type, the data
 * list and demonstration it belongs to, its icon, the server address and its hint, and the
 * user name and password to log in with.
 */
public class IndexBean {
	private String dataList;
	private String demonstrate;
	private String demoName;
	private String indexType;
	private String Q_Address;
	private String H_AddressTips;
	private String icon;
	private String userName;
	private String passWord;

	public void setDataList(String dataList) {
		this.dataList = dataList;
	}

	public String getDemonstrate() {
		return demonstrate;
	}

	public void setDemonstrate(String demonstrate) {
		this.demonstrate = demonstrate;
	}

	public String getDemoName() {
		return demoName;
	}

	public void setDemoName(String demoName) {
		this.demoName = demoName;
	}

	public String getIndexType() {
		return indexType;
	}

	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}

	public String getQ_Address() {
		return Q_Address;
	}

	public void setQ_Address(String Q_Address) {
		this.Q_Address = Q_Address;
	}

	public String getH_AddressTips() {
		return H_AddressTips;
	}

	public void setH_AddressTips(String H_AddressTips) {
		this.H_AddressTips = H_AddressTips;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
