/*
 * Shows app dialogs through a lazily created singleton. One is an About box built from version
 * data and the application-wide settings bean; the other is a template dialog whose view
 * CommandCenter builds from a form description. Only the template dialog is kept in the dialog
 * field, so dismissDialog closes that one and not the About box, which closes from its own button.
 */
package com.pellaDex.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pellaDex.commandcenter.CommandCenter;
import com.cymevo.yd.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.litepal.R;

/**
 * 对话框工具类
 */
public class DiaLogUtils {

	//实例化该对象
	private static DiaLogUtils instance;
	//对话框对象
	private Dialog dialog;
	/**
	 * 单例初始化
	 */
	public static DiaLogUtils getInstance(){
		// Double-checked locking: the unlocked test skips the lock once the instance exists, and
		// the second test inside the lock stops two threads that both passed the first from each
		// making an instance.
		if (instance == null) {
			synchronized (DiaLogUtils.class) {
				if (instance == null) {
					instance = new DiaLogUtils();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 显示  关于我们 Dialog
	 */
	public void showAboutUs(Context context){

		int versionCode = VersionTool.getVersionCode(context);
		String versionName = VersionTool.getVersionName(context);

		// 获取应用程序名称
		String applicationName = context.getString(R.string.app_name);
		Drawable icon = VersionTool.getVersionIcon(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("关于我们");
		builder.setMessage(applicationName + "\n\n" + "版本名：" + versionName + "\n"
				+ "版本号：" + versionCode + "\n\n"
				+ TextUtilsOA.shiftCharacterURLCodeToRealSymbol(MyApplication .mOaSystemSettingBean.getCOPY_RIGHT_INFO_YEAR()) + "\n"
				+ MyApplication .mOaSystemSettingBean.getCOPY_RIGHT_INFO_INC() + "\n"
				+ MyApplication .mOaSystemSettingBean.getCOPY_RIGHT_INFO_PHONE());
		builder.setIcon(icon);
		builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();

		//设置对话框以外不能取消
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

	}
	
	private ArrayList<HashMap<String, Object>> dataList;
	
	/**
	 * 显示确认对话框
	 */
	public void showDialog(Context context, String formName, String showType,
			String transferParams) {

		// Each call replaces the list with a single entry holding the three keys, which
		// CommandCenter.compositeTemplate turns into the dialog's view.
		dataList = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("formName", formName);
		dataMap.put("showType", showType);
		dataMap.put("transferParams", transferParams);

		dataList.add(dataMap);

		View layout = CommandCenter.compositeTemplate(context, dataList);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		// Stored so dismissDialog can find it; calling showDialog again before dismissing
		// overwrites the reference.
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * 关闭对话框
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
