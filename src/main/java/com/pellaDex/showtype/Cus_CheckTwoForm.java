/*
 * Shows the user's latest health check as a two-column grid and offers two measurement buttons for
 * bound Bluetooth devices. createView builds the view, enables each button only when a matching
 * device model is bound, and requests checkTop records. downloadResponse copies the first record's
 * six readings into valueList, and refreshItems moves them into the reading fields, shows empty
 * ones as --, and gives CheckTwoAdapter one map per reading. A button tap sends a device command
 * through TargetManager and tells the user with a toast.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.rennonia.base.bean.BleDevice;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SQLite;
import com.pellaDex.adapter.CheckTwoAdapter;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康检测数据表单（网格），带设备测量按钮
 * 
 */

public class Cus_CheckTwoForm extends ParentForm implements View.OnClickListener, DownloadDataIf {

	/** 中间内容布局 */
	private View contentView;

	/** 两个测量按钮控件 */
	private Button accurateButton, checkButton;

	/** 适配器 */
	private CheckTwoAdapter adapter;
	/** 列表控件 */
	private GridView gridView;
	/** 列表数据集合 */
	private List<String> valueList;
	private List<Map<String, Object>> itemList;

	/**
	 * Current readings, rewritten by refreshItems and applyDefaults on each answer.
	 */
	private String bloodPressure, bloodOxygen, bloodSugar, temperature, heartRate, breathRate;

	private TargetManager targetManager;

	private android.content.Context savedContext;

	@Override
	public View createView(Context context, Map<String, Object> cfg, LinearLayout layout) {
		super.init(context, cfg);
		contentView = LayoutInflaterUtils.actView(context, R.layout.cus_form_check_two);
		initHelpers();
		initViews();
		initData();
		layout.addView(contentView);
		return layout;
	}

	@Override
	protected void setForm() {

	}

	/** 获取控件、初始化全局变量 */
	private void initHelpers() {
		this.savedContext = context;
		adapter = new CheckTwoAdapter(context);
		mDownloadFromServerThird = new DownloadFromServerThird(context, this);
		targetManager = new TargetManager();
	}

	private void initViews() {
		boolean isHasF1 = false;
		boolean hasBluetoothBP = false;
		gridView = (GridView) contentView.findViewById(R.id.checkNSGV);
		gridView.setAdapter(adapter);

		accurateButton = (Button) contentView.findViewById(R.id.accurateBTN);
		checkButton = (Button) contentView.findViewById(R.id.checkBTN);
		List<BleDevice> list = sqLite.getBleDeviceData();

		for (BleDevice bleDevice : list) {
			// Each flag turns true at the first bound device whose model matches and then stays
			// true.
			isHasF1 = isHasF1 ? isHasF1 : TextUtilsOA.equalsIgnoreCase(bleDevice.getDeviceModel(), "f1");
			hasBluetoothBP = hasBluetoothBP ? hasBluetoothBP : TextUtilsOA.equalsIgnoreCase(bleDevice.getDeviceModel(), "BluetoothBP");
		}
		// 精准测量需要血压设备，手环测量需要 f1 手环
		if (hasBluetoothBP) {
			// Only a button whose device is bound gets this form as click listener; the other is
			// relabelled and greyed out and ignores taps.
			accurateButton.setOnClickListener(this);
		} else {
			accurateButton.setText("未绑定精准血压设备");
			accurateButton.setBackgroundColor(Color.parseColor("#BFBFBF"));
		}
		if (isHasF1) {
			checkButton.setOnClickListener(this);
		} else {
			checkButton.setText("未绑定智能测量手环");
			checkButton.setBackgroundColor(Color.parseColor("#BFBFBF"));
		}

	}

	/**
	 * 初始化数据集合和网格样式，并加载数据
	 */
	private void initData() {
		valueList = new ArrayList<>();
		itemList = new ArrayList<>();
		// Two columns give three rows for six readings, and the 1-pixel gaps let the grey
		// background show as divider lines.
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setBackgroundColor(context.getResources().getColor(R.color.gray_text_l));
		downloadCheckData();
	}

	/**
	 * 加载表单数据
	 */
	private void downloadCheckData() {
		String userId = MyApp.getString("UserID");
		// Newest submission first, so the first record is the latest check.
		mDownloadFromServerThird.downloadStart("checkTop", "UserId=" + userId + " order by submitTime desc");
	}

	@Override
	public void downloadResponse(List<SaveDatafieldsValue> arg0, String pkey) {
		// An answer with no records leaves the grid unchanged.
		if (arg0.size() > 0) {
			// 填充值数据
			fillValues(arg0);
			// 刷新布局UI
			refreshItems();
			adapter.setItems(itemList);
		}
	}

	/**
	 * 取第一条记录填充值集合
	 * 
	 * @param arg0
	 */
	private void fillValues(List<SaveDatafieldsValue> arg0) {
		valueList.clear();
		// Only the first, newest record is used.
		SaveDatafieldsValue data = arg0.get(0);
		String bloodPressure = data.GetFieldValue("bloodPressure");
		String bloodOxygen = data.GetFieldValue("bloodOxygen");
		String bloodSugar = data.GetFieldValue("bloodSugar");
		String temperature = data.GetFieldValue("temperature");
		String heartRate = data.GetFieldValue("heartRate");
		String breathRate = data.GetFieldValue("breathRate");

		valueList.add(bloodPressure);
		valueList.add(bloodOxygen);
		valueList.add(bloodSugar);
		valueList.add(temperature);
		valueList.add(heartRate);
		valueList.add(breathRate);
	}

	/**
	 * 刷新布局UI
	 */
	private void refreshItems() {
		// Expects the six readings fillValues stores, in this order.
		bloodPressure = valueList.get(0);
		bloodOxygen = valueList.get(1);
		bloodSugar = valueList.get(2);
		temperature = valueList.get(3);
		heartRate = valueList.get(4);
		breathRate = valueList.get(5);

		// 空的健康参数数值显示为 --
		applyDefaults(new String[] { bloodPressure, bloodOxygen, bloodSugar, temperature, heartRate, breathRate });

		String[] item1 = { "blood_pressure.png", "血压", bloodPressure, "mmHg" };
		String[] item2 = { "blood_oxygen.png", "血氧", bloodOxygen, "%" };
		String[] item3 = { "blood_sugar.png", "血糖", bloodSugar, "mmol/L" };
		String[] item4 = { "temperature.png", "体温", temperature, "℃" };
		String[] item5 = { "heart_rate.png", "心率", heartRate, "次/分" };
		String[] item6 = { "breath_rate.png", "呼吸频率", breathRate, "次/分" };

		List<String[]> list = new ArrayList<>();
		list.add(item1);
		list.add(item2);
		list.add(item3);
		list.add(item4);
		list.add(item5);
		list.add(item6);
		itemList.clear();
		for (String[] item : list) {
			String contentText = item[2];
			Map<String, Object> map = new HashMap<>();
			map.put("iconImg", item[0]);
			map.put("leftText", item[1]);
			map.put("content", contentText);
			map.put("unit", item[3]);
			itemList.add(map);
		}

	}

	/**
	 * 如果值为空，则将默认值设置为 --
	 * 
	 * @param defaults
	 */
	private void applyDefaults(String[] defaults) {
		// Relies on the order bloodPressure through breathRate that refreshItems passes in.
		List<String> defaultList = Arrays.asList(defaults);
		bloodPressure = dashIfEmpty(defaultList.get(0));
		bloodOxygen = dashIfEmpty(defaultList.get(1));
		bloodSugar = dashIfEmpty(defaultList.get(2));
		temperature = dashIfEmpty(defaultList.get(3));
		heartRate = dashIfEmpty(defaultList.get(4));
		breathRate = dashIfEmpty(defaultList.get(5));
	}

	private String dashIfEmpty(String str) {
		// TextUtils.isEmpty treats null as empty too, so a missing field also shows as --.
		return TextUtils.isEmpty(str) ? "--" : str;
	}

	private boolean hasConnectedDevice() {
		// 有任一已绑定设备处于连接状态时返回true
		boolean anyConnected = false;
		try {
			// Read from the database on each tap so the current status is used; status "1" counts
			// as connected, and an exception is logged and leaves what was found before it.
			List<BleDevice> array = new SQLite(context).getBleDeviceData();
			for (int i = 0; i < array.size(); i++) {
				boolean isConnected = array.get(i).getDeviceConnectStatus().equals("1");
				anyConnected = isConnected ? true : anyConnected;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return anyConnected;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accurateBTN:
			// Sent without a connection check; this button only has a listener when a BluetoothBP
			// device is bound.
			targetManager.judge(context, "deviceCommand:BleBizManager_BluetoothBP$measureBloodPressure$[{%27deviceModel%27:%27BluetoothBP%27}]", null, null);
			ToastUtils.longShow(context, "已请求精准测量，请确保设备已通电，并静候检测启动，测试将在2分钟内开始。");
			break;
		case R.id.checkBTN:
			// The wristband command goes out while any bound device is connected, not only the f1.
			if (hasConnectedDevice()) {// 如果连接了设备
				ToastUtils.longShow(context, "已请求手环测量，请确保设备已通电，并静候检测启动，测试即将开始。");
				targetManager.judge(context, "deviceCommand:BleBizManager_F1$kReceiveMeasureAll$[{%27deviceModel%27:%27f1%27}]", null, null);
			} else {
				ToastUtils.shortShow(context, "设备尚未连接，请稍候");
			}
			break;
		}
	}

}
