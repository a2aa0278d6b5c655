/*
 * Coordinates one static loading dialog across a queue of tasks, each call tagged with a timeType
 * from Const. A FIRST_TIME or ONLY_ONE_TIME show creates the dialog if none exists, while
 * INPROGRESS and LAST_TIME shows leave it alone. Only a LAST_TIME or ONLY_ONE_TIME close cancels
 * and clears it. showSelectDialog separately offers a two-button choice.
 */
package com.pellaDex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.rennonia.base.viewitems.LoadingDialog;
import com.pellaDex.Const;

/**
 * 进度等待工具类
 */
public class ProgressDialogUtil {
	private static LoadingDialog loadingDialog;
	public static final int ONLY_ONE_TIME = Const.ONLY_ONE_TIME; // 仅要弹出进度条就弹
	public static final int FIRST_TIME = Const.FIRST_TIME; //第一次就弹
	public static final int INPROGRESS = Const.INPROGRESS; //包含在其中就弹
	public static final int LAST_TIME = Const.LAST_TIME; //最后一次就去掉

	/**
	 * 显示进度等待框
	 * 
	 * @param context
	 * @param message   :显示的内容
	 * @param timeType ：进度框弹出类型，主要在队列任务中使用
	 * 
	 */
	public static void showPrgressDialog(Context context,String message,int timeType) {
		
		// The message is set only when the dialog is created, so a second FIRST_TIME call while
		// one exists keeps the first message.
		if (timeType == FIRST_TIME || timeType == ONLY_ONE_TIME) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context);
				loadingDialog.SetDisPlayMessage(message); // 设置提示信息
				loadingDialog.setOnCancelLoadingDialog(new LoadingDialog.LoadingDialogCancelListener() {

					@Override
					public void CancelLoadingDialog() {
						// This cancel does not clear the static field; only closeProgressDialog
						// resets it, so a new show creates nothing until that runs.
						loadingDialog.Cancel();
						System.out.println("Cancel——Dialog");
						System.gc();
					}
				});
			}
		}
	}

	/**
	 * 关闭进度等待框
	 * 
	 * @param timeType :最后一次加载进度条
	 */
	public static void closeProgressDialog(int timeType) {
		if (timeType == LAST_TIME || timeType == ONLY_ONE_TIME) { //最后一次将Dialog 垃圾回收
			if (loadingDialog != null) {
				loadingDialog.Cancel();
				loadingDialog = null;
			}
		}

	}
	
	/**
	 * 显示选择框
	 * @param context
	 * @param message 提示内容
	 * @param confirmStr 确认按钮文字
	 * @param cancelStr 取消按钮文字
	 */
	public static void showSelectDialog(Context context,String message,String confirmStr, String cancelStr,final CallBackPositive callBackPositive, final CallBackNegative callBackNegative){
		// Both callbacks must be non-null: each button forwards the dialog and button index to its
		// callback, and a null one throws when its button is tapped.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callBackPositive.onPositive(dialog, which);
			}
		}).setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callBackNegative.onNegative(dialog, which);
			}
		});
		builder.create();
		builder.show();
	}
	
	public interface CallBackPositive{
		void onPositive(DialogInterface dialog, int which);
	}
	
	public interface CallBackNegative{
		void onNegative(DialogInterface dialog, int which);
	}

}
