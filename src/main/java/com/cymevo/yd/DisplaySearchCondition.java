/*
 * Shows search-condition inputs for a form and returns the entered conditions to its caller.
 * onCreate reads the FormDefineBean and earlier SearchData from the intent and keeps fields whose
 * show type contains "searchform". It has the ItemsHandler singleton build a text, date/time or
 * spinner view for each field, store it in viewMap and prefill it from the earlier conditions.
 * ComeBack collects values from the visible views as "&name=value" strings and returns them with a
 * Search flag. handleStop, run from onStop, uses showNotification to tell this screen closing
 * apart from the app going to the background.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.FormDefineBean;
import com.rennonia.base.viewitems.ItemsHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisplaySearchCondition extends Activity {

	private LinearLayout bodyLayout;
	/***
	 * formDefine定义 defineFields定义传过来的字段的属性
	 * searchFields为FormDefine里面找到filter为searchForm的类型
	 * 
	 */
	private FormDefineBean formDefine;
	private List<DefineFields> defineFields;
	private List<DefineFields> searchFields = new ArrayList<DefineFields>();
	private ArrayList<String> searchData = new ArrayList<String>();
	private MyApplication myApplication;
	private Context context;
	private ItemsHandler itemsHandler;

	/**
	 * 查询条件字段名和控件的map
	 * 查询条件补充数据之后什么都做不了，只能取出内容而已
	 * 
	 */
	private HashMap<String, View> viewMap = new HashMap<String, View>();

	/**
	 * Cleared by collectSearchData when a date view reports SUBMIT_SETTIME_ERROR.
	 */
	private boolean searchValid = true;// 查询数据时间有效性标志

	// 是否处理左右键返回事件标志（ture为正常返回）
	private boolean showNotification = true;// 调用onStop()与finish()都会执行onStop()，作为标志处理两者

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_search_con);

		// 将自定义Application传入展示页面
		myApplication = (MyApplication) getApplicationContext();
		myApplication.putString("SubMitOK", "");
		myApplication.DeleteActivity.add(this);
		context = this;
		// readIntent must run before GetSearchConditionsFields, which reads defineFields, and
		// InitItemsHandler must run last because it builds views from searchFields.
		initBodyLayout();
		readIntent();
		GetSearchConditionsFields();
		InitItemsHandler();

	}

	private void initBodyLayout() {
		bodyLayout = (LinearLayout) findViewById(R.id.bodyVG);
		bodyLayout.setBackgroundResource(R.drawable.white_searchform_bg);
	}

	private void readIntent() {
		// 从页面activity获取传入的FormDefineBean、SearchData
		formDefine = (FormDefineBean) getIntent().getSerializableExtra("FormDefineBean");
		searchData = getIntent().getStringArrayListExtra("SearchData");
		defineFields = formDefine.getDefineFields();
	}

	// 获取filter为searchform的定义字段
	/**
	 * 根据页面要求 重组查询条件
	 */
	public void GetSearchConditionsFields() {
		for (DefineFields field : defineFields) {
			String _ShowType = field.getShowType();
			// The match ignores case, so "listForm,searchForm" qualifies.
			if (_ShowType.toLowerCase().indexOf("searchform") != -1) {
				searchFields.add(field);
			}
		}
	}

	// 初始化自定义控件管理器
	public void InitItemsHandler() {
		itemsHandler = ItemsHandler.getInstance();
		itemsHandler.init(context);
		itemsHandler
				.setOnSearchfooterViewHandle(new ItemsHandler.OnSearchfooterViewHandle() {
					// Footer button 0 searches with the collected conditions, button 1 returns
					// them with the search flag false.
					public void OnClick(int id) {//点击查询底部按钮
						switch (id) {
						case 0:
							ComeBack(true);
							break;
						case 1:
							ComeBack(false);
							break;
						}
					}
				});
		initSearchViews();//初始化空间显示
	}

	// 条件补充默认页面，自定义控件
	/**
	 * 添加控件
	 */
	private void initSearchViews() {
		itemsHandler.InitSearchTopView(bodyLayout, "查询条件");//顶部设置一个
		
		// Counts select fields only and passes that index to each spinner view.
		int spinnerContXX =0;
		// 创建所需View
		for (DefineFields field : searchFields) {
			String name = field.getName();
			String sType = field.getType();// 查询框类型
			String UserdataContent = GetCustomButtonContent(name);
			View view = null;// 创造一个view去代替控件
			// Types that are not text, date, time or select get no view and are never collected.
			if (sType.toLowerCase().endsWith("text")) {
				view = itemsHandler.EditTextView(name, bodyLayout,
						field.getTitle(), UserdataContent);
				viewMap.put(name, view);
			} else if (sType.toLowerCase().endsWith("date")||
					sType.toLowerCase().endsWith("time")) {
				view = itemsHandler.TimeView(name,field.getTitle(), bodyLayout,sType,UserdataContent);
				viewMap.put(name, view);
			} else if (sType.equals("select")) {
				String dataSource = field.getDataSource();
				view = itemsHandler.SpinnerView(name,bodyLayout,field.getTitle(), dataSource,spinnerContXX, UserdataContent);
				viewMap.put(name, view);
				spinnerContXX++;
			}
		}
		itemsHandler.InitSearchButtonfooterView(bodyLayout, "确定");
	}

	// 获取自定义按钮内容
	public String GetCustomButtonContent(String keyWord) {
		if (!searchData.isEmpty()) {
			for (int i = 0; i < searchData.size(); i++) {

				// Split on "=" keeps empty parts, so "&code=" yields an empty value and
				// "&code=a=b" has three parts and is ignored; for keyWord "code", "&code=A1"
				// returns "A1", and no match returns empty.
				String[] value = TextUtils.split(searchData.get(i), "=");

				if (value.length == 2 && value[0].equals("&" + keyWord)) {
					return value[1];
				}
			}
			return "";
		} else {
			return "";
		}

	}

	// 收集查询数据
	/**
	 * searchFields为FormDefine里面找到filter为searchForm的类型  控件存在 可视 不为空的情况下 才可以添加
	 */
	private void collectSearchData() {
		// The list is cleared first so it holds only current values; this same list object is what
		// gets returned.
		searchData.clear();
		searchValid = true;
		for (int j = 0; j < searchFields.size(); j++) {
			String subName = searchFields.get(j).getName();
			String type = searchFields.get(j).getType();
			View collectView = viewMap.get(subName);
			if (collectView != null
					&& collectView.getVisibility() == View.VISIBLE) {
				String viewContent = itemsHandler.GetSearchData(collectView,
						type);
				if(!TextUtils.isEmpty(viewContent)){
					// On a date error collection stops, leaving only the conditions gathered so
					// far.
					if (viewContent.equals("SUBMIT_SETTIME_ERROR")) {
						searchValid = false;
						return;
					}
					searchData.add("&" + subName + "=" + viewContent);
				}
			}
		}
	}

	// 重写左键返回事件处理函数
	// 用户自定义左键返回事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key returns the conditions with the search flag false and closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ComeBack(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 用户自定义点击返回事件
	public void ComeBack(boolean isSerach) {
		collectSearchData();// 收集查询数据
		// An invalid date keeps the screen open only when searching; cancelling still returns,
		// with the partial list.
		if (isSerach && !searchValid) {
			// 查询日期有效性控制
			return;
		}
		showNotification = false;
		Intent intent = new Intent();
		intent.putStringArrayListExtra("SearchData", searchData);// 返回查询条件
		intent.putExtra("Search", isSerach);
		// Result code 272 is used for both searching and cancelling; the Search extra tells them
		// apart.
		setResult(272, intent);
		finish();
	}

	// 处理页面停止操作
	private void handleStop() {
		// After ComeBack the flag is false, so that stop only resets it. Otherwise a pending
		// project close is reset, a pending update finishes the screen, or else a running-app
		// notification pointing to ComeBackNotification is shown.
		if (!showNotification)
			showNotification = true;
		else if (myApplication.IsColseProject())
			myApplication.SetColseProject(false);
		else if (myApplication.getString("IsUpdata").equals("YES"))
			this.finish();
		else {
			myApplication.showNotification(
					getString(R.string.app_name),
					getString(R.string.app_name),
					getString(R.string.apprunning),
					ComeBackNotification.class);
		}

	}

	protected void onStop() {
		handleStop();
		System.out.println("onStop");
		super.onStop();
	}
}
