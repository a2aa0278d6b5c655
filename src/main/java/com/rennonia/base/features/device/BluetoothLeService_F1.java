package com.rennonia.base.features.device;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Bound Bluetooth LE service for the F1 band. After the services are discovered it switches on
 * notification for every characteristic that offers it, one descriptor write at a time, and
 * forwards each notified packet as the broadcast co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE
 * with the raw bytes in "keyData", which BleBizManager.BleDataReceiver reads. Link changes are
 * handed to BleConnectionManager.connectStatus on the main thread.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService_F1 extends Service {

	public static final String ACTION_DATA_AVAILABLE = "co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE";

	/** Client Characteristic Configuration descriptor. */
	private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final String logTag = BluetoothLeService_F1.class.getName();

	private final IBinder binder = new LocalBinder();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<BluetoothGattDescriptor> pendingNotifications = new LinkedList<BluetoothGattDescriptor>();

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;

	public class LocalBinder extends Binder {
		public BluetoothLeService_F1 getService() {
			return BluetoothLeService_F1.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	/**
	 * @return false when the device has no Bluetooth adapter.
	 */
	public boolean initialize() {
		if (mBluetoothAdapter == null) {
			BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (manager != null) {
				mBluetoothAdapter = manager.getAdapter();
			}
		}
		return mBluetoothAdapter != null;
	}

	/**
	 * Opens a GATT link to the band with this MAC address, replacing any earlier link.
	 *
	 * @param autoConnect passed to connectGatt: true waits for the band to come in range.
	 * @return false when there is no adapter or the address is not a valid MAC address.
	 */
	public boolean connect(String address, boolean autoConnect) {
		if (!initialize() || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.w(logTag, "connect: no adapter or bad address " + address);
			return false;
		}
		close();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		synchronized (pendingNotifications) {
			mBluetoothGatt = device.connectGatt(this, autoConnect, gattCallback);
			return mBluetoothGatt != null;
		}
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		synchronized (pendingNotifications) {
			pendingNotifications.clear();
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}
		}
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				reportLink(BaseEvent.EventType.BLUETOOTH_CONNECTED);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				reportLink(BaseEvent.EventType.BLUETOOTH_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				return;
			}
			synchronized (pendingNotifications) {
				if (gatt != mBluetoothGatt) {
					return;
				}
				pendingNotifications.clear();
				for (BluetoothGattService service : gatt.getServices()) {
					for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
						if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
							continue;
						}
						gatt.setCharacteristicNotification(characteristic, true);
						BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR);
						if (descriptor != null) {
							descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							pendingNotifications.add(descriptor);
						}
					}
				}
				writeNextDescriptor(gatt);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			writeNextDescriptor(gatt);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Intent intent = new Intent(ACTION_DATA_AVAILABLE);
			intent.putExtra("keyData", characteristic.getValue());
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	};

	/** GATT takes one request at a time, so each descriptor is written after the last one ends. */
	private void writeNextDescriptor(BluetoothGatt gatt) {
		synchronized (pendingNotifications) {
			BluetoothGattDescriptor next = pendingNotifications.poll();
			if (next != null && gatt == mBluetoothGatt) {
				gatt.writeDescriptor(next);
			}
		}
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
