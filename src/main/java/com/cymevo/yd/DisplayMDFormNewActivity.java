/*
 * Builds and submits the screen for a new record. InitNewForm takes the first field list from
 * mDefineFieldss, and initViews turns each field meant for the new form into a title view plus an
 * input view, then puts the visible views into a MergeAdapter on the list. Location and userid
 * fields become submit records with no view. Select fields become spinners registered in
 * SaveSpinner, SaveSpinnerRepName and SaveSpinnerTitle under a running index that is also the
 * spinner's view id. onItemSelected uses that index to reload the spinners built after the changed
 * one, and Submit checks required fields before handing off to the parent submit.
 */
package com.cymevo.yd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.rennonia.base.adapter.MergeAdapter;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.location.BaiduLocationV7_0;
import com.rennonia.base.location.RedLocationManager;
import com.rennonia.base.viewitems.MessageDialog;
import com.rennonia.base.viewitems.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于新建
 */
public class DisplayMDFormNewActivity extends DisplayMainFormActivity implements
		AdapterView.OnItemSelectedListener {

	/**
	 * Replaced by a new MergeAdapter whenever the set of visible views changes, since hidden views
	 * are left out rather than shown as gone.
	 */
	private MergeAdapter mergeAdapter ;
	private List<DefineFields> formFields ;
	private List<String> dataSourceSelects = new ArrayList<String>();
	/**
	 * Set when an image field is built; after a successful submit it triggers deletion of the
	 * files in ImageLinks and is cleared again.
	 */
	private boolean hasImageField = false;
	private BaiduLocationV7_0 baiduLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		MyApp.putString("SubMitOK", "");
		MyApp.DeleteActivity.add(this);

	}

	@Override
	public void InitNewForm() {		
		// Only the first entry of mDefineFieldss is used as the form; when mDefineFieldss is null
		// nothing is built and the list keeps its current state.
		if(mDefineFieldss != null){
			myListView.setVisibility(View.VISIBLE);
			MyApp.ReSetButton();
			MyApp.ReStarCamer_Iamge();
			mergeAdapter = new MergeAdapter();
			formFields = mDefineFieldss.get(0);	
			sout(formFields.getClass().toString());
			initViews();
		}			
	}

	@Override
	public void InitPopupMenu() {
		mPopupMenu = new PopupMenu(this, new String[] { "网络设置", "帮助更新", "设置IP",
				"系统设置", "重新登录", "退出程序" }, new int[] {
				R.drawable.login_net_setting_menu_icon,
				R.drawable.login_help_menu_icon, R.drawable.login_ipset_menu_icon,
				R.drawable.login_menu_setting,
				R.drawable.login_menu_person_opt,
				R.drawable.login_exit_menu_icon });
	}

	@Override
	public void CheckBottomButton() {
		mButtomToolBarType();
		UsedCustomButton = false;
		// The footer with submit and back buttons is added only for the newForm and listModifyForm
		// show types.
		if (showType.equals("newForm") || showType.equals("listModifyForm")) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.displayformlist_buttombutton, null);
			myListView.addFooterView(v);
			((Button) v.findViewById(R.id.DisplayForm_Bottom_button01))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Submit();
						}
					});
			((Button) v.findViewById(R.id.DisplayForm_Bottom_button02))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ComeBack();
						}
					});
		}
		// Left_Right_ButtonName may return null, and then the toolbar keeps what the no-argument
		// mButtomToolBarType call set up.
		String[] strBottomButton = Left_Right_ButtonName(BLB);
		if (strBottomButton != null) {
			mButtomToolBarType(strBottomButton[0], strBottomButton[1]);
		}
	}
	/**
	 * 新建的一条信息
	 */
	private void initViews() {
		MyApp.ReStarCamer_Iamge();
		// Each build replaces the submit list and all spinner maps, so records and spinners from
		// an earlier build do not carry over.
		Submit = new ArrayList<SaveSubmitData>();
		SaveSpinner = new HashMap<String, Spinner>();
		SaveSpinnerRepName = new HashMap<Integer, String>();
		SaveSpinnerTitle = new HashMap<Spinner, View>();
		NewFormView = new ArrayList<View>();
		// Counts select spinners in build order; each one gets the count as its view id and as its
		// SaveSpinnerRepName key, so the keys run 0 to n-1 and the map size equals n.
		int spinnerCont = 0;
		for (DefineFields formInfo : formFields) {
			String _showType = formInfo.getShowType();// 显示类型
			// A field is skipped when its show type lacks newForm but names listForm or
			// listModifyForm; for example "listForm" is skipped, "newForm,listForm" is kept, and a
			// type naming none of the three is kept.
			if (_showType.indexOf("newForm")==-1&&
					((_showType.indexOf("listForm")!=-1) || (_showType.indexOf("listModifyForm")!=-1)))
				continue;
			String mSubname = formInfo.getName();
			String mNameType = formInfo.getType();
			String isNull = formInfo.getIsNull();
			String title = formInfo.getTitle();
			if (!mNameType.equals("hide")){

				View newView = null;
				String UserDataString = GetCustomButtonContent(mSubname);
				View TitleView = addTextView(title,isNull);
				// The match is on the lower-cased type, so any type ending in "text" in any case
				// becomes an edit text prefilled from UserDataString.
				if (mNameType.toLowerCase().endsWith("text")) { // 普通的输入框
					newView = addEditText(1, UserDataString, mSubname,mNameType, false, "",isNull,title);
				} else if (mNameType.equals("select")) { // 下拉框
					String mDataSourceName = formInfo.getDataSource();
					// Holds the data sources of the select fields built. onItemSelected uses them
					// to choose between data-source and field-name lookups for each select.
					dataSourceSelects.add(mDataSourceName);
					List<String> strings = null;
					// ///如果不存在变量，直接添加
					if (!TextUtils.isEmpty(mDataSourceName)) {
						String isWhereContent = MyApp.ReplacerClass(this,
								mDataSourceName);// 返回的是变量名

						// Independent select: its options come straight from the data source, and
						// when there are none the spinner and its title are hidden and so left out
						// of the adapter.
						if (TextUtils.isEmpty(isWhereContent)) {
							strings = new ArrayList<String>();
							strings = MyApp.GetdataSource(this, mDataSourceName);// 通过内容再进行多一次查询，得到下拉内容
							newView = addSpinner(strings, mSubname, mNameType,true, mDataSourceName,isNull);
							newView.setId(spinnerCont);
							((Spinner) newView).setOnItemSelectedListener(this);
							SaveSpinner.put(mDataSourceName, (Spinner) newView);
							SaveSpinnerRepName.put(spinnerCont++, mDataSourceName);
							SaveSpinnerTitle.put((Spinner) newView, TitleView);
							if (strings.isEmpty()) {
								((Spinner) newView).setVisibility(View.GONE);
								TitleView.setVisibility(View.GONE);
							}
							///如果存在变量
						} else {
							// Dependent select: options are filtered by the current choice of the
							// spinner it depends on, which must appear earlier in the field order;
							// otherwise the lookup yields null and the list starts empty and
							// hidden.
							Spinner mySpinner = SaveSpinner.get(isWhereContent);
							List<String> nameList = new ArrayList<String>();
							if (mySpinner == null || mySpinner.getCount() == 0) {
								nameList = new ArrayList<String>();
							} else {
								String name = mySpinner.getSelectedItem().toString();
								String mDataSourceName2 = MyApp.getdataReplacer(this, isWhereContent, name, 0);
								nameList = MyApp.GetdataSource(this, mDataSourceName, mDataSourceName2);
							}
							newView = addSpinner(nameList, mSubname, mNameType,true, mDataSourceName,isNull);
							newView.setId(spinnerCont);
							((Spinner) newView).setOnItemSelectedListener(this);
							SaveSpinner.put(mDataSourceName, (Spinner) newView);
							SaveSpinnerRepName.put(spinnerCont++, mDataSourceName);
							SaveSpinnerTitle.put((Spinner) newView, TitleView);
							if (nameList.isEmpty()) {
								((Spinner) newView).setVisibility(View.GONE);
								TitleView.setVisibility(View.GONE);
							}
						}

						///数据源为空时按字段名取下拉内容
					}else if(!TextUtils.isEmpty(mSubname)){
						// Without a data source, options come from the field name and form name,
						// and the spinner is keyed by field name instead of data source.
						String isWhereContent = MyApp.ReplacerClass(this, mSubname,formName);// 返回的是变量名
						if (TextUtils.isEmpty(isWhereContent)) {

							strings = new ArrayList<String>();
							strings = MyApp.GetReplacement(this, mSubname,formName);// 通过内容再进行多一次查询，得到下拉内容
							newView = addSpinner(strings, mSubname, mNameType,
									true, mSubname,isNull);
							newView.setId(spinnerCont);
							((Spinner) newView).setOnItemSelectedListener(this);
							SaveSpinner.put(mSubname, (Spinner) newView);
							SaveSpinnerRepName.put(spinnerCont++, mSubname);
							SaveSpinnerTitle.put((Spinner) newView, TitleView);
							if (strings.isEmpty()) {
								((Spinner) newView).setVisibility(View.GONE);
								TitleView.setVisibility(View.GONE);
							}
						} else {
							Spinner mySpinner = SaveSpinner.get(isWhereContent);
							List<String> nameList = new ArrayList<String>();
							if (mySpinner == null || mySpinner.getCount() == 0)
								nameList = new ArrayList<String>();
							else {
								String name = mySpinner.getSelectedItem().toString();
								String mDataSourceName2 = MyApp.getdataReplacer(this, isWhereContent, name, 0);
								nameList = MyApp.GetdataSource(this, mSubname, mDataSourceName2,id,formName);
							}
							// This dependent field-name spinner stays visible even when its list
							// is empty.
							newView = addSpinner(nameList, mSubname, mNameType,true, mSubname,isNull);
							newView.setId(spinnerCont);
							((Spinner) newView).setOnItemSelectedListener(this);
							SaveSpinner.put(mSubname, (Spinner) newView);
							SaveSpinnerRepName.put(spinnerCont++, mSubname);
							SaveSpinnerTitle.put((Spinner) newView, TitleView);
						}
					}
				} else if (mNameType.toLowerCase().startsWith("checkbox")) {
					String mDataSourceName = formInfo.getDataSource();
					List<String> nameList = MyApp.GetdataSource(this,
							mDataSourceName);
					newView = addCheckBox(nameList, mSubname, mNameType, true,
							mDataSourceName,isNull);
				} else if (mNameType.toLowerCase().equals("selectwindow")) {
					newView = addSelectWindows(mSubname, mNameType, false,
							formInfo.getDataSource(),isNull);
				} else if (mNameType.toLowerCase().indexOf("date") != -1) {
					newView = addButtonSetTime("", mSubname, mNameType, false,
							"",isNull,title);
				} else if (mNameType.equals("file")) {
					newView = addButtonSetfile("", mSubname, mNameType, false,
							"",isNull,title);
				} else if (mNameType.equals("image")) {	
					newView = addButtonSetfile("", mSubname, mNameType, false,
							"",isNull,title);
					hasImageField = true;
				} else if (mNameType.equals("ocode")) {
					newView = addButtonScan("", mSubname, mNameType, false, "",
							isNull,title);
				} else if (mNameType.equals("tcode")) {
					newView = addButtonScan("", mSubname, mNameType, false, "",
							isNull,title);
				} else if (mNameType.equals("video")) {
					newView = addButtonView("", mSubname, mNameType, false, "",
							isNull,title);
				} else if (mNameType.equalsIgnoreCase("Location") || mNameType.equalsIgnoreCase("lonlat")) {
					// The location manager is created once per screen and asked for the current
					// position as soon as a location field appears.
					if (mRedLocationManager == null) {
						mRedLocationManager = new RedLocationManager(this);
						mRedLocationManager.getNowLocation();
					}			
					// Location fields have no view; the record carries mGetLocation instead, and
					// subnum numbers records in the order they are added.
					SaveSubmitData mSaveSubmitDateLocation = new SaveSubmitData();
					mSaveSubmitDateLocation.SetNum(subnum++);
					mSaveSubmitDateLocation.SetSubName(mSubname);
					mSaveSubmitDateLocation.SetThisView(null);/// 这个值不用
					mSaveSubmitDateLocation.SetUsedReplacer(false, "");
					mSaveSubmitDateLocation.SetNameType(mNameType);
					mSaveSubmitDateLocation.setmGetLocation(mGetLocation);
					mSaveSubmitDateLocation.setIsNull(isNull);
					mSaveSubmitDateLocation.setTitle(title);
					Submit.add(mSaveSubmitDateLocation);

				} else if (mNameType.equals("userid")) {
					SaveSubmitData SubmitData = new SaveSubmitData();
					SubmitData.SetNum(subnum++);
					SubmitData.SetSubName(mSubname);
					SubmitData.SetThisView(null);
					SubmitData.SetUsedReplacer(false, "");
					SubmitData.SetNameType(mNameType);
					// The userid value is fixed to the logged-in user's id at build time rather
					// than read from a view.
					SubmitData.SetValue(MyApp.getUserID());
					SubmitData.setIsNull(isNull);
					SubmitData.setTitle(title);
					Submit.add(SubmitData);
				} else if (mNameType.equals("PersonCheckbox")) {// 人员多选框
					newView = addPop(mSubname, mNameType, true,
							formInfo.getDataSource(),isNull);
				}
				// Only fields that produced a view get a title/view pair, so NewFormView
				// alternates title and input in form order.
				if (newView != null) {
					NewFormView.add(TitleView);
					NewFormView.add(newView);
				}
			}
		}
		for (int i = 0; i < NewFormView.size(); i++){
			if(NewFormView.get(i).getVisibility() != View.GONE)
				mergeAdapter.addView(NewFormView.get(i));
		}
		myListView.setAdapter(mergeAdapter);	
	}

	/**
	 * add Spinner 并且判断该下拉框下是否有控件
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		{
			// Two passes follow, both starting after the changed spinner: the first reloads
			// spinners keyed by a data source and sets their visibility, the second reloads
			// field-name-keyed spinners without touching visibility.
			List<String> content = null;	
			int spinnerId = parent.getId();
			int count = SaveSpinnerRepName.size();
			// The start is the changed spinner's id plus one; with 3 spinners, a change on id 0
			// reloads ids 1 and 2, while a change on id 2 starts at 3 and reloads none.
			if((spinnerId+1) <= count){
				spinnerId += 1;
			} 
			for(int i = spinnerId;i< count;i++){
				String mSubName = SaveSpinnerRepName.get(i);/// 关键字
				if (!dataSourceSelects.contains(mSubName)) continue;
				String isWhere = MyApp.ReplacerClass(this, mSubName);
				/////去选中的变量内容
				if(!TextUtils.isEmpty(isWhere)){
					Spinner mySpinner = SaveSpinner.get(isWhere);
					content = new ArrayList<String>();
					// When the spinner it depends on is missing or empty, the content stays empty
					// and the dependent spinner is hidden below.
					if(mySpinner != null){
						if(mySpinner.getCount() == 0)
							content = new ArrayList<String>();
						else{
							String resultName = mySpinner.getSelectedItem().toString();//// 当前选中的项  获得变量的变量值
							String isWhere2 = MyApp.getdataReplacer(this, isWhere,resultName,0);//// 通过变量值取得替换值
							content  = MyApp.GetdataSource(this, mSubName, isWhere2);//// 得到相应的内容
						}						
					}
					ArrayAdapter<String> _Adapter = buildFirstList(content, android.R.layout.simple_spinner_item);
					_Adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
					SaveSpinner.get(mSubName).setAdapter(_Adapter);
					// Hiding or showing the spinner together with its title lets the adapter
					// rebuilt next drop or restore both rows.
					if(content.isEmpty()){
						SaveSpinner.get(mSubName).setVisibility(View.GONE);
						SaveSpinnerTitle.get(SaveSpinner.get(mSubName)).setVisibility(View.GONE);
					}else{
						SaveSpinner.get(mSubName).setVisibility(View.VISIBLE);
						SaveSpinnerTitle.get(SaveSpinner.get(mSubName)).setVisibility(View.VISIBLE);
					}
				}					
			}
			mergeAdapter = new MergeAdapter();
			for (int j = 0; j < NewFormView.size(); j++){
				if(NewFormView.get(j).getVisibility() != View.GONE)
					mergeAdapter.addView(NewFormView.get(j));
			}
			myListView.setAdapter(mergeAdapter);
		}
		{
			List<String> content = null;	
			int spinnerId = parent.getId();
			int count = SaveSpinnerRepName.size();
			if((spinnerId+1) <= count){
				spinnerId += 1;
			}		
			for(int i= spinnerId;i<count;i++){
				String mSubName = SaveSpinnerRepName.get(i);/// 关键字
				if (dataSourceSelects.contains(mSubName)) continue;
				// Field-name spinners resolve their dependency with the record id and form name,
				// matching how initViews built them.
				String isWhere = MyApp.ReplacerClass(this, mSubName,this.id,formName);
				/////去选中的变量内容
				if(!TextUtils.isEmpty(isWhere)){
					Spinner mySpinner = SaveSpinner.get(isWhere);
					content = new ArrayList<String>();
					if(mySpinner == null || mySpinner.getCount() == 0){
						content = new ArrayList<String>();
					}else{
						String resultName = mySpinner.getSelectedItem().toString();
						String isWhere2 = MyApp.getdataReplacer(this, isWhere,resultName,0);
						content  = MyApp.GetdataSource(this, mSubName, isWhere2,this.id,formName);
					}		
					ArrayAdapter<String> _Adapter = buildFirstList(content, android.R.layout.simple_spinner_item);
					_Adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
					SaveSpinner.get(mSubName).setAdapter(_Adapter);
				}	
			}
			mergeAdapter = new MergeAdapter();
			for (int j = 0; j < NewFormView.size(); j++){
				if(NewFormView.get(j).getVisibility() != View.GONE)
					mergeAdapter.addView(NewFormView.get(j));
			}
		}	
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

	public void mButtomToolBarBack() {
		ComeBack();
	}

	public void ComeBack() {
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>");
		// The location getter is closed and dropped before leaving so it does not outlive the
		// screen.
		if (mGetLocation != null) {
			mGetLocation.Close();
			mGetLocation = null;
		}
		showNotification = false;
		// When OnlyCloseThisPage is set only this screen finishes; otherwise the main menu is
		// started first.
		if (OnlyCloseThisPage) {
		} else {
			Intent _Intent = new Intent();
			_Intent.setClass(this, MainMenuAct.class);
			startActivity(_Intent);
		}
		this.finish();
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
		// back
		case KeyEvent.KEYCODE_BACK:
			showNotification = false;
			ComeBack();
			break;
		// menu
		case KeyEvent.KEYCODE_MENU:				
			// The menu key opens the popup anchored to the main toolbar, offset by the bottom
			// toolbar's height.
			mPopupMenu.MyPopupWindow(findViewById(R.id.main_toolbar),
					this.mButtomToolBar.getHeight());
			break;
		default:
			break;
		}
		// Returns false for every key, including back and menu after they are handled here.
		return false;
	}
	@Override
	public void Submit() {
		boolean sign = false;
		String temp = "";
		SaveSubmitData mSaveSubmitDate = null;
/////////判断是否为空
		for (int s = 0; s < Submit.size(); s++) {
			mSaveSubmitDate = Submit.get(s);
			// A record is required when its isNull text contains "true" in any case, for example
			// "True".
			if(mSaveSubmitDate.getIsNull().toLowerCase().indexOf("true") != -1){
				// The stored value is cleared and then reloaded from the record's view, so the
				// check sees the current input rather than an earlier value.
				mSaveSubmitDate.SetValue("");
				mSaveSubmitDate.GetValue(this);
				String value = mSaveSubmitDate.GetValue();
				if(value == null || TextUtils.isEmpty(value)){					
					sign = true;	
					// Messages for all empty required fields are gathered, one per line, so two
					// empty fields give a two-line dialog.
					temp += mSaveSubmitDate.getTitle()+"不能为空！"+"\n";
				}					
			}
		}
		if(sign){
			MessageDialog mAlertDialog = new MessageDialog(this,R.layout.myview_alertdialog_onebutton);
			//非空判断
			mAlertDialog.setTitle("提示");
			mAlertDialog.setMessage(temp);
			mAlertDialog.Show();
		} else {
			// The parent submit runs only when every required field has a value.
			super.Submit();
			if(hasImageField){
				super.DeleteTheAttachment(ImageLinks);
				hasImageField = false;
				if (baiduLocation != null)
					baiduLocation.stop();
				
				System.out.println("删除SD卡中的文件了");
				
			}
		}
		
	}
}
