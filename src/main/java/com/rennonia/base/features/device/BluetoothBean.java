/*
 * Pairs a scanned Bluetooth device with its signal strength so both travel together, with a
 * readable string form.
 */
package com.rennonia.base.features.device;

import android.bluetooth.BluetoothDevice;

public class BluetoothBean {
    //蓝牙设备
    private BluetoothDevice device;
    //蓝牙信号强度
    private int rssi;

    // 获取rssi
    public int getRssi() {
        return rssi;
    }

    // 设置rssi
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
    @Override
    public String toString() {
        // Requires device to be set, because it reads the device's address directly.
        return "BluetoothBean{" +
                "device=" + device.getAddress() +
                ", rssi=" + rssi +
                '}';
    }
}
