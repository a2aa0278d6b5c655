package com.rennonia.base.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.cymevo.yd.MyApplication;
import com.rennonia.base.bean.CreateService;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.features.device.OfflineDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the background services configured in the OaService table. Each row with a positive
 * dataRefreshInterval (seconds) gets a repeating alarm; on each alarm its submitData is posted to
 * ServiceAddress + submitUrl. A successful post stores the time in lastExecuteTime; a failed one is
 * queued with OfflineDataManager for automatic resubmission. While isRunning is false (the
 * configuration is being updated) alarms do nothing.
 */
public class AutoServiceManager {

	public static boolean isRunning = true;

	private static final String ACTION_ALARM = "com.rennonia.base.service.AutoServiceManager.ALARM";
	private static final String EXTRA_INDEX = "index";

	private final String logTag = AutoServiceManager.class.getName();

	private final Context context;
	private final MyApplication app;
	private final AlarmManager alarmManager;
	private final List<CreateService> services;
	private final List<PendingIntent> alarms = new ArrayList<PendingIntent>();

	private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			int index = intent.getIntExtra(EXTRA_INDEX, -1);
			if (!isRunning || index < 0 || index >= services.size()) {
				return;
			}
			execute(services.get(index));
		}
	};

	public AutoServiceManager(Context context) {
		this.context = context;
		this.app = (MyApplication) context.getApplicationContext();
		this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.services = new SQLite(context).GetCreateService();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(alarmReceiver, new IntentFilter(ACTION_ALARM), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(alarmReceiver, new IntentFilter(ACTION_ALARM));
		}

		for (int i = 0; i < services.size(); i++) {
			long intervalMillis = parseSeconds(services.get(i).getDataRefreshInterval()) * 1000;
			if (intervalMillis <= 0) {
				continue;
			}
			Intent intent = new Intent(ACTION_ALARM);
			intent.setPackage(context.getPackageName());
			intent.putExtra(EXTRA_INDEX, i);
			PendingIntent sender = PendingIntent.getBroadcast(context, i, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, sender);
			alarms.add(sender);
		}
	}

	private static long parseSeconds(String value) {
		try {
			return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void execute(final CreateService service) {
		final String address = app.getString("ServiceAddress");
		final String submitUrl = service.getSubmitUrl() == null ? "" : service.getSubmitUrl();
		final String submitData = service.getSubmitData() == null ? "" : service.getSubmitData();
		MyHttpClient httpClient = new MyHttpClient(context, address + submitUrl);
		httpClient.setOnPostByteArrayListener(new MyHttpClient.PostByteArrayListener() {
			@Override
			public void OnComeBack(int id, String result) {
				new SQLite(context).Update("update OaService set lastExecuteTime = ? where name = ?",
						new Object[]{MyTools.GetNowTime(), service.getName()});
			}

			@Override
			public void OnComeBackError(int id, String error) {
				Log.w(logTag, service.getName() + ": " + error);
				OfflineDataManager.getInstance(context).saveAutoSubmitOfflineData(address, submitUrl, submitData);
			}
		});
		httpClient.MyHttpPostString(submitData, MyHttpClient.POST_STRING, 40);
	}

	public void stopAlarmManager() {
		for (PendingIntent sender : alarms) {
			alarmManager.cancel(sender);
		}
		alarms.clear();
		try {
			context.unregisterReceiver(alarmReceiver);
		} catch (Exception e) {
			Log.w(logTag, e.toString());
		}
	}
}
