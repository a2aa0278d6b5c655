/*
 * Builds the rows of a search-condition form inside a LinearLayout (title header, text field,
 * start/end time pickers, cascading spinners, scan button and OK/back footer) and reads the
 * entered values back. One shared instance comes from getInstance and needs init(context) before
 * any builder runs, because the builders use the stored context and application object, and
 * SpinnerView writes into the maps that init creates. SpinnerView records each spinner under its
 * data command and tag ID. onItemSelected walks those IDs upward from the changed spinner and
 * refills every later spinner whose list depends on another. GetSearchData turns a row view and a
 * type name into the submitted string, encoding a time range as start&end.
 */
package com.rennonia.base.viewitems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevo.yd.CaptureActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemsHandler implements AdapterView.OnItemSelectedListener {
	public static final int BUTTOM_FOOTER_OK = 0;
	public static final int BUTTOM_FOOTER_CANCLE = 1;
	/**
	 * GetSearchData returns this marker when only one of the two times is filled; TimeView treats
	 * a datacommand equal to it like an empty one and shows blank times.
	 */
	public static final String SUBMIT_ERROR = "SUBMIT_SETTIME_ERROR";
	private static ItemsHandler instance;

	/**
	 * 操作响应事件
	 */
	public OnSearchfooterViewHandle mListener = null;

	private Context context;
	private MyApplication app;

	// 放置Spinner的View以及Tag
	private HashMap<String, View> viewMap;
	/**
	 * viewMap keys spinner rows by data command, and indexMap maps tag IDs to data commands;
	 * onItemSelected reads indexMap only at the integers below its size, so the IDs it reaches are
	 * those numbered from 0 without gaps.
	 */
	private HashMap<Integer, String> indexMap;
	public int ScanNum;
	public int subnum = 0;
	public boolean showNotification = true;

	public interface OnSearchfooterViewHandle {
		public void OnClick(int buttomCode);
	}

	public void setOnSearchfooterViewHandle(OnSearchfooterViewHandle listener) {
		mListener = listener;
	}

	public static ItemsHandler getInstance() {
		if (instance == null) {
			instance = new ItemsHandler();
		}
		return instance;
	}

	/**
	 * Replaces both maps, so a second call forgets every spinner registered before it.
	 */
	public void init(Context context) {
		this.context = context;
		this.app = (MyApplication) this.context.getApplicationContext();
		viewMap = new HashMap<String, View>();
		indexMap = new HashMap<Integer, String>();
	}

	/**
	 * 提交条件
	 * 
	 * @param views
	 * @param name
	 * @return
	 */
	public String GetSearchData(View views, String name) {
		String value = "";

		if (views == null) {
			return value;
		} else {

			// Suffix checks ignore case and run in this order, while "select" must match exactly;
			// any other name gives an empty string.
			if (name.toLowerCase().endsWith("text")) {
				EditText edit = (EditText) views.findViewById(R.id.items_Edit);
				value = edit.getText().toString();
			} else if (name.toLowerCase().endsWith("date")) {
				TextView StartTextView = (TextView) views.findViewById(R.id.items_StartTime_Txt);
				TextView EndTextView = (TextView) views.findViewById(R.id.items_EndTime_Txt);
				String stime = StartTextView.getText().toString();
				String etime = EndTextView.getText().toString();
				// Both times empty means no time condition and yields an empty string; exactly one
				// filled shows a toast and yields SUBMIT_ERROR in place of a value.
				if (TextUtils.isEmpty(stime) && TextUtils.isEmpty(etime)) {
					return value;
				} else if (TextUtils.isEmpty(stime) && !TextUtils.isEmpty(etime)
						|| !TextUtils.isEmpty(stime) && TextUtils.isEmpty(etime)) {
					Toast.makeText(context, "时间设置错误,必须要填写开始和结束时间", Toast.LENGTH_SHORT).show();
					return SUBMIT_ERROR;
				}
				// Start A and end B give "A&B", the form that TimeView splits back into two
				// fields.
				value = stime + "&" + etime;
			} else if (name.equals("select")) {
				Spinner spinner = (Spinner) views.findViewById(R.id.items_spinner);
				// Position 0 is the "==请选择==" placeholder that SpinnerView and onItemSelected
				// insert, so it counts as no choice.
				if (spinner.getSelectedItemPosition() == 0) {
					value = "";
				} else {
					value = spinner.getSelectedItem().toString();
					if (TextUtils.isEmpty(value)) {
						value = "";
					} else {
						// The tag is "tagID,datacommand" as set by SpinnerView, so piece 1 is the
						// data command, cut short at its first comma if it contains one; the
						// displayed item is then passed through app.getdataReplacer with mode 0.
						String bandDataKey = TextUtils.split(spinner.getTag().toString(), ",")[1];
						if (!TextUtils.isEmpty(bandDataKey)) {
							value = app.getdataReplacer(context, bandDataKey, value, 0);
						}
					}
				}
			} else if (name.toLowerCase().endsWith("tcode")) {
				// Here the row view itself is the TextView; text with a colon keeps only what
				// follows the last one, so "Name:X01" gives "X01", and text without a colon is
				// returned whole.
				TextView tcodeview = (TextView) views;
				value = tcodeview.getText().toString();
				if (value != null && !TextUtils.isEmpty(value)) {
					String[] codeArray = TextUtils.split(value, ":");
					if (codeArray.length >= 2) {
						value = codeArray[codeArray.length - 1];
					}
				}
			} else {
				value = "";
			}
			return value;
		}
	}

	/**
	 * 初始化整个查询条件的View
	 * 
	 * @param linear
	 * @param title
	 */
	public void InitSearchTopView(LinearLayout linear, String title) {
		LayoutInflater factory = LayoutInflater.from(context);
		View v = factory.inflate(R.layout.items_set_top, null);
		TextView titlemsg = (TextView) v.findViewById(R.id.items_top_title);
		titlemsg.setText(title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 10, 5, 5);
		linear.addView(v, params);
	}

	/**
	 * 初始化查询的按钮操作的View
	 * 
	 * @param linear
	 * @param BackButtonName
	 */
	public void InitSearchButtonfooterView(LinearLayout linear, String BackButtonName) {
		// The OK button shows BackButtonName and reports BUTTOM_FOOTER_OK (0), the back button
		// reports BUTTOM_FOOTER_CANCLE (1), and clicks are ignored while mListener is null.
		LayoutInflater factory = LayoutInflater.from(context);
		View v = factory.inflate(R.layout.items_set_buttomcontrol, null);
		Button ok = (Button) v.findViewById(R.id.items_search_Button);
		ok.setText(BackButtonName);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnClick(ItemsHandler.BUTTOM_FOOTER_OK);
				}
			}
		});
		Button back = (Button) v.findViewById(R.id.items_back_Button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnClick(ItemsHandler.BUTTOM_FOOTER_CANCLE);
				}
			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 10);
		linear.addView(v, params);
	}

	/**
	 * 搜索View
	 * 
	 * @param tableName
	 * @param value
	 * @param fieldName
	 * @param fieldGoal
	 * @param datacommand
	 * @param LayoutID
	 * @param tpye
	 * @param activty
	 * @param view
	 * @return
	 */
	public View addButtonScan(String tableName, String value, String fieldName, boolean fieldGoal, String datacommand,
			String LayoutID, String tpye, final Activity activty, final LinearLayout view) {
		// 1、控件
		Button scan_Button = new Button(context);
		scan_Button.setText("扫描");
		scan_Button.setBackgroundResource(R.drawable.white_nom_bg);
		scan_Button.setMinimumHeight(45);
		// The button is stored in the application under subnum as a string, and ScanNum keeps the
		// same number.
		app.SetButton("" + subnum, scan_Button);
		ScanNum = subnum;

		final Bundle bundle = new Bundle();
		bundle.putInt("Type", 0);
		bundle.putString("subnum", "" + subnum);

		scan_Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent openCameraIntent = new Intent();
				openCameraIntent.setClass(context, CaptureActivity.class);
				showNotification = false;
				// Request code 1 makes the scan result arrive in the given activity's
				// onActivityResult; showNotification is cleared just before the camera screen
				// starts.
				activty.startActivityForResult(openCameraIntent, 1);
			}
		});
		view.addView(scan_Button);

		return scan_Button;
	}

	/**
	 * EditText
	 * 
	 * @param tag
	 * @param view
	 * @param key
	 * @param datacommand
	 * @return
	 */
	public View EditTextView(String tag, LinearLayout view, String key, String datacommand) {
		LayoutInflater factory = LayoutInflater.from(context);
		View v = factory.inflate(R.layout.items_set_edittext, null);
		TextView titles = (TextView) v.findViewById(R.id.items_title);
		titles.setText(key + ":");

		EditText edit = (EditText) v.findViewById(R.id.items_Edit);
		edit.setTag(tag);
		edit.setText(datacommand);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		view.addView(v, params);
		return v;
	}

	/**
	 * 时间控件
	 * 
	 * @param fieldName
	 * @param key
	 * @param view
	 * @param timeType
	 * @param datacommand
	 * @return
	 */
	public View TimeView(String fieldName, String key, LinearLayout view, final String timeType, String datacommand) {
		String[] searchTime = new String[2];
		// A datacommand in start&end form, as GetSearchData produces, is split back; a value
		// without & splits to a single element, which is why the end field checks the array
		// length.
		if (!TextUtils.isEmpty(datacommand) && !datacommand.equals(SUBMIT_ERROR)) {
			searchTime = TextUtils.split(datacommand, "&");
		} else {
			searchTime[0] = "";
			searchTime[1] = "";
		}

		LayoutInflater factory = LayoutInflater.from(this.context);
		View v = factory.inflate(R.layout.items_set_searchtime, null);
		TextView titles = (TextView) v.findViewById(R.id.items_title);
		titles.setText(key + ":");

		Button StartTimeButton = (Button) v.findViewById(R.id.items_StartTime_Button);
		final TextView StartText = (TextView) v.findViewById(R.id.items_StartTime_Txt);
		StartText.setText(searchTime[0]);
		StartTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each click opens a fresh ChooseTime seeded with the current text, in date mode
				// when timeType is "date" in any case, and writes the picked value back into the
				// same field; the end button below does the same for its own field.
				ChooseTime chooseTime = new ChooseTime(context, timeType.toLowerCase().equals("date"));
				chooseTime.SetTime(StartText.getText().toString());

				chooseTime.setOnChooseTimeHandle(new ChooseTime.OnChooseTimeHandle() {
					@Override
					public void OnComeBackTime(String date) {
						StartText.setText(date);
					}
				});
				chooseTime.show();
			}
		});
		Button EndTimeButton = (Button) v.findViewById(R.id.items_EndTime_Button);
		final TextView EndText = (TextView) v.findViewById(R.id.items_EndTime_Txt);
		EndText.setText(searchTime.length > 1 ? searchTime[1] : "");
		EndTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChooseTime chooseTime = new ChooseTime(context, timeType.toLowerCase().equals("date"));
				chooseTime.SetTime(EndText.getText().toString());

				chooseTime.setOnChooseTimeHandle(new ChooseTime.OnChooseTimeHandle() {
					@Override
					public void OnComeBackTime(String date) {
						EndText.setText(date);
					}
				});
				chooseTime.show();
			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);

		view.addView(v, params);
		return v;
	}

	/**
	 * 下拉框SpinnerView
	 * 
	 * @param LayoutID
	 * @param view
	 * @param key
	 * @param datacommand
	 * @param tagID
	 * @param replacerValue
	 * @return
	 */
	public View SpinnerView(String LayoutID, LinearLayout view, String key, String datacommand, int tagID,
			String replacerValue) {
		String fromKey = "";
		if (TextUtils.isEmpty(datacommand)) {
			// An empty data command adds no row and returns null.
			return null;
		} else {
			fromKey = app.ReplacerClass(context, datacommand);
		}
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(fromKey)) {
			// A non-empty fromKey names a spinner looked up in viewMap, so that spinner must have
			// been built by an earlier SpinnerView call; its current item, mapped by
			// getdataReplacer with mode 0, filters the new list, and a source spinner with no
			// items leaves the list empty.
			View spinnerViewC = viewMap.get(fromKey);
			Spinner sp = (Spinner) spinnerViewC.findViewById(R.id.items_spinner);
			if (sp.getCount() != 0) {
				String spinnSelectItem = sp.getSelectedItem().toString();
				String selectItem = app.getdataReplacer(context, fromKey, spinnSelectItem, 0);
				list = app.GetdataSource(context, datacommand, selectItem);
			}
		} else {
			list = app.GetdataSource(context, datacommand);
		}

		Spinner spinner = null;
		LayoutInflater factory = LayoutInflater.from(context);
		View v = factory.inflate(R.layout.items_set_spinner, null);
		TextView titles = (TextView) v.findViewById(R.id.items_title);
		titles.setText(key + ":");
		spinner = (Spinner) v.findViewById(R.id.items_spinner);

		// The tag "tagID,datacommand" is what GetSearchData and onItemSelected split later; this
		// handler listens for every spinner's selections.
		spinner.setTag(tagID + "," + datacommand);
		spinner.setOnItemSelectedListener(this);
		// The placeholder shifts real items down by one, so list position d equals spinner
		// position d.
		list.add(0, "==请选择==");
		ArrayAdapter<String> mAdapter = buildFirstList(list, android.R.layout.simple_spinner_item);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(mAdapter);
		// 设定原始值
		if (!TextUtils.isEmpty(replacerValue)) {
			// The initial value is mapped with mode 1 and compared exactly against the list; the
			// first match is selected, and no match leaves the placeholder.
			replacerValue = app.getdataReplacer(context, datacommand, replacerValue, 1);
			for (int d = 0; d < list.size(); d++) {
				if (replacerValue.equals(list.get(d))) {
					spinner.setSelection(d);
					break;
				}
			}
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		view.addView(v, params);

		viewMap.put(datacommand, v);
		indexMap.put(tagID, datacommand);
		// 如果是内为空,不显示
		if (list.size() <= 1) {
			// A list holding only the placeholder hides the row; onItemSelected shows it again
			// whenever it refills it.
			v.setVisibility(View.GONE);
		}
		return v;
	}

	public ArrayAdapter<String> buildFirstList(List<String> items, int myapdter) {
		return new ArrayAdapter<String>(context, myapdter, items);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg0 instanceof Spinner) {
			String tag = arg0.getTag().toString();
			String[] newArrayID = TextUtils.split(tag, ",");
			// Spinners after this one are refilled in ascending ID order. With IDs 0, 1, 2 (size
			// 3), a change on 0 starts at 1 and refills 1 then 2, while a change on 2 gives
			// startNum 3 and refills nothing.
			int thisViewID = Integer.parseInt(newArrayID[0]);
			System.out.println("ThisViewID>>>" + thisViewID);
			int size = indexMap.size();
			int startNum = thisViewID + 1 <= size ? thisViewID + 1 : thisViewID;
			System.out.println("Size>>>" + size + "StartNum>>" + startNum);
			for (int i = startNum; i < size; ++i) {
				String datakey = indexMap.get(i);
				String fromkey = app.ReplacerClass(context, datakey);
				// Only spinners whose source is another spinner are rebuilt: the source's current
				// item, mapped with mode 0, filters the new list, and the placeholder is
				// prepended. The new adapter then replaces the old one, and the row is made
				// visible even when only the placeholder remains.
				if (!TextUtils.isEmpty(fromkey)) {
					View spinnerView = viewMap.get(fromkey);
					Spinner sp = (Spinner) spinnerView.findViewById(R.id.items_spinner);
					List<String> list = new ArrayList<String>();
					if (sp.getCount() != 0) {
						String spinnSelectItem = sp.getSelectedItem().toString();
						String selectItem = app.getdataReplacer(context, fromkey, spinnSelectItem, 0);
						list = app.GetdataSource(context, datakey, selectItem);
					}
					list.add(0, "==请选择==");
					ArrayAdapter<String> mAdapter = buildFirstList(list, android.R.layout.simple_spinner_item);
					mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					Spinner spinner = (Spinner) viewMap.get(datakey).findViewById(R.id.items_spinner);
					spinner.setAdapter(mAdapter);
					viewMap.get(datakey).setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
