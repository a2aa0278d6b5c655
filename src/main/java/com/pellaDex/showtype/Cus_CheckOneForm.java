/*
 * Shows the logged-in user's latest health check as a six-row list. createView builds the view and
 * requests checkTop records, downloadResponse copies the first record's six readings into
 * valueList, and refreshItems turns them into icon, label, value and unit maps that
 * CheckOneAdapter displays. Both lists are refilled on each answer.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.CheckOneAdapter;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康检测数据表单（列表）
 * 
 */

public class Cus_CheckOneForm extends ParentForm implements DownloadDataIf {

	/** 中间内容布局 */
	private View contentView;

	/** 适配器 */
	private CheckOneAdapter adapter;
	/** 列表控件 */
	private ListView listView;
	/** 列表数据集合 */
	private List<String> valueList;
	/**
	 * One map per reading with keys iconImg, leftText, content and unit, rebuilt by refreshItems.
	 */
	private List<Map<String, Object>> itemList;

	@Override
	public View createView(Context context, Map<String, Object> cfg, LinearLayout layout) {
		super.init(context, cfg);
		contentView = LayoutInflaterUtils.actView(context, R.layout.cus_form_check_one);

		// Order matters: the adapter made here is attached in initViews, and initData creates the
		// lists before it starts the download.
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
		adapter = new CheckOneAdapter(context);
		mDownloadFromServerThird = new DownloadFromServerThird(context, this);
	}

	private void initViews() {
		listView = (ListView) contentView.findViewById(R.id.checkNSLV);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化数据集合并加载数据
	 */
	private void initData() {
		valueList = new ArrayList<>();
		itemList = new ArrayList<>();
		downloadCheckData();
	}

	/**
	 * 加载表单数据
	 */
	private void downloadCheckData() {
		String userId = MyApp.getString("UserID");
		// Newest submission first, so the first returned record is the latest check.
		mDownloadFromServerThird.downloadStart("checkTop", "UserId=" + userId + " order by submitTime desc");
	}

	/**
	 * 刷新布局UI
	 */
	private void refreshItems() {

		// Relies on fillValues having stored exactly six readings in this order; fewer would throw
		// here.
		String[] item1 = { "blood_pressure.png", "血压", valueList.get(0), "mmHg" };
		String[] item2 = { "blood_oxygen.png", "血氧", valueList.get(1), "%" };
		String[] item3 = { "blood_sugar.png", "血糖", valueList.get(2), "mmol/L" };
		String[] item4 = { "temperature.png", "体温", valueList.get(3), "℃" };
		String[] item5 = { "heart_rate.png", "心率", valueList.get(4), "次/分" };
		String[] item6 = { "breath_rate.png", "呼吸频率", valueList.get(5), "次/分" };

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
			// Empty or null readings are shown as --.
			if (TextUtils.isEmpty(contentText)) {
				contentText = "--";
			}
			Map<String, Object> map = new HashMap<>();
			map.put("iconImg", item[0]);
			map.put("leftText", item[1]);
			map.put("content", contentText);
			map.put("unit", item[3]);
			itemList.add(map);
		}

	}

	@Override
	public void downloadResponse(List<SaveDatafieldsValue> arg0, String pkey) {
		// An empty answer leaves the list as it was.
		if (arg0.size() > 0) {
			// 填充值数据
			fillValues(arg0);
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
		// Only the first record is read; the rest of the answer is ignored.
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

}
