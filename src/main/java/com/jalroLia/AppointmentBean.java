/*
 * Holds one appointment slot: shop id, current and appointment times and people as strings, plus
 * two flags for whether the slot is full and whether it is selected. Nothing here checks or
 * converts the values.
 */
package com.jalroLia;

public class AppointmentBean {
	private String shopID;
	private String presentTime;//当前时间
	private String appointmentTime;//预约时间
	private String appointmentPeople;
	/**
	 * Defaults to the string "0" rather than null, so reading it before any setter call yields
	 * "0".
	 */
	private String isAppointmentMan="0";//是否预约
	private String id;
	/**
	 * Both flags start false and are independent of each other, so a slot can be marked selected
	 * while also full.
	 */
	private boolean full=false;//是否已满
	private boolean check = false;//是否选中
	
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public boolean isFull() {
		return full;
	}
	public void setFull(boolean full) {
		this.full = full;
	}
	public String getShopID() {
		return shopID;
	}
	public void setShopID(String shopID) {
		this.shopID = shopID;
	}
	public String getPresentTime() {
		return presentTime;
	}
	public void setPresentTime(String presentTime) {
		this.presentTime = presentTime;
	}
	public String getAppointmentTime() {
		return appointmentTime;
	}
	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}
	public String getAppointmentPeople() {
		return appointmentPeople;
	}
	public void setAppointmentPeople(String appointmentPeople) {
		this.appointmentPeople = appointmentPeople;
	}
	public String getIsAppointmentMan() {
		return isAppointmentMan;
	}
	public void setIsAppointmentMan(String isAppointmentMan) {
		this.isAppointmentMan = isAppointmentMan;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
