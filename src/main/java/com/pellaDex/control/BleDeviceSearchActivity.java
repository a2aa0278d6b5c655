package com.pellaDex.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.pellaDex.utils.IntentUtils;
import com.rennonia.base.features.device.BleBizManager_F1;
import com.rennonia.base.features.device.BleBizManager_Universal;
import com.rennonia.base.service.SQLite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Searches for Bluetooth LE devices and links the one the user picks. The pick is stored in table
 * OaBleDevice as the only priority device of the current user, its MAC, name and UUID are kept in
 * tempMac, tempBleDeviceName and tempUUID until BleConnectionManager sees the link come up, and a
 * connection is opened through the F1 service for model "f1" or the universal service for any
 * other. The model is the page's "deviceModel" entry, or else the device name in lower case.
 */
@SuppressLint("MissingPermission")
public class BleDeviceSearchActivity extends Activity {

	public static String tempMac = "";
	public static String tempBleDeviceName = "";
	public static String tempUUID = "";

	static final long SCAN_PERIOD = 10 * 1000;
	/** How often, and how many times, to look for the bound service before connecting. */
	static final long BIND_POLL_MILLIS = 500;
	static final int BIND_POLL_TIMES = 20;

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private BluetoothAdapter bluetoothAdapter;
	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<String> listAdapter;
	private TextView stateView;
	private boolean scanning = false;

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addDevice(device);
				}
			});
		}
	};

	private final Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			stopScanning();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(this);
		title.setText("搜索蓝牙设备");
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);
		root.addView(title);

		stateView = new TextView(this);
		stateView.setTextColor(Color.DKGRAY);
		root.addView(stateView);

		Button searchButton = new Button(this);
		searchButton.setText("重新搜索");
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScanning();
			}
		});
		root.addView(searchButton);

		ListView listView = new ListView(this);
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(devices.get(position));
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = manager == null ? null : manager.getAdapter();
		startScanning();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopScanning();
	}

	private void startScanning() {
		if (bluetoothAdapter == null) {
			stateView.setText("本设备不支持蓝牙");
			return;
		}
		if (!bluetoothAdapter.isEnabled()) {
			stateView.setText("请先打开蓝牙");
			return;
		}
		stopScanning();
		devices.clear();
		listAdapter.clear();
		scanning = bluetoothAdapter.startLeScan(scanCallback);
		stateView.setText(scanning ? "正在搜索..." : "搜索失败");
		if (scanning) {
			handler.postDelayed(stopScan, SCAN_PERIOD);
		}
	}

	private void stopScanning() {
		handler.removeCallbacks(stopScan);
		if (scanning && bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(scanCallback);
			stateView.setText(devices.isEmpty() ? "未找到设备" : "搜索完毕,请选择设备");
		}
		scanning = false;
	}

	void addDevice(BluetoothDevice device) {
		for (BluetoothDevice known : devices) {
			if (known.getAddress().equals(device.getAddress())) {
				return;
			}
		}
		devices.add(device);
		String name = device.getName();
		listAdapter.add((TextUtils.isEmpty(name) ? "未知设备" : name) + "\n" + device.getAddress());
	}

	private void select(BluetoothDevice device) {
		stopScanning();
		String mac = device.getAddress();
		String name = device.getName() == null ? "" : device.getName();
		ParcelUuid[] uuids = device.getUuids();
		String uuid = uuids != null && uuids.length > 0 ? uuids[0].toString() : "";
		String model = deviceModel(name);

		tempMac = mac;
		tempBleDeviceName = name;
		tempUUID = uuid;

		MyApplication app = (MyApplication) getApplicationContext();
		SQLite sqLite = new SQLite(this);
		sqLite.Update("update OaBleDevice set isPriority = ?", new Object[]{"0"});
		sqLite.Delete("delete from OaBleDevice where deviceMac = ?", new String[]{mac});
		sqLite.addSQL("insert into OaBleDevice (uId,deviceModel,deviceName,deviceMac,deviceUUID,deviceBattery,"
				+ "deviceConnectStatus,isPriority) values (?,?,?,?,?,?,?,?)",
				new Object[]{app.getUserID(), model, name, mac, uuid, "", "0", "1"});

		connect(getApplicationContext(), model, mac);
		setResult(RESULT_OK);
		finish();
	}

	private String deviceModel(String deviceName) {
		if (getIntent().hasExtra("data")) {
			Map<String, Object> data = IntentUtils.getIntentData(this);
			Object model = data.get("deviceModel");
			if (model != null && !TextUtils.isEmpty(model.toString())) {
				return model.toString();
			}
		}
		return deviceName.toLowerCase();
	}

	/**
	 * Binds the service for the model and connects as soon as the binding has delivered it.
	 */
	static void connect(Context context, final String model, final String mac) {
		final boolean f1 = TextUtils.equals(model, "f1");
		if (f1) {
			BleBizManager_F1.getInstance(context).bindBleService();
		} else {
			BleBizManager_Universal.getInstance(context).bindBleService();
		}
		handler.post(new Runnable() {
			private int tries = 0;

			@Override
			public void run() {
				if (f1 && BleBizManager_F1.mBluetoothLeServiceF1 != null) {
					BleBizManager_F1.mBluetoothLeServiceF1.connect(mac, false);
				} else if (!f1 && BleBizManager_Universal.mBleService != null) {
					BleBizManager_Universal.mBleService.connect(mac);
				} else if (++tries < BIND_POLL_TIMES) {
					handler.postDelayed(this, BIND_POLL_MILLIS);
				}
			}
		});
	}
}
