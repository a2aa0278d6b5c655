/*
 * Shows a battery gauge for the stored BLE device whose model is "f1" and refreshes it every 5
 * seconds. createView runs init, which sets isOnTop and opens the database, then inflates the
 * layout, finds the BatteryView and starts the refresh loop. refreshTask reads the level and sends
 * message 1. The handler redraws the gauge while isOnTop is set and posts the task again, so the
 * loop runs until onDestroy removes it.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.BleDevice;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.BatteryView;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

import java.util.List;
import java.util.Map;

public class Battery extends ParentView {
	/**
	 * Set in createView, so it refers to the most recently created instance.
	 */
	public static Battery instance;
	// 更新间隔刷新时间
	private long refreshIntervalMs = 5000;
	/**
	 * Last level read; it keeps its old value when no f1 device exists or the stored value does
	 * not parse.
	 */
	private int batteryLevel;
	private BatteryView batteryView;
	private View rootView;
	private SQLite database;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so
	 * refreshTask and the redraws run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// While not on top the redraw is skipped, but the task is still posted again, so
				// reading continues in the background.
				if (isOnTop) {
					updateBatteryView();
				}
				handler.postDelayed(refreshTask, refreshIntervalMs);
				break;
			}
		}
	};

	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			// The level is read before the message is sent, so the redraw uses the new value.
			readBatteryLevel();
			handler.sendMessage(msg);
		}
	};

	@Override
	public View createView(Context context, DefineFields dfBean,
			RelativeLayout parentLayout, Map<String, Object> sdv) {

		init(context, parentLayout, dfBean, sdv);
		instance = this;
		inflateRootView();
		findBatteryView();
		// Must follow inflateRootView, which inflates rootView.
		initAttribute(rootView, this, parentLayout);
		startRefresh();
		return rootView;
	}

	@Override
	public void setChildViewAttribute() {

	}

	

	@Override
	protected void init(Context context, RelativeLayout parentLayout,
			DefineFields df, Map<String, Object> sdv) {
		super.init(context, parentLayout, df, sdv);
		// isOnTop starts as true so the first refresh draws the gauge.
		this.isOnTop = true;
		this.database = new SQLite(context);
	}

	private void inflateRootView() {
		rootView = LayoutInflaterUtils.actView(context,
				R.layout.view_type_battery);

	}

	private void findBatteryView() {
		batteryView = (BatteryView) rootView
				.findViewById(R.id.BatteryView);

	}

	private void startRefresh() {
		handler.post(refreshTask);

	}

	/**
	 * 从数据库读取f1设备的电池电量
	 */
	private void readBatteryLevel() {
		try {
			List<BleDevice> list = database.getBleDeviceData();
			for (BleDevice d : list) {
				// When several devices have model f1, the last one in the list sets the level.
				if (d.getDeviceModel().equalsIgnoreCase("f1")) {
					batteryLevel = Integer.parseInt(d.getDeviceBattery());
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把电量显示到电池控件上
	 */
	private void updateBatteryView() {
		try{
		// Failures while drawing are swallowed so the refresh loop keeps running.
		batteryView.setPower(batteryLevel);
		}catch(Exception e){
			
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onDestroy() {
		// Removes the pending task and messages; without this the task would post itself again
		// indefinitely.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void onResetValue(Map<String, Object> resultData) {
	}

}
