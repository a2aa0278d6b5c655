package com.rennonia.base.bean;

/**
 * One accessory of a list that is edited on its own page and passed back as JSON: id, uuid,
 * description, fee and image.
 */
public class AccessoriesBean {
	private String acid;
	private String uuid;
	private String acDescribe;
	private String acFree;
	private String acImage;

	public String getAcid() {
		return acid;
	}

	public void setAcid(String acid) {
		this.acid = acid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAcDescribe() {
		return acDescribe;
	}

	public void setAcDescribe(String acDescribe) {
		this.acDescribe = acDescribe;
	}

	public String getAcFree() {
		return acFree;
	}

	public void setAcFree(String acFree) {
		this.acFree = acFree;
	}

	public String getAcImage() {
		return acImage;
	}

	public void setAcImage(String acImage) {
		this.acImage = acImage;
	}
}
