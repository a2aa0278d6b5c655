package com.rennonia.base.features.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rennonia.base.features.ParentDevice;
import com.pellaDex.interfaces.ICallBack;

public class BleBizManager extends ParentDevice {
	/** 接收蓝牙返回数据的广播接收器 */
	protected static BleDataReceiver bleReceiver;

	/** 目标设备型号 */
	protected String targetDeviceModel;

	protected ICallBack iCallBack;

	protected void registerBleReceiver() {
		// The receiver is static; it is created on the first registration and reused while the
		// same manager registers again. When another manager registers, the old receiver is
		// unregistered and replaced.
		if (bleReceiver != null && bleReceiver.owner() != this) {
			try {
				bleReceiver.owner().mContext.unregisterReceiver(bleReceiver);
			} catch (IllegalArgumentException e) {
			}
			bleReceiver = null;
		}
		if (bleReceiver == null) {
			bleReceiver = new BleDataReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE");
		mContext.registerReceiver(bleReceiver, intentFilter);
	}

	protected void getTargetDeviceModel(String deviceModel) {
		targetDeviceModel = deviceModel;
	}

	class BleDataReceiver extends BroadcastReceiver {

		private BleBizManager owner() {
			return BleBizManager.this;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			byte[] serializable = (byte[]) intent
					.getSerializableExtra("keyData");
			// Hands the raw "keyData" bytes to the hook below, which does nothing here unless a
			// subclass overrides it.
			receivdeBleData(serializable);
		}

	}

	protected void receivdeBleData(byte[] serializable) {
	}

}
