package com.rennonia.base.bean;

/**
 * One of the user's car number plates: id and plate number.
 */
public class MyPlateBean {
	private String id;
	private String plateNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
}
