/*
 * Plain holder for one shop record. Every field is a string except the boolean choose flag, and
 * the accessors only read and write, with no parsing, checks or derived values. ScreenShopView
 * fills only id and name from downloaded records, and uses choose as a cell's selected state in
 * its grid.
 */
package com.jalroLia;

public class ScreenShopBean {

	private String shopDescriptionIcon;
	
	public String getShopDescriptionIcon() {
		return shopDescriptionIcon;
	}

	public void setShopDescriptionIcon(String shopDescriptionIcon) {
		this.shopDescriptionIcon = shopDescriptionIcon;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getBusinessDay() {
		return businessDay;
	}

	public void setBusinessDay(String businessDay) {
		this.businessDay = businessDay;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * getAttID and setAttID read and write the field attId, so the accessor name and the field
	 * name differ in case.
	 */
	public String getAttID() {
		return attId;
	}

	public void setAttID(String attID) {
		this.attId = attID;
	}

	/**
	 * These fields are declared after the accessors that use them. Java resolves instance fields
	 * anywhere in the class body, so this order has no effect.
	 */
	private String areaId;
	private String businessDay;
	private String tips;
	private String businessEndTime;
	public String getBusinessEndTime() {
		return businessEndTime;
	}

	public void setBusinessEndTime(String businessEndTime) {
		this.businessEndTime = businessEndTime;
	}

	private String regionId;
	private String logo;
	private String description;
	private String mobile;
	/**
	 * Counts and fees are held as text. A setter stores whatever string it receives, including
	 * null, and nothing here converts it to a number.
	 */
	private String refuseCount;
	private String acceptCount;
	private String businessTime;
	private String honesties;
	private String businessLicense;
	/**
	 * approve starts as "0" rather than null, so getApprove returns "0" until setApprove is
	 * called. Every other String field starts as null.
	 */
	private String approve = "0";
	private String oShopType;
	private String tShopType;
	private String appointment;
	private String minimumFee;
	private String distributionFee;
	private String extendFee;
	private String qq;
	private String priorityLevel;
	private String attId;
	/**
	 * Defaults to false. ScreenShopView toggles it on grid taps, clears it on reset, and reads it
	 * when building the selection and when drawing each cell.
	 */
	private boolean choose;

	

	/**
	 * getRegion_id and setRegion_id map to the field regionId despite the underscore in their
	 * names.
	 */
	public String getRegion_id() {
		return regionId;
	}

	public void setRegion_id(String region_id) {
		this.regionId = region_id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRefuseCount() {
		return refuseCount;
	}

	public void setRefuseCount(String refuseCount) {
		this.refuseCount = refuseCount;
	}

	public String getAcceptCount() {
		return acceptCount;
	}

	public void setAcceptCount(String acceptCount) {
		this.acceptCount = acceptCount;
	}

	public String getBusinessTime() {
		return businessTime;
	}

	public void setBusinessTime(String businessTime) {
		this.businessTime = businessTime;
	}

	public String getHonesties() {
		return honesties;
	}

	public void setHonesties(String honesties) {
		this.honesties = honesties;
	}

	public String getBusinessLicense() {
		return businessLicense;
	}

	public void setBusinessLicense(String businessLicense) {
		this.businessLicense = businessLicense;
	}

	public String getApprove() {
		return approve;
	}

	public void setApprove(String approve) {
		this.approve = approve;
	}

	/**
	 * Accessors for oShopType and tShopType keep the field's lower-case first letter, which gives
	 * names such as getoShopType and settShopType.
	 */
	public String getoShopType() {
		return oShopType;
	}

	public void setoShopType(String oShopType) {
		this.oShopType = oShopType;
	}

	public String gettShopType() {
		return tShopType;
	}

	public void settShopType(String tShopType) {
		this.tShopType = tShopType;
	}

	public String getAppointment() {
		return appointment;
	}

	public void setAppointment(String appointment) {
		this.appointment = appointment;
	}

	public String getMinimumFee() {
		return minimumFee;
	}

	public void setMinimumFee(String minimumFee) {
		this.minimumFee = minimumFee;
	}

	public String getDistributionFee() {
		return distributionFee;
	}

	public void setDistributionFee(String distributionFee) {
		this.distributionFee = distributionFee;
	}

	public String getExtendFee() {
		return extendFee;
	}

	public void setExtendFee(String extendFee) {
		this.extendFee = extendFee;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getPriorityLevel() {
		return priorityLevel;
	}

	public void setPriorityLevel(String priorityLevel) {
		this.priorityLevel = priorityLevel;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	/**
	 * id and name are the only values ScreenShopView sets, taken from each record's "Id" and
	 * "Name" fields. id is concatenated into the s.Shop_id condition and name into the
	 * comma-separated label.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
