/*
 * Shows one master record, passed in the intent as a DisPlayContent, as title and value views
 * followed by a table of its detail records from the local SQLite database. GetBundle reads the
 * payload, fills titles and rows through setTableTitleListData, sizes detailAdapter and calls
 * DisplayContent. DisplayContent builds the field views, keeps them in NewFormView and puts the
 * visible ones plus detailAdapter into a MergeAdapter on myListView. Editable select fields become
 * cascading spinners registered in SaveSpinner, SaveSpinnerRepName and SaveSpinnerTitle;
 * onItemSelected reloads the spinners created after the changed one and rebuilds the MergeAdapter.
 * Clicks on myDetailListView open a detail activity, while saveSQL, returnStr, setFieldsValue and
 * gotoElseActivity read or write the Product_In table by the master value.
 */
package com.cymevo.yd;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennonia.base.adapter.MergeAdapter;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DefineForm;
import com.rennonia.base.bean.DisPlayContent;
import com.rennonia.base.bean.DisplayContentTitleBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.service.SQLite;
import com.rennonia.base.viewitems.ImageViewItem;
import com.rennonia.base.viewitems.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DispalyMDFormContextActivity extends DisplayMainFormActivity
		implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener

{

	
	/**
	 * Holds the visible field views followed by detailAdapter as its last section; onItemSelected
	 * replaces it with a fresh instance built from NewFormView, so views hidden earlier can
	 * reappear.
	 */
	private MergeAdapter mergeAdapter;
	/**
	 * Table of detail records: position 0 is the title grid and each later position is one record;
	 * it is created in GetBundle before DisplayContent appends it.
	 */
	private MyDetailAdapter detailAdapter;
	private DisPlayContent displayContent;
	private List<DefineFields> defineFields;
	private List<String> replacements;
	/**
	 * Data sources of select fields built from a data source rather than from replacements;
	 * onItemSelected uses membership here to choose which lookup refreshes a spinner.
	 */
	private List<String> dataSourceSelects = new ArrayList<String>();
	/**
	 * Set when an editable image field is built; Submit then deletes ImageLinks and clears it, so
	 * a second Submit deletes nothing.
	 */
	private boolean hasImage=false;
	GridView gridView = null;//里面的gridview,详情里面显示的表格内容
	//里面的gridview里面的标题
	List<String> titles = new ArrayList<String>();
	//明细里面显示的表格内容
	List<List<String>> rows = new ArrayList<List<String>>();
	
	public List<DisplayContentTitleBean> DispTitle = new ArrayList<DisplayContentTitleBean>();//表体数据源


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.putString("SubMitOK", "");
		MyApp.DeleteActivity.add(this);
		// InitForm only attaches the detail-list click listener; the form views themselves are
		// built by GetBundle through DisplayContent.
		InitForm();

	}

	/**
	 * 取得传进来的数据
	 */
	@Override
	public boolean GetBundle() {
		// A fresh MergeAdapter per load; DisplayContent adds the field views and then
		// detailAdapter to it.
		mergeAdapter = new MergeAdapter();
		
		// 标题
		displayContent = (DisPlayContent) getIntent().getSerializableExtra(
				"mDisPlayContent");
		Title = displayContent.getTitle();

		// Conditions and MenuConds start empty; MenuConds is copied into the DisPlayContent passed
		// on row clicks.
		Conditions = "";
		MenuConds = "";

		// 每个表单字段
		defineFields = displayContent.getDefineFields();

		// Without field definitions nothing can be built, so the method stops before reading any
		// other part of the payload.
		if (defineFields == null)
			return false;

		// 主表的每个字段的值
		sdv = displayContent.getData_Value();

		// 主表表名
		formName = displayContent.getFormName();

		// 子表表名
		detailFormName = displayContent.getDetailFormName();

		// 那个字段用来判断属于是哪个主表
		masterFieldName = displayContent.getMasterFieldName();

		// 主表的字段名所对应的具体的值
		masterFieldValue = sdv.GetFieldValue(masterFieldName);

		// 那个字段用来对应哪个子表的
		detailFieldName = displayContent.getDetailFieldName();

		// 显示类型
		showType = displayContent.getShowType();

		// 获取BLB
		BLB = displayContent.getmDefineForm().getBLB();

		// The Submit list starts empty; submitUrl only changes when the form definition supplies a
		// non-empty one, otherwise the inherited value stays.
		Submit = new ArrayList<SaveSubmitData>();

		if (!TextUtils.isEmpty(displayContent.getmDefineForm().getSubmitUrl())) {
			submitUrl = displayContent.getmDefineForm().getSubmitUrl();
		}

		// 初始化界面
		MyApp.ReSetButton();
		MyApp.ReStarCamer_Iamge();

		myListView.setVisibility(View.VISIBLE);
		// Must run before formName is cut to its first part below, because the detail query reads
		// the third comma-separated part of formName.
		setTableTitleListData();
		// rows holds one list per title column, each with one value per detail record, so
		// rows.get(0).size() is the record count and adding 1 reserves position 0 for the title
		// grid. Example: 3 records give 4 adapter positions; with no rows the 1 is turned into 0
		// by MyDetailAdapter, which hides even the title grid.
		if (this.rows.size() > 0) {
			detailAdapter = new MyDetailAdapter(DispalyMDFormContextActivity.this,rows.get(0).size()+1);
		}else {
			detailAdapter = new MyDetailAdapter(DispalyMDFormContextActivity.this,1);
		}
		
		// From here formName is only the first comma-separated part, e.g. 'A,B,C' becomes 'A';
		// code that needs the other parts reads displayContent.getFormName() instead.
		formName = formName.split(",")[0];
		myListView.setAdapter(mergeAdapter);
		DisplayContent(0);
		// Returns false on both paths, so the return value does not tell a built form from missing
		// field definitions.
		return false;
	}

	/**
	 * 用来处理各种具体的事件操作
	 */
	public void InitForm() {
		// 点击某一条的时候
		myDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {

				PointWhich = position;
				SaveDatafieldsValue sv = fieldsValue.get(position);
				String xId = sv.GetFieldValue("_id");
				// getFormNameNum picks which form name, form definition and field list this row
				// belongs to; all three lookups use the same index.
				int FormNameOrder = sv.getFormNameNum();
				// Marks the row as read both in MyApp, keyed by form name plus the row's _id, and
				// in mDispTitle before the adapter refresh.
				MyApp.SaveRecord(formNames[FormNameOrder] + xId, false, "");
				mDispTitle.get(position).setIsRead(true);
				mergeAdapter.notifyDataSetChanged();
				Intent mInt = new Intent();
				// Both branches open DispalyFormContextActivity, so showType does not change the
				// target here.
				if (showType.equals("MDlistForm")
						|| showType.equals("MDlistModifyForm")) {
					mInt.setClass(DispalyMDFormContextActivity.this,
							DispalyFormContextActivity.class);
				} else
					mInt.setClass(DispalyMDFormContextActivity.this,
							DispalyFormContextActivity.class);
				DisPlayContent dis = new DisPlayContent();
				dis.setTitle(Title);
				dis.setFormName(formNames[FormNameOrder]);
				String formname = formNames[FormNameOrder];
				dis.setDetailFormName(detailFormName);
				dis.setMasterFieldName(masterFieldName);
				dis.setDetailFieldName(detailFieldName);
				dis.setShowType(showType);
				dis.setMenuConds(MenuConds);
				dis.setOnlyCloseThisPage(OnlyCloseThisPage);
				dis.setmDefineForm(mDefineForms.get(FormNameOrder));
				dis.setDefineFields(mDefineFieldss.get(FormNameOrder));
				dis.setData_Value(fieldsValue.get(position));

				// The clicked row's values travel under the same extra key that GetBundle reads,
				// and the result comes back with request code 1.
				mInt.putExtra("mDisPlayContent", dis);
				DispalyMDFormContextActivity.this.showNotification = false;
				startActivityForResult(mInt, 1);
			}

		});
	}
	

	/**
	 * 初始化 展开框
	 */
	@Override
	public void InitPopupMenu() {

		// Labels and icons are paired by index, so both arrays must keep the same length and
		// order.
		mPopupMenu = new PopupMenu(DispalyMDFormContextActivity.this,
				new String[] { "网络设置", "帮助更新", "设置IP", "系统设置", "重新登录", "退出程序" },
				new int[] { R.drawable.login_net_setting_menu_icon,
						R.drawable.login_help_menu_icon,
						R.drawable.login_ipset_menu_icon,
						R.drawable.login_menu_setting,
						R.drawable.login_menu_person_opt,
						R.drawable.login_exit_menu_icon });
	}

	/**
	 * 底部工具栏的返回
	 */
	@SuppressWarnings("static-access")
	@Override
	public void mButtomToolBarBack() {

		// 关闭activity
		ComeBack();

	}

	/**
	 * 根据form的类型来确定底部要显示的按钮，并根据BLB来改变按钮的名称
	 */
	@Override
	public void CheckBottomButton() {
		// Resets the toolbar first; the BLB names, when present, override it at the end.
		mButtomToolBarType();
		UsedCustomButton = false;
		// Only new and modify show types get the footer with submit and back buttons; each call
		// adds one more footer view to myListView.
		if (showType.equals("newForm") || showType.equals("listModifyForm")
				|| showType.equals("MDlistModifyForm")) {
			View mVu = LayoutInflater.from(this).inflate(
					R.layout.displayformlist_buttombutton, null);
			// 添加脚眼
			myListView.addFooterView(mVu);
			Button mButton_Submit = (Button) mVu
					.findViewById(R.id.DisplayForm_Bottom_button01);
			mButton_Submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Submit();
				}

			});
			Button mButton_callBack = (Button) mVu
					.findViewById(R.id.DisplayForm_Bottom_button02);
			mButton_callBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ComeBack();

				}
			});

		}
		// Left_Right_ButtonName may return null, in which case the default toolbar set above
		// stays.
		String[] BABLs = Left_Right_ButtonName(BLB);
		if (BABLs != null)
			mButtomToolBarType(BABLs[0], BABLs[1]);
	}

	/**
	 * 加载完成时调用
	 * @param isSelection 是否回到第一条
	 */
	@Override
	public void LoadingScreenOk(boolean isSelection) {
		// Only scrolls the detail list when asked; the adapter refresh and the hiding of the small
		// loading view always happen.
		if (isSelection) {
			myDetailListView.setSelection(0);
		}
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + mDispTitle.size());
		detailAdapter.notifyDataSetChanged();
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + mDispTitle.size());
		SmallLoading.setVisibility(View.GONE);
		LoadingListView = false;
	}

	/**
	 * 动态生成界面
	 */
	public void DisplayContent(final int Position) {
		// Builds title and value views for every field the current show type selects, then appends
		// detailAdapter; Position is not read.
		MyApp.ReSetButton();
		MyApp.ReStarCamer_Iamge();

		// 检测底部的按钮
		CheckBottomButton();

		// Spinner registries are rebuilt per call: SaveSpinner maps a data source or field name to
		// its spinner, SaveSpinnerRepName maps creation order to that key, and SaveSpinnerTitle
		// maps each spinner to its title view.
		SaveSpinner = new HashMap<String, Spinner>();
		SaveSpinnerRepName = new HashMap<Integer, String>();
		SaveSpinnerTitle = new HashMap<Spinner, View>();
		this.id = this.sdv.GetFieldValue("_id");
		
		// The per-record modify list wins over the form-level one; the ModifyField branch below
		// falls back to the form list only when the record's list is empty.
		String defineModify = sdv.GetFieldValue("_modifyFields");//这个优先获取这个表单的修改字段
		String detailFormModify = displayContent.getmDefineForm().getModifyFields();//如果没有获得具体的表单的修改字段的话，就获取主表的修改字段
		
		
		NewFormView = new ArrayList<View>();
		// index numbers registered spinners in creation order and becomes each spinner's view id,
		// which onItemSelected compares against the size of SaveSpinnerRepName.
		int index=0;
		for (DefineFields mDefineFields : defineFields) {

			// Search forms keep fields marked 'list'; other forms keep fields whose show type
			// contains this form's show type. Either way, fields with an empty show type or marked
			// 'noform' are kept. Example: showType 'MDlistForm' keeps a field marked
			// 'MDlistForm,MDnewForm' and skips one marked 'newForm'.
			if (showType.toLowerCase().startsWith("searchform")) {
				if (!mDefineFields.getShowType().toLowerCase().contains("list")
						&& !mDefineFields.getShowType().equals("")
						&& !mDefineFields.getShowType().toLowerCase()
								.contains("noform"))
					continue;
			} else {
				if (!mDefineFields.getShowType().contains(showType)
						&& !mDefineFields.getShowType().equals("")
						&& !mDefineFields.getShowType().toLowerCase()
								.contains("noform"))
					continue;
			}

			String fName = mDefineFields.getName();
			String fType = mDefineFields.getType();
			String isNull = mDefineFields.getIsNull();
			String fTitle = mDefineFields.getTitle();
			String dataSource = mDefineFields.getDataSource();
			String dataReplacer = mDefineFields.getDataReplacer();

			String Value = sdv.GetFieldValue("_" + fName);
			View mV1 = null, mV2 = null;
			// The title view is made for every kept field, but it is only added to the form when a
			// value view is created.
			mV1 = addTextView(fTitle, "");
			
			// 在这里获取Value 之后对其作下转换
			if (!dataReplacer.equals("")) {
				// Each comma-separated part is replaced on its own and rejoined: 'a,b' becomes
				// replace(a) + ',' + replace(b). A null value becomes an empty string only when a
				// replacer is defined.
				if (Value != null) {
					String sstr[] = TextUtils.split(Value, ",");
					if (sstr.length == 1)
						Value = MyApp.getdataReplacer(this, dataReplacer,
								Value, 1);
					else {
						String replaced = "";
						for (int i = 0; i < sstr.length; i++) {
							replaced = replaced
									+ MyApp.getdataReplacer(this, dataReplacer,
											sstr[i], 1);
							if (i != sstr.length - 1)
								replaced = replaced + ",";
						}
						Value = replaced;
					}
				} else
					Value = "";
			}
			// Key_Value is filled before the noform check, so hidden fields still carry their
			// values.
			Key_Value.put(fName, Value);
			
			
			// noform 的字段不在表单上显示
			if (mDefineFields.getShowType().toLowerCase().contains("noform"))
				continue;
			
			boolean ModifyField = false;
			// Only modify show types can yield editable fields; every other show type renders all
			// fields read-only.
			if (showType.equals("listModifyForm")|| showType.equals("MDlistModifyForm")) {
				//如果明细的修改字段不为空的话 就根据这个值来判断  否则根据父节点的修改字段来判断
				if(!TextUtils.isEmpty(defineModify))
				{
					ModifyField = CheckModify(defineModify, fName);
				}
				else
				{
					ModifyField = CheckModify(detailFormModify, fName);
				}
			}

			if (ModifyField) {
				// 根据类型添加不同的控件
				if (fType.toLowerCase().endsWith("text")) {
					mV2 = addEditText(1, Value, fName, fType, false, "",
							isNull, fTitle);
				} else if (fType.equals("radio") || fType.equals("select")) {
					// The second GetReplacement2 call replaces the first result, so only the
					// 'FormName' lookup decides the branch.
					replacements = new ArrayList<String>();
					replacements = MyApp.GetReplacement2(this, fName, "Id");
					replacements = MyApp.GetReplacement2(this, fName,
							"FormName");
					if (replacements.equals("") || replacements == null
							|| replacements.size() == 0) {
						// Without replacements a select is driven by its data source, while a
						// radio gets a plain spinner from its data source that is not registered
						// for cascading.
						if (fType.equals("select")) {
							dataSourceSelects.add(dataSource);
							// A non-empty replString names the parent data source whose spinner
							// filters this list.
							String replString = MyApp.ReplacerClass(this,
									dataSource);
							if (TextUtils.isEmpty(replString)) {
								List<String> list = new ArrayList<String>();
								list = MyApp.GetdataSource(this, dataSource);
								mV2 = addSpinner(list, fName, fType, true,
										dataSource, isNull);
								mV2.setId(index);
								// Preselection only happens when the list has more than one entry
								// and there is a stored value; AcquisitionValue sets
								// selectedIndex, 0 if no entry matches.
								if (list.size() > 1 && !Value.equals("")) {
									AcquisitionValue(list, Value);
									((Spinner) mV2).setSelection(selectedIndex, true);
								}
								((Spinner) mV2).setOnItemSelectedListener(this);
								SaveSpinner.put(dataSource, (Spinner) mV2);
								SaveSpinnerRepName.put(index++, dataSource);
								SaveSpinnerTitle.put((Spinner) mV2, mV1);
								// An empty list hides both the spinner and its title, so they are
								// left out of mergeAdapter until onItemSelected shows them again.
								if (list.isEmpty()) {
									mV2.setVisibility(View.GONE);
									mV1.setVisibility(View.GONE);
								}
							} else {
								// The parent spinner must already be registered, which holds only
								// when its field comes earlier in defineFields; otherwise the list
								// stays empty and the field is hidden.
								Spinner mSpinner = SaveSpinner.get(replString);
								List<String> list = new ArrayList<String>();
								if (mSpinner != null) {
									if (mSpinner.getCount() != 0) {
										String mStr = mSpinner
												.getSelectedItem().toString();
										mStr = MyApp.getdataReplacer(this,
												replString, mStr, 0);
										list = MyApp.GetdataSource(this,
												dataSource, mStr);
									}
								}
								mV2 = addSpinner(list, fName, fType, true,
										dataSource, isNull);
								mV2.setId(index);
								if (list.size() > 1 && !Value.equals("")) {
									AcquisitionValue(list, Value);
									((Spinner) mV2).setSelection(selectedIndex, true);
								}
								((Spinner) mV2).setOnItemSelectedListener(this);
								SaveSpinner.put(dataSource, (Spinner) mV2);
								SaveSpinnerRepName.put(index++, dataSource);
								SaveSpinnerTitle.put((Spinner) mV2, mV1);
								if (list.isEmpty()) {
									mV2.setVisibility(View.GONE);
									mV1.setVisibility(View.GONE);
								}
							}
						} else
							mV2 = addSpinner(MyApp.GetdataSource(this,
									dataSource), fName, fType, true,
									dataSource, isNull);
					} else {
						// With replacements, spinners are keyed by field name and the lookups are
						// scoped by the record id and formName.
						if(!TextUtils.isEmpty(fName)){
						String replString = MyApp.ReplacerClass(this, fName, id,formName);
						if (TextUtils.isEmpty(replString)) {
							List<String> list = new ArrayList<String>();
							list = MyApp.GetReplacement(this, fName, id,
									formName);
							mV2 = addSpinner(list, fName, fType, true, fName,
									isNull);
							mV2.setId(index);
							if (list.size() > 1 && !Value.equals("")) {
								AcquisitionValue(list, Value);
								((Spinner) mV2).setSelection(selectedIndex, true);
							}
							((Spinner) mV2).setOnItemSelectedListener(this);
							SaveSpinner.put(fName, (Spinner) mV2);
							SaveSpinnerRepName.put(index++, fName);
							SaveSpinnerTitle.put((Spinner) mV2, mV1);
							if (list.isEmpty()) {
								mV2.setVisibility(View.GONE);
								mV1.setVisibility(View.GONE);
							}
						} else {
							Spinner mSpinner = SaveSpinner.get(replString);
							List<String> list = new ArrayList<String>();
							if (mSpinner != null && mSpinner.getCount() != 0) {
								String mStr = mSpinner.getSelectedItem()
										.toString();
								mStr = MyApp.getdataReplacer(this, replString,
										mStr, 0);
								list = MyApp.GetdataSource(this, fName, mStr,
										id, formName);
							}
							mV2 = addSpinner(list, fName, fType, true, fName,
									isNull);
							mV2.setId(index);
							if (list.size() > 1 && !Value.equals("")) {
								AcquisitionValue(list, Value);
								((Spinner) mV2).setSelection(selectedIndex, true);
							}
							((Spinner) mV2).setOnItemSelectedListener(this);
							SaveSpinner.put(fName, (Spinner) mV2);
							SaveSpinnerRepName.put(index++, fName);
							SaveSpinnerTitle.put((Spinner) mV2, mV1);
						}
						}
					}
				} else if (fType.equals("checkbox")) {
					mV2 = addCheckBox(MyApp.GetdataSource(this, dataSource),
							fName, fType, true, dataSource, isNull);
				} else if (fType.toLowerCase().indexOf("date") != -1) {
					// 添加日期
					mV2 = addButtonSetTime("", fName, fType, false, "", isNull,
							fTitle);
				} else if (fType.equals("image")) {
					mV2 = addButtonSetfile("", fName, fType, false, "", isNull,
							fTitle);
					hasImage=true;
				}

			} else {

				// 文件特殊处理下
				if (fType.equals("file")) {
					// An empty file value creates no view, so neither the title nor a value is
					// shown for it.
					if (!Value.equals("")) {
						
						// One download button per comma-separated file entry, stacked vertically.
						String[] Files = TextUtils.split(Value, ",");
						
						LinearLayout fileButtons = new LinearLayout(this);
						fileButtons.setOrientation(LinearLayout.VERTICAL);
						for(int i=0;i<Files.length;i++) {
							fileButtons.addView(addButtonDownFile(Files[i]));
						}
						mV2 = fileButtons;
						
					}
				} else if (fType.equals("image")) {
					mV2 = new ImageViewItem(getApplicationContext(), Value);
				} // 人员(userid)类别的处理
				else if (fType.equals("userid")) {
					// userid values are shown even when empty, unlike the default case below.
					mV2 = addTextViewUnderline(Value, isNull, defineFields);
				} else {
					mV2 = addTextViewUnderline(Value, isNull, defineFields);
					// 如果是空值的话就不显示--------------
					if (TextUtils.isEmpty(Value)) {
						mV1.setVisibility(View.GONE);
						mV2.setVisibility(View.GONE);

					}
				}
			}
			// Only pairs with a value view are kept; an editable field of a type no branch
			// handles, such as 'file', therefore does not appear.
			if (mV2 != null) {
				
				NewFormView.add(mV1);
				NewFormView.add(mV2);
			}
		}
		// Hidden views are skipped here but stay in NewFormView, where onItemSelected can find
		// them again.
		for (int i = 0; i < NewFormView.size(); i++) {

			if (NewFormView.get(i).getVisibility() != View.GONE) {
				mergeAdapter.addView(NewFormView.get(i));
			}
		}
		// detailAdapter is always the last section, so the detail table sits below all form
		// fields.
		mergeAdapter.addAdapter(detailAdapter);
		myListView.setAdapter(mergeAdapter);

	}

	/**
	 * 用来对比是否可以修改
	 * 
	 * @param GoWong 可修改的字段，以逗号分隔
	 * @param fName 字段名
	 * @return 是否可以修改
	 */
	public boolean CheckModify(String GoWong, String fName) {
		// Matches whole comma-separated entries exactly: 'a,bc' allows 'bc' but not 'b'; an empty
		// list allows nothing.
		boolean canModify = false;
		if (!TextUtils.isEmpty(GoWong)) {
			String x[] = TextUtils.split(GoWong, ",");
			for (int i = 0; i < x.length; i++) {
				if (fName.equals(x[i])) {
					canModify = true;
					return canModify;
				}
			}
		}
		return canModify;
	}

	/**
	 * 完成主界面和二级界面的交互
	 */
	@Override
	public void ComeBack() {

		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>");

		// 如果有定位在的话先关闭
		if (mGetLocation != null) {
			mGetLocation.Close();
			mGetLocation = null;
		}
		showNotification = false;
		setResult(7, null);
		this.finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, including the two handled ones.
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_MENU:
			// The menu key shows the popup anchored on main_toolbar, offset by the bottom toolbar
			// height.
			mPopupMenu.MyPopupWindow(findViewById(R.id.main_toolbar),
					mButtomToolBar.getHeight());
			break;
			
		case KeyEvent.KEYCODE_BACK:
			this.showNotification = false;
			ComeBack();
			break;
		}
		return false;
	}
	
	@Override
	public void Submit() {
		// Attachments are deleted only after super.Submit returns, and only when an editable image
		// field was built.
		super.Submit();
		if(hasImage)
		{
		super.DeleteTheAttachment(ImageLinks);
		hasImage=false;
		System.out.println("删除SD卡中的文件了");
		}
		
	}
	
	/**
	 * 动态改变spinner的值
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Each later select is refreshed with the lookup of its own kind: data-source selects in
		// the first block, the others in the second.
		{

			// Spinner ids are their creation order, so only spinners created after the changed one
			// are refreshed. Example: with spinners 0, 1 and 2, selecting 1 refreshes 2; selecting
			// 2 gives a start of 3 and refreshes none.
			int durrentId = parent.getId();
			int TotalSpinner = SaveSpinnerRepName.size();
			int SelectOrder = 0;
			if (durrentId + 1 > TotalSpinner) {
				SelectOrder = durrentId;
			} else {
				SelectOrder = durrentId + 1;
			}
			for (int i = SelectOrder; i < TotalSpinner; i++) {
				String mFieldName = SaveSpinnerRepName.get(i);
				if (!dataSourceSelects.contains(mFieldName)) continue;
				String replString = MyApp.ReplacerClass(this, mFieldName);
				if (!TextUtils.isEmpty(replString)) {
					// Ascending order means a parent with a lower index is refreshed before its
					// children in the same pass.
					Spinner mSpinner = SaveSpinner.get(replString);
					List<String> list = new ArrayList<String>();
					if (mSpinner != null) {
						if (mSpinner.getCount() != 0) {
							String mStr = mSpinner.getSelectedItem().toString();
							mStr = MyApp.getdataReplacer(this, replString,
									mStr, 0);
							list = MyApp.GetdataSource(this, mFieldName, mStr);
						}

					}
					ArrayAdapter<String> spinnerArapter1 = buildFirstList(list,
							android.R.layout.simple_spinner_item);
					spinnerArapter1
							.setDropDownViewResource(R.layout.myspinner_dropdown);
					(SaveSpinner.get(mFieldName)).setAdapter(spinnerArapter1);

					// Visibility follows the new list, which is why the MergeAdapter is rebuilt
					// afterwards: views that were GONE at build time were never added.
					if (list.isEmpty()) {
						SaveSpinner.get(mFieldName).setVisibility(View.GONE);
						SaveSpinnerTitle.get(SaveSpinner.get(mFieldName))
								.setVisibility(View.GONE);

					} else {
						SaveSpinner.get(mFieldName).setVisibility(
								View.VISIBLE);
						SaveSpinnerTitle.get(SaveSpinner.get(mFieldName))
								.setVisibility(View.VISIBLE);
					}

				}
			}
			// Rebuilt from NewFormView so spinners that just became visible or hidden are included
			// or dropped; setSelection uses the spinner id as a list position.
			mergeAdapter = new MergeAdapter();
			for (int i = 0; i < NewFormView.size(); i++) {
				if (NewFormView.get(i).getVisibility() != View.GONE) {
					mergeAdapter.addView(NewFormView.get(i));
				}
			}
			mergeAdapter.addAdapter(detailAdapter);
			myListView.setAdapter(mergeAdapter);
			myListView.setSelection(durrentId);
		}
		{
			int durrentId = parent.getId();
			int TotalSpinner = SaveSpinnerRepName.size();
			int SelectOrder = 0;
			if (durrentId + 1 > TotalSpinner) {
				SelectOrder = durrentId;
			} else {
				SelectOrder = durrentId + 1;
			}
			for (int i = SelectOrder; i < TotalSpinner; i++) {
				String mFieldName = SaveSpinnerRepName.get(i);
				// Second pass: spinners fed by replacements, looked up with the record id and
				// formName; their visibility is left unchanged.
				if (dataSourceSelects.contains(mFieldName)) continue;
				String replString = MyApp.ReplacerClass(this, mFieldName, id,
						formName);
				if (!TextUtils.isEmpty(replString)) {
					Spinner mSpinner = SaveSpinner.get(replString);
					List<String> list = new ArrayList<String>();
					if (mSpinner != null && mSpinner.getCount() != 0) {
						String mStr = mSpinner.getSelectedItem().toString();
						mStr = MyApp.getdataReplacer(this, replString, mStr, 0);
						list = MyApp.GetdataSource(this, mFieldName, mStr, id,
								formName);
					}
					ArrayAdapter<String> spinnerArapter = buildFirstList(list,
							android.R.layout.simple_spinner_item);
					spinnerArapter
							.setDropDownViewResource(R.layout.myspinner_dropdown);
					SaveSpinner.get(mFieldName).setAdapter(spinnerArapter);

				}
			}

			mergeAdapter = new MergeAdapter();
			for (int i = 0; i < NewFormView.size(); i++) {
				if (NewFormView.get(i).getVisibility() != View.GONE) {
					mergeAdapter.addView(NewFormView.get(i));
				}
			}
			mergeAdapter.addAdapter(detailAdapter);
			myListView.setAdapter(mergeAdapter);
			myListView.setSelection(durrentId);

		}
	}

	/**
	 * AcquisitionValue shares this field with the setSelection calls. When nothing matches, it
	 * is 0.
	 */
	private int selectedIndex = 0;

	/**
	 * This picks the last index whose text equals compareValue exactly.
	 */
	public void AcquisitionValue(List<String> lists, String compareValue) {
		// Reset first so a match from an earlier call never carries into this one.
		selectedIndex = 0;
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).toString().equals(compareValue))
				selectedIndex = i;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	/**
	 * 读取明细表格的标题和内容
	 */
	public void setTableTitleListData(){
			// Reads the list column names from the detail form definition, then for each column
			// its title and its value in every detail record.
			Cursor userCursor = null;
			titles.clear();
			rows.clear();
			SQLiteDatabase dbStateReference =null;
			try {
				// Only the first comma-separated part of detailFormName names the detail table and
				// its definitions.
				String Format_name = detailFormName.split(",")[0];
				SQLite sql = new SQLite(DispalyMDFormContextActivity.this);
				dbStateReference = sql.getReadableDatabase();
				userCursor = dbStateReference
						.rawQuery(
								"select * from OaDefineForm where formName=?",
								new String[] { Format_name });

				String fields = "";
				// If several definition rows match, the last one's listFields wins; none leaves
				// fields empty, giving one blank column name.
				while (userCursor.moveToNext()) {
					fields = userCursor.getString(userCursor
							.getColumnIndex("listFields"));// 查找字段
				}

				String[] title = fields.split(",");
				for (String str : title) {
					userCursor.close();
					userCursor = dbStateReference
							.rawQuery(
									"select * from OaDefineFields where formName=? and name=? ",
									new String[] { Format_name, str });
					while (userCursor.moveToNext()) {
						String title2 = userCursor.getString(userCursor
								.getColumnIndex("title"));
						titles.add(title2);
					}
					// Detail records are only queried for MDnewForm and MDlistModifyForm, matching
					// the master value against the column named by the third part of formName; for
					// other types the cursor is the already-read title cursor, so each column list
					// stays empty.
					if(showType.equals("MDnewForm") || showType.equals("MDlistModifyForm")){
						userCursor.close();
						userCursor = dbStateReference.rawQuery("select * from "
								+ Format_name + " where _" + formName.split(",")[2]+ "=?",
								new String[] { masterFieldValue });
					}
					List<String> tmpRow = new ArrayList<String>();
					while (userCursor.moveToNext()) {
						tmpRow.add(userCursor.getString(userCursor.getColumnIndex("_"+str)));
							
					}
					// rows is column-major: rows.get(c).get(r) is column c of record r, the order
					// GridViewData reads it in.
					rows.add(tmpRow);
				}
				
			} catch (Exception e) {

				 Log.i("Master", "e:"+e.toString());
			}

			// Cursor and database are closed only when a cursor was opened; a failure before the
			// first query leaves the database handle as is.
			if (userCursor != null) {
				userCursor.close();
				dbStateReference.close();
			}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	
	/**
	 * 明细表格标题的 gridview 适配器
	 */
	public class GridViewTitle extends BaseAdapter{
		
		private LayoutInflater inflater;
		int count = 0;
		
		/**
		 * count is the number of title cells, one per entry in titles.
		 */
		public GridViewTitle(Context context,int count) {
			super();
			inflater = LayoutInflater.from(context);
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view for each cell without reusing convertView; the cell text is
			// titles.get(position).
			View view = inflater.inflate(R.layout.displayformnew_item3, null);
			TextView tv = (TextView) view.findViewById(R.id.displayformlist_text);
			tv.setText(titles.get(position));
			return view;
		}
		
	}
	public class GridViewData extends BaseAdapter{
		
		private LayoutInflater inflater;
		int count = 0;//titles的长度
		int column = 0; //titles中对应的列数，rows中对应行数内容
		
		public GridViewData(Context context,int count,int column) {
			super();
			inflater = LayoutInflater.from(context);
			this.count = count;
			this.column = column;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.displayformnew_item_data, null);
			TextView tv = (TextView) view.findViewById(R.id.data);
			// position picks the column list and column picks the record, so one grid shows one
			// record across all columns.
			tv.setText(rows.get(position).get(column));
			return view;
		}
		
	}
	public class MyDetailAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public int count = 0;
		
		public MyDetailAdapter(Context ctx,int column){

			inflater = LayoutInflater.from(ctx);
			this.count = column;
			// A count of 1 means a title row with no records, so it is treated as empty and not
			// even the titles are shown.
			if(count<=1){
				count = 0;
			}
		}
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=null;
			// Position 0 is the disabled title grid; position p > 0 shows record p - 1 with one
			// cell per title.
			if (position == 0){
					view = inflater.inflate(R.layout.displayformnew_item1, null);
					GridView in_gv = (GridView) view.findViewById(R.id.in_gv);
					in_gv.setNumColumns(titles.size());
					in_gv.setAdapter(new GridViewTitle(DispalyMDFormContextActivity.this,titles.size()));
					in_gv.setEnabled(false);
			}else{
				view = inflater.inflate(R.layout.displayformnew_item2, null);
				// gridView keeps only the most recently built data grid.
				gridView = (GridView) view.findViewById(R.id.in_gv2);
				gridView.setNumColumns(titles.size());
				gridView.setAdapter(new GridViewData(DispalyMDFormContextActivity.this,titles.size(),position-1));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
					}
				});
			}
			return view;
		}
		
	}
	
	public void setData(int Position){

	}
	
	/**
	 * 存储明细中定义的数据
	 * 
	 * @param Obj 插入的各个字段的值
	 */
	public void saveSQL(Object[] Obj) {
		/** 创建资料SQLITE **/
		SQLiteDatabase dbStateReference = null;
		Cursor userCursor = null;
		int i = 0;
		try {
			// Inserts one detail record into Product_In with one placeholder per defined field, so
			// Obj must match the OaDefineFields rows in count and order.
			SQLite sql = new SQLite(DispalyMDFormContextActivity.this);
			dbStateReference = sql.getReadableDatabase();
			List<String> mTableNames = new ArrayList<String>();

			String _columnId = "";
			String _columnIdValue = "";
			String myFormName = "Product_In";
			Log.i("Master", "myFormName:"+myFormName);
			userCursor = dbStateReference.rawQuery("select * from OaDefineFields where formName=?", new String[]{myFormName});

			while (userCursor.moveToNext()) {
				String fieldName = userCursor.getString(userCursor.getColumnIndex("name"));
				// At depth 2 the field named by the second comma-separated part of formName is
				// left out of the column list.
				if(MyApplication.MDnewFormDeep == 2){
					if (!fieldName.equals(formName.split(",")[1])) {
						mTableNames.add(fieldName);
					}
				}else{
					mTableNames.add(fieldName);
				}
			}

			// Example: fields a and b give 'insert into Product_In (_a,_b)values(?,?)'. With no
			// fields the substring call fails and the catch only logs it.
			for (i = 0; i < mTableNames.size(); i++) {
				_columnId += "_" + mTableNames.get(i) + ",";
				_columnIdValue += "?,";
			}

			sql.addSQL("insert into " + myFormName + " (" + _columnId.substring(0, _columnId.length() - 1)
					+ ")values(" + _columnIdValue.substring(0, _columnIdValue.length() - 1) + ")", Obj);

			
		} catch (Exception e) {
			 Log.i("Master", "e:"+e.toString());
		}

		if (userCursor != null) {
			userCursor.close();
			dbStateReference.close();
		}
	}
	
	/**
	 * 得到明细中某一行数据
	 * 
	 * @param n
	 *            n是多少行
	 */
	public String returnStr(int n) {
		SQLiteDatabase dbStateReference = null;
		String str = "";
		int i = 0;
		// Clears Key_Value as a side effect before reading.
		Key_Value.clear();
		Cursor userCursor = null;
		try {
			SQLite sql = new SQLite(DispalyMDFormContextActivity.this);
			dbStateReference = sql.getReadableDatabase();

			userCursor = dbStateReference.rawQuery("select * from OaDefineFields where formName=?", new String[]{"Product_In"});

			while (userCursor.moveToNext()) {
				String fieldName = "";
				String strs = "";
				fieldName = userCursor.getString(userCursor.getColumnIndex("name"));
				
				Cursor userCursor2 = null;
				// The detail query is opened again for every field, and only for the MDnewForm and
				// MDlistModifyForm show types.
				if (showType.equals("MDnewForm")|| showType.equals("MDlistModifyForm")) {
					userCursor2 = dbStateReference.rawQuery("select * from Product_In where _" 
							+ displayContent.getFormName().split(",")[2] + "=?", new String[] { masterFieldValue });
				}
				i = 0;
				// Reads rows until past index n, so strs ends as the value of record n, of the
				// last record if there are fewer, or empty if there are none. Example: n = 1 reads
				// records 0 and 1 and keeps record 1.
				while (userCursor2.moveToNext()) {

					if (i > n) {
						break;
					}

					strs = userCursor2.getString(userCursor2.getColumnIndex("_" + fieldName));
					i++;
				}
				// Values are joined with commas in field definition order; the trailing comma is
				// cut after the loop.
				str = str + strs + ",";
					
				userCursor2.close();
			}
			str = str.substring(0, str.length() - 1);

		} catch (Exception e) {

			 Log.i("Master", "e:"+e.toString());
		}

		if (userCursor != null) {
			userCursor.close();
			dbStateReference.close();
		}

		return str;
	}
	
	public void gotoElseActivity(int pos) {
		SQLite sql = new SQLite(DispalyMDFormContextActivity.this);
		List<List<DefineForm>> list = new ArrayList<List<DefineForm>>();
		// The same definition is loaded pos + 1 times so mDefineForms has an entry at every index
		// up to pos, the FormNameNum that setFieldsValue gives record pos. Example: pos 2 gives
		// three identical entries and record 2 maps to index 2.
		for (int i = 0; i <= pos; i++) {
			List<DefineForm> t = sql
					.getDefineFormScrollData(
							"select * from " + "OaDefineForm" + " where formName = ?",
							new String[] { "Product_In" });
			if (!t.isEmpty()) {
				list.add(t);
			}

		}

		mDefineForms = new ArrayList<DefineForm>();
		List<DefineFields> fieds = sql
				.getDefineFieldsScrollData(
						"select * from " + "OaDefineFields" + " where formName = ?",
						new String[] { "Product_In" });
		mDefineFieldss = new ArrayList<List<DefineFields>>();

		for (int i = 0; i < list.size(); i++) {
			mDefineForms.add(list.get(i).get(0));
			mDefineFieldss.add(fieds);
		}
		// fieldsValue is reset before setFieldsValue, which only appends.
		fieldsValue = new ArrayList<SaveDatafieldsValue>();
		setFieldsValue();
		PointWhich = pos;
		SaveDatafieldsValue sv = fieldsValue.get(pos);
		int FormNameOrder = sv.getFormNameNum();
		Intent mInt = new Intent();

		// Opens another instance of this activity for the chosen record, passing the full
		// comma-separated form name rather than the shortened formName.
		mInt.setClass(DispalyMDFormContextActivity.this,
				DispalyMDFormContextActivity.class);
		DisPlayContent dis = new DisPlayContent();
		dis.setTitle(Title);
		dis.setFormName(displayContent.getFormName());
		dis.setDetailFormName(detailFormName);
		dis.setMasterFieldName(masterFieldName);
		dis.setDetailFieldName(detailFieldName);
		dis.setShowType(showType);
		dis.setMenuConds(MenuConds);
		dis.setOnlyCloseThisPage(OnlyCloseThisPage);
		dis.setmDefineForm(mDefineForms.get(FormNameOrder));
		dis.setDefineFields(mDefineFieldss.get(FormNameOrder));
		dis.setData_Value(fieldsValue.get(pos));

		mInt.putExtra("mDisPlayContent", dis);
		DispalyMDFormContextActivity.this.showNotification = false;
		startActivityForResult(mInt, 1);
	}
	
	public void setFieldsValue() {
		/** 创建资料SQLITE **/
		SQLiteDatabase dbStateReference = null;
		Cursor userCursor = null;
		Cursor userCursor2 = null;
		try {
			// row numbers each record in query order; that number becomes its FormNameNum.
			int row = 0;
			SQLite sql = new SQLite(DispalyMDFormContextActivity.this);
			dbStateReference = sql.getReadableDatabase();
			final List<String> fieldsName = new ArrayList<String>();
			userCursor2 = dbStateReference.rawQuery("select * from OaDefineFields where formName=?", new String[]{"Product_In"});
			
			while (userCursor2.moveToNext()) {
				String fieldName = "";
				fieldName = userCursor2.getString(userCursor2.getColumnIndex("name"));
				fieldsName.add(fieldName);
			}
			
			// Only MDnewForm and MDlistModifyForm open the record query.
			if (showType.equals("MDnewForm")|| showType.equals("MDlistModifyForm")) {
				userCursor = dbStateReference.rawQuery("select * from Product_In where _" 
						+ displayContent.getFormName().split(",")[2] + "=?", new String[] { masterFieldValue });
			}
			
			
			while (userCursor.moveToNext()) {
				
				SaveDatafieldsValue sv = new SaveDatafieldsValue();
				sv.setFormNameNum(row++);
				for (int i = 0; i < fieldsName.size(); i++) {
					String Value = userCursor.getString(userCursor.getColumnIndex("_"
							+ fieldsName.get(i)));
					// Null columns are stored as empty strings, so every defined field gets a
					// non-null string.
					if (Value == null) {
						Value = "";
					}
					sv.SetFieldValue("_" + fieldsName.get(i), Value);// 关键字
				}
				fieldsValue.add(sv);
			}
		} catch (Exception e) {
			 Log.i("Master", "e:"+e.toString());
		}
		
		if (userCursor != null) {
			userCursor.close();
		}
		// The database is closed together with the field cursor, the first one opened.
		if (userCursor2 != null) {
			userCursor2.close();
			dbStateReference.close();
		}
		
	}
}
