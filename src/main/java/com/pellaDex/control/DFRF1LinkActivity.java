package com.pellaDex.control;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaDex.utils.IntentUtils;
import com.rennonia.base.bean.BleDevice;
import com.rennonia.base.features.device.BleBizManager_F1;
import com.rennonia.base.service.SQLite;

import java.util.HashMap;
import java.util.List;

/**
 * Link page of the F1 band. It shows the F1 band stored in OaBleDevice (MAC, link state and
 * battery) and offers to link it, to drop the link, or to search for a band, which opens
 * BleDeviceSearchActivity for model "f1".
 */
public class DFRF1LinkActivity extends Activity {

	static final String F1 = "f1";

	private TextView deviceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(this);
		title.setText("F1手环连接");
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);
		root.addView(title);

		deviceView = new TextView(this);
		deviceView.setTextSize(16);
		deviceView.setTextColor(Color.DKGRAY);
		root.addView(deviceView);

		Button link = new Button(this);
		link.setText("连接手环");
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BleDevice device = findF1();
				if (device != null) {
					BleDeviceSearchActivity.tempMac = device.getDeviceMac();
					BleDeviceSearchActivity.connect(getApplicationContext(), F1, device.getDeviceMac());
				}
			}
		});
		root.addView(link);

		Button unlink = new Button(this);
		unlink.setText("断开连接");
		unlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BleBizManager_F1.mBluetoothLeServiceF1 != null) {
					BleBizManager_F1.mBluetoothLeServiceF1.disconnect();
				}
			}
		});
		root.addView(unlink);

		Button search = new Button(this);
		search.setText("搜索手环");
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("formName", "");
				params.put("showType", "bledevicesearchController");
				params.put("deviceModel", F1);
				IntentUtils.jumpToWhere(DFRF1LinkActivity.this, params);
			}
		});
		root.addView(search);

		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showDevice();
	}

	private BleDevice findF1() {
		List<BleDevice> devices = new SQLite(this).getBleDeviceData();
		BleDevice found = null;
		for (BleDevice device : devices) {
			if (TextUtils.equals(device.getDeviceModel(), F1)) {
				found = device;
				if ("1".equals(device.getIsPriority())) {
					break;
				}
			}
		}
		return found;
	}

	private void showDevice() {
		BleDevice device = findF1();
		if (device == null) {
			deviceView.setText("尚未绑定F1手环,请先搜索手环");
			return;
		}
		String battery = TextUtils.isEmpty(device.getDeviceBattery()) ? "未知" : device.getDeviceBattery() + "%";
		deviceView.setText("手环: " + device.getDeviceMac()
				+ "\n状态: " + ("1".equals(device.getDeviceConnectStatus()) ? "已连接" : "未连接")
				+ "\n电量: " + battery);
	}
}
