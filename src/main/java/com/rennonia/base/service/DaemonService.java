package com.rennonia.base.service;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.cymevo.yd.MyApplication;
import com.rennonia.base.bean.OaSystemSettingBean;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the app process alive in the background when the setting isKeepAlive is "1": it plays
 * the silent track (PlayMusicService), runs CheckTopTask every CHECK_TOP_SECONDS and on screen-off
 * to bring up the one-pixel KeepAliveActivity, and schedules ScheduleService, which starts this
 * service again after the system has killed it. With any other value it stops at once and
 * cancels that job.
 */
public class DaemonService extends Service {

	static final int JOB_ID = 0x1D;
	static final long CHECK_TOP_SECONDS = 30;
	/** JobScheduler does not run periodic jobs more often than every 15 minutes. */
	static final long JOB_PERIOD_MILLIS = 15 * 60 * 1000;

	private final String logTag = DaemonService.class.getName();

	private boolean keepAlive;
	private ScheduledExecutorService executor;

	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CheckTopTask.startKeepAliveActivity(context);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		OaSystemSettingBean settings = MyApplication.mOaSystemSettingBean;
		if (settings == null) {
			// Restarted in a new process before the launcher has read the settings.
			settings = new SQLite(this).getOaSystemSettingBeanData();
		}
		keepAlive = settings != null && TextUtils.equals(settings.getIsKeepAlive(), "1");
		if (!keepAlive) {
			cancelJob();
			stopSelf();
			return;
		}
		startService(new Intent(this, PlayMusicService.class));
		executor = Executors.newSingleThreadScheduledExecutor();
		executor.scheduleAtFixedRate(new CheckTopTask(getApplicationContext()), CHECK_TOP_SECONDS,
				CHECK_TOP_SECONDS, TimeUnit.SECONDS);
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		scheduleJob();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return keepAlive ? START_STICKY : START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (keepAlive) {
			executor.shutdownNow();
			try {
				unregisterReceiver(screenOffReceiver);
			} catch (Exception e) {
				Log.w(logTag, e.toString());
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void scheduleJob() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
		if (scheduler == null) {
			return;
		}
		JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(this, ScheduleService.class))
				.setPeriodic(JOB_PERIOD_MILLIS)
				.build();
		scheduler.schedule(job);
	}

	private void cancelJob() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
		if (scheduler != null) {
			scheduler.cancel(JOB_ID);
		}
	}
}
