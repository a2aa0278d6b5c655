/*
 * Variant of Location whose editable mode also shows the address. It requests a location, adds a
 * two-line TextView and refreshes it from mMyApplication.getAddress every five seconds on a
 * background thread, posting each update to the UI thread. isLocating controls the loop: onPause
 * and onDestroy clear it, and onStart and onResume set it. onResume also starts a new thread if
 * the old one has finished.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rennonia.base.location.RedLocationManager;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;

/**
 * 使用定位
 */
public class LocationVisible extends Location {
	/**
	 * Shared by the UI thread and refreshThread. The loop checks it only after each sleep and UI
	 * post, so clearing it stops the thread at the next check.
	 */
	private boolean isLocating;

	/**
	 * The thread started by startAddressRefresh, or null in read-only mode.
	 */
	private Thread refreshThread;

	@Override
	protected View setLocationView(String editable) {
		if (TextUtils.equals(editable, "1")) {
			RedLocationManager loctionManager = new RedLocationManager(context);
			loctionManager.getNowLocation();

			LogUtils.logE("数据提交", mSaveSubmitData);
			this.textView = new TextView(context);
			this.textView.setTextSize(SetAttributeUtils.sizeTransform(application7.screenWidth, application7.screenHeight, 16, application7.densityDPI));
			this.textView.setLines(2);
			this.textView.setEllipsize(TextUtils.TruncateAt.END);
			startAddressRefresh(this.textView);
			this.copViewLL.addView(this.textView);
			initListener(this.textView);
			setView(this.copViewLL, this);

			initSaveSubmitData(null, this.copViewLL, false, "", "", this);
		} else {
			this.textView = new TextView(context);
			this.textView.setTextSize(SetAttributeUtils.sizeTransform(application7.screenWidth, application7.screenHeight, 16, application7.densityDPI));
			this.textView.setLines(2);
			this.textView.setEllipsize(TextUtils.TruncateAt.END);
			this.copViewLL.addView(this.textView);
			initListener(this.textView);
			setView(this.copViewLL, this);
		}
		// Unlike Location, both modes add the view to copViewLL and return it.
		return copViewLL;
	}

	private void startAddressRefresh(final TextView addressView) {
		isLocating = true;

		addressView.setText("位置获取中...");

		refreshThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass sleeps 5000 ms and then posts an update through the context cast to
				// Activity, so context must be an Activity. An empty address puts the placeholder
				// back.
				while (isLocating) {
					try {
						Thread.sleep(5000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String address = mMyApplication.getAddress();
							if (TextUtils.isEmpty(address)) {
								addressView.setText("位置获取中...");
							} else {
								addressView.setText(address);
							}
						}
					});
				}
			}
		});
		refreshThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isLocating = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		isLocating = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isLocating = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isLocating = true;
		// A null refreshThread, as in read-only mode, means no restart. Otherwise a finished
		// thread is replaced, and any cached address is shown at once instead of after the first
		// five-second wait.
		if (refreshThread != null && !refreshThread.isAlive()) {
			startAddressRefresh(this.textView);
			if (!TextUtils.isEmpty(mMyApplication.getAddress())) {
				this.textView.setText(mMyApplication.getAddress());
			}
		}
	}
}
