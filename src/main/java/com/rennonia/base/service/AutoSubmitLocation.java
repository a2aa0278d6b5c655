package com.rennonia.base.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rennonia.base.location.RedLocationManager;

/**
 * Keeps the position sent with every submit (interactiveLatitude / interactiveLongitude) current:
 * after start, a new fix is taken through RedLocationManager every interval until stop.
 * RennoniaService.mAutoSubmitLocation holds the running one.
 */
public class AutoSubmitLocation {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long intervalMillis;

	private final Runnable locateTask = new Runnable() {
		@Override
		public void run() {
			new RedLocationManager(context).getNowLocation();
			handler.postDelayed(this, intervalMillis);
		}
	};

	public AutoSubmitLocation(Context context) {
		this.context = context;
	}

	public void start(long intervalMillis) {
		this.intervalMillis = intervalMillis;
		handler.removeCallbacks(locateTask);
		handler.post(locateTask);
	}

	public void stop() {
		handler.removeCallbacks(locateTask);
	}
}
