/*
 * Holds an icon resource ID and a function name. No member sets appId, so getId returns 0.
 */
package com.rennonia.view.chat;

public class AppBean {
	private int icon;
	private int appId;
	private String funcName;

	public int getIcon() {
		return icon;
	}

	public String getFuncName() {
		return funcName;
	}

	public int getId() {
		return appId;
	}

	public AppBean(int icon,String funcName) {
		this.icon = icon;
		this.funcName = funcName;
	}

}
