package com.rennonia.base.viewitems;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

public class SetServiceDialog {
	private Context context;
	public SetServiceDialog(Context c){
		this.context=c;
	}
	public void Show(){
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View myDialogView = inflater.inflate(
				R.layout.myview_alertdialog_twobutton, null);
		final Dialog dialog = new Dialog(this.context, R.style.dialog);
		dialog.setContentView(myDialogView);
		dialog.show();
		((TextView) myDialogView.findViewById(org.litepal.R.id.title)).setText("设置服务器地址");// 设置标题

		LinearLayout bodyVG = (LinearLayout) myDialogView
				.findViewById(R.id.bodyVG);
		bodyVG.removeAllViews();
		final EditText et_edit = new EditText(this.context);
		et_edit
				.setText("server.example");
		LinearLayout.LayoutParams ET_Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ET_Param.setMargins(10, 20, 10, 10);
		bodyVG.addView(et_edit, ET_Param);
		Button btn = (Button) myDialogView.findViewById(R.id.okbut);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog closes after OK even when saveService rejects an empty host; the
				// toast still reports the result.
				saveService(et_edit.getText().toString());
				dialog.dismiss();
			}
		});
		Button cancelbtn = (Button) myDialogView.findViewById(R.id.cancelbut);
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	/******************************************************************************************
	 	@模块:  配置方法
	 	@功能: 配置后台服务Url地址
	 ******************************************************************************************/
	public void SetService() {
		View myview = LayoutInflater.from(this.context).inflate(
				R.layout.dialog, null, false);// 加载布局

		final EditText edit = (EditText) myview
				.findViewById(R.id.et_text);// 获取控件对象
		MyApplication app = (MyApplication) this.context
				.getApplicationContext();
		String serviceUrl = app
				.getString("ServiceAddress");// 获取文件里配置的ip地址
		String value = serviceUrl.substring(serviceUrl.indexOf("http://") + 7,
				serviceUrl.lastIndexOf(":"));// 查找ip所在位置
		edit.setText(value);

		AlertDialog dialog = new AlertDialog.Builder(this.context).create();// 创建AlertDialog对象
		dialog.setView(myview);
		dialog.setButton("确定", new DialogInterface.OnClickListener() {// 设置“确定”按钮
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						saveService(edit
								.getText().toString());
					}
				});
		// The listener is empty because the dialog closes itself when one of its buttons is
		// pressed.
		dialog.setButton2("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {

					}
				});
		dialog.show();
	}

	private void saveService(String value) {
		String text="";
		if (TextUtils.isEmpty(value.trim())) {// 判断ip地址是否为空,为空则提示未设置,否则保存前缀+IP+后缀信息
			text="IP不能设置为空";
		} else {
			MyApplication appinstance = (MyApplication) SetServiceDialog
					.this.context
					.getApplicationContext();
			appinstance
					.putString("ServiceAddress",
							"http://"
									+ value
											.trim()
									+ ":8028" + "/");
			text="新地址保存成功";
		}
		Toast.makeText(
				SetServiceDialog.this.context,
				text,
				Toast.LENGTH_LONG).show();
	}
}
