/*
 * Shows a form screen on a map activity: the form and display mode come from the launching Intent
 * or from values parked in the application object, and a background task loads their definitions
 * and records from the local SQLite store and turns them into display titles. Queries are kept as
 * per-form select, list-type and order fragments, so the search dialog can splice its own
 * condition between them. The add* factories build input widgets and register each in Submit under
 * a running subnum, which onActivityResult uses to route scan, camera and select-window results.
 * Deliberate navigation clears showNotification, so onStop does not post the running notification
 * for it.
 */
package com.cymevo.yd;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mapbar.android.maps.MapActivity;
import com.rennonia.base.bean.CreateButton;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DefineForm;
import com.rennonia.base.bean.DisplayContentTitleBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.features.GetLocation;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.location.RedLocationManager;
import com.rennonia.base.service.SQLite;
import com.rennonia.base.service.SubmitData;
import com.rennonia.base.service.UpdateOneFormDefine;
import com.rennonia.base.service.VersionUpdate;
import com.rennonia.base.viewitems.ButtomToolBar;
import com.rennonia.base.viewitems.CameraDialog;
import com.rennonia.base.viewitems.CheckBoxDisplay;
import com.rennonia.base.viewitems.ChooseTime;
import com.rennonia.base.viewitems.MultichoiceSpinner;
import com.rennonia.base.viewitems.PopupMenu;
import com.rennonia.base.viewitems.SearchHandle;
import com.rennonia.base.viewitems.SelectWindow;
import com.rennonia.base.viewitems.SetServiceDialog;
import com.rennonia.base.viewitems.TopToolBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisplayMainFormMapActivity extends MapActivity {

	/**
	 * Prints to standard output with Tag and ">>>" in front, so every trace from this screen can
	 * be filtered by that prefix.
	 */
	public void sout(String msg) {
		System.out.println(Tag + ">>>" + msg);
	}

	public String Tag = "MainFormActivity";
	public RedLocationManager mRedLocationManager;
	public GetLocation mGetLocation;
	public MyApplication MyApp;
	public String Title;
	public String formName;
	public String formNameCopy;
	/**
	 * Static, so one value is shared by every instance of this activity; a second instance started
	 * from here overwrites it for the first as well. It decides which branch the loaders take: new
	 * form, search form or list.
	 */
	public static String showType;
	/**
	 * The subnum of the scan button whose result is awaited; the request-1 branch of
	 * onActivityResult looks up the button that MyApp holds under this number.
	 */
	public int ScanNum;
	public String DetailTLB = "";
	public String DetailBLB = "";
	/**
	 * Values of the list field called name, gathered by getTitleData from every loaded record and
	 * cleared at the start of each call.
	 */
	protected List<String> name = new ArrayList<String>();
	public ButtomToolBar mButtomToolBar;
	public ListView myListView;
	public ListView myDetailListView;
	public LinearLayout SmallLoading;
	/**
	 * Records from all master forms are appended here in load order, and each one keeps its form
	 * index through getFormNameNum.
	 */
	public List<SaveDatafieldsValue> fieldsValue;// 列表将显示内容（组装成一条记录）
	public SaveDatafieldsValue sdv;
	public List<DisplayContentTitleBean> mDispTitle = new ArrayList<DisplayContentTitleBean>();;
	/**
	 * Column name arrays, one per loaded form, in the same order as mDefineForms and formNames;
	 * GetData passes the entry at index i to the SQLite reader.
	 */
	public List<String[]> Fieldss;
	/**
	 * Every add* widget factory appends a SaveSubmitData here and Submit() hands the whole list to
	 * SubmitData, so this list must exist before any add* call runs.
	 */
	public List<SaveSubmitData> Submit;
	public TopToolBar mTopToolBar;
	/**
	 * SQL text appended verbatim right after the list-type clause, so when it is not empty it must
	 * begin with its own connective, such as " and ".
	 */
	public String MenuConds;
	public CameraDialog mCameraDialog;
	/**
	 * Appended verbatim after MenuConds in every list query; the same leading-connective rule
	 * applies.
	 */
	public String Conditions;
	public String id;
	public TextView LoadingTopTipsText;
	public LinearLayout LoadingTopTips;
	public List<DefineForm> mDefineForms;
	/**
	 * Field definitions per form, index-aligned with mDefineForms; getTitleData picks the list
	 * that matches each record's form index.
	 */
	public List<List<DefineFields>> mDefineFieldss;
	public DefineForm mDetailDefineForm;
	public List<DefineFields> mDetailDefineFields;
	// 明细表呈现标题列表
	public List<DisplayContentTitleBean> mDetailDispTitle = new ArrayList<DisplayContentTitleBean>();
	public PopupMenu mPopupMenu;
	public String submitUrl = "submitData.aspx";
	/**
	 * Running widget counter. Each add* factory uses the current value as the widget's number and
	 * then post-increments it, and the scan, video, file and photo buttons also store it in MyApp
	 * so a later result can find the button.
	 */
	public int subnum = 0;
	public List<View> NewFormView;
	public String Number;
	/**
	 * When true, leaving only finishes this activity; when false, MainMenuAct is started first. It
	 * comes from the Intent extras and is forced false on the saved-values entry path.
	 */
	public boolean OnlyCloseThisPage = false;
	private SelectWindow selectWindow;// 选择窗口
	public boolean UsedCustomButton = false;// 是否使用了自定义按钮
	/**
	 * Cleared before each intentional navigation away; handleStopNotification then only sets it
	 * back to true on the next onStop instead of posting the notification.
	 */
	public boolean showNotification = true;
	public boolean LoadingListView = false;
	/**
	 * True after a search or a full load and false when GetData moves to the next page; it is the
	 * flag handed to LoadingScreenOk.
	 */
	public boolean ClearScreen = false;
	/**
	 * Comma-separated button codes from the form definition; CheckBottomButton resolves the first
	 * two into the custom left and right button labels.
	 */
	public String TLB = "";
	// 左底部保存
	public String BLB = "";
	// 获取自定义按钮返回的内容
	public ArrayList<String> CustomButtonContent = new ArrayList<String>();
	/**
	 * Maps a field name to its value for SetCustomButtonContent, which uses it to fill the values
	 * handed to the next form.
	 */
	public HashMap<String, String> Key_Value = new HashMap<String, String>();
	// 当前页数
	public int NowHaspage = 1;
	/**
	 * Exclusive upper record index for titles on the current page, capped at the number of loaded
	 * records.
	 */
	public int DataNum = 0;
	public int OnePageMaxDataNum = 20;// 每页显示多少条数据
	public HashMap<Spinner, View> SaveSpinnerTitle;
	public HashMap<String, Spinner> SaveSpinner;
	public HashMap<Integer, String> SaveSpinnerRepName;
	public int PointWhich = -1;
	public String ImageLinks = "/sdcard/redyd/demo_contact_.jpg";

	// 详细列表使用字段
	public String detailFormName;
	/**
	 * Detail join settings: detail rows whose detailFieldName column equals masterFieldValue are
	 * loaded from detailFormName.
	 */
	public String masterFieldName;
	public String detailFieldName;
	public List<SaveDatafieldsValue> detailFieldsValue;

	/**
	 * Per-form query parts filled by buildListSql and reused by the search callback, which puts
	 * its own condition between the select and the list-type filter; all four arrays share one
	 * index per form.
	 */
	public String[] sql_select;
	public String[] sql_listtype;
	public String[] sql_order;
	public String[] formNames;

	/**
	 * Detail query parts filled by buildDetailSql, mirroring the per-form master arrays.
	 */
	public String detail_sql_select;
	public String detail_sql_listtype;
	public String detail_sql_order;
	/**
	 * Must hold a value before LoadDetailData runs, because buildDetailSql puts it in quotes into
	 * the where clause.
	 */
	public String masterFieldValue;
	/**
	 * Column names of the detail table, read by LoadDetailTask and passed to GetDetailData.
	 */
	public String[] DetailFields;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_main_form_map);
		// The application object serves as shared key-value storage, button registry and
		// notification helper for every step below.
		MyApp = (MyApplication) getApplicationContext();
		// Views are looked up before GetBundle and the loaders run, since the loaders start and
		// stop the loading image on mTopToolBar.
		initViews();
		// The detail loader is tried only when GetBundle returns false, which happens when there
		// are neither extras nor a saved Title.
		if (GetBundle()) {// 处理内容以及部分数据显示
			LoadData();
		} else if (!"".equals(detailFormName) && detailFormName != null) {
			LoadDetailData();
		}
		// Runs on every path, including the one where GetBundle has already sent the user to the
		// main menu and finished this activity.
		mTopToolBar.setText(Title);
	}

	/**
	 * Works out which form to show: values parked in MyApp are used when there are no extras,
	 * extras are used when present, and with neither the user is sent to the main menu. Returns
	 * true only when a form was set.
	 */
	public boolean GetBundle() {
		NotificationManager nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id used here is the drawable resource bg8, so whatever posts the
		// running notification must use the same id for this cancel to remove it.
		nm.cancel(R.drawable.bg8);
		String savedTitle = MyApp.getString("Title");
		Bundle b = this.getIntent().getExtras();
		if (b==null) 
			sout("b==========null");
		// Both conditions must hold: a saved title is ignored whenever extras exist, so extras
		// always win.
		if ((!"".equals(savedTitle) && savedTitle != null) && b==null)// 新的表单进入
		{
			Title = savedTitle;
			formName = MyApp.getString("formName");
			showType = MyApp.getString("showType");
			Conditions = "";
			MenuConds = MyApp.getString("MenuConds");
			Number = MyApp.getString("Number");
			// 清除
			OnlyCloseThisPage = false;
			// The parked values are used once; blanking them keeps a later launch without extras
			// from opening the same form again.
			MyApp.putString("Title", "");
			MyApp.putString("formName", "");
			MyApp.putString("showType", "");
			MyApp.putString("MenuConds", "");
			MyApp.putString("Number", "");
			// 两秒后清除更新标识
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Until this runs, an onStop still sees IsUpdata equal to YES and finishes the
					// screen instead of posting the notification.
					MyApp.putString("IsUpdata", "");
				}
			}, 2000);
			sout("StarNewForm:" + Title + " " + formName + " " + showType + " "
					+ MenuConds);
			return true;
		} else if (b == null) {
			// With no extras and no saved values there is nothing to show, so control goes back to
			// the main menu and the method falls through to return false.
			Intent mIntent = new Intent();
			mIntent.setClass(this, MainMenuAct.class);
			this.startActivity(mIntent);
			this.finish();
		} else {
			Title = b.getString("Title");
			formName = b.getString("formName");
			showType = b.getString("showType");
			formNameCopy = formName;
			// For these master-detail modes at depth 2, formName holds a comma list and its second
			// entry is used, while formNameCopy keeps the full list; for example "orders,lines"
			// becomes "lines".
			if((showType.equals("MDnewForm")||showType.equals("MDlistmodifyForm"))&&MyApplication.MDnewFormDeep==2)	{
				formName=formName.split(",")[1];
			}
			OnlyCloseThisPage = b.getBoolean("OnlyCloseThisPage");
			Conditions = b.getString("Conditions");
			MenuConds = b.getString("MenuConds");
			CustomButtonContent = b.getStringArrayList("CustomButtonContent");
			Number = b.getString("Number");
			// The extra key is spelled detailFromName, so senders must use exactly that key to
			// fill detailFormName.
			detailFormName = b.getString("detailFromName");
			masterFieldName = b.getString("masterFieldName");
			detailFieldName = b.getString("detailFieldName");
			sout("StarNewForm:" + Title + " " + formName + " " + showType + " "
					+ MenuConds);
			return true;
		}
		return false;
	}

	private void initViews() {
		// TOP工具栏
		mTopToolBar = (TopToolBar) this.findViewById(R.id.main_toptoolbar);
		// （右）底部工具栏
		mButtomToolBar = (ButtomToolBar) this.findViewById(R.id.main_toolbar);
		// The default layout is applied before the listener is attached; CheckBottomButton may
		// later swap in the custom left and right buttons.
		mButtomToolBarType();
		mButtomToolBar
				.setOnButtomToolBarListener(new ButtomToolBar.ButtomToolBarListener() {
					public void OnClick(int which, View V) {
						// The which values come from SetButtonPicID: 4 and 5 from the default
						// layout, 6 and 7 from the custom layout; -1 marks a slot that has no
						// action here.
						switch (which) {
						case 4:// 菜单
							mPopupMenu.MyPopupWindow(findViewById(R.id.main_toolbar),mButtomToolBar.getHeight());
							break;
						case 5:// 返回
							mButtomToolBarBack();
							break;
						case 6:// 自定义按钮
							PointCustomButton(V);
							break;
						case 7:// 自定义按钮
							PointCustomButton(V);
							break;
						}
					}
				});
		// The menu must exist first, because InitPopupMenuListener does nothing while mPopupMenu
		// is null.
		InitPopupMenu();
		InitPopupMenuListener();
		myListView = (ListView) findViewById(R.id.mydisplayform_list);
		myDetailListView = (ListView) findViewById(R.id.mydisplaydetailform_list);
		SmallLoading = (LinearLayout) findViewById(R.id.loading_indicator);
		LoadingTopTips = (LinearLayout) findViewById(R.id.loading_tips);
		// tiptext is searched for inside the tips layout, not in the whole window.
		LoadingTopTipsText = (TextView) LoadingTopTips.findViewById(R.id.tiptext);
	}

	public void mButtomToolBarBack() {
		// Cleared first so that the onStop caused by finishing does not post the running
		// notification.
		showNotification = false;
		if (!OnlyCloseThisPage) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, MainMenuAct.class);
			this.startActivity(mIntent);
		}
		this.finish();
	}

	public void LoadData() {
		// Paging goes back to page one before the background load, so getTitleData builds titles
		// for the first page.
		NowHaspage = 1;
		new LoadFormTask().execute(new String[] { "gogo" });
	}
	
	public void LoadDetailData() {
		// Same page reset for the detail load, whose title builder also reads NowHaspage.
		NowHaspage = 1;
		new LoadDetailTask().execute(new String[] { "gogo" });
	}

	public void InitNewForm() {

	}

	public void InitIsSearchForm() {

	}

	/**
	 * Builds the list query for form i and stores its select, list-type and order parts in the
	 * per-form arrays for the search callback. sortFields is a comma list where a leading * means
	 * descending and every column gets an underscore prefix; for example "*date,name" gives "
	 * order by _date desc,_name asc". MenuConds and Conditions are added verbatim between the
	 * filter and the order.
	 */
	private String buildListSql(int i) {
		String sortFields = mDefineForms.get(i).getSortFields();
		sql_select[i] = "select * from " + formNames[i].trim();
		// A row matches when _listType equals the current showType or is empty, so rows without a
		// type appear in every mode.
		this.sql_listtype[i] = "_listType in ('" + showType + "','')";
		// 仅显示 _allow 为空的记录
		if (isLeaveListModify()) {
			this.sql_listtype[i] = this.sql_listtype[i] + " and _allow in ('')";
		}
		String sql;
		if (sortFields.equals("")) {
			this.sql_order[i]="";
			sql = sql_select[i] + " where " + this.sql_listtype[i] + MenuConds
					+ Conditions;
		} else {
			// Comma lists go through the loop; a single field is handled by the two branches below
			// with the same * rule.
			if (sortFields.contains(",")) {// 有逗号
				String[] one_order = TextUtils.split(sortFields, ",");
				this.sql_order[i] = " order by ";
				// A separator follows every item except the last, so no trailing comma reaches the
				// SQL.
				for (int j = 0; j < one_order.length; j++) {
					if (one_order[j].startsWith("*")) {
						this.sql_order[i] = this.sql_order[i]
								+ ("_" + one_order[j].substring(1,one_order[j].length()) + " desc")
								+ (j == one_order.length - 1 ? "" : ",");
					} else {
						this.sql_order[i] = this.sql_order[i]
								+ ("_" + one_order[j] + " asc")
								+ (j == one_order.length - 1 ? "" : ",");
					}
				}
				sql = this.sql_select[i] + " where " + this.sql_listtype[i]
						+ MenuConds + Conditions + this.sql_order[i];
			} else if (sortFields.startsWith("*")) {
				// A single "*date" becomes " order by _date desc"; a plain "date" becomes " order
				// by _date asc" in the next branch.
				String one_order = sortFields.substring(1, sortFields.length());
				this.sql_order[i] = " order by _" + one_order + " desc";
				sql = this.sql_select[i] + " where " + this.sql_listtype[i]
						+ MenuConds + Conditions + this.sql_order[i];
			} else {
				this.sql_order[i] = " order by _" + sortFields + " asc";
				sql = this.sql_select[i] + " where " + this.sql_listtype[i]
						+ MenuConds + Conditions + this.sql_order[i];
			}
		}
		return sql;
	}
	
	/**
	 * Applies the same sort-field rules as buildListSql, but the select already has a where clause
	 * that binds detailFieldName to the quoted masterFieldValue, so the list-type filter is joined
	 * with and. For example, form lines, field _order and value 7 start as "select * from lines
	 * where _order = '7' ".
	 */
	private String buildDetailSql() {
		String sortFields = mDetailDefineForm.getSortFields();
		// The table name is trimmed, but detailFieldName and masterFieldValue are put in as they
		// are.
		detail_sql_select = "select * from " + detailFormName.trim() + " where "
				+ detailFieldName + " = '" + masterFieldValue + "' ";
		detail_sql_listtype = "_listType in ('" + showType + "','')";
		if (isLeaveListModify()) {
			detail_sql_listtype = detail_sql_listtype + " and _allow in ('')";
		}
		String sql;
		if (sortFields.equals("")) {
			detail_sql_order="";
			sql = detail_sql_select + " and " + detail_sql_listtype + MenuConds
					+ Conditions;
		} else {
			if (sortFields.contains(",")) {// 有逗号
				String[] one_order = TextUtils.split(sortFields, ",");
				detail_sql_order = " order by ";
				for (int j = 0; j < one_order.length; j++) {
					if (one_order[j].startsWith("*")) {
						detail_sql_order = detail_sql_order
								+ ("_" + one_order[j].substring(1,one_order[j].length()) + " desc")
								+ (j == one_order.length - 1 ? "" : ",");
					} else {
						detail_sql_order = detail_sql_order
								+ ("_" + one_order[j] + " asc")
								+ (j == one_order.length - 1 ? "" : ",");
					}
				}
				sql = detail_sql_select +" and "+ detail_sql_listtype + MenuConds
						+ Conditions + detail_sql_order;
			} else if (sortFields.startsWith("*")) {
				String one_order = sortFields.substring(1, sortFields.length());
				detail_sql_order = " order by _" + one_order + " desc";
				sql = detail_sql_select +"and "+ detail_sql_listtype + MenuConds
						+ Conditions + detail_sql_order;
			} else {
				detail_sql_order = " order by _" + sortFields + " asc";
				sql = detail_sql_select +" and "+ detail_sql_listtype + MenuConds
						+ Conditions + detail_sql_order;
			}
		}
		return sql;
	}

	/**
	 * True only for the leave form in listModifyForm mode when the app's index type is one of
	 * these two prefixes; both query builders then add the _allow filter. It tests formName, not
	 * the split formNames.
	 */
	private boolean isLeaveListModify() {
		String IndexType = MyApp.getIndexType();
		String prefix2 = "OA_";// 离开表单前缀
		String prefix3 = "XS_";// 离开表单前缀
		if ((IndexType.equals(prefix2) || IndexType.equals(prefix3))
				&& formName.equals("leave") && showType.equals("listModifyForm"))
			return true;
		return false;
	}

	public void InitPopupMenu() {
		// Labels and icons are paired by position, and the icon ids also serve as click ids in
		// InitPopupMenuListener, so both arrays must stay the same length and order.
		mPopupMenu = new PopupMenu(this, new String[] { "网络设置", "帮助更新", "设置IP",
				"系统设置", "刷新", "搜索", "重新登录", "退出程序" }, new int[] {
				R.drawable.login_net_setting_menu_icon,// 网络设置
				R.drawable.login_help_menu_icon,// 帮助更新
				R.drawable.login_ipset_menu_icon,// IP设置
				R.drawable.login_menu_setting,// 系统设置
				R.drawable.login_menu_refresh,// 刷新
				R.drawable.login_menu_search,// 搜索
				R.drawable.login_menu_person_opt,// 重新登录
				R.drawable.login_exit_menu_icon });// 退出
	}

	public void InitPopupMenuListener() {
		if (mPopupMenu != null) {
			mPopupMenu.setOnPopupMenuListener(new PopupMenu.PopupMenuListener() {
				public void OnClick(int Which) {
					mPopupMenu.MyPopupWindow(findViewById(R.id.main_toolbar),mButtomToolBar.getHeight());
					// Dispatch goes by drawable resource id, not by position, so reordering the
					// arrays in InitPopupMenu does not change which action an item runs.
					switch (Which) {
					case R.drawable.login_net_setting_menu_icon:// 网络设置
						PopupMenu_Net_Setting();
						break;
					case R.drawable.login_help_menu_icon:// 帮助更新
						PopupMenu_Help_Updata();
						break;
					case R.drawable.login_ipset_menu_icon:// IP设置
						PopupMenu_IP_Set();
						break;
					case R.drawable.login_menu_setting:// 系统设置
						PopupMenu_System_Set();
						break;
					case R.drawable.login_menu_refresh:// 刷新
						PopupMenu_Refresh();
						break;
					case R.drawable.login_menu_search:// 搜索
						PopupMenu_SearchHandle("搜索");
						break;
					case R.drawable.login_menu_person_opt:// 重新登录
						PopupMenu_Re_Login();
						break;
					case R.drawable.login_exit_menu_icon:// 退出
						PopupMenu_CloseProject();
						break;
					}
				}
			});
		}
	}

	public void PopupMenu_Net_Setting() {
		showNotification = false;
		Intent i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		// Request code 0 has no case in onActivityResult, so coming back from the system settings
		// changes nothing on this screen.
		this.startActivityForResult(i, 0);
	}

	public void PopupMenu_Help_Updata() {
		new VersionUpdate(this).WithDialog();
	}

	public void PopupMenu_IP_Set() {
		SetServiceDialog mSetServiceDialog = new SetServiceDialog(this);
		mSetServiceDialog.Show();
	}

	public void PopupMenu_System_Set() {
		showNotification = false;
		this.startActivityForResult(new Intent(this, SystemSettingsActivity.class), 0);
	}

	public void PopupMenu_Re_Login() {
		// Stops the application's service before restarting the app's launch activity with
		// FLAG_ACTIVITY_CLEAR_TOP.
		MyApp.ColseSerivce();
		Intent mIntent_ReLogin = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// 清空当前Activity堆栈中其它Activity至顶层.
		mIntent_ReLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(mIntent_ReLogin);
		// Cleared before finish, so the onStop that follows sees false and posts no notification.
		showNotification = false;
		MyApp.DeleteMenuIcon();
		this.finish();
	}

	public void PopupMenu_CloseProject() {
		MyApp.MyCloseProjectDialog(this);
	}

	public void PopupMenu_SearchHandle(String s1) {
		// Before the first load, or when no definitions were found, only a toast is shown and no
		// dialog opens.
		if(mDefineForms == null || mDefineForms.size()==0)
			Toast.makeText(this,"没有找到数据表单", Toast.LENGTH_SHORT).show();
		else{
		String SF;
		// A single form offers its own search fields; with several forms the fixed field keyWords
		// is used. The field definitions given to the dialog are always those of the first form.
		if (mDefineForms.size() == 1) {
			SF = mDefineForms.get(0).getSearchFields();
		} else {
			SF = "keyWords";
		}
		System.out.println(SF);
		// An empty search field list means the form defines no searchable columns.
		if(SF.equals("")){
			Toast.makeText(this,"此表单没有设置搜索字段", Toast.LENGTH_SHORT).show();
		}else{
			final String[] SFArray = TextUtils.split(SF, ",");
			SearchHandle mSearchHandle = new SearchHandle(this, SFArray,
					mDefineFieldss.get(0));
			mSearchHandle
					.setOnSearchHandle(new SearchHandle.OnSearchHandle() {
						// The returned condition goes right after where and before each form's
						// stored list-type and order parts, so buildListSql must already have run
						// for every index in formNames. For example, condition C on form 0 gives
						// sql_select[0] + " where C and " + sql_listtype[0] + MenuConds +
						// Conditions + sql_order[0].
						public void OnSQL(String ComeBackSql) {
							System.out.println("ComeBackSql>>>" + ComeBackSql);
							String[] sqll = new String[formNames.length];
							for (int i = 0; i < sqll.length; i++) {
								sqll[i] = sql_select[i] + " where " + ComeBackSql
								+ " and " + sql_listtype[i]
								+ MenuConds + Conditions+sql_order[i];
								System.out.println(sqll[i]);}
							// The first element of the second array picks the Search branch of
							// GetData.
							new GetData().execute(sqll, new String[] { "Search" });}});
			mSearchHandle.Show();}}
	}

	public void PopupMenu_Refresh() {
		// Joins the names with a comma after each, so a and b become "a,b,"; UpdateOneFormDefine
		// refreshes those definitions and its callback reloads the screen.
		String fn="";
		for (int i = 0; i < formNames.length; i++) {
			fn=fn+formNames[i]+",";}
		new UpdateOneFormDefine(DisplayMainFormMapActivity.this,new String[]{fn},"ALL").GetDataStart(true, 
				new UpdateOneFormDefine.UpdateDataCallback() {
					public void OnRefresh(String msg) {
						System.out.println(">>>>>>>>>"+msg);
						LoadData();}
				});
	}

	public void PopupMenu_Refresh_bak() {
		LoadData();
	}

	public void mButtomToolBarType() {
		// （右）底部工具栏
		mButtomToolBar.SetButtonPic(new int[] {
				R.drawable.controlbar_nor, R.drawable.controlbar_menu,
				R.drawable.controlbar_back_btn });
		// Default layout: an empty left slot with id -1, the menu button with id 4 and the back
		// button with id 5.
		mButtomToolBar.SetButtonPicID(new int[] { -1, 4, 5 });
		mButtomToolBar.Show();
	}

	public void mButtomToolBarType(String LB, String RB) {
		// （右）底部工具栏
		mButtomToolBar.SetButtonPic(new int[] { R.drawable.button_bg,
				R.drawable.controlbar_menu, R.drawable.button_bg });
		// Custom layout: left and right become text buttons with ids 6 and 7, labelled LB and RB,
		// and both go to PointCustomButton.
		mButtomToolBar.SetButtonPicID(new int[] { 6, 4, 7 });
		mButtomToolBar.SetButtonName(new String[] { LB, null, RB });
		mButtomToolBar.Show();
	}

	public void CheckBottomButton() {
		// Resets to the default toolbar first and switches to the custom layout only when both
		// codes in TLB resolve, so UsedCustomButton ends up true only in that case.
		mButtomToolBarType();
		UsedCustomButton = false;
		String[] LB_RB = Left_Right_ButtonName(TLB);
		if (LB_RB != null)
			mButtomToolBarType(LB_RB[0], LB_RB[1]);
	}

	public String[] Left_Right_ButtonName(String BS) {
		String[] LB_RB = null;
		// Looks up each comma-separated code in the button table; only positions 0 and 1 can fill
		// a label, so further codes are queried but have no effect. For example, "A,B" with both
		// found gives {nameA, nameB}; if B is missing, or BS is empty, the result is null.
		String[] typearray = TextUtils.split(BS, ",");
		String LB = null, RB = null;
		for (int i = 0; i < typearray.length; i++) {
			sout("BLBButton: " + typearray[i]);
			// A new SQLite helper is created for each code, and the code is quoted directly into
			// the where clause.
			CreateButton m = new SQLite(this).GetDisPlayButton("where mCode ='"
					+ typearray[i] + "'");
			if (m != null && i == 0) {
				LB = m.getButtonName();
				UsedCustomButton = true;
			} else if (m != null && i == 1) {
				RB = m.getButtonName();
				UsedCustomButton = true;
			}
		}
		if (LB == null || RB == null){
			UsedCustomButton = false;
		}else{
			LB_RB = new String[] { LB, RB };
		}
		return LB_RB;
	}

	private void PointCustomButton(View V) {
		final Button PutV = (Button) V;
		// The definition is found by the pressed button's label text. goType picks the target:
		// newForm, searchForm (exact match), or the list screen for anything else. If that screen
		// returns no data under request 1, onActivityResult clears the titles and reloads this
		// list.
		CreateButton m = new SQLite(this).GetDisPlayButton("where mButton ='"
				+ PutV.getText() + "'");
		if (m != null) {
			Bundle b = new Bundle();
			b.putString("Title", m.getButtonName());
			b.putString("formName", m.getGoName());
			b.putString("showType", m.getGoType());
			b.putString("MenuConds", MenuConds);
			b.putString("Conditions", "");
			// The opened screen then closes only itself on back instead of starting the main menu
			// again.
			b.putBoolean("OnlyCloseThisPage", true);
			Intent mIntent = new Intent();
			if (m.getGoType().equals("newForm")) {
				mIntent.setClass(this, DisplayFormNewActivity.class);
			} else if (m.getGoType().equals("searchForm")) {
				mIntent.setClass(this, DisplayFormSearchActivity.class);
			} else {
				mIntent.setClass(this, DisplayFormListActivity.class);
			}
			mIntent.putExtras(b);
			showNotification = false;
			this.startActivityForResult(mIntent, 1);
		}
	}

	public String GetConditions(String s) {
		return "";
	}

	/**
	 * Runs a search or moves to the next page off the UI thread, rebuilds the titles, and calls
	 * LoadingScreenOk half a second after finishing. params[0] holds one SQL string per form index
	 * and params[1][0] holds the mode, Search or LoadListView.
	 */
	public class GetData extends AsyncTask<String[], String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mTopToolBar.startLoadImage();
		}

		@Override
		protected String doInBackground(String[]... params) {
			String type = params[1][0];
			if(type.equals("Search")){
				String[] sql=params[0];
				// A search restarts at page one and replaces the record list; query i is read with
				// the columns of form i, so the array must follow the order of formNames.
				NowHaspage=1;
				// 每次进来前置空
				fieldsValue = new ArrayList<SaveDatafieldsValue>();
				ClearScreen = true;
				for (int i = 0; i < sql.length; i++) {
				GetData(sql[i],i);}}
			else if (type.equals("LoadListView")) {
				// Paging adds no records; it only raises NowHaspage so getTitleData covers
				// OnePageMaxDataNum more rows from the records already loaded.
				ClearScreen = false;
				LoadingListView = true;
				NowHaspage++;}
			// Runs for every mode, including a mode string that matches neither branch.
			getTitleData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mTopToolBar.closeLoadImage();
			// 暂时停留半秒
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// 显示列表
					LoadingScreenOk(ClearScreen);
				}
			}, 500);
		}
	}
	
	/**
	 * Raw AsyncTask: onPreExecute resets the column, record and title lists, doInBackground loads
	 * definitions and records, and onPostExecute casts the returned status string for showResult.
	 */
	private class LoadFormTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			// execute was given a String array, which arrives here as the varargs array itself, so
			// this cast succeeds.
			String[] p = (String[]) params;
			return loadFormDefinitions(p);
		}

		@Override
		protected void onPostExecute(Object result) {
			String p = (String) result;
			showResult(p);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mTopToolBar.startLoadImage();
			// 每次进来前置空
			Fieldss = new ArrayList<String[]>();
			fieldsValue = new ArrayList<SaveDatafieldsValue>();
			// 主表呈现标题列表
			mDispTitle = new ArrayList<DisplayContentTitleBean>();
		}

		protected String loadFormDefinitions(String... s) {
			SQLite sql = new SQLite(DisplayMainFormMapActivity.this);
			// Returns IsNewForm, IsSearchForm, OK or DefineDataEmpty. Names that have no
			// definition row are dropped, and formNames is rebuilt from the definitions found, so
			// all per-form arrays share the same indices.
			formNames = TextUtils.split(formName, ",");
			// In these master-detail modes a three-part name "master,detail,link" keeps only the
			// master form and sets up the detail join on _link; for example "orders,lines,order"
			// gives detail form lines and detail field _order.
			if ((showType.equals("MDlistForm") || showType.equals("MDnewForm")|| showType.equals("MDlistModifyForm"))&&formNames.length > 2) {
				detailFormName = formNames[1];
				masterFieldName = "_id";
				detailFieldName = "_"+formNames[2];
				formNames=new String[]{formNames[0]};
			}
			List<DefineForm> defineFormData = null;
			List<List<DefineForm>> defineForms=new ArrayList<List<DefineForm>>();
			for (int i = 0; i < formNames.length; i++) {
				defineFormData = sql
				.getDefineFormScrollData(
						"select * from OaDefineForm where formName = ?",
						new String[] { formNames[i] });
				// Only the first definition row for each name is used later.
				if(!defineFormData.isEmpty()){
					defineForms.add(defineFormData);}}
			if (!defineForms.isEmpty()) {
				mDefineForms = new ArrayList<DefineForm>();
				mDefineFieldss = new ArrayList<List<DefineFields>>();
				int length=defineForms.size();
				sql_select = new String[length];
				sql_listtype = new String[length];
				sql_order = new String[length];
				// Rebuilt after the arrays are sized, so index i means the same form in every
				// array from here on.
				formNames=new String[length];
				for (int i = 0; i < length; i++) {
					mDefineForms.add(defineForms.get(i).get(0));
					formNames[i]=defineForms.get(i).get(0).getName();
					// 表单名、表单列名
					String[] fields = sql.GetFields("select * from "+ formNames[i].trim(), null);
					Fieldss.add(fields);// 数据列信息
					// 取出自定义内容
					List<DefineFields> sdata = sql.getDefineFieldsScrollData(
							"select * from OaDefineFields where formName = ?",
							new String[] { formNames[i]});
					mDefineFieldss.add(sdata);// 类型信息
					// 表单定义附加内容
					TLB = defineForms.get(i).get(0).getTLB();
					// TLB and BLB are overwritten for each form, so after the loop they hold the
					// values of the last form handled.
					BLB = defineForms.get(i).get(0).getBLB();
					// 显示类型
					if (showType.equals("newForm")|| showType.equals("MDnewForm") || showType.equals("MDlistmodifyForm")) {
						// These returns sit inside the loop, so in new and search modes the method
						// stops after the first form, and later forms get no columns or field
						// definitions.
						return "IsNewForm";
					} else if (showType.toLowerCase().startsWith("searchform")&& !showType.toLowerCase().equals("searchform_local")) {
						return "IsSearchForm";
					} else {
						// 开始搜索、取数据、添加标题数据
						// MenuConds 菜单附加SQL Conditions点击窗口按钮返回SQL
						if (!Number.equals("")) {
							// 通过号码查询
							String sqlLocalOneData = "select * from " + formNames[i]
									+ " where  _mobile= " + Number;
							// A non-empty Number switches to a lookup by _mobile. buildListSql
							// still runs so the search callback has its query parts, but the query
							// it returns is dropped.
							buildListSql(i);
							GetData(sqlLocalOneData,i);
						} else {
							GetData(buildListSql(i),i);}
						// Titles are rebuilt after each form's records are added, so the last call
						// sees the records of every form.
						getTitleData();}}
				return "OK";}
				return "DefineDataEmpty";}

		protected void showResult(String p) {
			super.onPostExecute(p);
			// Runs on the UI thread: the bottom buttons are checked again now that TLB is known,
			// the loading image stops, and then the new-form or search hook runs or, for OK and
			// DefineDataEmpty, the list is shown after half a second.
			CheckBottomButton();
			mTopToolBar.closeLoadImage();
			if (p.equals("IsNewForm")) {
				InitNewForm();
			} else if (p.equals("IsSearchForm")) {
				InitIsSearchForm();
			} else {
				// 暂时停留半秒
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ClearScreen = true;
						// 显示列表
						LoadingScreenOk(ClearScreen);
					}
				}, 500);
			}
		}
	}
	
	/**
	 * Builds one display title per record by joining the list-field values with spaces, after each
	 * value passes through its field's data replacer. Titles are made for record indices from zero
	 * up to DataNum, while names are gathered from every record. Example: with 20 per page, page 2
	 * and 45 records gives DataNum 40, so records 0 to 39 get titles.
	 */
	public void getTitleData() {
		name.clear();
		mDispTitle = new ArrayList<DisplayContentTitleBean>();
		if (fieldsValue != null) {
			int x1, x2;
			x1 = OnePageMaxDataNum * (NowHaspage - 1);
			x2 = OnePageMaxDataNum + x1;
			// The else branch equals x2, so DataNum is min(x2, number of records).
			DataNum = x2 > fieldsValue.size() ? fieldsValue.size()
					: OnePageMaxDataNum + x1;
			for (int j = 0; j < fieldsValue.size(); j++) {
				SaveDatafieldsValue x = fieldsValue.get(j);
				String Title = "";
				String RecordId = x.GetFieldValue("_id");
				// The record's form index selects both the list fields and the field definitions
				// used for it.
				int n = x.getFormNameNum();
				String[] fieldName = TextUtils.split(mDefineForms.get(n).getListFields(), ",");
				List<DefineFields> sdata = mDefineFieldss.get(n);// 类型信息
				for (int i = 0; i < fieldName.length; i++) {
					String fieldValue = x.GetFieldValue("_" + fieldName[i]);
					// 查询标题列表数据替换名称
					for (DefineFields mDefineFields : sdata) {
						// The first definition whose name is contained in the list field name
						// supplies the replacer; later definitions are not checked.
						if (fieldName[i].contains(mDefineFields.getName())) {
							String DataReplacer = mDefineFields.getDataReplacer();
							if (!DataReplacer.equals(""))
								fieldValue = MyApp.getdataReplacer(this,
										DataReplacer, fieldValue, 1);
							break;
						}
					}
					// 保存通讯录
					if (fieldName[i].equals("name")) {
						// Names are gathered for every record, not just those on the current page.
						name.add(fieldValue);
					}
					if (j < DataNum) {
						Title = Title + fieldValue + " ";
					}
				}
				if (j < DataNum) {
					System.out.println(Title);
					DisplayContentTitleBean m = new DisplayContentTitleBean();
					m.setTitle(Title);
					// Read state is looked up under the form name followed by the record id.
					if (MyApp.SaveRecord(formNames[n] + RecordId, true, "")) {
						m.setIsRead(true);
					} else
						m.setIsRead(false);
					mDispTitle.add(m);
				}
			}
		}
	}

	public void GetData(String sql,int i) {
		// Appends the rows of sql, read with form i's column list and tagged with i so
		// getTitleData can find the form again; fieldsValue must be a list already, which
		// LoadFormTask and the search branch ensure.
		if(Fieldss.size()>=i){
			System.out.println(sql);
			SQLite MyS = new SQLite(this);
			List<SaveDatafieldsValue> Values = MyS.GetDataFieldsValue(sql,Fieldss.get(i),i);
			for (int j = 0; j < Values.size(); j++)
				fieldsValue.add(Values.get(j));
			// Clearing Values after the copy does not affect fieldsValue, which holds its own
			// references to the records.
			Values.clear();}
	}

	public void LoadingScreenOk(boolean replay) {
		// Called after every load, search and page step; it re-runs the bottom button check.
		CheckBottomButton();
	}

	public View addTextViewUnderline(String content, final String TagContent,
			List<DefineFields> mDefineFields) {
		// TextView
		TextView mTextView = new TextView(this);
		// Web links are detected on top of the underline added through HTML.
		mTextView.setAutoLinkMask(Linkify.WEB_URLS);
		mTextView.setText(Html.fromHtml("<u>" + content + "</u>"));
		mTextView.setPadding(10, 0, 0, 0);
		mTextView.setTextSize(23);
		mTextView.setTextColor(Color.BLACK);
		// Tag
		if (TagContent == null || TextUtils.isEmpty(TagContent)
				|| TagContent.toLowerCase().equals("true")) {
		} else {
			// TagContent forms: empty or "true" gives a plain black label; "CODE", "true,CODE" or
			// "CODE,x" select a button code and make the label red and clickable; three or more
			// parts return the plain label.
			final String[] Tag = TextUtils.split(TagContent, ",");
			final CreateButton customButton;
			String ButtonCode = null;
			if (Tag.length == 1) {
				ButtonCode = Tag[0];
			} else if (Tag.length == 2) {
				if (Tag[0].toLowerCase().equals("true")) {
					ButtonCode = Tag[1];
				} else {
					ButtonCode = Tag[0];
				}
			} else {return mTextView;}
			mTextView.setTextColor(Color.RED);
			SQLite mSQLiteButton = new SQLite(this);
			// The lookup happens once when the view is built; if no button matches, the label is
			// still red and has a listener, but a click does nothing.
			customButton = mSQLiteButton
					.GetDisPlayButton("where mCode ='" + ButtonCode + "'");
			mTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (customButton != null) {
						// Rebuilt from the button's conditions on each click and handed to the
						// next form under CustomButtonContent.
						CustomButtonContent.clear();
						SetCustomButtonContent(customButton.getConditions());
						Bundle b = new Bundle();
						b.putString("Title", customButton.getButtonName());
						b.putString("formName", customButton.getGoName());
						b.putString("showType", customButton.getGoType());
						b.putString("MenuConds", "");
						// 表单列表数据条件
						b.putString("Conditions", "");
						b.putBoolean("OnlyCloseThisPage", true);
						// 两个表单之间传递数据
						b.putStringArrayList("CustomButtonContent",CustomButtonContent);
						Intent mIntent = new Intent();
						if (customButton.getGoType().equals("newForm")) {
							mIntent.setClass(DisplayMainFormMapActivity.this,
									DisplayFormNewActivity.class);
						} else if (customButton.getGoType().toLowerCase()
								.startsWith("searchform")) {
							// Here the search match is a case-insensitive prefix test, while
							// PointCustomButton needs an exact "searchForm".
							mIntent.setClass(DisplayMainFormMapActivity.this,
									DisplayFormSearchActivity.class);
						} else {
							mIntent.setClass(DisplayMainFormMapActivity.this,
									DisplayFormListActivity.class);
						}
						mIntent.putExtras(b);
						showNotification = false;
						DisplayMainFormMapActivity.this.startActivityForResult(
								mIntent, 1);
					}
				}
			});
		}
		return mTextView;
	}

	// 自定义按钮
	public void SetCustomButtonContent(String Content) {
		// Parses comma-separated "from=to" pairs, looks up from in Key_Value and adds "to=value"
		// for each hit. Example: Key_Value {city: Paris} and content "city=dest,x=y" add only
		// "dest=Paris"; a pair without exactly one = is skipped.
		if (!Content.equals("")) {
			String FromFM = "";
			String ToFM = "";
			String[] Value;
			String[] allCon = TextUtils.split(Content, ",");
			for (int i = 0; i < allCon.length; i++) {
				Value = TextUtils.split(allCon[i], "=");
				if (Value.length == 2) {
					FromFM = Value[0];
					ToFM = Value[1];
					FromFM = Key_Value.get(FromFM);
					if (FromFM != null) {
						CustomButtonContent.add(ToFM + "=" + FromFM);
					}
				}
			}
		}
	}

	public String GetCustomButtonContent(String Key) {
		// Returns the value of the first "key=value" entry whose key equals Key, or an empty
		// string when nothing matches or the list is null or empty.
		if (CustomButtonContent != null && !CustomButtonContent.isEmpty()) {
			String[] Value;
			for (int i = 0; i < CustomButtonContent.size(); i++) {
				Value = TextUtils.split(CustomButtonContent.get(i), "=");
				if (Value.length == 2) {
					if (Value[0].equals(Key))
						return Value[1];
				}
			}
			return "";
		} else
			return "";
	}

	/** 生成一个文本标签 */
	public View addTextView(String name, String NotNull) {
		// The label gets a trailing colon; an empty name hides the view, but the required marker
		// is still appended when NotNull contains "true" in any letter case.
		TextView mTextView = new TextView(this);
		mTextView.setTextSize(21);
		if (name.equals("")) {
			mTextView.setVisibility(View.GONE);
		} else {
			mTextView.setText(name + ":");
		}
		mTextView.setTextColor(Color.BLUE);
		// 如果是必填
		if (!TextUtils.isEmpty(NotNull)
				&& NotNull.toLowerCase().indexOf("true") != -1) {
			// Three spans over the whole marker make it red, normal weight and 70% size.
			SpannableStringBuilder builder = new SpannableStringBuilder("(*必填)");
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			StyleSpan style = new StyleSpan(Typeface.NORMAL);
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
			builder.setSpan(style, 0, "(*必填)".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(sizeSpan, 0, "(*必填)".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(redSpan, 0, "(*必填)".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTextView.append(builder);
		}
		return mTextView;
	}

	/** 生成附件下载名 */
	public View addButtonDownFile(final String downloadPath) {
		// On click it opens FileSystem with Type 1 and the path, under request 0, which has no
		// case in onActivityResult.
		Button mButton = new Button(this);
		mButton.setBackgroundResource(R.drawable.white_nom_bg);
		mButton.setMinimumHeight(45);
		mButton.setText(downloadPath);
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				mIntent.setClass(DisplayMainFormMapActivity.this,FileSystem.class);
				Bundle mBundle = new Bundle();
				mBundle.putInt("Type", 1);
				mBundle.putString("DownloadPath", downloadPath);
				mIntent.putExtras(mBundle);
				showNotification = false;
				startActivityForResult(mIntent, 0);
			}
		});
		return mButton;
	}
	
	/** 生成流程审批按钮 */
	public View addProcessButtonDownFile(final String filePath) {
		Button mButton = new Button(this);
		mButton.setBackgroundResource(R.drawable.white_nom_bg);
		mButton.setMinimumHeight(45);
		mButton.setText("查看流程文档");
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				mIntent.setClass(DisplayMainFormMapActivity.this,WebViewDemo.class);
				Bundle mBundle = new Bundle();
				// String.replace swaps every ".doc" in the path, so a/b.doc becomes a/b.html.
				mBundle.putString("url", filePath.replace(".doc", ".html"));
				mBundle.putString("Title", "文件审批");
				mIntent.putExtras(mBundle);
				showNotification = false;
				startActivityForResult(mIntent, 0);
			}
		});
		return mButton;
	}
	
	/** 生成地图按钮 */
	public View addMapButton(final String mapPoints) {
		Button mButton = new Button(this);
		mButton.setBackgroundResource(R.drawable.white_nom_bg);
		mButton.setMinimumHeight(45);
		mButton.setText(mapPoints);
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent mIntent = new Intent();
				mIntent.setClass(DisplayMainFormMapActivity.this,MapViewActivity.class);
				// The points text is sent as a one-element array under the key points.
				mIntent.putExtra("points", new String[]{mapPoints});
				showNotification = false;
				startActivityForResult(mIntent, 0);
			}
		});
		return mButton;
	}

	/** 生成扫描按钮 */
	public View addButtonScan(final String TagContent, final String Subname,final String NameAndType, final boolean UseReplacer,final String DataReplacer, final String NotNull, final String AlertMsg) {
		// The button is registered in MyApp under its subnum so the request-1 result can set its
		// text. The number is kept in the click bundle and copied to ScanNum on click, so the
		// result goes to the button pressed last, not the one created last.
		final Button mButton = new Button(this);
		mButton.setText("扫描");
		mButton.setBackgroundResource(R.drawable.white_nom_bg);
		mButton.setMinimumHeight(45);
		MyApp.SetButton((subnum + ""), mButton);
		ScanNum = subnum;
		final Bundle b = new Bundle();
		b.putInt("Type", 0);
		b.putString("subnum", (subnum + ""));
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent();
				ScanNum = Integer.parseInt(b.getString("subnum"));
				mIntent.setClass(DisplayMainFormMapActivity.this,CaptureActivity.class);
				showNotification = false;
				DisplayMainFormMapActivity.this.startActivityForResult(mIntent,1);
			}
		});
		SaveSubmitData ss = new SaveSubmitData();
		// Post-increment: the record gets the same number stored in the bundle above, and subnum
		// moves on for the next widget.
		ss.SetNum(subnum++);
		ss.SetSubName(Subname);
		ss.SetThisView(mButton);
		ss.SetUsedReplacer(UseReplacer, DataReplacer);// 是否使用替换数据
		ss.SetNameType(NameAndType);// 关联的名称
		ss.setIsNull(NotNull);
		ss.setTitle(AlertMsg);
		Submit.add(ss);
		return mButton;
	}

	/** 生成录制视频按钮 */
	public View addButtonView(final String TagContent, final String Subname,final String NameAndType, final boolean UseReplacer,final String DataReplacer, final String NotNull, final String AlertMsg) {
		// The bundle with this button's subnum goes to VideoActivity under request 0, which
		// onActivityResult does not handle here.
		final Button mButton = new Button(this);
		mButton.setText("录制视频");
		MyApp.SetButton((subnum + ""), mButton);
		mButton.setBackgroundResource(R.drawable.white_nom_bg);
		mButton.setMinimumHeight(45);
		final Bundle b = new Bundle();
		b.putString("subnum", (subnum + ""));
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent(DisplayMainFormMapActivity.this,VideoActivity.class);
				mIntent.putExtras(b);
				showNotification = false;
				startActivityForResult(mIntent, 0);
			}
		});
		SaveSubmitData ss = new SaveSubmitData();
		ss.SetNum(subnum++);
		ss.SetSubName(Subname);
		ss.SetThisView(mButton);
		ss.SetUsedReplacer(UseReplacer, DataReplacer);// 是否使用替换数据
		ss.SetNameType(NameAndType);// 关联的名称
		ss.setIsNull(NotNull);
		ss.setTitle(AlertMsg);
		Submit.add(ss);
		return mButton;
	}

	/** 生成增加文件按钮 */
	public View addButtonSetfile(final String TagContent, final String Subname,final String NameAndType, final boolean UseReplacer,final String DataReplacer, final String NotNull, final String AlertMsg) {
		// For image fields a click opens the camera dialog. For other fields a dialog lists the
		// file system entry, plus a second entry once the label differs from its starting text;
		// the first starts FileSystem with this button's subnum, and the second only resets the
		// label to its starting text.
		final Button mButton = new Button(this);
		mButton.setText("添加文件");
		mButton.setBackgroundResource(R.drawable.white_nom_bg);
		mButton.setMinimumHeight(45);
		MyApp.SetButton((subnum + ""), mButton);
		final Bundle b = new Bundle();
		b.putInt("Type", 0);
		b.putString("subnum", (subnum + ""));
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 弹出提示框选择 PHOTO BROWSE FILE
				if (NameAndType.equals("image")) {
					mButton.setText("CAMERA_IMAGE");
					showCameraDialog();
				} else {
					String[] list;
					if (mButton.getText().equals("添加文件")) {
						list = new String[] { "文件系统" };
					} else {
						list = new String[] { "文件系统", "删除附件" };
					}
					View mView = LayoutInflater.from(
							DisplayMainFormMapActivity.this).inflate(
							R.layout.myview_alertdialog_onebutton_bobylistview,
							null);
					final Dialog AbsenceRejectionMessageDialog = new Dialog(
							DisplayMainFormMapActivity.this, R.style.dialog);
					AbsenceRejectionMessageDialog.setContentView(mView);
					AbsenceRejectionMessageDialog.show();
					((TextView) mView.findViewById(R.id.title)).setText("添加附件");
					ListView ReminLateMsgView = (ListView) mView
							.findViewById(R.id.bodyVG_list);
					
					List<String> ll = new ArrayList<String>();
					for (int i = 0; i < list.length; i++) {
						ll.add(list[i]);
					}
					
					ArrayAdapter<String> aspinner = new ArrayAdapter<String>(
							DisplayMainFormMapActivity.this,
							R.layout.myspinner_dropdown, ll);
					ReminLateMsgView.setAdapter(aspinner);
					ReminLateMsgView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									if (position == 0) {
										Intent mIntent = new Intent(
												DisplayMainFormMapActivity.this,
												FileSystem.class);
										mIntent.putExtras(b);
										showNotification = false;
										startActivityForResult(mIntent, 0);
									} else if (position == 1) {
										mButton.setText("添加文件");
									}

								}

							});
				}
			}
		});
		SaveSubmitData ss = new SaveSubmitData();
		ss.SetNum(subnum++);
		ss.SetSubName(Subname);
		ss.SetThisView(mButton);
		ss.SetUsedReplacer(UseReplacer, DataReplacer);// 是否使用替换数据
		ss.SetNameType(NameAndType);// 关联的名称
		ss.setIsNull(NotNull);
		ss.setTitle(AlertMsg);
		Submit.add(ss);
		return mButton;
	}

	/** 生成拍照按钮 */
	public View addButtonTakePhoto(final String TagContent, final String Subname,final String NameAndType, final boolean UseReplacer,final String DataReplacer, final String NotNull, final String AlertMsg) {
		// Follows the same flow as addButtonSetfile with a different starting label; since that
		// label differs from the file button's text, the non-image dialog offers both entries
		// until the second entry resets the label.
		final Button mButton = new Button(this);
		mButton.setText("拍照");
		mButton.setBackgroundResource(R.drawable.white_nom_bg);
		mButton.setMinimumHeight(45);
		MyApp.SetButton((subnum + ""), mButton);
		final Bundle b = new Bundle();
		b.putInt("Type", 0);
		b.putString("subnum", (subnum + ""));
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 弹出提示框选择 PHOTO BROWSE FILE
				if (NameAndType.equals("image")) {
					mButton.setText("拍摄照片");
					showCameraDialog();
				} else {
					String[] list;
					if (mButton.getText().equals("添加文件")) {
						list = new String[] { "文件系统" };
					} else {
						list = new String[] { "文件系统", "删除附件" };
					}
					View mView = LayoutInflater.from(
							DisplayMainFormMapActivity.this).inflate(
							R.layout.myview_alertdialog_onebutton_bobylistview,
							null);
					final Dialog AbsenceRejectionMessageDialog = new Dialog(
							DisplayMainFormMapActivity.this, R.style.dialog);
					AbsenceRejectionMessageDialog.setContentView(mView);
					AbsenceRejectionMessageDialog.show();
					((TextView) mView.findViewById(R.id.title)).setText("添加附件");
					ListView ReminLateMsgView = (ListView) mView
							.findViewById(R.id.bodyVG_list);

					List<String> ll = new ArrayList<String>();
					for (int i = 0; i < list.length; i++) {
						ll.add(list[i]);
					}

					ArrayAdapter<String> aspinner = new ArrayAdapter<String>(
							DisplayMainFormMapActivity.this,
							R.layout.myspinner_dropdown, ll);
					ReminLateMsgView.setAdapter(aspinner);
					ReminLateMsgView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									if (position == 0) {
										Intent mIntent = new Intent(
												DisplayMainFormMapActivity.this,
												FileSystem.class);
										mIntent.putExtras(b);
										showNotification = false;
										startActivityForResult(mIntent, 0);
									} else if (position == 1) {
										mButton.setText("添加文件");
									}

								}

							});
				}
			}
		});
		SaveSubmitData ss = new SaveSubmitData();
		ss.SetNum(subnum++);
		ss.SetSubName(Subname);
		ss.SetThisView(mButton);
		ss.SetUsedReplacer(UseReplacer, DataReplacer);// 是否使用替换数据
		ss.SetNameType(NameAndType);// 关联的名称
		ss.setIsNull(NotNull);
		ss.setTitle(AlertMsg);
		Submit.add(ss);
		return mButton;
	}

	/** 生成设置时间按钮 */
	public View addButtonSetTime(final String TagContent, final String Subname,final String NameAndType, final boolean UseReplacer,final String DataReplacer, final String NotNull, final String AlertMsg) {
		// A type of "date" in any letter case starts with the current date and opens a date
		// picker; any other type shows the time form of GetNowTime and a time picker.
		final Button mButton = new Button(this);
		if (NameAndType.toLowerCase().equals("date"))// 日期
			mButton.setText(MyTools.GetNowTime());
		else
			// time
			mButton.setText(MyTools.GetNowTime(true));
		mButton.setBackgroundResource(R.drawable.white_nom_bg);
		mButton.setMinimumHeight(45);
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChooseTime mChooseTime = new ChooseTime(
						DisplayMainFormMapActivity.this, NameAndType
								.toLowerCase().equals("date"));
				// The picker starts from the label's current text, and the picked value replaces
				// it.
				mChooseTime.SetTime(mButton.getText().toString());
				mChooseTime.setOnChooseTimeHandle(new ChooseTime.OnChooseTimeHandle() {

					@Override
					public void OnComeBackTime(String time) {
						mButton.setText(time);
					}
				});
				mChooseTime.show();
			}
		});
		SaveSubmitData ss = new SaveSubmitData();
		ss.SetNum(subnum++);
		ss.SetSubName(Subname);
		ss.SetThisView(mButton);
		ss.SetUsedReplacer(UseReplacer, DataReplacer);// 是否使用替换数据
		ss.SetNameType(NameAndType);// 关联的名称
		ss.setIsNull(NotNull);
		ss.setTitle(AlertMsg);
		Submit.add(ss);
		return mButton;
	}
	
	/** 生成字段转换文本框 */
	public View addfieldTransform(final String TagContent, final String Subname,
			final String NameAndType, final boolean UseReplacer,
			final String DataReplacer) {
		// Read-only underlined text; unlike the other factories it stores no required flag and no
		// alert message.
		TextView mTextView = new TextView(this);
		mTextView.setText(Html.fromHtml("<u>" + TagContent + "</u>"));
		mTextView.setTextSize(23);
		SaveSubmitData ss = new SaveSubmitData();
		ss.SetNum(subnum++);
		ss.SetSubName(Subname);
		ss.SetThisView(mTextView);
		ss.SetUsedReplacer(UseReplacer, DataReplacer);// 是否使用替换数据
		ss.SetNameType(NameAndType);// 关联的名称
		Submit.add(ss);
		return mTextView;
	}

	private void showCameraDialog() {
		// The camera writes to demo_contact_.jpg under redyd on the storage path; request 10000
		// reads it back, shrinks it and deletes it.
		mCameraDialog = new CameraDialog(this);
		mCameraDialog.setOnCameraListener(new CameraDialog.CameraListener() {
			@Override
			public void OnCliskCamera() {
				String mSdCardPath = MyTools.GetSdcardPath();
				System.out.println(">>>>>>>>>"
						+ mSdCardPath);
				// With no storage path only a toast is shown and the camera is not started.
				if (mSdCardPath == null) {
					Toast.makeText(DisplayMainFormMapActivity.this,
							"存储卡不存在，不能进行该操作", Toast.LENGTH_LONG).show();
				} else {
					// 判断路径是否存在
					MyTools.bIfExistRingtoneFolder();
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					showNotification = false;
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(mSdCardPath
									+ "/redyd", "demo_contact_.jpg")));
					DisplayMainFormMapActivity.this.startActivityForResult(
							intentFromCapture, 10000);
				}
			}
		});
		mCameraDialog.Show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes by request code: 1 is shared by the scan button and the custom-button screens,
		// 10009 belongs to select windows and 10000 to the camera.
		switch (requestCode) {
		// 如果是直接从相册获取
		case 274:
			try {
				// Any exception, including one from a null data Intent, is caught and only
				// printed.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = (Bitmap) extras.get("data");
					mCameraDialog.RefreshCameraDialog(bitmap);
				}
			} catch (Exception e) {
				System.out.println("照片出错！！");
			}
			break;
		case 1:
			// A scan result carries data and its text is set on the button saved under ScanNum;
			// when data is null, as when a custom-button screen returns, the titles are cleared
			// and the list reloads.
			if (data != null) {
				String Point = data.getStringExtra("SCAN_RESULT_ALL");
				Button B = MyApp.GetButton("" + ScanNum);
				if (B != null) {
					B.setText(Point);
				} else
					System.out.println("=====================");
			} else {
				mDispTitle.clear();
				LoadingScreenOk(true);
				LoadData();
			}

			break;
		// selectWindow is set only when a select window is clicked, so this case depends on that
		// click having happened first.
		case 10009:
			// 选择窗口
			if (data != null)
				selectWindow
						.setText(data.getStringExtra("SelectWindowText"));
			break;
		// 如果是调用相机拍照时
		case 10000:
			// Reads the captured file, resizes it to 320 and shows it in the camera dialog; the
			// file is deleted afterwards whether or not a bitmap came out.
			Bitmap bitmap = MyTools.GetRennoniaMoblie(MyTools.GetSdcardPath()
					+ "/redyd/demo_contact_.jpg");
			bitmap = MyTools.ResizeBitmap(bitmap, 320);
			if (bitmap != null && mCameraDialog != null) {
				System.out.println(bitmap.getHeight());
				System.out.println(bitmap.getWidth());
				mCameraDialog.RefreshCameraDialog(bitmap);
			}
			// delete
			File mfile = new File(MyTools.GetSdcardPath()
					+ "/redyd/demo_contact_.jpg");
			if (mfile.exists()) {
				mfile.delete();
			}
			break;
		}
	}

	/**
	 * Types that start with int get one line and accept only digits and the dot; types that start
	 * with multi get at least five lines; all others are single-line. The view tag carries
	 * Subname.
	 */
	public View addEditText(int CustomText, final String TagContent,
			final String Subname, final String NameAndType,
			final boolean UseReplacer, final String DataReplacer,
			final String NotNull, final String AlertMsg) {
		final EditText mEditText = new EditText(this);
		mEditText.setTag(Subname);
		mEditText.setBackgroundResource(R.drawable.input);
		mEditText.setText(TagContent);
		if(NameAndType.toLowerCase().startsWith("int")){
			mEditText.setMinLines(1);
			mEditText.setMaxLines(1);
			mEditText.setKeyListener(new NumberKeyListener() {
				@Override
				protected char[] getAcceptedChars() {
					char[] numberChars = { '1', '2', '3', '4', '5', '6', '7',
							'8', '9', '0','.' };
					return numberChars;
				}
				
				@Override
				public int getInputType() {
					// The phone input type brings up a numeric keypad, while the
					// accepted-character list still limits what can be typed.
					return InputType.TYPE_CLASS_PHONE;
				}
			});
			mEditText.setHeight(45);}
		else
		{if(NameAndType.toLowerCase().startsWith("multi"))
			mEditText.setMinLines(5);
		 else	
		 {mEditText.setMinLines(1);
		  mEditText.setMaxLines(1);
		  mEditText.setHeight(45);}}
			// Registered like the other widgets, with the required flag and the alert message.
			final SaveSubmitData ss = new SaveSubmitData();
		ss.SetNum(subnum++);
		ss.SetSubName(Subname);
		ss.SetThisView(mEditText);
		ss.SetUsedReplacer(UseReplacer, DataReplacer);// 是否使用替换数据
		ss.SetNameType(NameAndType);// 关联的名称
		ss.setIsNull(NotNull);
		ss.setTitle(AlertMsg);
		Submit.add(ss);
		return mEditText;
	}

	/** 生成下拉框 */
	public View addSpinner(final List<String> Value, final String Subname,
			final String NameAndType, final boolean UseReplacer,
			final String DataReplacer, final String NotNull) {
		// Values appear in list order; the required flag is stored but no alert message.
		Spinner mSpinner = new Spinner(this);
		mSpinner.setMinimumHeight(45);
		mSpinner.setBackgroundResource(R.drawable.select);
		ArrayAdapter<String> aspinner = buildFirstList(Value,
				android.R.layout.simple_spinner_item);
		aspinner.setDropDownViewResource(R.layout.myspinner_dropdown); // 更改样式
		mSpinner.setAdapter(aspinner);
		SaveSubmitData ss = new SaveSubmitData();
		ss.SetNum(subnum++);
		ss.SetSubName(Subname);
		ss.SetThisView(mSpinner);
		ss.SetUsedReplacer(UseReplacer, DataReplacer);// 是否使用替换数据
		ss.SetNameType(NameAndType);// 关联的名称
		ss.setIsNull(NotNull);
		Submit.add(ss);
		return mSpinner;
	}

	public View addCheckBox(final List<String> Value, final String Subname,
			final String NameAndType, final boolean UseReplacer,
			final String DataReplacer, final String NotNull) {
		// The type "checkbox" builds a MultichoiceSpinner and registers its inner view; any other
		// type builds a CheckBoxDisplay in single-choice mode 0 when the type ends with _s, for
		// example "radio_s", and multi-choice mode 1 otherwise.
		if (NameAndType.toLowerCase().equals("checkbox")) {
			MultichoiceSpinner mCheckBoxSpinner = new MultichoiceSpinner(this);
			mCheckBoxSpinner.setBackgroundResource(R.drawable.select);
			mCheckBoxSpinner.setListItem(Value);
			SaveSubmitData ss = new SaveSubmitData();
			ss.SetNum(subnum++);
			ss.SetSubName(Subname);
			ss.SetThisView(mCheckBoxSpinner.getView());
			ss.SetUsedReplacer(UseReplacer, DataReplacer);// 是否使用替换数据
			ss.SetNameType(NameAndType);// 关联的名称
			ss.setIsNull(NotNull);
			Submit.add(ss);
			return mCheckBoxSpinner.getView();
		} else {
			boolean multiChoice = true;
			if (NameAndType.toLowerCase().endsWith("_s")) {
				multiChoice = false;
			}
			CheckBoxDisplay mCheckBox = new CheckBoxDisplay(this,
					multiChoice ? 1 : 0);
			mCheckBox.setChooseItems(Value);
			mCheckBox.notifyDataSetChanged();
			SaveSubmitData ss = new SaveSubmitData();
			ss.SetNum(subnum++);
			ss.SetSubName(Subname);
			ss.SetThisView(mCheckBox);
			ss.SetUsedReplacer(UseReplacer, DataReplacer);// 是否使用替换数据
			ss.SetNameType(NameAndType);// 关联的名称
			ss.setIsNull(NotNull);
			Submit.add(ss);
			return mCheckBox;
		}
	}

	/** 生成选择窗口 */
	public View addSelectWindows(final String Subname, final String NameAndType,
			final boolean UseReplacer, final String ButtonCode,
			final String NotNull) {
		// ButtonCode is looked up once when the view is built. A click stores this window in
		// selectWindow and opens DisplayFromSelectWindows under request 10009, whose
		// SelectWindowText result is written back into it. getView() is registered in Submit,
		// while the window itself is returned.
		final CreateButton customButton;
		SQLite mSQLiteButton = new SQLite(this);
		customButton = mSQLiteButton.GetDisPlayButton("where mCode ='"
				+ ButtonCode + "'");
		final SelectWindow mSelectWindow = new SelectWindow(this);
		mSelectWindow
				.setOnSelectWindowListener(new SelectWindow.SelectWindowListener() {
					public void onClick(View V) {
						selectWindow = mSelectWindow;
						showNotification = false;
						Bundle b = new Bundle();
						b.putString("Title", customButton.getButtonName());
						b.putString("formName", customButton.getGoName());
						b.putString("showType", customButton.getGoType());
						b.putString("MenuConds", "");
						b.putString("Conditions", "");
						b.putBoolean("OnlyCloseThisPage", true);
						Intent mIntent = new Intent();
						mIntent.setClass(DisplayMainFormMapActivity.this,
								DisplayFromSelectWindows.class);
						mIntent.putExtras(b);
						DisplayMainFormMapActivity.this.startActivityForResult(
								mIntent, 10009);
					}
				});
		SaveSubmitData ss = new SaveSubmitData();
		ss.SetNum(subnum++);
		ss.SetSubName(Subname);
		ss.SetThisView(mSelectWindow.getView());
		ss.SetNameType(NameAndType);// 关联的名称
		ss.setIsNull(NotNull);
		Submit.add(ss);
		return mSelectWindow;
	}

	public ArrayAdapter<String> buildFirstList(List<String> mStrings, int XmlId) {
		ArrayAdapter<String> aspinner = new ArrayAdapter<String>(this, XmlId,
				mStrings);
		return aspinner;
	}

	/**
	 * Deletes the file only when it exists; the result of delete is ignored.
	 */
	public void DeleteTheAttachment(String ImagePath) {
		File mFile = new File(ImagePath);
		if (mFile.exists())
			mFile.delete();
	}

	/**
	 * Sends the form name, record id, mode, user id and every widget registered in Submit to
	 * submitUrl through SubmitData.
	 */
	public void Submit() {
		SubmitData submitData = new SubmitData(this);
		submitData.SetSubUrl(submitUrl);
		submitData.SetUserid(MyApp.getUserID());
		submitData.SetFormName(formName);
		submitData.SetID(id);
		submitData.SetShowType(showType);
		submitData.SetSubData(Submit);
		submitData.SubMitData();
	}

	public void ComeBack() {
		// Unlike back navigation, this always opens the main menu, whatever OnlyCloseThisPage
		// holds.
		showNotification = false;
		Intent mIntent = new Intent();
		mIntent.setClass(this, MainMenuAct.class);
		this.startActivity(mIntent);
		this.finish();
	}

	/**
	 * Returning false tells the map base class that no route is displayed.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	// 按返回键返回
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back behaves like mButtomToolBarBack and the menu key opens the same popup as the
		// toolbar; false is returned for every key, so the system still gets the event.
		switch (keyCode) {
		// 退出上一个视图
		case KeyEvent.KEYCODE_BACK:
			showNotification = false;
			if (!OnlyCloseThisPage) {
				Intent mIntent = new Intent();
				mIntent.setClass(this, MainMenuAct.class);
				DisplayMainFormMapActivity.this.startActivity(mIntent);
			}
			this.finish();
			break;
		case KeyEvent.KEYCODE_MENU:
			if (mPopupMenu != null){
				mPopupMenu.MyPopupWindow(findViewById(R.id.main_toolbar),mButtomToolBar.getHeight());}
			break;
		default:
			break;
		}
		return false;

	}

	// 退出处理
	private void handleStopNotification() {
		// Show a notification icon
		if (showNotification == false) {
			// After a deliberate navigation, onStop only re-arms the flag here, so the next stop
			// may post again.
			showNotification = true;
			} else {
			// Otherwise a pending close clears its flag, an update still marked YES finishes this
			// screen, and in any other case the running notification is posted, opening
			// ComeBackNotification when tapped.
			if (this.MyApp.IsColseProject()) {
				MyApp.SetColseProject(false);
			} else if (MyApp.getString("IsUpdata").equals("YES")) {
				this.finish();} 
			else {
				MyApp.showNotification(getString(R.string.app_name),
						getString(R.string.app_name),
						getString(R.string.apprunning),ComeBackNotification.class);}}
	}

	@Override
	protected void onStop() {
		handleStopNotification();
		System.out.println("onStop");
		super.onStop();
	}

	/**
	 * The detail counterpart of LoadFormTask for the single form in detailFormName: it resets the
	 * detail record and title lists, loads columns and field definitions, and fills titles through
	 * getDetailTitleData.
	 */
	private class LoadDetailTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			// The same varargs cast as in LoadFormTask.
			String[] p = (String[]) params;
			return loadDetailDefinitions(p);
		}

		@Override
		protected void onPostExecute(Object result) {
			String p = (String) result;
			showDetailResult(p);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mTopToolBar.startLoadImage();
			// 每次进来前置空
			detailFieldsValue = new ArrayList<SaveDatafieldsValue>();
			mDetailDispTitle = new ArrayList<DisplayContentTitleBean>();
		}

		protected String loadDetailDefinitions(String... s) {
			SQLite sql = new SQLite(DisplayMainFormMapActivity.this);
			List<DefineForm> defineForms = null;
			defineForms = sql.getDefineFormScrollData(
					"select * from OaDefineForm where formName = ?",
					new String[] { detailFormName });
			if (!defineForms.isEmpty()) {
				mDetailDefineFields = new ArrayList<DefineFields>();
				mDetailDefineForm = defineForms.get(0);
				// 表单名、表单列名
				DetailFields = sql.GetFields("select * from "
						+ detailFormName.trim(), null);
				// 取出自定义内容
				mDetailDefineFields = sql
						.getDefineFieldsScrollData(
								"select * from OaDefineFields where formName = ?",
								new String[] { detailFormName });
				// 表单定义附加内容
				DetailTLB = mDetailDefineForm.getTLB();
				DetailBLB = mDetailDefineForm.getBLB();
				// 显示类型
				if (showType.equals("newForm")) {
					// Only plain newForm counts as a new form here; the master-detail modes fall
					// through to the search and list tests.
					return "IsNewForm";
				} else if (showType.toLowerCase().startsWith("searchform")&& !showType.toLowerCase().equals("searchform_local")) {
					return "IsSearchForm";
				} else {
					// The detail query is built only on the list path, after mDetailDefineForm and
					// DetailFields are set.
					GetDetailData(buildDetailSql());
					getDetailTitleData();
					return "OK";
				}
			}
			return "DefineDataEmpty";
		}

		protected void showDetailResult(String p) {
			super.onPostExecute(p);
			// Same UI-thread handling as showResult; the button check still reads the master TLB,
			// not DetailTLB.
			CheckBottomButton();
			mTopToolBar.closeLoadImage();
			if (p.equals("IsNewForm")) {
				InitNewForm();
			} else if (p.equals("IsSearchForm")) {
				InitIsSearchForm();
			} else {
				// 暂时停留半秒
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ClearScreen = true;
						// 显示列表
						LoadingScreenOk(ClearScreen);
					}
				}, 500);
			}
		}
	}

	/**
	 * Its background step resets and fills fieldsValue and calls getTitleData, the same
	 * master-list path that GetData takes.
	 */
	public class GetDetailData extends AsyncTask<String[], String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mTopToolBar.startLoadImage();
		}

		@Override
		protected String doInBackground(String[]... params) {
			String type = params[1][0];
			if(type.equals("Search")){
				String[] sql=params[0];
				NowHaspage=1;
				// 每次进来前置空
				fieldsValue = new ArrayList<SaveDatafieldsValue>();
				ClearScreen = true;
				for (int i = 0; i < sql.length; i++) {
				GetData(sql[i],i);}}
			else if (type.equals("LoadListView")) {
				ClearScreen = false;
				LoadingListView = true;
				NowHaspage++;}
			getTitleData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mTopToolBar.closeLoadImage();
			// 暂时停留半秒
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// 显示列表
					LoadingScreenOk(ClearScreen);
				}
			}, 500);
		}
	}

	/**
	 * Unlike getTitleData, titles cover only the current page, from x1 up to DataNum, and are
	 * written to mDispTitle, replacing the master titles. Example: page 1 with 5 detail rows gives
	 * x1 0 and DataNum 5.
	 */
	public void getDetailTitleData() {
		mDispTitle = new ArrayList<DisplayContentTitleBean>();
		if (detailFieldsValue != null) {
			int x1, x2;
			x1 = OnePageMaxDataNum * ((NowHaspage - 1));
			x2 = OnePageMaxDataNum + x1;
			// Same cap as the master case: min(x2, number of detail rows).
			DataNum = x2 > detailFieldsValue.size() ? detailFieldsValue.size() : x2;
			int i = 0;
			for (i = x1; i < DataNum; i++) {
				SaveDatafieldsValue x = detailFieldsValue.get(i);
				String Title = "";
				String RecordId = x.GetFieldValue("_id");
				x.getFormNameNum();
				String[] t = TextUtils.split(mDetailDefineForm.getListFields(),",");
				for (int j = 0; j < t.length; j++) {
					String s = x.GetFieldValue("_" + t[j]);
					for (DefineFields sdata : mDetailDefineFields) {
						// The first detail definition whose name is contained in the list field
						// supplies the replacer.
						if (t[j].contains(sdata.getName())) {
							String dataReplacer = sdata.getDataReplacer();
							if (!dataReplacer.equals(""))
								s = MyApp.getdataReplacer(this, dataReplacer, s, 1);
							break;
						}
					}
					Title += s + " ";
				}
				DisplayContentTitleBean m = new DisplayContentTitleBean();
				m.setTitle(Title);
				System.out.println(Title);
				// Read state for detail rows is looked up under the detail form name followed by
				// the record id.
				boolean isRead = MyApp.SaveRecord(detailFormName + RecordId, true, "");
				m.setIsRead(isRead);
				mDispTitle.add(m);
			}
		}
	}

	public void GetDetailData(String sql) {
		System.out.println(sql);
		SQLite MyS = new SQLite(this);
		// Rows are read with DetailFields, tagged with form index 0 and appended to
		// detailFieldsValue, which LoadDetailTask creates beforehand.
		List<SaveDatafieldsValue> Values = MyS.GetDataFieldsValue(sql,DetailFields,0);
		for (int j = 0; j < Values.size(); j++)
			detailFieldsValue.add(Values.get(j));
		Values.clear();
	}
}
