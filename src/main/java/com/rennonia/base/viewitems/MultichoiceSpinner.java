/*
 * Turns a button into a multi-select drop-down that shows a checkbox dialog over a list of
 * strings. Selection lives in the parallel arrays itemNames and checkedStates, and the confirmed
 * choice lives in selectedText, which is what the button shows. Every state change is queued to
 * the handler: message 1 builds the arrays from items, message 2 writes the checked names to the
 * button, and message 0 resets the checks from selectedText. Because the Handler uses the looper
 * of the thread that created it, messages run later and in the order they are sent.
 */
package com.rennonia.base.viewitems;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import java.util.Arrays;
import java.util.List;

public class MultichoiceSpinner {

	/**
	 * itemNames and checkedStates always have the same length, and both stay null until message 1
	 * builds them from setListItem.
	 */
	private String[] itemNames = null;
	private Context context = null;
	private Button button;// 下拉框
	private AlertDialog.Builder dialogBuilder;
	private List<String> items; // 绑定下拉框的内容时使用
	private String[] selectedNames = null;
	private boolean[] checkedStates = null;// 被选中的状态
	/**
	 * This holds the comma-joined text of the last confirmed choice and is the source that message
	 * 0 restores from.
	 */
	private String selectedText = "";

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Names are compared after trimming, so a saved " b" matches the item "b".
				itemNames = new String[items.size()];
				checkedStates = new boolean[items.size()];
				for (int i = 0; i < itemNames.length; i++) {
					itemNames[i] = items.get(i);
					if (selectedNames != null) {
						for (int j = 0; j < selectedNames.length; j++) {
							if (selectedNames[j].trim().equals(
									itemNames[i].trim())) {
								checkedStates[i] = true;
								break;
							}
						}
					}
				}
				break;
			case 2:
				// With items [a, b, c] and states [true, false, true], the text becomes a,c after
				// the last comma is removed.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < checkedStates.length; i++) {
					if (checkedStates[i])
						sb.append(itemNames[i] + ",");
				}

				selectedText = sb.toString();
				if (!TextUtils.isEmpty(selectedText)) {
					selectedText = selectedText.substring(0,
							selectedText.length() - 1);
				}
				button.setText(selectedText);
				break;
			case 0:
				// This clears all states, then marks those named in the text. It depends on arrays from
				// message 1. If items come later, message 1 uses the names saved here, so either
				// order of setText and setListItem works.
				if (selectedText.endsWith(",")) {
					selectedText = selectedText.substring(0,
							selectedText.length() - 1);
				}
				selectedNames = null;
				if (checkedStates != null) {
					Arrays.fill(checkedStates, false);
				}
				if (!TextUtils.isEmpty(selectedText)) {
					selectedNames = TextUtils.split(selectedText, ",");

					if (checkedStates != null) {
						for (int i = 0; i < itemNames.length; i++) {
							if (selectedNames != null) {
								for (int j = 0; j < selectedNames.length; j++) {
									if (selectedNames[j].trim().equals(
											itemNames[i].trim())) {
										checkedStates[i] = true;
										break;
									}
								}
							}
						}
					}
				}
				break;
			}
		}

	};

	public MultichoiceSpinner(Context context) {
		this.context = context;
		button = new Button(context);
		button.setTag("MultichoiceSpinner");
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		button.setHeight(45);

		dialogBuilder = new AlertDialog.Builder(this.context);
		// One builder is reused, and each showDialog sets the current arrays on it and makes a new
		// dialog.
		dialogBuilder.setTitle("请选择");
		dialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirm writes the ticked names to the button.
						handler.sendEmptyMessage(2);
					}
				});

		dialogBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both the negative button and a cancel send message 0, which resets the
						// checks to match selectedText, and the dialog returned by create is not
						// kept.
						handler.sendEmptyMessage(0);
					}
				}).create();
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				handler.sendEmptyMessage(0);
			}
		});

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	/**
	 * 设置下拉框的内容文本
	 * 
	 * @param text
	 */
	public void setText(String text) {
		// The text is stored first so that message 0, or a later message 1, can mark the matching
		// items.
		selectedText = text;
		button.setText(text);
		handler.sendEmptyMessage(0);// 选中的多个
	}

	/**
	 * 设置下拉框的背景
	 * 
	 * @param resid
	 */
	public void setBackgroundResource(int resid) {
		button.setBackgroundResource(resid);
	}

	/**
	 * 设置下拉框的绑定数值
	 * 
	 * @param items
	 */
	public void setListItem(List<String> items) {
		// The items are read inside message 1, so the list should stay the same until that message
		// runs.
		this.items = items;
		handler.sendEmptyMessage(1);
	}

	public View getView() {

		return button;
	}

	/**
	 * 显示对话框
	 */
	private void showDialog() {

		// The dialog writes into checkedStates directly; cancelling restores them from the
		// confirmed text. Only confirm updates the button text.
		dialogBuilder.setMultiChoiceItems(itemNames, checkedStates,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						checkedStates[which] = isChecked;
						// 用户选中或去掉选项时会回调这里
					}
				});

		// With no items set, itemNames and checkedStates are still null when the dialog is built.
		dialogBuilder.show();
	}
}
