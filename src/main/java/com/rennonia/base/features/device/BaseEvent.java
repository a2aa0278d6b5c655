package com.rennonia.base.features.device;

/**
 * Bluetooth connection events. BleService and BluetoothLeService_F1 raise one when a GATT link
 * comes up or goes down, and BleConnectionManager.connectStatus updates the stored device state
 * from it.
 */
public class BaseEvent {

	public enum EventType {
		BLUETOOTH_CONNECTED, BLUETOOTH_DISCONNECTED
	}
}
