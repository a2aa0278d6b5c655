/*
 * Builds a list form whose rows sit side by side in a horizontal scroll view. setForm reads the
 * matrix attributes and then runs setAttribute, initForm, getListFilter, getDataMethod and
 * initTitle, in that order. When the company id is "medical", that sequence waits for the first
 * location fix instead. setAttribute creates the nested layouts and adds them to matrix, and
 * getDataMethod picks offline loading, a refresh, or paged online download. Each online response
 * is copied into tempFieldsValue and passed to LoadingScreenOk, and notifyDataSetChanged turns
 * each row into a clickable RelativeLayout bound to its data in layoutValueMap. Subclasses hook in
 * through addTopForm, setSubClassForm, dealExtraAfter and RefreshLeftForm, which are empty here.
 */
package com.pellaDex.showtype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DefineForm;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SQLite;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.CombineUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class HorizontalListForm extends ParentForm implements BDLocationListener {

	/**
	 * Outermost vertical container added to matrix; its height is the one SizeReceiver sets.
	 */
	protected LinearLayout parentLayout;
	protected AttributeBean attributeBeanMatrix;
	protected HorizontalScrollView myScrollView;
	protected LinearLayout inScrollViewLL;
	protected LinearLayout listFormLL;
	/**
	 * Rows currently drawn; LoadingScreenOk rebuilds it from tempFieldsValue and also stores it in
	 * MyApplication.fieldsValueForDisplayMap under formName + showType.
	 */
	protected ArrayList<SaveDatafieldsValue> fieldsValueForDisplay;
	/**
	 * 1-based index of the first row asked from the server for the current page.
	 */
	protected int startRow;
	/**
	 * Non-null only while registered; it is set back to null on every unregister, so onDestroy
	 * never unregisters it twice.
	 */
	private SizeReceiver sizeReceiver;
	protected LinearLayout.LayoutParams paramsDivider;
	protected boolean isAddDivider;
	boolean isFirstLoad = true;
	private TextView emptyView;
	protected BitmapShowUtils bitmapShowUtils;
	/**
	 * Selects the field list notifyDataSetChanged draws (dfBeanListToShow when true,
	 * dfBeanListForListView otherwise) and whether topEvent downloads again or refreshes.
	 */
	protected boolean isOnline = false;
	/**
	 * Where clause sent with each download; in this class it restarts from tpCondition on every
	 * getDataOnline call and is then extended with search, vague and order clauses.
	 */
	protected String condition = "";
	/**
	 * Passed unchanged to downloadStart; replaced by pendingIndistinctSearch whenever that is not
	 * empty.
	 */
	protected String indistinctSearch = "";// 模糊搜索
	/**
	 * When true, getDataMethod calls setSubClassForm instead of loading data itself, on every load
	 * path.
	 */
	protected boolean isAddFrom = false;
	private String pendingIndistinctSearch = "";
	/**
	 * Even when true, getDataOnline still builds condition and clears vagueFieldsMap; only the
	 * downloadStart call is skipped.
	 */
	protected boolean isFirstSearch = false;// 为true时不执行下载

	/**
	 * The matrix attributes must be read before buildFormOrStartLocation, because setAttribute takes its
	 * background colour from them.
	 */
	@Override
	protected void setForm() {

		attributeBeanMatrix = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, formName,
				"listform", "matrix");

		// 建表配置属性
		buildFormOrStartLocation();
	}

	/**
	 * 加载表的配置属性
	 */
	private void buildFormOrStartLocation() {
		/**
		 * 如果是医学的需要定位
		 */
		if (!MyApp.mOaSystemSettingBean.getCompanyId().equals("medical")) {
			// initForm must run before getDataMethod, because getDataOnline("reset") clears
			// tempFieldsValue, which initForm creates.
			setAttribute();
			initForm();
			getListFilter();
			getDataMethod();
			initTitle();
		} else {
			// On this path nothing is built yet; onReceiveLocation runs the same five steps once a
			// fix arrives.
			locationClient = new LocationClient(context); // 声明LocationClient类实例并配置定位参数
			locationClient.registerLocationListener(this); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			option.setIsNeedLocationDescribe(true);
			option.setIsNeedLocationPoiList(true);
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
			option.setOpenGps(true); // 可选，默认false，设置是否使用gps
			option.setScanSpan(1000); // 可选，默认1000ms，设置发起定位请求的间隔时间
			// ，需设置大于等于1000ms才是有效的
			locationClient.setLocOption(option);
			// Fixes keep coming about once a second until onReceiveLocation stops the client.
			locationClient.start();
		}

	}

	/**
	 * Created only on the "medical" path; onDestroy stops it only when it is not null.
	 */
	private LocationClient locationClient;

	/**
	 * 接口方法，成功回去到GPS的经纬度
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null location is ignored and the client keeps running, so the form stays unbuilt until
		// a non-null fix arrives.
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// Stopping before the build means later fixes do not run the build sequence again; the
			// coordinates are then stored as decimal strings for both the current and the upload
			// position.
			locationClient.stop();
			MyApp.setLongitude("" + longitude);
			MyApp.setLatitude("" + latitude);
			MyApp.setUploadLatitudeLOC("" + latitude);
			MyApp.setUploadLongitudeLOC("" + longitude);
			setAttribute();
			initForm();
			getListFilter();
			getDataMethod();
			initTitle();
		}
	}

	/**
	 * 调用基类的刷新方法
	 */
	@Override
	public void popupMenu_Refresh() {
		super.popupMenu_Refresh();
	}

	/**
	 * Called from setAttribute with listFormLL before the scroll view is added, so views added
	 * here appear above the rows.
	 */
	protected void addTopForm(LinearLayout listFormLL2) {

	}

	/**
	 * Called after each download for this form has been drawn by LoadingScreenOk.
	 */
	protected void dealExtraAfter() {

	};

	/**
	 * Called by getDataMethod in place of loading whenever isAddFrom is true.
	 */
	protected void setSubClassForm() {

	};

	/**
	 * 刷新左边列表的方法
	 */
	protected void RefreshLeftForm() {

	};

	/**
	 * Chooses the load path from loadWay, ignoring case: empty or "offline" calls
	 * loadDataOA2_0("reset"), "checkupdate" splits formName on commas into formNames and
	 * refreshes, and any other value downloads pages with getDataOnline. For example, "Online"
	 * sets isOnline true and downloads, while "CheckUpdate" leaves isOnline false.
	 */
	protected void getDataMethod() {
		if (!TextUtils.isEmpty(loadWay) && !loadWay.toLowerCase().equals("offline")) {
			if (loadWay.toLowerCase().equals("checkupdate")) {

				isOnline = false;
				formNames = TextUtils.split(formName, ",");
				if (isAddFrom) {
					setSubClassForm();
				} else
					popupMenu_Refresh();
			} else {
				isOnline = true;
				// Loads the field definitions for this form and showType; getDataOnline later
				// filters them by the form's list fields and sorts them.
				dfBeanList = sqLite.getShowTypeData(formName, showType, "");
				// 附加表的时候，当成子类处理
				if (isAddFrom) {
					setSubClassForm();
				} else
					getDataOnline("reset");
				getItemView();
			}
		} else {
			isOnline = false;
			// 附加表的时候，当成子类处理
			if (isAddFrom) {
				setSubClassForm();
			} else
				loadDataOA2_0("reset");
		}
	}

	/**
	 * Listens for "actionReoganizeSize"; SizeReceiver unregisters itself after the first matching
	 * broadcast.
	 */
	protected void registerBroadcasterReceiver() {
		sizeReceiver = new SizeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("actionReoganizeSize");
		context.registerReceiver(sizeReceiver, intentFilter);
	}

	/**
	 * 设置view属性
	 */
	protected void setAttribute() {
		// 设置列表大小
		LinearLayout.LayoutParams layoutParamsMatrix = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Starts white, and a non-empty matrix background replaces it; that string must be in a
		// format Color.parseColor accepts, such as "#RRGGBB".
		parentLayout = new LinearLayout(context);
		parentLayout.setBackgroundColor(white);
		/**
		 * 设置背景色
		 */
		if (attributeBeanMatrix != null && !TextUtils.isEmpty(attributeBeanMatrix.getBackGround())) {
			int parseColor = Color.parseColor(attributeBeanMatrix.getBackGround());
			parentLayout.setBackgroundColor(parseColor);
		}

		parentLayout.setLayoutParams(layoutParamsMatrix);
		parentLayout.setOrientation(LinearLayout.VERTICAL);

		listFormLL = new LinearLayout(context);
		listFormLL.setBackgroundColor(context.getResources().getColor(R.color.translucent));
		listFormLL.setLayoutParams(layoutParamsMatrix);

		layoutParamsMatrix = (LinearLayout.LayoutParams) listFormLL.getLayoutParams();
		listFormLL.setLayoutParams(layoutParamsMatrix);
		listFormLL.setOrientation(LinearLayout.VERTICAL);
		parentLayout.addView(listFormLL);

		// With no attributeid, height comes from a broadcast, but only when the middle area is the
		// one without a ScrollView; otherwise the parsed attributes are applied to parentLayout.
		if (TextUtils.isEmpty(attributeid)) {

			// 中间全屏（无ScrollView）时，需要通过广播设置高度
			if (CommandCenter.matrixRL != CommandCenter.parentMiddleRL
					&& CommandCenter.matrixRL == CommandCenter.parentNoScrollViewMiddleRL) {

				registerBroadcasterReceiver();// 设置高度
			}
		} else {
			// 查找本地的string文件，arrray文件
			AttributeBean analyzeAttributeId = AnalyzeAttributeUtils.analyzeAttributeId(
					attributeid, context);
			// 将属性设置到控件上
			SetAttributeUtils.getInstance(context)
					.setAttribute(parentLayout, null, analyzeAttributeId);
		}

		addTopForm(listFormLL);// 添加子类顶部布局

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// inScrollViewLL inside this scroll view is where notifyDataSetChanged appends one view
		// per row, left to right.
		myScrollView = new HorizontalScrollView(context);
		myScrollView.setVerticalScrollBarEnabled(false);
		myScrollView.setLayoutParams(params);
		myScrollView.smoothScrollTo(0, 0);
		myScrollView.setBackgroundColor(wholeBg);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		inScrollViewLL = new LinearLayout(context);
		inScrollViewLL.setLayoutParams(params1);

		inScrollViewLL.setBackgroundColor(wholeBg);
		inScrollViewLL.setOrientation(LinearLayout.HORIZONTAL);
		myScrollView.addView(inScrollViewLL);

		listFormLL.addView(myScrollView);
		// 添加parentLayout到matrix中去
		matrix.addView(parentLayout);

		paramsDivider = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 初始化数据
	 */
	protected void initForm() {
		// Creates the collections that getDataOnline, LoadingScreenOk and notifyDataSetChanged
		// fill; the empty-result TextView is made once here and reused.
		dfBeanListToShow = new ArrayList<DefineFields>();
		fieldsValueForDisplay = new ArrayList<SaveDatafieldsValue>();
		tempFieldsValue = new ArrayList<SaveDatafieldsValue>();
		pendingValues = new ArrayList<>();
		layoutValueMap = new HashMap<>();
		stateList = new ArrayList<String>();
		emptyView = new TextView(context);
		ScrollView mScrollView = CommandCenter.mScrollView;
	}

	/**
	 * Reloads from page one: online forms download again with "reset", others use the parent
	 * refresh. Called from onActivityResult.
	 */
	protected void topEvent() {

		if (isOnline) {
			getDataOnline("reset");
		} else {// 去刷新
			popupMenu_Refresh();
		}
	}

	@Override
	public void LoadingScreenOk(boolean isClean) {// 无论本地还是离线，都执行这个逻辑
		// emptyView is removed first so that it shows only when the latest load returned no rows,
		// and never twice.
		listFormLL.removeView(emptyView);
		if (tempFieldsValue.isEmpty()) {
			// The placeholder height is a tenth of the screen height; for example, 1920 gives 192.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, MyApp.getScreenSize()[1] / 10);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setText("暂时未查到相关信息哦~");
			emptyView.setLayoutParams(layoutParams);
			emptyView.setTextSize(16);
			listFormLL.removeView(emptyView);
			listFormLL.addView(emptyView);
		}
		// With isClean false (the next page), rows already in inScrollViewLL stay and the new
		// batch is appended after them.
		if (isClean) {
			inScrollViewLL.removeAllViews();
		}
		// Holds only the newest batch, so notifyDataSetChanged draws just those rows, and appends
		// them when the screen was not cleared.
		fieldsValueForDisplay.clear();
		Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + tempFieldsValue.size());
		Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
				+ fieldsValueForDisplay.size());
		for (int i = 0; i < tempFieldsValue.size(); i++) {
			fieldsValueForDisplay.add(tempFieldsValue.get(i));
		}
		String formShowTypeName = formName + showType;
		MyApplication.fieldsValueForDisplayMap.put(formShowTypeName, fieldsValueForDisplay);

		notifyDataSetChanged();
		Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
				+ fieldsValueForDisplay.size());
		// LoadingListView goes false only after drawing; getDataOnline sets it true at the start
		// of each load.
		checkBottomButton();
		LoadingListView = false;
	}

	/**
	 * Builds one RelativeLayout per row of fieldsValueForDisplay and appends it to inScrollViewLL;
	 * addItem adds one view per field of the chosen field list.
	 */
	protected void notifyDataSetChanged() {
		Log.i("threadTimeList", "-start-" + System.currentTimeMillis());
		for (int m = 0; m < fieldsValueForDisplay.size(); m++) {
			MyApplication.positionInAdapter = m;
			final RelativeLayout rowLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams layoutParamsRL1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rowLayout.setLayoutParams(layoutParamsRL1);
			// sdv must point at the current row before addItem, which reads field values through
			// it.
			sdv = fieldsValueForDisplay.get(m);
			List<DefineFields> items = null;

			if (isOnline) {
				items = dfBeanListToShow;
			} else {
				items = dfBeanListForListView;
			}
			for (int offset = 0; offset < items.size(); offset++) {
				addItem(rowLayout, items.get(offset), offset);
			}

			MyApplication.nowBottomPosition = 0;

			rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The click finds its row through layoutValueMap, using the binding made just
					// below.
					SaveDatafieldsValue temp = layoutValueMap.get(rowLayout);
					clickItem(temp, formName);

				}
			});
			layoutValueMap.put(rowLayout, fieldsValueForDisplay.get(m));// 给每行绑定item
			inScrollViewLL.addView(rowLayout);
		}
		Log.i("threadTimeList", "-end-" + System.currentTimeMillis());

		// Called once, after all rows of this batch are added.
		RefreshLeftForm();
	}

	/**
	 * 添加item
	 */
	protected void addItem(RelativeLayout rowLayout, DefineFields fields, int offset) {
		// The field value is published in MyApplication.valueInThisView, with isSetNow true only
		// while addOneView runs.
		String keyFields = fields.getName();

		MyApplication.valueInThisView = sdv.GetFieldValue(keyFields);
		MyApplication.isSetNow = true;

		/*
		 * 表的总配置属性，以下是只针对listitem的属性
		 */
		View view = null;
		String state = fields.getShowState();
		ArrayList<String> stateAmount = new ArrayList<String>();
		// For example, showState "1,3" shows the field only for rows whose state is "1" or "3"; a
		// field with no showState, or a row with no state value, always shows it.
		if (!TextUtils.isEmpty(state)) {
			stateAmount.addAll(Arrays.asList(state.split(",")));
		}
		// 字段中没写state属性,或者属性所对应的字段没找到,或者state匹配时才显示
		if (TextUtils.isEmpty(state) || TextUtils.isEmpty(sdv.GetFieldValue("state"))
				|| stateAmount.contains(sdv.GetFieldValue("state"))) {
			mMap.put("editable", "0");
			view = addOneView(fields, rowLayout);
			if (view != null) {
				// Ids are the field's position plus one, so the first field gets id 1 and every
				// row uses the same ids.
				view.setId(offset + 1);
				MyApplication.idAndView.put("viewKey", offset);
			}
		}
		MyApplication.isSetNow = false;
	}

	/**
	 * 这是只属于oa2_0服务器的取数据的方法， 取自Oa的表
	 * 
	 * @param type
	 *            :有reset,Search,LoadListView
	 */
	protected void getDataOnline(String type) {

		// "Search" and "reset" return to page 1 and clear the screen, and "reset" also empties
		// tempFieldsValue; "LoadListView" moves to the next page and keeps the drawn rows. Any
		// other type leaves the paging state as it was.
		if (type.equals("Search")) {
			// 先清了才下载，清屏
			NowHaspage = 1;
			ClearScreen = true;
			LoadingListView = true;
		} else if (type.equals("LoadListView")) {
			// 加载下一页
			NowHaspage++;
			LoadingListView = true;
			ClearScreen = false;
		} else if (type.equals("reset")) {
			NowHaspage = 1;
			ClearScreen = true;
			LoadingListView = true;
			tempFieldsValue.clear();
		}
		Fieldss = new ArrayList<String[]>();
		fieldsValue = new ArrayList<SaveDatafieldsValue>();
		mDispTitle = new ArrayList<>();
		List<List<DefineForm>> mDefineFormsList = new ArrayList<List<DefineForm>>();
		// Only names with a row in OaDefineForm are kept; formNames is then rebuilt from those
		// rows, so unknown names drop out.
		for (int i = 0; i < formNames.length; i++) {
			String sql_SelectForms = "select * from OaDefineForm where formName = ?";
			List<DefineForm> dfLists = sqLite.getDefineFormScrollData(sql_SelectForms,
					new String[] { formNames[i] });
			if (!dfLists.isEmpty()) {
				mDefineFormsList.add(dfLists);
			}
		}
		if (!mDefineFormsList.isEmpty()) {
			mDefineForms = new ArrayList<DefineForm>();
			mDefineFieldss = new ArrayList<List<DefineFields>>();
			int arrLength = mDefineFormsList.size();
			sql_select = new String[arrLength];
			sql_listtype = new String[arrLength];
			sql_order = new String[arrLength];
			formNames = new String[arrLength];
			for (int i = 0; i < arrLength; i++) {
				mDefineForms.add(mDefineFormsList.get(i).get(0));
				formNames[i] = mDefineFormsList.get(i).get(0).getName();
				// A new SQLite is opened for each form, on dbName when it is set.
				if (TextUtils.isEmpty(dbName)) {

					sqLite = new SQLite(context);
				} else {
					sqLite = new SQLite(context, dbName);
				}

				String[] currentFormFields = sqLite.GetFields("select * from "
						+ formNames[i].trim(), null);
				Fieldss.add(currentFormFields);

				String sql_SelectFields = "select * from OaDefineFields where formName = ?";
				List<DefineFields> dfListss = sqLite.getDefineFieldsScrollData(sql_SelectFields,
						new String[] { formNames[i] });
				mDefineFieldss.add(dfListss);

				// With several forms, TLB and BLB keep the values of the last one.
				TLB = mDefineFormsList.get(i).get(0).getTLB();
				BLB = mDefineFormsList.get(i).get(0).getBLB();
			}

			// 列表数据的显示以平台列表配置字段为依据
			String[] listFieldsNames = TextUtils.split(mDefineForms.get(0).getListFields(), ",");

			List<DefineFields> listDfBeanList = new ArrayList<DefineFields>();
			// For example, list fields "b,a" with index numbers a=2 and b=1 give the order b, a. A
			// name matching two definitions adds both.
			for (int i = 0; i < listFieldsNames.length; i++) {
				for (DefineFields fields : dfBeanList) {
					if (TextUtils.equals(listFieldsNames[i], fields.getName())) {
						listDfBeanList.add(fields);
					}
				}
			}
			/**
			 * 按index_number排序
			 */
			Collections.sort(listDfBeanList, new Comparator<Object>() {
				@Override
				public int compare(Object lhs, Object rhs) {

					return compareByIndexNumber((DefineFields) lhs, (DefineFields) rhs);
				}

				public int compareByIndexNumber(DefineFields one, DefineFields other) {
					// index_number must be a decimal integer string, or Integer.parseInt throws
					// NumberFormatException.
					return (Integer.parseInt(one.getIndex_number()) - Integer.parseInt(other
							.getIndex_number()));
				}
			});
			dfBeanList = listDfBeanList;
		}
		// For example, page 3 with OnePageMaxDataNum 20 gives (3-1)*20+1 = 41.
		startRow = ((NowHaspage - 1) * OnePageMaxDataNum) + 1;
		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> retValues, String cuntomeStr) {
				// 判断是否是本表下载的数据
				if (cuntomeStr.equals(formName)) {
					fieldsValueForDisplay = (ArrayList<SaveDatafieldsValue>) retValues;
					String formShowTypeName = formName + showType;
					MyApplication.fieldsValueForDisplayMap.put(formShowTypeName, fieldsValueForDisplay);
					// tempFieldsValue needs its own copy, because LoadingScreenOk clears
					// fieldsValueForDisplay, which at this point is the very list retValues.
					ArrayList<SaveDatafieldsValue> tempArrayList = new ArrayList<SaveDatafieldsValue>();
					tempArrayList.addAll(fieldsValueForDisplay);
					tempFieldsValue.clear();
					tempFieldsValue.addAll(tempArrayList);
					// ClearScreen is read when the response arrives, not when the request was
					// made.
					LoadingScreenOk(ClearScreen);

					dealExtraAfter();
				}
			}
		});

		// condition is reset before being extended, so clauses from an earlier call do not pile
		// up.
		setDownLoadStartAttribute();

		// For example, a condition "a=1" plus exact search S becomes "a=1 and S".
		if (searchFieldsMap != null && searchFieldsMap.size() > 0) {
			if (TextUtils.isEmpty(condition)) {
				condition = CombineUtils.exactSearchOnline(searchFieldsMap);
			} else {
				condition += " and " + CombineUtils.exactSearchOnline(searchFieldsMap);
			}
		}
		if (!TextUtils.isEmpty(pendingIndistinctSearch)) {
			indistinctSearch = pendingIndistinctSearch;
		}

		// 清除掉onlyOnesortField的字段
		if (openSortFields) {
			onlyOnesortField = "";

		}

		String orderClause = "";
		if (!TextUtils.isEmpty(onlyOnesortField)) {
			if (isRepeat) {// 想要实现降序
				orderClause = "order by " + onlyOnesortField + " desc";
			} else {
				orderClause = "order by " + onlyOnesortField + " asc";
			}

		}

		if (vagueFieldsMap.size() > 0) {
			if (TextUtils.isEmpty(condition)) {
				condition = CombineUtils.combineVagueSearch(vagueFieldsMap);
			} else {
				condition += " and " + CombineUtils.combineVagueSearch(vagueFieldsMap);
			}
		}
		// The order clause always comes last, after every and-joined condition, for example "a=1
		// and S order by f asc".
		if (!TextUtils.isEmpty(orderClause)) {
			condition += " " + orderClause;
		}
		if (!isFirstSearch) {
			mDownloadFromServerThird.downloadStart(formName, condition, subUrl,
					String.valueOf(startRow), String.valueOf(OnePageMaxDataNum), indistinctSearch,
					formName);
		}

		/*
		 * 将模糊查询字段置空
		 */
		if (vagueFieldsMap != null) {
			// Vague fields apply to one download only.
			vagueFieldsMap.clear();
		}

	}

	/**
	 * Subclasses can override this to start condition from another value; getDataOnline calls it
	 * before adding search, vague and order clauses.
	 */
	protected void setDownLoadStartAttribute() {
		// 特殊加载变量，有时表单的条件需加载
		condition = tpCondition;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 938528 is handled, and only when the returned formName matches this
		// form.
		switch (resultCode) {
		case 938528:
			String targetForm = intent.getExtras().getString("formName");
			if (TextUtils.equals(targetForm, formName)) {
				topEvent();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
		}
		if (sizeReceiver != null) {
			context.unregisterReceiver(sizeReceiver);
			sizeReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sets parentLayout's height to the "keyData" extra (0 when absent) and unregisters itself, so
	 * only the first broadcast takes effect.
	 */
	class SizeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("actionReoganizeSize")) {
				int measuredHeight = intent.getIntExtra("keyData", 0);
				Log.i("模板高度", "设置高度:" + measuredHeight + "=====");
				ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
				layoutParams.height = measuredHeight;
				parentLayout.setLayoutParams(layoutParams);
				context.unregisterReceiver(sizeReceiver);
				sizeReceiver = null;
			}

		}
	}

}
