package com.rennonia.base.bean;

/**
 * A shopping-cart action row (shoppingCartAction table): its type, target and transfer
 * params.
 */
public class ShoppingCartBean {
	private String type;
	private String target;
	private String transferParams;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
