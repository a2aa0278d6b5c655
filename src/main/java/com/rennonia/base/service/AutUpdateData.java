package com.rennonia.base.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cymevo.yd.MyApplication;
import com.rennonia.base.bean.OaSystemSettingBean;
import com.rennonia.base.features.device.OfflineDataManager;

/**
 * Uploads the automatically saved offline data while RennoniaService runs. When the setting
 * autoSubmitOffLineData is "1", every CHECK_INTERVAL the oldest request queued by
 * OfflineDataManager is sent again; a success removes it from the queue.
 */
public class AutUpdateData {

	static final long CHECK_INTERVAL = 60 * 1000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable submitTask = new Runnable() {
		@Override
		public void run() {
			OfflineDataManager.getInstance(context).submitOffLineSaveData();
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	public AutUpdateData(Context context) {
		this.context = context;
		OaSystemSettingBean settings = MyApplication.mOaSystemSettingBean;
		if (settings != null && TextUtils.equals(settings.getAutoSubmitOffLineData(), "1")) {
			handler.postDelayed(submitTask, CHECK_INTERVAL);
		}
	}

	public void DestroyAutUpdateData() {
		handler.removeCallbacks(submitTask);
	}
}
