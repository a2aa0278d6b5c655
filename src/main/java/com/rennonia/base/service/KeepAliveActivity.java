package com.rennonia.base.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A one-pixel window in the top-left corner that keeps the process in the foreground while the
 * screen is off. CheckTopTask starts it; it finishes when the screen comes back on. Touches
 * outside the pixel go to whatever is underneath.
 */
public class KeepAliveActivity extends Activity {

	private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.START | Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = 1;
		params.height = 1;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		window.setAttributes(params);
		registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(screenOnReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
