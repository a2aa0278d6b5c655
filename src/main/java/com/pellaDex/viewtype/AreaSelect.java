/*
 * Shows a button labelled with the current area and, when tapped, opens a dialog of cascading
 * spinners for picking a new area from the OaAreas table. createView builds the button and calls
 * locateAndSetText, which resolves a name from the stored area id or from a location fix; only
 * once a valid area is found does initListener attach the click handler. Without a target, each
 * click builds the dialog through addSpinners and addBottomButtons. The spinners share the
 * index-keyed maps below, and the confirm button takes the deepest selected id from areaIdMap.
 */
package com.pellaDex.viewtype;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.location.BaiduLocationV7_0;
import com.rennonia.base.location.BaiduLocationV7_0.BackDataV7_0;
import com.rennonia.base.service.SQLite;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.startActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaSelect extends CopView {

	protected View view;
	protected LinearLayout alertDialogLL;
	MyApplication app;
	protected AlertDialog alertDialog;
	protected boolean isSpinnerFirst;
	/**
	 * These maps hold per-spinner state keyed by spinner index, where 0 is the top level;
	 * addSpinners overwrites keys 0 to n-1 each time the dialog is built.
	 */
	protected Map<Integer, Spinner> spinnerMap = new HashMap<Integer, Spinner>();
	protected Map<Integer, List<String>> dataListMap = new HashMap<Integer, List<String>>();
	protected Map<Integer, ArrayAdapter> arrayAdapterMap = new HashMap<Integer, ArrayAdapter>();
	/**
	 * Holds the selected area id per spinner index, where "-1" marks a level cleared because its
	 * parent changed; the confirm button reads this map.
	 */
	protected Map<Integer, String> areaIdMap = new HashMap< Integer, String>();
	protected Map<Integer, List<OaAreasBean>> oaAreasBeansMap = new HashMap<Integer, List<OaAreasBean>>();
	protected Map<String, Object> mMapp;
	/**
	 * Accumulator for getOtherAreas, which prepends to it on each recursive step, so it must be
	 * reset to "" before each top-level call.
	 */
	String otherAreas = "";
	/**
	 * Non-null only while a location request is pending; the callback stops it and sets it to null
	 * so a single fix is used.
	 */
	BaiduLocationV7_0 locationClient;

	@Override
	public View createView(Context context, DefineFields dfBean, RelativeLayout parentLayout, final Map<String,Object> sdv) {
		createLog(this);
		mMapp = sdv;
		init(context, parentLayout, dfBean, sdv);
		app = (MyApplication) context.getApplicationContext();
		// 初始化数据库
		sqLite = new SQLite(context, startActivity.DATABASE_NAME_BACKSTAGE_AREAS);

		createCopView();

		// The button is created after sqLite exists because locateAndSetText queries the area
		// table and writes its result into this button.
		view = new Button(context);
		mMyApplication.areaSelectViews.add(view);
		locateAndSetText();
		((Button) view).setTextColor(Color.WHITE);
		// Padding and background are cleared so the text fills the container; the attribute
		// settings below may then replace the white text colour, size and gravity.
		int dp0 = 0;
		view.setPadding(dp0, dp0, dp0, dp0);
		view.setBackground(null);


		// 根据attributeBean设置相关属性
		if (!attributeBean.isDefault()) {
			int textColor = attributeBean.getTextColor();
			// A colour of 0 means none was configured, so the default white is kept.
			if (textColor != 0) {
				((Button) view).setTextColor(textColor);
			}

			float textSize = attributeBean.getTextSize();
			// A size of 0 means none was configured; any other value is scaled to this screen by
			// sizeTransform.
			if (textSize != 0) {
				((Button) view).setTextSize(SetAttributeUtils.sizeTransform(
						MyApplication.screenWidth, MyApplication.screenHeight,
						textSize, MyApplication.densityDPI));
			}

			String gravity = attributeBean.getGravity();
			if (!TextUtils.isEmpty(gravity)) {
				((Button) view).setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
			}
		}

		// The button sits inside copViewLL, which createCopView made, and that container, not the
		// button, is returned to the caller.
		copViewLL.addView(view);
		setView(copViewLL, this);

		return copViewLL;
	}

	/**
	 * Clicks become active only once a valid area is known: a stored id is looked up directly,
	 * while an empty id starts an asynchronous location request whose callback fills in the name.
	 */
	protected void locateAndSetText() {
		// 根据areaId给textView设值
		String areaId = mMyApplication.getAreaId();
		if (TextUtils.isEmpty(areaId)) {
			// 定位并取到对应区域
			((Button) view).setText("正在定位");
			locationClient = new BaiduLocationV7_0(context, mMyApplication.getUserID());
			locationClient.addEventListener(new BackDataV7_0() {

				@Override
				public void backlocation(String result, HashMap<String, String> map) {
					// The fix is printed and the client stopped and nulled, so later callbacks
					// skip this block.
					if (locationClient != null) {
						System.out.println("locationdata::::::::" + result);

						if (locationClient != null) {
							locationClient.stop();
							locationClient = null;
						}
					}

					String city = map.get("city");

					// The city name must match areaName exactly; with no row, or a first row whose
					// id is "-1", the button shows an error text and gets no click listener.
					List<OaAreasBean> list = sqLite.getOaAreas("SELECT * FROM OaAreas where areaName = ? ", new String[] { city });
					if (list.isEmpty() || "-1".equals(list.get(0).getAreaId())) {
						((Button) view).setText("选址异常");
						return;
					}

					String areaId = list.get(0).getAreaId();

					((Button) view).setText(city);
					// Storing the id makes later calls take the direct lookup branch instead of
					// locating again.
					mMyApplication.setAreaId(areaId);
					initListener(view);
				}
			});
			locationClient.star();
		} else {
			// A stored id with no matching row shows the error text and attaches no listener.
			List<OaAreasBean> list = sqLite.getOaAreas("SELECT * FROM OaAreas where areaId = ? ", new String[] { areaId });
			if (!list.isEmpty()) {
				String areaName = list.get(0).getAreaname();
				((Button) view).setText(areaName);
				initListener(view);
			} else {
				((Button) view).setText("选址异常");
			}
		}
	}

	@Override
	protected void initListener(View view) {
		// A non-empty target makes clicks run executeTarget with sdv; otherwise each click builds
		// a new selection dialog.
		final String target = dfBean.getTarget();
		if (!TextUtils.isEmpty(target)) {// 有target 执行target
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					executeTarget(target, context, sdv);
				}
			});
		} else {// 动态添加弹出的界面控件的操作
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new layout is made on every click; addSpinners and addBottomButtons add
					// into alertDialogLL, so they must run after this assignment.
					alertDialogLL = new LinearLayout(context);
					LinearLayout.LayoutParams LLlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					alertDialogLL.setLayoutParams(LLlp);
					alertDialogLL.setGravity(Gravity.CENTER);
					alertDialogLL.setBackgroundColor(Color.WHITE);
					alertDialogLL.setOrientation(LinearLayout.VERTICAL);

					TextView tView = new TextView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					tView.setLayoutParams(lp);
					tView.setText("请下选择您的地区");
					tView.setGravity(Gravity.CENTER);
					tView.setTextSize(SetAttributeUtils.sizeTransform(
							MyApplication.screenWidth, MyApplication.screenHeight,
							20, MyApplication.densityDPI));
					
					tView.setTextColor(Color.BLACK);
					tView.setBackgroundColor(Color.WHITE);
					// add view to alertDialogLL
					alertDialogLL.addView(tView);


					View v1 = new View(context);
					// A 2-pixel grey divider between the title and the spinners.
					LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
					v1.setLayoutParams(tlp);
					v1.setBackgroundColor(Color.GRAY);
					alertDialogLL.addView(v1);

					addSpinners();

					addBottomButtons();
					// The dialog is kept in a field so that both bottom buttons can dismiss it.
					alertDialog = AlertDialogUtils.showCustomViewAlertDialog(context, alertDialogLL);
				}
			});
		}
	}

	protected void addBottomButtons() {
		LinearLayout buttons = new LinearLayout(context);
		buttons.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Width 0 with weight 1 on both buttons splits the row equally.
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		Button okBtn = new Button(context);
		Button cancelBtn = new Button(context);
		okBtn.setLayoutParams(buttonLp);
		cancelBtn.setLayoutParams(buttonLp);
		okBtn.setText("确认");
		cancelBtn.setText("返回");
		buttons.addView(okBtn);
		buttons.addView(cancelBtn);
		alertDialogLL.addView(buttons);

		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sorts the entries by spinner index, drops the "-1" entries and takes the last
				// one left, which is the deepest selected level. Example: {0:"11", 1:"1101",
				// 2:"-1"} gives "1101".
				List<Map.Entry<Integer, String>> list = new ArrayList(areaIdMap.entrySet());

				Collections.sort(list, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						Map.Entry<Integer, String> firstEntry = (java.util.Map.Entry<Integer, String>) o1;
						Map.Entry<Integer, String> secondEntry = (java.util.Map.Entry<Integer, String>) o2;
						return compareEntries(firstEntry, secondEntry);
					}

					public int compareEntries(Map.Entry<Integer, String> first, Map.Entry<Integer, String> second) {
						return (first.getKey()).compareTo(second.getKey());
					}
				});

				List<Map.Entry<Integer, String>> tempList = new ArrayList<Map.Entry<Integer, String>>();
				for (Map.Entry<Integer, String> map : list) {
					if (!TextUtils.isEmpty(map.getValue()) && TextUtils.equals(map.getValue(), "-1")) {
						tempList.add(map);
					}
				}

				list.removeAll(tempList);

				// When every level is "-1" or nothing was selected, the area id becomes "0" and
				// the button text is left unchanged.
				if (!list.isEmpty()) {
					String areaId = list.get(list.size() - 1).getValue();
					mMyApplication.setAreaId(areaId);
					mMyApplication.putString("lastAreaId",areaId);
					// 重新拼接，避免带上上一次选择的区域
					otherAreas = "";
					// The full ancestor chain is saved as lastAreas, but the button shows only the
					// chosen area's own name.
					String areaName = getOtherAreas(areaId);
					mMyApplication.putString("lastAreas",areaName);
					List<OaAreasBean> list1 = sqLite.getOaAreas("SELECT * FROM OaAreas where areaId = ? ", new String[] { areaId });
					if (!list1.isEmpty()) {
						areaName = list1.get(0).getAreaname();
						((Button) AreaSelect.this.view).setText(areaName);
					} else {
						((Button) AreaSelect.this.view).setText("选址异常");
					}
				} else {
					mMyApplication.setAreaId("0");
				}
				AlertDialogUtils.dismissAlertDialog(alertDialog);
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialogUtils.dismissAlertDialog(alertDialog);
			}
		});
	}

	/**
	 * Builds the area's name chain by recursion. Each step prepends "name," to otherAreas and
	 * moves to fatherId until it reaches "0". Example: D (father C), C (father P), P (father "0")
	 * give "P,C,D,". Every id on the chain needs a row, or get(0) fails on the empty list.
	 */
	protected String getOtherAreas(String areaId) {
		
		List<OaAreasBean> list1 = sqLite.getOaAreas(
				"SELECT * FROM OaAreas where areaId = ? ",
				new String[] { areaId });

		String fatherAreaId = list1.get(0).getFatherId();

		
		otherAreas = list1.get(0).getAreaname() + "," + otherAreas;

		String areasStr;
		if(TextUtils.equals(fatherAreaId, "0")){
			areasStr = otherAreas;
		} else{
			getOtherAreas(fatherAreaId);
			areasStr = otherAreas;
		}

		return areasStr;
	}

	
	// 添加动态加载的spinner	 
	protected void addSpinners() {
		// Creates one spinner per distinct non-empty level in the table, so the spinner index is
		// the depth. Only spinner 0 is filled here; each selection fills the next spinner through
		// the listener.
		List<OaAreasBean> levels;
		// 根据OaAreas表中的level信息判断需要加载的spinner的个数
		levels = sqLite.getOaAreasLevels("select [level] as 'level',count(1) as 'number' from OAareas where [level] is not null and [level] != '' group  by [level]", null);

		for (int i = 0; i < levels.size(); i++) {
			final int index = i;
			final Spinner spinner = new Spinner(context);
			spinnerMap.put(i, spinner);

			spinner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			ArrayList<String> dataList = new ArrayList<String>();
			dataListMap.put(i, dataList);
			// Listeners read the entries for index+1 and index+2, which later iterations of this
			// loop create.
			final List<OaAreasBean> levelsConfig = levels;
			isSpinnerFirst = true;

			spinner.setMinimumHeight(45);
			spinner.setBackgroundResource(R.drawable.select);

			ArrayAdapter<String> arrayAdapter = buildFirstList(dataList, R.layout.spinner_item2);
			arrayAdapterMap.put(i, arrayAdapter);
			// 加载数据
			arrayAdapterMap.get(i).setDropDownViewResource(R.layout.myspinner_dropdown);
			spinnerMap.get(i).setAdapter(arrayAdapter);
			spinnerMap.get(i).setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					// 根据选中的项加载子类
					// 获取选中的区域id
					OaAreasBean oaAreasBean = oaAreasBeansMap.get(index).get(position);

					String areaId = oaAreasBean.getAreaId();
					areaIdMap.put(index, oaAreasBeansMap.get(index).get(position).getAreaId());
					Integer level = Integer.parseInt(oaAreasBean.getLevel());

					level = level + 1;

					if (index != levelsConfig.size() - 1) {
						List<OaAreasBean> list = sqLite.getOaAreas("SELECT * FROM OaAreas where fatherId = ? ", new String[] { areaId });
						// Because each child overwrites areaIdMap[index+1], the last child's id
						// remains, which matches the selection of childPos below.
						dataListMap.get(index + 1).clear();
						for (int k = index + 1; k < levelsConfig.size(); k++) {
							areaIdMap.put(k, "-1");
						}
						for (OaAreasBean bean : list) {
							dataListMap.get(index + 1).add(bean.getAreaname());
							areaIdMap.put(index + 1, bean.getAreaId());
						}
						arrayAdapterMap.get(index + 1).notifyDataSetChanged();
						oaAreasBeansMap.put(index + 1, list);
						// childPos is -1 when the area has no children.
						int childPos = oaAreasBeansMap.get(index + 1).size() - 1;
						// setSelection to the position a spinner already has does not fire its
						// listener, so that case is noted and the listener is called by hand
						// below. Example: the next spinner sits at 2 and the new list has 3
						// children.
						boolean samePos = spinnerMap.get(index + 1).getSelectedItemPosition() == childPos;
						spinnerMap.get(index + 1).setSelection(childPos);
						// Empties the spinner two levels down so entries from the previous parent
						// do not stay shown while the cascade refills it.
						if (index + 2 < levelsConfig.size()) {
							dataListMap.get(index + 2).clear();
							arrayAdapterMap.get(index + 2).notifyDataSetChanged();
							spinnerMap.get(index + 2).setSelection(0);
						}
						// childPos >= 0 prevents calling the listener with position -1 on an empty
						// child list.
						if (samePos && childPos >= 0) {
							spinnerMap.get(index + 1).getOnItemSelectedListener().onItemSelected(spinnerMap.get(index + 1), null, childPos, childPos);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			if (i == 0) {// 初始化第0个spinner
				// Fills the top spinner with every row at the level of the first row returned by
				// the levels query.
				List<OaAreasBean> list = sqLite.getOaAreas("SELECT * FROM OaAreas where level = ? ", new String[] { levels.get(0).getLevel() });

				oaAreasBeansMap.put(i, list);

				for (OaAreasBean bean : list) {
					dataListMap.get(0).add(bean.getAreaname());
				}
				arrayAdapterMap.get(0).notifyDataSetChanged();
				int last1 = dataListMap.get(0).size();
				// Selects the last entry; the listener then fires and fills the deeper spinners.
				spinnerMap.get(0).setSelection(last1 - 1);// 自动选择最后一个
			}
			// 加载层级
			alertDialogLL.addView(spinner);
		}
	}
}
