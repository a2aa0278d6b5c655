package com.rennonia.base.bean;

/**
 * A rent option of a shop: id, number of months, price and shop id.
 */
public class RentTypeBean {
	private String id;
	private String month;
	private String price;
	private String shopID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}
}
