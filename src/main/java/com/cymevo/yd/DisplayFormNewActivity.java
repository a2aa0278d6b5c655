/*
 * Builds a data-entry form from field definitions, submits it, and runs a master-detail flow
 * through a local SQLite database. Selects can depend on one another: choosing in one refreshes
 * the options of later selects. On the master page (MyApplication.MDnewFormDeep == 1) the user
 * saves master fields and adds detail rows locally, with the activity restarting itself at each
 * step. After the master submit, handlerMaster receives an order number, writes it into every
 * detail row and submits the detail rows one per message. formName is a comma-separated list
 * (master table, detail table, link column). OfflineSubmitTask replays locally saved records on a
 * background thread, waiting on the activity's monitor between submissions.
 */
package com.cymevo.yd;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennonia.base.adapter.MergeAdapter;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.location.BaiduLocationV7_0;
import com.rennonia.base.location.RedLocationManager;
import com.rennonia.base.service.MyHttpClient;
import com.rennonia.base.service.SQLite;
import com.rennonia.base.service.SubmitData;
import com.rennonia.base.viewitems.MessageDialog;
import com.rennonia.base.viewitems.PopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建表单页面，继承DisplayMainFormActivity
 */
public class DisplayFormNewActivity extends DisplayMainFormActivity implements
		AdapterView.OnItemSelectedListener {
	
	// 明细表格
	GridViewAdapterGridView gridAdapter;
	/**
	 * Detail table shown in the form footer; only assigned on the master page when detail records
	 * exist, and setHigh/setView use it.
	 */
	ListView tableListView;
	/**
	 * Created by SendOfflineData; the background task uses it to update and close the progress
	 * dialog.
	 */
	MyHttpClient httpClient;
	
	private BaiduLocationV7_0 locationClient;
	/**
	 * First definition list from mDefineFieldss; set in InitNewForm and walked by initViews.
	 */
	private List<DefineFields> defineFieldList;
	
	/**
	 * Holds the visible title and control views; onItemSelected rebuilds it so that views hidden
	 * or shown by a refresh are dropped from or added to the list.
	 */
	private MergeAdapter mergeAdapter;
	// 使用datasource的select
	private List<String> dataSourceSelects = new ArrayList<String>();
	
	//记录是否使用了图片字段
	private boolean hasImageField = false;

	// 明细表格的标题和各列数据
	List<String> titleList = new ArrayList<String>();
	/**
	 * Each inner list is one column, not one row: all detail records' values for one listFields
	 * field, in titleList order. For example, 2 fields and 3 records give 2 lists of 3 values, so
	 * rowData.get(0).size() is the record count.
	 */
	List<List<String>> rowData = new ArrayList<List<String>>();
	// 明细表的提交字段名和对应的数据
	List<String> linkKeys = new ArrayList<String>();
	/**
	 * Parallel to linkKeys: entry k holds every detail record's value for the field whose "&name="
	 * prefix is linkKeys[k].
	 */
	List<List<String>> linkValues = new ArrayList<List<String>>();

	/**
	 * Set true when the offline loop starts and false when its last record begins.
	 */
	public static boolean ComeBack = false;//判断是否退出
	/**
	 * Reset to true on create; the handler sets it false when it submits the last detail row.
	 */
	public static boolean booFor = true;
	/**
	 * Last OrderNumber value delivered to handlerMaster.
	 */
	public String OrderNumber = "";

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Clears the shared submitted flag so a new form starts as not yet submitted.
		MyApp.putString("SubMitOK", "");// 已提交

		MyApp.DeleteActivity.add(this);
		// The static handler points at the newest instance's handler, so order-number messages
		// reach the page that was opened last.
		ha = new handlerMaster();
		booFor = true;
	}

	// 新建一个表单
	@Override
	public void InitNewForm() {
		// Without definitions, no form is built and the list stays as it was.
		if (mDefineFieldss != null) {
			myListView.setVisibility(View.VISIBLE);

			// 重置MyApp类中的buttom按钮数组Bottom_button
			MyApp.ReSetButton();
			// The camera images and the adapter are reset before initViews fills a fresh adapter.
			MyApp.ReStarCamer_Iamge();
			mergeAdapter=new MergeAdapter();
			// Only the first definition list drives the form.
			defineFieldList = mDefineFieldss.get(0);
			sout(defineFieldList.getClass().toString());
			initViews();
		}
	}
	
	
	// 如果是新建表单的情况，添加特定的menu
	@Override
	public void InitPopupMenu() {
		// Labels and icons are parallel arrays of seven entries each, matched by index; a new
		// label needs its icon at the same position.
		String[] strMenu = new String[] {"网络设置",
				"帮助更新","设置IP", "系统设置",
				"重新登录","发送离线数据",
				"退出程序"};
		int[] icons = {
				R.drawable.login_net_setting_menu_icon,
				R.drawable.login_help_menu_icon,
				R.drawable.login_ipset_menu_icon,
				R.drawable.login_menu_setting,
				R.drawable.login_menu_person_opt,
				R.drawable.filesystem_doc,
				R.drawable.login_exit_menu_icon };

		mPopupMenu = new PopupMenu(DisplayFormNewActivity.this, strMenu,icons);
	}
	
	
	@Override
	public void CheckBottomButton() {
		// The footer buttons are added only for the show types tested below. String equals is
		// case-sensitive, which is why both the "MDlistModifyForm" and the "MDlistmodifyForm"
		// spellings are listed.
		mButtomToolBarType();

		UsedCustomButton = false;

		if (showType.equals("newForm")
				|| showType.equals("measureForm")
				|| showType.equals("listModifyForm")
				|| showType.equals("MDnewForm")
				|| showType.equals("MDlistModifyForm") || showType.equals("MDlistmodifyForm")
		) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.displayformlist_buttombutton,
					null);
			myListView.addFooterView(view);
			Button button1 = (Button) view
					.findViewById(R.id.DisplayForm_Bottom_button01);
			// The save button has three cases. On the detail page (depth 2) it stores the fields
			// locally. On the master page (depth 1) it loads the detail rows and submits only if
			// there is at least one. Otherwise it submits directly.
			button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//主从添加状态时
					if (showType.equals("MDnewForm")
							&& MyApplication.MDnewFormDeep == 2) {
						MDnewFormSetData();
					}
					//在第一级页面, 点击保存, 上传到服务器
					else if (showType.equals("MDnewForm")
							&& MyApplication.MDnewFormDeep == 1) {
						setTableLinkDataList();
						//如果已添加明细
						if (linkValues.get(0).size() > 0) {
							Submit();
						} else {
							MessageDialog dialog = new MessageDialog(DisplayFormNewActivity.this,
									R.layout.myview_alertdialog_onebutton);
							dialog.setTitle("提示");
							dialog.setMessage("你还没添加商品明细呢！");
							dialog.Show();

						}
					}
					else {
						Submit();
					}
				}
			});
			
			Button button4 = (Button) view.findViewById(R.id.lxbc);
			button4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// MDnewFormSetData toggles the depth and restarts the page. Depth is then
					// forced back to 1, so the next page is the master page whichever depth this
					// one had.
					if(MDnewFormSetData()){//成功保存
						// 把当前照片添加到总图库
						MyApp.offline_Camer_Image_List.add(MyApp.cameraImageMap);

						// 当前图库置空
						MyApp.cameraImageMap = new HashMap<String, List<Bitmap>>();
						MyApplication.MDnewFormDeep = 1;
						MessageDialog dialog = new MessageDialog(
								DisplayFormNewActivity.this,
								R.layout.myview_alertdialog_onebutton);
						dialog.setTitle("提示");
						dialog.setMessage("保存成功");
						dialog.Show();
						ComeBack();
					}
				}
				
			});
			
			Button button2 = (Button) view
					.findViewById(R.id.DisplayForm_Bottom_button02);
			button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// On the master page of MDnewForm this button saves the fields and switches to
					// the detail page (depth 1 to 2); everywhere else it leaves the page.
					if (showType.equals("MDnewForm")
							&& MyApplication.MDnewFormDeep == 1) {
						MDnewFormSetData();
					} else {
						ComeBack();
					}

				}
			});
			//主从表单第一级页面显示明细表格
			if ((showType.equals("MDnewForm") || showType.equals("MDlistmodifyForm"))
					&& MyApplication.MDnewFormDeep == 1) {
				button2.setText("添加");
				
				setTableTitleListData();
				if (rowData.size() > 0) {
					// The table is only shown when the first column has values, that is, when at
					// least one record exists. The adapter gets records + 1 rows, the extra one
					// being the header; for example, 3 records give 4 rows.
					if (rowData.get(0).size() > 0) {
						tableListView = (ListView) view
								.findViewById(R.id.tab_id);
						tableListView.setVisibility(View.VISIBLE);
						gridAdapter = new GridViewAdapterGridView(this,
								rowData.get(0).size() + 1);
						tableListView.setAdapter(gridAdapter);
						setView();
					}
				}
				
			} else if (showType.equals("MDnewForm")
					&& MyApplication.MDnewFormDeep == 2) {
				// On the detail page the first button is relabelled to add; its click stores the
				// detail record through MDnewFormSetData.
				button1.setText("添加");
			}
		}
		// 根据所传递的字符数组设置底部的按钮文字
		String[] StringButton = Left_Right_ButtonName(BLB);
		// Left_Right_ButtonName can return null, in which case the toolbar keeps its default
		// labels.
		if (StringButton != null) {
			mButtomToolBarType(StringButton[0], StringButton[1]);
		}
	}

	// 表格高度设置
	public void setHigh() {
		// Fixes the table height to the measured height of row 0 (the header) times the row count,
		// plus 10 px. For example, a 40 px header and 4 rows give 170 px. Every row is assumed to
		// be as tall as the header.
		ViewGroup.LayoutParams layoutParams = tableListView.getLayoutParams();
		View view = gridAdapter.getView(0, null, tableListView);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		layoutParams.height = view.getMeasuredHeight() * gridAdapter.itemCount
				+ 10;
		tableListView.setLayoutParams(layoutParams);
	}

	// 加载表单的元素
	private void initViews() {

		// Each call starts with empty collections, so calling it again rebuilds the form rather
		// than appending to it.
		MyApp.ReStarCamer_Iamge();

		Submit = new ArrayList<SaveSubmitData>();
		SaveSpinner = new HashMap<String, Spinner>();
		SaveSpinnerRepName = new HashMap<Integer, String>();
		SaveSpinnerTitle = new HashMap<Spinner, View>();
		NewFormView = new ArrayList<View>();
		// Sequential id for select spinners; a spinner's id equals its key in SaveSpinnerRepName,
		// which onItemSelected reads back through parent.getId().
		int index = 0;
		for (DefineFields defineFields : defineFieldList) {
			String showType = defineFields.getShowType();
			// A field is skipped only when its showType lacks "newForm" but has "listForm" or
			// "listModifyForm". For example, "listForm" is skipped, "newForm,listForm" is kept,
			// and an empty showType is kept.
			if (showType.indexOf("newForm") == -1) {// 只在列表中显示的字段不加入表单
				if (showType.indexOf("listForm") != -1
						|| showType.indexOf("listModifyForm") != -1) {
					continue;
				}
			}
			String name = defineFields.getName();
			String type = defineFields.getType();
			String IsNull_ = defineFields.getIsNull();
			String title = defineFields.getTitle();
			// Fields of type "hide" get neither a view nor a Submit entry, so they are never sent.
			if (!type.equals("hide")) {// 表单设计器中设置为隐藏的，不予添加到最终表单界面
				View fieldView = null;
				View view = null;
				Spinner spinner = null;
				String strContent = "";
				// 有替换原件时从CustomButtonContent里获取该元件的原内容，把以前的内容重新赋值给该元件
				if (this.showType.equals("MDnewForm")|| this.showType.equals("MDlistmodifyForm")) {
					CustomButtonContent = new ArrayList<>();
					SetCustomButtonContent(returnStr());
				}
				strContent = GetCustomButtonContent(name);
				/** 添加文本标题提示 */
				view = addTextView(title, IsNull_);
				// Branch order matters: the suffix test runs first, so a type such as "datetext"
				// becomes an EditText, not a date button.
				if (type.toLowerCase().endsWith("text")) {// android EditText
					fieldView = addEditText(1, strContent, name, type,
							false, "", IsNull_,title);
				}
				// //类型=select（多选一的控件），下拉框内容来自datasource
				else if (type.equals("select")) {
					String dataSource = defineFields.getDataSource();
					if (!TextUtils.isEmpty(dataSource)) {
						// Recording the dataSource is what lets onItemSelected pick the
						// data-source refresh for this spinner.
						dataSourceSelects.add(dataSource);
						// A non-empty result is the SaveSpinner key of another select whose
						// current choice filters this one's options; an empty result means the
						// select stands alone.
						String fmN = MyApp.ReplacerClass(this, dataSource);
						if (TextUtils.isEmpty(fmN)) {
							List<String> ddList = new ArrayList<String>();
							ddList = MyApp.GetdataSource(this, dataSource);
								// 无替换符
								spinner = (Spinner) addSpinner(ddList, name, type, true,dataSource, IsNull_);
								spinner.setId(index);// 将id值对应上

								spinner.setOnItemSelectedListener(this);

								SaveSpinner.put(dataSource, spinner);// 把所有spinner都存入这个map中
								// 判断是否连动的hashmap将所有spinner保存起来
								SaveSpinnerRepName.put(index, dataSource);
								SaveSpinnerTitle.put(spinner, view);
								index++;
								// A select with no options is hidden along with its title, and
								// hidden views are left out of the merge adapter below.
								if (ddList.isEmpty()) {
									spinner.setVisibility(View.GONE);
									view.setVisibility(View.GONE);
								}
							} else {
								// 有替换
								Spinner sp = SaveSpinner.get(fmN);
								List<String> GetdataSource = new ArrayList<String>();
								if (!(sp == null)&&!(sp.getCount() == 0)) {
									// The parent's selected text is the filter value passed to
									// getdataReplacer.
									String provinceName = sp.getSelectedItem()
											.toString();
									GetdataSource = MyApp
											.GetdataSource(
													this,
													dataSource,
													MyApp.getdataReplacer(
															this, fmN,
															provinceName, 0));
								}
								spinner = (Spinner) addSpinner(GetdataSource, name, type,
										true, dataSource, IsNull_);
								spinner.setId(index);// 将id值对应上

								spinner.setOnItemSelectedListener(this);

								SaveSpinner.put(dataSource, spinner);// 把所有spinner都存入这个map中
								// 判断是否连动的hashmap将所有spinner保存起来
								SaveSpinnerRepName.put(index, dataSource);
								SaveSpinnerTitle.put(spinner, view);
								index++;
								if (GetdataSource.isEmpty()) {
									spinner.setVisibility(View.GONE);
									view.setVisibility(View.GONE);
								}
							}
					} else {
						if (!TextUtils.isEmpty(name)) {
							// Without a dataSource, the select is keyed by its field name, and the
							// lookups also take formName and id.
							String fmN = MyApp.ReplacerClass(this, name,
									formName);
							if (TextUtils.isEmpty(fmN)) {
								List<String> ddList = new ArrayList<String>();
								ddList = MyApp.GetReplacement(this, name,
										formName);
								spinner = (Spinner) addSpinner(ddList, name, type, true,
										name, IsNull_);
								spinner.setId(index);// 将id值对应上

								spinner.setOnItemSelectedListener(this);

								SaveSpinner.put(name, spinner);// 把所有spinner都存入这个map中
								// 判断是否连动的hashmap
								SaveSpinnerRepName.put(index, name);
								SaveSpinnerTitle.put(spinner, view);
								index++;
								if (ddList.isEmpty()) {
									spinner.setVisibility(View.GONE);
									view.setVisibility(View.GONE);
								}
							} else {
								// 有替换
								Spinner sp = SaveSpinner.get(fmN);
								List<String> GetdataSource = new ArrayList<String>();
								if (sp != null && sp.getCount() != 0) {
									String provinceName = sp.getSelectedItem()
											.toString();
									GetdataSource = MyApp
											.GetdataSource(
													this,
													name,
													MyApp.getdataReplacer(
															this, fmN,
															provinceName, 0),
															id,
															formName);
								}
								spinner = (Spinner) addSpinner(GetdataSource, name, type,
										true, name, IsNull_);
								spinner.setId(index);// 将id值对应上

								spinner.setOnItemSelectedListener(this);

								SaveSpinner.put(name, spinner);// 把所有spinner都存入这个map中
								// 判断是否连动的hashmap
								SaveSpinnerRepName.put(index, name);
								SaveSpinnerTitle.put(spinner, view);
								index++;
							}
						}
					}
					// If the select has neither a dataSource nor a name, spinner stays null and
					// the field adds nothing.
					fieldView = spinner;
				}
				// //类型=checkbox
				// //单选，复选，
				else if (type.toLowerCase().startsWith("checkbox")) {
					String dataSource = defineFields.getDataSource();
					List<String> ddList = new ArrayList<String>();
					ddList = MyApp.GetdataSource(this, dataSource);
					fieldView = addCheckBox(ddList, name, type, true, dataSource,
							IsNull_);
				}
				// //类型=selectWindows
				// //弹出新页面选择
				else if (type.toLowerCase().equals("selectwindow")) {
					fieldView = addSelectWindows(name, type, false,
							defineFields.getDataSource(), IsNull_);
				}
				// //类型=专门处理date时间格式
				else if (type.toLowerCase().indexOf("date") != -1) {
					fieldView = addButtonSetTime("", name, type, false, "", IsNull_,title);
				}
				// 类型file文件上传
				else if (type.equals("file")) {
					fieldView = addButtonSetfile("", name, type, false, "", IsNull_,title);
				}
				else if(type.equals("image")){
					fieldView = addButtonSetfile("", name, type, false, "", IsNull_,title);
					// This flag makes Submit and MDnewFormSetData delete the generated attachment
					// files afterwards.
					hasImageField = true;
				}
				// 类型ocode条形码扫描
				else if (type.equals("ocode")) {
					fieldView = addButtonScan("", name, type, false, "", IsNull_,title);
				}
				// 类型tcode扫码
				else if (type.equals("tcode")) {
					fieldView = addButtonScan("", name, type, false, "", IsNull_,title);
				}
				// 类型video视频
				else if (type.equals("video")) {
					fieldView = addButtonView("", name, type, false, "", IsNull_,title);
				}
				// 类型Location定位，系统自动调用定位服务
				else if (type.equalsIgnoreCase("Location")|| type.equalsIgnoreCase("lonlat")) {
					// Location fields have no visible control: the location manager is started
					// once, and the entry carries mGetLocation so its value can be read at submit
					// time.
					if (mRedLocationManager == null) {
						mRedLocationManager = new RedLocationManager(this);
						mRedLocationManager.getNowLocation();
					}

					SaveSubmitData SaveSubmit = new SaveSubmitData();
					// subnum gives each entry the next submit position.
					SaveSubmit.SetNum(subnum++);
					SaveSubmit.SetSubName(name);
					SaveSubmit.SetThisView(null);
					SaveSubmit.SetUsedReplacer(false, "");
					SaveSubmit.SetNameType(type);
					SaveSubmit.setmGetLocation(mGetLocation);
					SaveSubmit.setIsNull(IsNull_);
					SaveSubmit.setTitle(title);
					Submit.add(SaveSubmit);
				}
				// 提交当前登录用户的userid
				else if (type.equals("userid")) {
					SaveSubmitData SaveSubmit = new SaveSubmitData();
					SaveSubmit.SetNum(subnum++);
					SaveSubmit.SetSubName(name);
					SaveSubmit.SetThisView(null);
					SaveSubmit.SetUsedReplacer(false, "");
					SaveSubmit.SetNameType(type);
					// userid fields send the logged-in user's id and have no control.
					SaveSubmit.SetValue(MyApp.getUserID());
					SaveSubmit.setIsNull(IsNull_);
					SaveSubmit.setTitle(title);
					Submit.add(SaveSubmit);
				} else if (type.equals("PersonCheckbox")) {
					fieldView = addPop(name, type, true, defineFields
							.getDataSource(), IsNull_);
				}
				// 有控件时把标题和控件一起加入表单
				if (fieldView != null) {
					NewFormView.add(view);
					NewFormView.add(fieldView);
				}
			}
		}

		for (int i = 0; i < NewFormView.size(); i++) {
			// Views hidden because their select is empty are left out of the adapter.
			if(NewFormView.get(i).getVisibility()!=View.GONE){
				mergeAdapter.addView(NewFormView.get(i));
			}
		}
		myListView.setAdapter(mergeAdapter);
	}
	
	
	//用来实现选择联动
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Each dependent select is refreshed with the lookup of its own kind: data-source selects
		// in the first block, the others in the second.
		{

			// 获取select自定义连动效果
			int pposition = parent.getId();
			// Only spinners after the changed one are refreshed, because a dependent select is
			// created after its parent. For example, with ids 0 to 3, changing 1 checks 2 and 3;
			// changing 3 leaves the loop empty.
			int size = SaveSpinnerRepName.size();
			int ppposition = 0;
			if (pposition + 1 > size) {
				ppposition = pposition; // 最后一个不用查找
			} else {
				ppposition = pposition + 1;
			}
			for (int i = ppposition; i < size; i++) {
				String repn = SaveSpinnerRepName.get(i);
				// This block handles data-source selects only; the next block handles name-keyed
				// ones with the name/formName lookups.
				if (!dataSourceSelects.contains(repn)) continue;
				String fmN = MyApp.ReplacerClass(this, repn);
				if (!TextUtils.isEmpty(fmN)) {
					String provinceName = "";
					Spinner sp = SaveSpinner.get(fmN);
					List<String> GetdataSource = new ArrayList<String>();
					if (!(sp == null)&&!(sp.getCount() == 0)) {
							provinceName = sp.getSelectedItem().toString();
							GetdataSource = MyApp.GetdataSource(
									this,
									repn,
									MyApp.getdataReplacer(this, fmN, provinceName,
											0));
					}
					ArrayAdapter<String> provinceAdapter = buildFirstList(GetdataSource,
								android.R.layout.simple_spinner_item);
					provinceAdapter
							.setDropDownViewResource(R.layout.myspinner_dropdown);
					// A new adapter replaces the dependent select's options, filtered by the
					// parent's current choice; an empty parent gives an empty list.
					SaveSpinner.get(repn).setAdapter(provinceAdapter);
					
					// Visibility follows the new option count, so a select can reappear once its
					// parent offers matching data.
					if(GetdataSource.isEmpty()){
						SaveSpinner.get(repn).setVisibility(View.GONE);
						SaveSpinnerTitle.get(SaveSpinner.get(repn)).setVisibility(View.GONE);
					}else{
						SaveSpinner.get(repn).setVisibility(View.VISIBLE);
						SaveSpinnerTitle.get(SaveSpinner.get(repn)).setVisibility(View.VISIBLE);
					}

				}
			}
		}
		{
			// 获取select自定义连动效果
			int pposition = parent.getId();
			int size = SaveSpinnerRepName.size();
			int ppposition = 0;
			if (pposition + 1 > size) {
				ppposition = pposition; // 最后一个不用查找
			} else {
				ppposition = pposition + 1;
			}
			for (int i = ppposition; i < size; i++) {
				String repn = SaveSpinnerRepName.get(i);
				if (dataSourceSelects.contains(repn)) continue;
				// Name-keyed selects also pass this.id and formName, as in initViews.
				String fmN = MyApp.ReplacerClass(this, repn, this.id, formName);
				if (!TextUtils.isEmpty(fmN)) {
					String provinceName = "";
					Spinner sp = SaveSpinner.get(fmN);
					List<String> GetdataSource = new ArrayList<String>();
					if (!(sp == null)&&!(sp.getCount() == 0)) {
						provinceName = sp.getSelectedItem().toString();
						GetdataSource = MyApp.GetdataSource(this, repn, MyApp
								.getdataReplacer(this, fmN, provinceName, 0),
								this.id, formName);
					}
					ArrayAdapter<String> provinceAdapter = buildFirstList(GetdataSource,
							android.R.layout.simple_spinner_item);
					provinceAdapter
							.setDropDownViewResource(R.layout.myspinner_dropdown);
					SaveSpinner.get(repn).setAdapter(provinceAdapter);

				}
			}
			
			// The adapter is rebuilt from every form view, so visibility changes made in the first
			// block take effect in the list.
			mergeAdapter = new MergeAdapter();

			for (int i = 0; i < NewFormView.size(); i++) {
				if(NewFormView.get(i).getVisibility()!=View.GONE){
					mergeAdapter.addView(NewFormView.get(i));
				}
			}
			myListView.setAdapter(mergeAdapter);
			
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void mButtomToolBarBack() {
		ComeBack();
	}

	@Override
	public void ComeBack() {
		// ComeBack releases location tracking, suppresses the notification and returns to the main
		// menu, unless OnlyCloseThisPage is set, in which case it only closes this page.
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>");
		if (mGetLocation != null) {
			mGetLocation.Close();
			mGetLocation = null;
		}

		showNotification = false;

		if (!OnlyCloseThisPage) {
			Intent intent = new Intent();
			intent.setClass(this, MainMenuAct.class);

			startActivity(intent);
		}
		finish();

	}

	// //////////////////////
	// //与页面元件结合，生成SaveSubmitData，放入Submit后提交。
	// //
	public void SetSubmit(EditText mEdittext01, EditText mEdittext02) {

		// Two entries (username at position 0, password at position 2) bound to the given
		// EditTexts are appended to the current Submit list, so any form entries already in it are
		// sent with them to submitData.aspx for bma_users.
		SaveSubmitData SaveSubmit = new SaveSubmitData();
		SaveSubmit.SetNum(0);
		SaveSubmit.SetSubName("username");
		SaveSubmit.SetThisView(mEdittext01);
		SaveSubmit.SetUsedReplacer(false, "");
		SaveSubmit.SetNameType("text");
		SaveSubmit.SetValue(MyApp.getUserID());
		SaveSubmit.setIsNull("true");
		SaveSubmit.setTitle("用户名");
		SaveSubmit.GetValue(this);
		Submit.add(SaveSubmit);

		SaveSubmitData SaveSubmit01 = new SaveSubmitData();
		SaveSubmit01.SetNum(2);
		SaveSubmit01.SetSubName("password");
		SaveSubmit01.SetThisView(mEdittext02);
		SaveSubmit01.SetUsedReplacer(false, "");
		SaveSubmit01.SetNameType("text");
		SaveSubmit01.SetValue(MyApp.getUserID());
		SaveSubmit01.setIsNull("true");
		SaveSubmit01.setTitle("密码");
		SaveSubmit01.GetValue(this);
		Submit.add(SaveSubmit01);

		SubmitData mSubmitData = new SubmitData(this);// 新建提交类
		mSubmitData.SetBackClass(null);// 设置
		mSubmitData.SetSubUrl("submitData.aspx");// 设置回传url
		mSubmitData.SetUserid(MyApp.getUserID());// 设置userid
		mSubmitData.SetFormName("bma_users");// 设置表单名
		mSubmitData.SetID(id);// 设置ID值
		mSubmitData.SetShowType("newForm");// 设置显示类型
		mSubmitData.SetSubData(Submit);// SubMit传入SubMitData类
		mSubmitData.SubMitData();// 提交数据

	}

	// ///////////////////////
	// /提交保存函数，
	// 
	@Override
	public void Submit() {
		String alert = "";
		boolean hasNull = false;
		//实现isNull功能
		for (int i = 0; i < this.Submit.size(); i++) {
			SaveSubmitData SaveSubmit = this.Submit.get(i);//把每一个所填写的内容放入SaveSubmit中
			// An isNull value containing "true" (any case) marks the field as required, not as
			// optional.
			if(SaveSubmit.getIsNull().toLowerCase().indexOf("true")!=-1){
				SaveSubmit.GetValue(this);
				String value = SaveSubmit.GetValue();
				Log.i("Master", value + "<<value");
				if(value == null || TextUtils.isEmpty(value)){
					// Every missing title is collected into one message. For example, empty
					// required fields "A" and "B" give "A不能为空！\nB不能为空！\n", and nothing is
					// submitted.
					alert += SaveSubmit.getTitle()+"不能为空！\n";
					hasNull = true;
				}
			}
		}
		if(hasNull){
			MessageDialog dialog = new MessageDialog(DisplayFormNewActivity.this,
					R.layout.myview_alertdialog_onebutton);
			dialog.setTitle("提示");
			dialog.setMessage(alert);
			dialog.Show();
			return;
		}
		
		//调用父类的Submit方法，实现数据更新
		super.Submit();
		
		if(hasImageField){
			// The generated image files are removed after the parent submit, whatever its outcome.
			super.DeleteTheAttachment(ImageLinks);//无论上传图片文件是否成功，都要删除产生的文件
			hasImageField = false;
			if(locationClient!=null){
				locationClient.stop();
			}
			System.out.println("删除SD卡中的文件了");
		}
	}
	
	//校验必填项后保存到本地库
	public boolean  MDnewFormSetData() {
		boolean success = false;
		String alert = ""; 
		Map<String,String> map = new HashMap<String,String>();
		boolean hasNull = false;
		for (int i = 0; i < this.Submit.size(); i++) {
			SaveSubmitData SaveSubmit = this.Submit.get(i);//所有子组件值的重新提交
			SaveSubmit.GetValue(this);
			String value = SaveSubmit.GetValue();
			Log.i("Master", value + "<<value");
			// Every entry's value goes into the map keyed by its submit name, required or not;
			// saveSQL later picks values by defined field name.
			map.put(SaveSubmit.GetSubName(), value);
			if(SaveSubmit.getIsNull().toLowerCase().indexOf("true")!=-1){
				if(value == null || TextUtils.isEmpty(value)){
					alert += SaveSubmit.getTitle()+"不能为空！\n";
					hasNull = true;
				}
				
			}
		}
		if(hasNull){
			MessageDialog dialog = new MessageDialog(DisplayFormNewActivity.this,
					R.layout.myview_alertdialog_onebutton);
			dialog.setTitle("提示");
			dialog.setMessage(alert);
			dialog.Show();
		}else{
			// Depth toggles 1 to 2 or 2 to 1 and the page restarts, even if the insert failed.
			if (MyApplication.MDnewFormDeep == 1) {
				success = saveSQL(map);
				MyApplication.MDnewFormDeep = 2;
				gotoElseActivity();
			} else {
				success = saveSQL(map);
				MyApplication.MDnewFormDeep = 1;
				gotoElseActivity();
			}
			if(hasImageField){
				super.DeleteTheAttachment(ImageLinks);//无论上传图片文件是否成功，都要删除产生的文件
				hasImageField = false;
				if(locationClient!=null){
					locationClient.stop();
				}
				System.out.println("删除SD卡中的文件了");
			}
		}
		return success;
	}

	// 重新打开当前表单页面
	public void gotoElseActivity() {

		boolean unload = false;

		String formName = formNameCopy;
		Bundle bun = new Bundle();
		bun.putString("Title", Title);
		bun.putString("formName", formName);
		bun.putString("showType", showType);
		bun.putString("MenuConds", MenuConds);
		bun.putString("Conditions", "");
		bun.putBoolean("OnlyCloseThisPage", unload);
		bun.putString("Number", "");

		Intent intent = new Intent();
		intent.setClass(this, DisplayFormNewActivity.class);
		intent.putExtras(bun);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		showNotification = false;

		finish();
	}

	//把表单数据插入本地库
	public boolean saveSQL(Map<String, String> map) {
		boolean backvalue = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			String myFormName = formName.split(",")[0];

			SQLite mysqlite = new SQLite(this, MyApp.Get_DbName3());

			db = mysqlite.getReadableDatabase();
			List<String> list = new ArrayList<String>();
			
			Log.i("Master", "myFormName:" + myFormName);
			cursor = db.rawQuery(
					"select * from OaDefineFields where formName=?",
					new String[] { myFormName });
			// 得到字段数组
			while (cursor.moveToNext()) {
				// Column names come from OaDefineFields, one per defined field, in query order.
				list.add(cursor.getString(cursor.getColumnIndex("name")));
			}
			Object[] origin = new Object[list.size()];
			String temp = "";
			String temp2 = "";
			for (int x = 0; x < list.size(); x++) {
				// Each column is prefixed with "_" and its value taken from the map by field name;
				// a missing key becomes null. For example, fields a and b give "insert into T
				// (_a,_b)values(?,?)".
				temp += "_" + list.get(x) + ",";
				temp2 += "?,";
				origin[x] = map.get(list.get(x));
			}
			backvalue = mysqlite.addSQL(
					"insert into "
							+ myFormName
							+ " ("
							+ temp.substring(0, temp.length() - 1)
							+ ")values("
							+ temp2.substring(0, temp2.length() - 1) + ")",
					origin
					);

		} catch (Exception e) {
			// Any exception, including the one substring throws when no fields are defined, makes
			// the result false.
			backvalue = false;
		}
		if (cursor != null) {
			cursor.close();
			db.close();
		}
		return backvalue;
	}

	// 返回修改的内容
	public String returnStr() {
		String str = "";
		Cursor cursor = null;
		Key_Value.clear();
		int i = 0;
		try {
			// The record index comes from the "item" extra set by gotoElseActivity(int); when it
			// is absent, record 0 is used.
			i = getIntent().getExtras().getInt("item");
		} catch (Exception e) {
		}
		SQLiteDatabase db = null;
		try {
			String myFormName = formName.split(",")[0];
			SQLite mysqlite = new SQLite(this, MyApp.Get_DbName3());
			db = mysqlite.getReadableDatabase();
			
			cursor = db.rawQuery(
					"select * from OaDefineFields where formName=?",
					new String[] { myFormName });
			// 得到字段名数组
			while (cursor.moveToNext()) {
				String temp = cursor
						.getString(cursor.getColumnIndex("name"));
				Cursor mcursor = db.query(myFormName, null, null, null, null,
						null, null);
				String temp_value = "";
				int index = 0;
				// 得到字段对应的值
				while (mcursor.moveToNext() && index <= i) {
					temp_value = mcursor.getString(mcursor
							.getColumnIndex("_" + temp));
					index++;
				}
				Key_Value.put(temp, temp_value);
				str += temp + "=" + temp + ",";
				
				mcursor.close();
			}
			// When no fields are defined, this substring throws; the catch logs it and "" is
			// returned.
			str = str.substring(0, str.length() - 1);
		} catch (Exception e) {
			Log.i("Master", "e:" + e.toString());
		}
		if (cursor != null) {
			cursor.close();
			db.close();
		}
		Log.i("Master", "str:" + str);
		Log.i("Master", "Key_Value:" + Key_Value);
		return str;
	}

	// 表格表头数据设置
	public void setTableTitleListData() {
		Cursor cursor = null;
		titleList.clear();
		rowData.clear();
		SQLiteDatabase db = null;
		try {
			// The second part of formName names the detail table; without a comma this index
			// throws, the catch logs it and both lists stay empty.
			String myFormName = formName.split(",")[1];
			SQLite mysqlite = new SQLite(this, MyApp.Get_DbName3());
			db = mysqlite.getReadableDatabase();
			// 得到字段名数组
			cursor = db.rawQuery(
					"select * from OaDefineForm where formName=?",
					new String[] { myFormName });
			String fields = "";
			while(cursor.moveToNext()){
				// When OaDefineForm has several matching rows, the last row's listFields wins.
				fields = cursor.getString(cursor.getColumnIndex("listFields"));
			}
			// For each listed field, its title is appended and its values across all detail
			// records are added as one column. This keeps titleList and rowData aligned by
			// listFields order.
			for(String fm : fields.split(",")){
				cursor.close();
				cursor = db.rawQuery(
						"select * from OaDefineFields where formName=? and name=? ",
						new String[] { myFormName ,fm});
				while (cursor.moveToNext()) {
					String temp = cursor
							.getString(cursor.getColumnIndex("title"));
					// 保存标题
					titleList.add(temp);
				}
				// 遍历数据
				cursor.close();
				cursor = db.query(myFormName, null, null, null, null,
						null, null);
				List<String> itemDate = new ArrayList<String>();
				while (cursor.moveToNext()) {
					itemDate.add(cursor.getString(cursor
							.getColumnIndex("_" + fm)));
				}
				rowData.add(itemDate);
			}
			
		} catch (Exception e) {
			Log.i("Master", "e:" + e.toString());
		}
		if (cursor != null) {
			cursor.close();
			db.close();
		}
	}

	// 在本地数据库获取主从对应的明细表里面的数据
	public void setTableLinkDataList() {
		Cursor cursor = null;
		linkKeys.clear();
		linkValues.clear();

		SQLiteDatabase db = null;
		try {
			String myFormName = formName.split(",")[1];
			SQLite mysqlite = new SQLite(this, MyApp.Get_DbName3());
			db = mysqlite.getReadableDatabase();
			// 得到字段名数组
			cursor = db.rawQuery(
					"select * from OaDefineFields where formName=?",
					new String[] { myFormName });
			// For each detail field, all records' values form one list and "&name=" is its key.
			// The handler joins key and value for one record; for example, fields a and b with
			// record values 1 and x give "&a=1&b=x".
			while (cursor.moveToNext()) {
				String temp = cursor
						.getString(cursor.getColumnIndex("name"));
				// 表单数据库
				Cursor mcursor = db.query(myFormName, null, null, null, null,
						null, null);
				List<String> itemDate = new ArrayList<String>();
				while (mcursor.moveToNext()) {
					itemDate.add(mcursor.getString(mcursor
							.getColumnIndex("_" + temp))); // 获取明细表字段的数据
				}
				linkValues.add(itemDate);

				String tmpStr = "&" + temp + "=";
				linkKeys.add(tmpStr);// 把字段名数组

				if (mcursor != null) {
					mcursor.close();
				}
			}

		} catch (Exception e) {
			Log.i("Master", "e:" + e.toString());
		}
		if (cursor != null) {
			cursor.close();
			db.close();
		}
	}

	// 把ordernumber字段值赋值给明细表的关联字段
	public void upTableLinkDataList(String OrderNumber_) {
		SQLiteDatabase db = null;

		linkKeys.clear();
		linkValues.clear();
		try {
			String myFormName = formName.split(",")[1];
			String myFormName_Head = formName.split(",")[2];
			SQLite mysqlite = new SQLite(this, MyApp.Get_DbName3());
			db = mysqlite.getReadableDatabase();
			// Every detail row gets the order number in the link column named by the third part of
			// formName; there is no WHERE clause. For example, "M,D,h" gives "update D set _h=?".
			db.execSQL("update " + myFormName + " set _" + myFormName_Head
					+ "=?", new Object[] { OrderNumber_ });

		} catch (Exception e) {
			Log.i("Master", "e:" + e.toString());
		}

		if (db != null) {
			db.close();
		}
	}

	// 显示明细表格并设置高度
	public void setView() {
		// Shows the table, refreshes its rows and then fixes its height to fit all of them.
		tableListView.setVisibility(View.VISIBLE);
		gridAdapter.notifyDataSetChanged();
		setHigh();
	}

	// 表格数据适配器
	public class GridViewData extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(R.layout.displayformnew_item_data,
					null);
			TextView data = (TextView) view.findViewById(R.id.data);
			data.setText(rowData.get(position).get(itemPosition));
			return view;
		}

		private LayoutInflater inflater;
		int itemCount = 0; // 一行几个数据
		int itemPosition = 0; // 所在行

		public GridViewData(Context context, int gridData, int itemPosition) {
			inflater = LayoutInflater.from(context);
			this.itemCount = gridData;
			this.itemPosition = itemPosition;
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}
	}

	// 表格标题适配器
	public class GridViewTitle extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(R.layout.displayformnew_item3, null);
			TextView datatitle = (TextView) view
					.findViewById(R.id.displayformlist_text);
			datatitle.setText(titleList.get(position));
			return view;
		}

		private LayoutInflater inflater;
		int itemCount = 0; // 一行几个数据

		public GridViewTitle(Context context, int gridData) {
			inflater = LayoutInflater.from(context);
			this.itemCount = gridData;
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}
	}

	// 处理提交后返回的OrdeNumber
	public static handlerMaster ha;
	public static String string;

	/**
	 * Each message carries OrderNumber. The success text means the whole upload is done, so every
	 * table named in formName is emptied. Any other value is the master's order number: on the
	 * first message (linkIndex 0) it is written into the detail rows. The link lists are then
	 * reloaded and the detail row at linkIndex is submitted.
	 */
	public class handlerMaster extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			OrderNumber = bundle.getString("OrderNumber");
			if (OrderNumber.equals("数据提交成功！")) {
				String[] delList = formName.split(",");
				delTable(delList); // 删除对应表
			} else {
				if (linkIndex == 0)
					upTableLinkDataList(OrderNumber);
				setTableLinkDataList();
				String name = formName;
				String[] names = formName.split(",");
				// formName is switched to the detail table for the parent Submit and restored
				// afterwards, so the master-side code keeps seeing the full comma list.
				formName = names[1];
				if (linkIndex < linkValues.get(0).size()) {

					string = "";
					for (int i = 0; i < linkKeys.size(); i++) {

						// Builds the query string for the record at linkIndex from every key and
						// its value for that record.
						string += linkKeys.get(i)
								+ linkValues.get(i).get(linkIndex);
					}

					if (linkIndex == linkValues.get(0).size() - 1) {
						// Marks that the last detail record is being sent.
						booFor = false;
					}
					DisplayFormNewActivity.super.Submit();
					// One detail record is sent per message; the next one goes only when the next
					// message arrives.
					linkIndex++;
				}
				formName = name;
			}

		}

		public handlerMaster() {
		}
	}

	/**
	 * Index of the next detail record to send; it starts at 0 for each instance.
	 */
	int linkIndex = 0;

	// 明细表格的行适配器，第一行为表头
	public class GridViewAdapterGridView extends BaseAdapter {

		private LayoutInflater inflater;
		int itemCount = 0; // 行数（含表头）

		public GridViewAdapterGridView(Context context, int gridData) {
			inflater = LayoutInflater.from(context);
			this.itemCount = gridData;
			// A count of 0 or 1 means there are no data rows, so the table shows nothing, not even
			// the header.
			if (itemCount <= 1) {
				itemCount = 0;
			}
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			View view;
			if (position == 0) {
				view = inflater.inflate(R.layout.displayformnew_item1, null);
				GridView listview = (GridView) view.findViewById(R.id.in_gv);
				listview.setNumColumns(titleList.size());
				GridViewTitle titleGridView = new GridViewTitle(
						DisplayFormNewActivity.this, titleList.size());
				listview.setAdapter(titleGridView);
				listview.setEnabled(false);
			} else {

				view = inflater.inflate(R.layout.displayformnew_item2, null);
				GridView listview = (GridView) view.findViewById(R.id.in_gv2);
				listview.setNumColumns(titleList.size());
				GridViewData dataGridView = new GridViewData(
						DisplayFormNewActivity.this, titleList.size(),
						position - 1);
				listview.setAdapter(dataGridView);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
			}
			return view;
		}
	}

	// 删除明细数据
	public void delTable(String[] delList) {
		// Every name in the list is treated as a table; when GetFields returns null the name is
		// skipped, otherwise all of its rows are deleted.
		for (String table : delList) {
			SQLite mSqLite = new SQLite(this, MyApp.Get_DbName3());
			if (mSqLite.GetFields("select * from " + table, null) != null) {
				SQLiteDatabase database = mSqLite.getWritableDatabase();
				String sql = "DELETE FROM " + table;
				database.execSQL(sql);
				database.close();
			}
		}
	}

	// 列表页条目点明细后调用的新页面
	public void gotoElseActivity(int item) {
		MyApplication.MDnewFormDeep = 2;
		String formName = this.formName;
		Log.i("Master", "formName==" + this.formName);

		Bundle bun = new Bundle();
		bun.putInt("item", item);
		bun.putString("Title", Title);
		bun.putString("formName", formName);
		bun.putString("showType", showType);
		bun.putString("MenuConds", MenuConds);
		bun.putString("Conditions", "");
		boolean unload = false;
		bun.putBoolean("OnlyCloseThisPage", unload);
		bun.putString("Number", "");

		Intent intent = new Intent();
		intent.setClass(this, DisplayFormNewActivity.class);
		intent.putExtras(bun);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 12);
		showNotification = false;
	}

	@Override
	public void SendOfflineData() {
		// //新建一个对话框
		httpClient = new MyHttpClient(this);
		try {
			// Failures while showing the dialog are only logged; the upload still starts.
			httpClient.DisplayDialog("数据提交中,请稍候...");
		} catch (Exception e) {
			Log.i("Master", e.toString());
		}

		SubmitData Submit = new SubmitData(this);
		// Passing this activity as the callback class lets the submit result reach this page.
		Submit.SetBackClass(this);
		Submit.SetSubUrl(submitUrl);
		Submit.SetUserid(MyApp.getUserID());
		Submit.SetFormName(formName);
		Submit.SetID(id);
		Submit.SetShowType(showType);

		OfflineSubmitTask task = new OfflineSubmitTask(this, Submit);
		new Thread(task).start();

	}

	// 逐条提交本地保存的离线数据，每条提交后等待回调唤醒
	class OfflineSubmitTask implements Runnable {
		private Context context;
		SubmitData submitData;

		OfflineSubmitTask(Context context, SubmitData submitData) {
			this.context = context;
			this.submitData = submitData;
		}

		@Override
		public void run() {
			// wait() below needs this monitor. Each pass blocks until code synchronized on the
			// same context calls notify; without that call the thread waits forever and the
			// cleanup never runs.
			synchronized (context) {
				try {
					String formName_ = formName.split(",")[0];
					SQLite sql = new SQLite(context, MyApp.Get_DbName3());
					
					// The local columns are the submit names prefixed with "_", so each returned
					// map is keyed the same way.
					String[] vs = new String[Submit.size()];
					//获取所有子组件名和本地数据库中存储的字段名对应
					for(int i=0;i<Submit.size();i++){
						vs[i] = "_"+Submit.get(i).GetSubName();
					}
					//组件名和对应存储的数据做Map,map的个数和所提交的数据个数一致
					List<Map<String, String>> dataList = sql.getOfflineData(
							formName_, vs);
					if (httpClient != null && dataList.size()==0) {
						httpClient.SetDialogMessage("没有离线数据!");
					}
					
					ComeBack = true;
					for(int i=0;i<dataList.size();i++){
						if(i==dataList.size()-1){
							ComeBack = false;
						}
						/************* 本地有保存照片 ************/
						String PathUrl = MyTools.GetSdcardPath()+"/redyd";
						File file = new File(PathUrl);  //所有照片的文件
						if(file.exists()){
							if(file.isDirectory()){
								Map<String,List<Bitmap>> cameraImageMap_ = new HashMap<String,List<Bitmap>>();
								for(String filename:file.list()){
									// Photo files for record i are named "k<i>_<field>_..."; the
									// second part is the field key. For example, i = 2 and
									// "k2_photo_1.jpg" add that image, resized to 320, under
									// "photo".
									if(filename.startsWith("k"+i+"_")){
										String[] items = filename.split("_");
										List<Bitmap> bitmapList = cameraImageMap_.get(items[1]);
										if(bitmapList==null){
											bitmapList = new ArrayList<Bitmap>();
											cameraImageMap_.put(items[1], bitmapList);
										}
										
										Bitmap imageBitmap = MyTools.GetRennoniaMoblie(PathUrl+"/"+filename);
										
										imageBitmap = MyTools.ResizeBitmap(imageBitmap, 320);
										
	
										bitmapList.add(imageBitmap);
									}
									Log.i("Master","file="+filename);
								}
								
								// The record's photos replace the shared camera map before its
								// submission.
								MyApp.cameraImageMap = cameraImageMap_;
							}
						}else{
							System.out.println("文件不存在！");
						}
						
						for(int j=0;j<Submit.size();j++){
							SaveSubmitData submitData = Submit.get(j);
							String name = "_"+submitData.GetSubName();
							String value = dataList.get(i).get(name);
							if(value==null){
								value = "";
							}
							// The placeholder button text "添加文件" (add file) is sent as empty.
							if(value.equals("添加文件")){
								value = "";
							}
							submitData.SetValue(value);
							submitData.SetsendfileName("");
							
							View view = submitData.GetThisView();
							// Button-based fields also show the stored value as their label.
							if(view instanceof Button){
								Button button = (Button)view;
								try {
									button.setText(value);
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}
						this.submitData.SetSubData(Submit);
						this.submitData.SubMitData();
						try {
							Log.i("Master", "等待第"+i+"个提交...");
							context.wait();
							Log.i("Master", "第"+i+"个提交完成");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						// The dialog is closed only after the last record's wait returns.
						if (httpClient != null && i == dataList.size() - 1) {
							httpClient.CancelDialog();
						}
					}
					
					//数据提交完成-->删除数据
					sql.Delete("delete from " + formName_);
					MyApp.offline_Camer_Image_List.clear();
					
					try {
						String PathUrl = MyTools.GetSdcardPath()+"/redyd";
						File file = new File(PathUrl);
						if(file.exists() && file.isDirectory()){
							Map<String,List<Bitmap>> cameraImageMap_ = new HashMap<String,List<Bitmap>>();
							for(String f:file.list()){
								String p = PathUrl+"/"+f;
								File _file = new File(p);
								// Only plain files in the photo directory are deleted;
								// subdirectories remain.
								if(!_file.isDirectory()){ //文件
									_file.delete();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the camera dialog's image list along with the page.
		if(mCameraDialog!=null){
			mCameraDialog.Camer_Image.clear();
		}
	}

}
