/*
 * Keeps one parking-space subscription dialog behind a singleton. showSubscribe inflates the
 * subscribe layout, then builds and shows a dialog that outside touches cannot cancel. It stores
 * that dialog so dismissDialog can close it later.
 */
package com.pellaDex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.cymevo.yd.R;

/**
 * 智慧停车位 所有的 Dialog
 * 
 *
 */
public class ParkingSpaceDialogUtils {

	//实例化该对象
	private static ParkingSpaceDialogUtils instance;
	//对话框对象
	private AlertDialog dialog;

	/**
	 * The private constructor leaves getInstance as the only way to obtain the shared instance.
	 */
	private ParkingSpaceDialogUtils(){};

	/**
	 * 单例初始化
	 */
	public static ParkingSpaceDialogUtils getInstance(){
		if (instance == null) {
			synchronized (ParkingSpaceDialogUtils.class) {
				if (instance == null) {
					instance = new ParkingSpaceDialogUtils();
				}
			}
		}
		return instance;
	}

	public AlertDialog showSubscribe(Context context, SaveDatafieldsValue datafieldsValue){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LinearLayout layout= (LinearLayout) LayoutInflaterUtils.actView(context, R.layout.parking_space_dialog_subscribe);
		bindSubscribeViews(layout, datafieldsValue);
		builder.setView(layout);
		builder.create().setCanceledOnTouchOutside(true);
		// This is the dialog that is shown, stored and returned, so callers and dismissDialog
		// share one object.
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
	
	private void bindSubscribeViews(LinearLayout layout, SaveDatafieldsValue dv) {
		layout.findViewById(R.id.destination);
		layout.findViewById(R.id.position);
		layout.findViewById(R.id.price);
		layout.findViewById(R.id.subscribe);
	}

	/**
	 * 关闭对话框
	 */
	public void dismissDialog() {
		// Clears the field after dismissing, so repeated calls do nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
