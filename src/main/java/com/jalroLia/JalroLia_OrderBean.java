/*
 * Carries one order: shop, customer, appointment and payment fields held as strings, a list of
 * ServiceBean entries and a selection flag. It only stores and returns values; no field is parsed,
 * checked or derived from another.
 */
package com.jalroLia;

import java.util.List;

public class JalroLia_OrderBean {
	private String id;
	private String state;
	private String shopName;//保外名字
	private String shopID;//保外ID
	private String createdate;//创建时间
	/**
	 * Money amounts are kept as strings, so any arithmetic on them needs parsing first.
	 */
	private String amount_payable;//一共要付
	private String coupon_reduce_price;//优惠多少
	private String consignee;//服务人
	private String address;//地址
	private String mobile;//电话
	private String appointmentTime;//约定服务时间
	private String remark;//备注
	/**
	 * allCount is a string like the amounts; nothing here ties it to the size of serviceList.
	 */
	private String allCount;
	/**
	 * Set and returned as the same list reference, so changes made through the getter are seen by
	 * every holder of this bean.
	 */
	private List<ServiceBean> serviceList;
	private String shopPhone;
	private String carID;
	private String oid;
	
	/**
	 * Starts true, unlike the check flag in AppointmentBean which starts false, so a new order
	 * counts as selected until setCheck(false) is called.
	 */
	private boolean check = true;
	
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getCarID() {
		return carID;
	}
	public void setCarID(String carID) {
		this.carID = carID;
	}
	public String getShopPhone() {
		return shopPhone;
	}
	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public String getAllCount() {
		return allCount;
	}
	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}
	public String getShopID() {
		return shopID;
	}
	public void setShopID(String shopID) {
		this.shopID = shopID;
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
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getAmount_payable() {
		return amount_payable;
	}
	public void setAmount_payable(String amount_payable) {
		this.amount_payable = amount_payable;
	}
	public String getCoupon_reduce_price() {
		return coupon_reduce_price;
	}
	public void setCoupon_reduce_price(String coupon_reduce_price) {
		this.coupon_reduce_price = coupon_reduce_price;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAppointmentTime() {
		return appointmentTime;
	}
	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public List<ServiceBean> getServiceList() {
		return serviceList;
	}
	public void setServiceList(List<ServiceBean> serviceList) {
		this.serviceList = serviceList;
	}

}
