package com.rennonia.base.bean;

/**
 * A system action row (SystemAction table): the action name, title, target and transfer
 * params.
 */
public class SystemActionBean {
	private String actionName;
	private String title;
	private String target;
	private String transferParams;

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTransferParams() {
		return transferParams;
	}

	public void setTransferParams(String transferParams) {
		this.transferParams = transferParams;
	}
}
