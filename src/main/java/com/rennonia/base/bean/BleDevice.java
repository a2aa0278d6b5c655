package com.rennonia.base.bean;

/**
 * A Bluetooth device bound to a user, as kept in the OaBleDevice table: model, name, MAC
 * address, UUID, battery level, connect status ("1" = connected) and whether it is the preferred
 * device.
 */
public class BleDevice {
	private String userId;
	private String deviceModel;
	private String deviceName;
	private String deviceMac;
	private String deviceUUID;
	private String deviceBattery;
	private String deviceConnectStatus;
	private String isPriority;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public String getDeviceBattery() {
		return deviceBattery;
	}

	public void setDeviceBattery(String deviceBattery) {
		this.deviceBattery = deviceBattery;
	}

	public String getDeviceConnectStatus() {
		return deviceConnectStatus;
	}

	public void setDeviceConnectStatus(String deviceConnectStatus) {
		this.deviceConnectStatus = deviceConnectStatus;
	}

	public String getIsPriority() {
		return isPriority;
	}

	public void setIsPriority(String isPriority) {
		this.isPriority = isPriority;
	}
}
