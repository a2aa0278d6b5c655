package com.rennonia.base.features.device;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bound Bluetooth LE service for the "universal" devices (BleBizManager_Universal and the managers
 * built on it). It holds one GATT link in mBluetoothGatt and reports what happens on it as
 * broadcasts of this app with the com.example.bluetooth.le.* actions that
 * BleBizManager_Universal listens for. Data arrives as EXTRA_DATA_LIST: one unsigned decimal
 * string per byte, e.g. {0xFD, 0xFC} gives ["253", "252"]. Link changes are also handed to
 * BleConnectionManager.connectStatus on the main thread.
 */
@SuppressLint("MissingPermission")
public class BleService extends Service {

	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String ACTION_CHAR_READED = "com.example.bluetooth.le.ACTION_CHAR_READED";
	public static final String EXTRA_DATA_LIST = "com.example.bluetooth.le.EXTRA_DATA_LIST";

	private final String logTag = BleService.class.getName();

	private final IBinder binder = new LocalBinder();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private BluetoothAdapter mBluetoothAdapter;

	public BluetoothGatt mBluetoothGatt;

	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The link is closed when the last client unbinds.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	/**
	 * @return false when the device has no Bluetooth adapter.
	 */
	public boolean init() {
		if (mBluetoothAdapter == null) {
			BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (manager != null) {
				mBluetoothAdapter = manager.getAdapter();
			}
		}
		return mBluetoothAdapter != null;
	}

	/**
	 * Opens a GATT link to the device with this MAC address, replacing any earlier link.
	 *
	 * @return false when there is no adapter or the address is not a valid MAC address.
	 */
	public boolean connect(String address) {
		if (!init() || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.w(logTag, "connect: no adapter or bad address " + address);
			return false;
		}
		close();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mBluetoothGatt = device.connectGatt(this, false, gattCallback);
		return mBluetoothGatt != null;
	}

	/**
	 * Drops the link but keeps mBluetoothGatt, so its services stay readable until close().
	 */
	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				send(new Intent(ACTION_GATT_CONNECTED));
				reportLink(BaseEvent.EventType.BLUETOOTH_CONNECTED);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				send(new Intent(ACTION_GATT_DISCONNECTED));
				reportLink(BaseEvent.EventType.BLUETOOTH_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				send(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				return;
			}
			byte[] value = characteristic.getValue();
			Intent intent = dataIntent(ACTION_CHAR_READED, value);
			List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
			if (descriptors.size() > 0) {
				intent.putExtra("desriptor1", descriptors.get(0).getUuid().toString());
			}
			if (descriptors.size() > 1) {
				intent.putExtra("desriptor2", descriptors.get(1).getUuid().toString());
			}
			intent.putExtra("StringValue", value == null ? "" : new String(value));
			intent.putExtra("HexValue", toHex(value));
			intent.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			send(intent);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			send(dataIntent(ACTION_DATA_AVAILABLE, characteristic.getValue()));
		}
	};

	private Intent dataIntent(String action, byte[] value) {
		Intent intent = new Intent(action);
		ArrayList<String> list = new ArrayList<String>();
		if (value != null) {
			for (byte b : value) {
				list.add(String.valueOf(b & 0xFF));
			}
		}
		intent.putStringArrayListExtra(EXTRA_DATA_LIST, list);
		return intent;
	}

	static String toHex(byte[] value) {
		StringBuilder sb = new StringBuilder();
		if (value != null) {
			for (byte b : value) {
				sb.append(String.format("%02X", b & 0xFF));
			}
		}
		return sb.toString();
	}

	private void send(Intent intent) {
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void reportLink(final BaseEvent.EventType eventType) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				BleConnectionManager.getInstance(getApplicationContext()).connectStatus(eventType);
			}
		});
	}
}
