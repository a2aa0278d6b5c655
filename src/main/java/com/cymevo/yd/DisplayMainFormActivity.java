/*
 * Shows a data-driven form screen whose layout, queries and buttons come from form definitions
 * stored in a local SQLite database. onCreate reads the launch parameters, either from the intent
 * extras or from values saved in the application object, and then starts a background task. That
 * task loads the definitions, builds each form's list query, reads the matching rows and turns the
 * current page of rows into title beans; its result chooses the new-form, search-form or list
 * path. The tasks write shared fields (formNames, the sql_* arrays, fieldsValue, NowHaspage) that
 * search, refresh and paging read later. The add* factory methods build input views and record
 * each one in Submit under a running subnum, which Submit() hands to SubmitData, while
 * onActivityResult routes scanner, camera and select-window results by request code.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.adapter.ImageAdapter;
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
import com.rennonia.base.viewitems.MultichoicePop;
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

public class DisplayMainFormActivity extends Activity {
	/**
	 * Prefix that sout prints before every debug line.
	 */
	public String Tag = "MainFormActivity";

	public HashMap<String, Spinner> SaveSpinner;
	public HashMap<Integer, String> SaveSpinnerRepName;
	public HashMap<Spinner, View> SaveSpinnerTitle;

	
	/**
	 * Comma-separated form names as received; in master/detail modes with MDnewFormDeep 2,
	 * GetBundle keeps only the second and third parts.
	 */
	public String formName;
	public String MDforName;
	/**
	 * After loading, holds the names of the definitions actually found, so index i lines up with
	 * mDefineForms, mDefineFieldss, Fieldss and the sql_* arrays.
	 */
	public String[] formNames;
	public List<DefineForm> mDefineForms;
	public List<List<DefineFields>> mDefineFieldss;
	public String showType;
	public String Title;
	public String formNameCopy;

	/**
	 * Per-form query pieces (select, list-type clause, order) kept apart so the search callback
	 * can put a new where fragment between them.
	 */
	public String[] sql_select;
	public String[] sql_listtype;
	public String[] sql_order;
	/**
	 * Conditions and MenuConds are appended straight after the list-type clause with no separator
	 * added, so a non-empty value has to carry its own leading connector.
	 */
	public String Conditions;
	public String MenuConds;

	/**
	 * Column-name arrays, one per loaded form in formNames order; GetData(sql, i) reads entry i.
	 */
	public List<String[]> Fieldss;
	/**
	 * Rows from every loaded form in load order; getTitleData pages through this list.
	 */
	public List<SaveDatafieldsValue>fieldsValue;
	public SaveDatafieldsValue sdv;

	/**
	 * Title beans for the current page only; getTitleData and getDetailTitleData replace the whole
	 * list on each call.
	 */
	public List<DisplayContentTitleBean>mDispTitle = new ArrayList<DisplayContentTitleBean>();

	/**
	 * Column names of the detail table, read by LoadDetailTask and passed to the query in
	 * GetDetailData.
	 */
	public String[] DetailFields;
	public String detailFieldName;
	public String detailFormName;
	public String masterFieldName;
	public String masterFieldValue;
	public String detail_sql_select;
	public String detail_sql_listtype;
	public String detail_sql_order;
	public List<SaveDatafieldsValue>detailFieldsValue;
	public List<DisplayContentTitleBean>mDetailDispTitle = new ArrayList<DisplayContentTitleBean>();
	public List<DefineFields> mDetailDefineFields;
	public DefineForm mDetailDefineForm;

	public GetLocation mGetLocation;


	// select window whose result is awaited in onActivityResult
	private SelectWindow selectWindow;
	/**
	 * Relative submit page handed to SubmitData in Submit().
	 */
	public String submitUrl = "submitData.aspx";
	public List<SaveSubmitData> Submit;
	/**
	 * Running index for every SaveSubmitData made by the add* methods, also the key under which
	 * buttons are stored with MyApp.SetButton; it increments after each use, so entries are
	 * numbered 0, 1, 2… in creation order.
	 */
	public int subnum = 0;



	public String id;
	public String Number;

	/**
	 * When false, leaving the page also starts MainMenuAct; when true, only this activity
	 * finishes.
	 */
	public boolean OnlyCloseThisPage = false;

	/**
	 * Set by Left_Right_ButtonName, and left true only when both the left and right custom button
	 * names were found.
	 */
	public boolean UsedCustomButton = false;

	/**
	 * Cleared just before this page starts another activity on purpose, so that handleStop skips
	 * the notification once and then sets the flag back to true.
	 */
	public boolean showNotification = true;
	public boolean LoadingListView = false;
	public boolean ClearScreen =false;


	/**
	 * Y positions of the last press and release on the list, plus whether the list sat exactly at
	 * its top when the press began.
	 */
	public float downCoordinateY;
	public float upCoordinateY;
	public boolean listViewReachTopEdge;


	public MyApplication MyApp;


	public CameraDialog mCameraDialog;
	private Bitmap cameraIcon;
	private ArrayList<Bitmap> imageBitmaps;
	private GridView imageGrid;
	private ImageAdapter imageAdapter;

	public PopupMenu mPopupMenu;

	public ButtomToolBar mButtomToolBar;
	public TopToolBar mTopToolBar;


	public RedLocationManager mRedLocationManager;
	
	
	/**
	 * Button-code strings from the last loaded form definition; CheckBottomButton splits TLB on
	 * "," into the left and right custom button codes.
	 */
	public String TLB = "";
	public String BLB = "";
	
	public String DetailTLB = "";
	public String DetailBLB = "";


	/**
	 * "target=value" pairs that are passed on to the next screen; GetBundle replaces this list
	 * with the one from the extras, which is null when that key is absent.
	 */
	public ArrayList<String> CustomButtonContent = new ArrayList<String>();

	/**
	 * Values looked up by source key in SetCustomButtonContent.
	 */
	public HashMap<String, String> Key_Value = new HashMap<String, String>();

	/**
	 * NowHaspage is the 1-based page number, OnePageMaxDataNum the rows per page, and DataNum the
	 * exclusive end index of the page last built.
	 */
	public int NowHaspage = 1;
	public int DataNum = 0;
	public int OnePageMaxDataNum = 20;

	public int PointWhich = -1;

	public String ImageLinks = "/sdcard/redyd/rennonia_contact_.jpg";


	public ListView myListView;
	public ListView myDetailListView;

	/**
	 * While this indicator is visible, the list's touch listener consumes release events.
	 */
	public LinearLayout SmallLoading;
	public LinearLayout LoadingTopTips;
	public TextView LoadingTopTipsText;
	
	/**
	 * subnum of the scan button whose result is awaited; for request code 1, onActivityResult
	 * writes the scanned text into the button stored under this key.
	 */
	public int ScanNum;



	public void sout(String str)
	{
		System.out.println(Tag + ">>>" +str);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, otherwise the window raises
		// an error.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_main_form);
		
		MyApp = (MyApplication)getApplicationContext();

		// Views have to exist before loading, because GetBundle and the tasks' callbacks use the
		// toolbars and lists.
		initViews();

		// GetBundle returns false only after it has already sent the user to the main menu; the
		// detail branch runs only if a non-empty detailFormName has been set by then.
		if(GetBundle()){
			LoadData();
		}else if(!"".equals(detailFormName) && detailFormName !=null){
			LoadDetailData();
		}

		// The title is set even on the path where GetBundle has already called finish().
		mTopToolBar.setText(Title);
	}

	/**
	 * Chooses where the launch parameters come from: values saved in MyApplication when there are
	 * no extras and a saved title exists, otherwise the intent extras; with neither, it opens
	 * MainMenuAct, finishes and returns false. Saved values are read once and then blanked, so a
	 * later launch without extras goes to the main menu instead of reopening the same form. In the
	 * master/detail modes at depth 2, a formName such as "A,B,C,D" becomes "B,C"; formNameCopy
	 * keeps the untrimmed string.
	 */
	public boolean GetBundle() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels any notification posted under the id R.drawable.bg8 as soon as the page opens.
		nm.cancel(R.drawable.bg8);
		
		String savedTitle = MyApp.getString("Title");
		
		Bundle b = this.getIntent().getExtras();
		if (b == null) {
			sout("b==========null");
		}
		// a form that was stored in the application before the page was restarted
		if (savedTitle != null && !TextUtils.isEmpty(savedTitle) && b == null) {
			Title = savedTitle;
			formName = MyApp.getString("formName");
			showType = MyApp.getString("showType");
			// A restored form has no extra filter conditions, so Conditions becomes empty rather
			// than null, which keeps the string concatenation in the query builders from inserting
			// the text "null".
			Conditions = "";

			MenuConds = MyApp.getString("MenuConds");
			Number = MyApp.getString("Number");
			OnlyCloseThisPage = false;

			MyApp.putString("Title", "");
			MyApp.putString("formName", "");
			MyApp.putString("showType", "");
			MyApp.putString("MenuConds", "");
			MyApp.putString("Number", "");
			
			// Clears the IsUpdata flag after 2000 ms; until then, a stop with IsUpdata set to
			// "YES" makes handleStop finish this page.
			new Handler().postDelayed(new Runnable(){
			    @Override
			    public void run(){
			    	  MyApp.putString("IsUpdata", "");
			    }
			 }, 2000);
			
			sout("StarNewForm:"+Title+" "+formName+" "+showType+" "+MenuConds);
			return true;
		} else if (b == null) {

			Intent intent = new Intent();
			intent.setClass(this,MainMenuAct.class);
			startActivity(intent);
			finish();
			return false;
		} else {
			Title = b.getString("Title");
			formName = b.getString("formName");
			showType = b.getString("showType");
			formNameCopy = formName;
			if (showType.equals("MDnewForm") || showType.equals("MDlistmodifyForm")) {
				if (MyApplication.MDnewFormDeep == 2) {
					String strs[] = formName.split(",");
					formName = strs[1] + "," + strs[2];
				}
	
			}
			
			// Bundle.getBoolean yields false when the key is absent, so by default back also opens
			// the main menu.
			OnlyCloseThisPage = b.getBoolean("OnlyCloseThisPage");
	
			Conditions = b.getString("Conditions");
	
			MenuConds = b.getString("MenuConds");
			CustomButtonContent = b.getStringArrayList("CustomButtonContent");
			Number = b.getString("Number");
	
			// The extras key is read exactly as it is spelled here; a sender that uses any other
			// spelling leaves detailFormName null.
			detailFormName = b.getString("detailFromName");
	
			masterFieldName = b.getString("masterFieldName");
			detailFieldName = b.getString("detailFieldName");
			sout("StarNewForm:"+Title+" "+formName+" "+showType+" "+MenuConds);
			return true;
		}
	}

	private void initViews(){

		mTopToolBar = (TopToolBar) findViewById(R.id.main_toptoolbar);

		mButtomToolBar = (ButtomToolBar) findViewById(R.id.main_toolbar);
		mButtomToolBarType();
		// Bar buttons report the ids given by SetButtonPicID: 4 opens the popup menu, 5 goes back,
		// and 6 and 7 are the custom buttons; the default layout's -1 matches no case, so that
		// button does nothing.
		mButtomToolBar.setOnButtomToolBarListener(new ButtomToolBar.ButtomToolBarListener() {
			@Override
			public void OnClick(int index, View v) {
				switch (index) {
				case 4:
					mPopupMenu.MyPopupWindow(findViewById(R.id.main_toolbar), mButtomToolBar.getHeight());
					break;
				case 5:
					mButtomToolBarBack();
					break;
				case 6:
					PointCustomButton(v);
					break;
				case 7:
					PointCustomButton(v);
					break;
				}
			}
		});


		InitPopupMenu();
		InitPopupMenuListener();

		myListView = (ListView) findViewById(R.id.mydisplayform_list);
		// The listener stores the press and release positions for later checks; it returns true
		// only on a release while the loading indicator is shown, which stops the click from
		// reaching the list, and every other event is passed on.
		myListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downCoordinateY = event.getY();
					listViewReachTopEdge = isListViewReachTopEdge();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					upCoordinateY = event.getY();
				}


				// swallow the release while the loading indicator is shown
				switch(event.getAction()){
				// The ACTION_UP case falls through to default when the indicator is hidden, so the
				// release is then handled normally.
				case MotionEvent.ACTION_UP:
					if(SmallLoading.getVisibility() == View.VISIBLE)
						return true;
				default:
					return false;
				}
			}
		});
		myDetailListView = (ListView) findViewById(R.id.mydisplaydetailform_list);

		// SmallLoading is assigned after the listener above is installed; the listener reads it
		// only when a touch arrives, by which point it is set.
		SmallLoading = (LinearLayout) findViewById(R.id.loading_indicator);
		LoadingTopTips = (LinearLayout) findViewById(R.id.loading_tips);
		LoadingTopTipsText = (TextView) LoadingTopTips.findViewById(R.id.tiptext);
	}

	/**
	 * True only when the first adapter position is visible and its view's top is exactly 0. With
	 * an empty list getChildAt(0) returns null, the exception is caught, and the result is false.
	 */
	protected boolean isListViewReachTopEdge() {

		boolean result=false;
		try {
			if (myListView.getFirstVisiblePosition() == 0) {
				int top = myListView.getChildAt(0).getTop();
				if (top == 0) {
					result=true;
				}
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Does the same as the back key: it suppresses the stop notification, opens the main menu
	 * unless OnlyCloseThisPage is set, and finishes.
	 */
	public void mButtomToolBarBack(){
		showNotification = false;
		if (!OnlyCloseThisPage) {
			Intent intent = new Intent();
			intent.setClass(this, MainMenuAct.class);
			startActivity(intent);
		}
		finish();
	}

	public List<View>NewFormView;
	/**
	 * Restarts paging at page 1 before a full reload; the argument passed to the task is not read.
	 */
	public void LoadData(){
		NowHaspage = 1;
		new LoadFormTask().execute("gogo");
	}

	/**
	 * Loads the master form(s) off the UI thread: it resolves definitions by name, reads columns
	 * and field definitions, builds the list SQL, fetches rows and builds the first page of
	 * titles. The string it returns picks the UI path in onPostExecute.
	 */
	private class LoadFormTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			mTopToolBar.startLoadImage();
			// The containers are reset on the UI thread before doInBackground starts appending to
			// them.
			Fieldss = new ArrayList<String[]>();
			fieldsValue=new ArrayList<SaveDatafieldsValue>();;
			mDispTitle=new ArrayList<DisplayContentTitleBean>();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			SQLite sqlLite = new SQLite(DisplayMainFormActivity.this);
			formNames = TextUtils.split(formName, ",");

			// master/detail forms: "master,detail,linkField"
			if (showType.equals("MDlistForm") || 
					showType.equals("MDnewForm") || 
					showType.equals("MDlistModifyForm")) {

				if (formNames.length > 2) {
					detailFormName = formNames[1];
					masterFieldName = "_id";
					detailFieldName = "_" + formNames[2];
					MDforName = "";

					for (int i = 0; i < formNames.length; i ++) {
						if (i == 0) {
							MDforName = formNames[i];
						}else {
							MDforName = MDforName + "," + formNames[i];
						}
					}

					formNames = new String[]{formNames[0]};
				}
			}

			// Names with no definition row are skipped, so when some are missing, later indexes
			// count only the forms that were found.
			List<List<DefineForm>> defineForms = new ArrayList<List<DefineForm>>();
			for (int i = 0; i < formNames.length; i ++) {
				List<DefineForm> tempDefineForms = sqlLite.getDefineFormScrollData("select * from OaDefineForm where formName = ?", new String[]{formNames[i]});
				if (!tempDefineForms.isEmpty()) {
					defineForms.add(tempDefineForms);
				}
			}

			// With no definitions the result is "DefineDataEmpty", which onPostExecute handles
			// like a normal list load that has no rows.
			if (defineForms.isEmpty()) {
				result = "DefineDataEmpty";
			}else{

				mDefineForms = new ArrayList<DefineForm>();
				mDefineFieldss = new ArrayList<List<DefineFields>>();
				int size = defineForms.size();
				sql_select = new String[size];
				sql_listtype = new String[size];
				sql_order = new String[size];
				// formNames is rebuilt from the definitions found, so that it lines up by index
				// with mDefineForms and the sql_* arrays.
				formNames = new String[size];

				for (int i = 0; i < size; i ++) {
					mDefineForms.add(defineForms.get(i).get(0));
					formNames[i] = defineForms.get(i).get(0).getName();

					// Selecting every column from the form's table is how the column names are
					// obtained.
					String[] fields = sqlLite.GetFields("select * from " + formNames[i].trim(), null);
					Fieldss.add(fields);

					List<DefineFields> defineFields = sqlLite.getDefineFieldsScrollData("select * from OaDefineFields where formName = ?", new String[]{formNames[i]});
					mDefineFieldss.add(defineFields);

					// TLB and BLB are overwritten on each pass, so with several forms the last
					// one's buttons are the ones used.
					TLB = defineForms.get(i).get(0).getTLB();
					BLB = defineForms.get(i).get(0).getBLB();
					// buildListSql reads mDefineForms.get(i) and writes into the arrays sized
					// above, so it has to run after the add of the definition.
					String listSql = buildListSql(i);


					// The new-form and search modes return during the first pass, so they never
					// load rows, and with several names only the first form's definitions are
					// read.
					if (showType.equals("newForm") || showType.equals("measureForm") || showType.equals("MDnewForm") || showType.equals("MDlistmodifyForm")) {
						return "IsNewForm";
					}else if (showType.toLowerCase().startsWith("searchform") && !showType.toLowerCase().equals("searchform_local")) {
						return "IsSearchForm";
					}else {
						// A non-empty Number replaces the list query with a lookup on the _mobile
						// column, appended without quotes.
						if (!Number.equals("")) {
							String sql = "select * from " + formNames[i].trim() + " where  " + "_mobile= " + Number;
							GetData(sql, i);
						}else {
							GetData(listSql, i);
						}
					}

					// getTitleData runs on each pass and rebuilds the page from every row loaded
					// so far, so the last pass covers all forms.
					getTitleData();
				}

				result = "OK";
				
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Bottom buttons are rebuilt from the TLB just loaded, before the result chooses the
			// path.
			CheckBottomButton();
			mTopToolBar.closeLoadImage();

			if (result.equals("IsNewForm")) {
				InitNewForm();
			}else if (result.equals("IsSearchForm")) {
				InitIsSearchForm();
			}else {
				// The list path runs LoadingScreenOk 500 ms later with ClearScreen set to true.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run(){
						ClearScreen = true;
						LoadingScreenOk(ClearScreen);
					}
				}, 500);
			}
		}

	}

	public void InitNewForm() {

	}

	public void InitIsSearchForm() {

	}

	/**
	 * Builds form i's list query and stores its parts for later reuse in search. Sort fields are a
	 * comma list, and a leading "*" means descending: "*date,name" gives " order by _date
	 * desc,_name asc", "name" gives " order by _name asc", and an empty string adds no order
	 * clause. Each field name gets a "_" prefix, the same one used for column values in
	 * getTitleData.
	 */
	private String buildListSql(int i) {
		DefineForm defineForm = mDefineForms.get(i);
		String sortFields = defineForm.getSortFields();

		sql_select[i] = "select * from " + formNames[i].trim();
		// Keeps rows whose _listType equals the current showType or is empty; showType "listForm"
		// gives "_listType in ('listForm','')".
		sql_listtype[i] = "_listType in ('" + showType + "','')";

		// For the leave list-modify case it also keeps only rows whose _allow value is empty.
		if (isLeaveListModify()) {
			sql_listtype[i] = sql_listtype[i]+ " and _allow in ('')";
		}

		// a leading "*" on a sort field means descending order
		String sql_data;
		if(sortFields.equals("")) {
			sql_order[i] = "";
			sql_data = sql_select[i] + " where " + sql_listtype[i] + MenuConds + Conditions;

		}else if(sortFields.contains(",")){
			String strs[] = TextUtils.split(sortFields, ",");
			sql_order[i] = " order by ";

			for (int j = 0; j < strs.length; j ++) {
				if (strs[j].startsWith("*")) {
					sql_order[i] = sql_order[i] + "_" + strs[j].substring(1, strs[j].length()) + " desc" + (j == strs.length-1 ? "" : ",");
				}else {
					sql_order[i] = sql_order[i] + "_" + strs[j] + " asc" + (j == strs.length-1 ? "" : ",");
				}
			}

			sql_data = sql_select[i] + " where " + sql_listtype[i] + MenuConds + Conditions + sql_order[i];
		}else {
			if (sortFields.startsWith("*")) {
				String str = sortFields.substring(1, sortFields.length());
				sql_order[i] = " order by " + "_" + str + " desc";
				sql_data = sql_select[i] + " where " + sql_listtype[i] + MenuConds + Conditions + sql_order[i];
			}else {
				sql_order[i] = " order by " + "_" + sortFields + " asc";
				sql_data = sql_select[i] + " where " + sql_listtype[i] + MenuConds + Conditions + sql_order[i];
			}
		}

		return sql_data;
	}

	/**
	 * Builds the detail query: rows whose linking column (detailFieldName) equals masterFieldValue
	 * in quotes, then the list-type filter, menu conditions, conditions and an order clause made
	 * by the same "*"-means-descending rule as buildListSql. It stores the parts in the detail_*
	 * fields.
	 */
	private String buildDetailSql() {
		String sortFields = mDetailDefineForm.getSortFields();

		detail_sql_select = "select * from " + detailFormName.trim() + " where " + detailFieldName + " = '"+ masterFieldValue + "' ";
		detail_sql_listtype = "_listType in ('" + showType + "','')";


		if (isLeaveListModify()) {
			detail_sql_listtype = detail_sql_listtype+ " and _allow in ('')";
		}

		String sql_data;
		if(sortFields.equals("")) {
			detail_sql_order = "";
			sql_data = detail_sql_select + " and " + detail_sql_listtype + MenuConds + Conditions;
		}else if(sortFields.contains(",")){
			String strs[] = TextUtils.split(sortFields, ",");
			detail_sql_order = " order by ";
			for (int j = 0; j < strs.length; j ++) {
				if (strs[j].startsWith("*")) {
					detail_sql_order = detail_sql_order + "_" + strs[j].substring(1, strs[j].length()) + " desc" + (j == strs.length-1 ? "" : ",");
				}else {
					detail_sql_order = detail_sql_order + "_" + strs[j] + " asc" + (j == strs.length-1 ? "" : ",");
				}
			}

			sql_data = detail_sql_select + " and " + detail_sql_listtype + MenuConds + Conditions + detail_sql_order;
		}else {
			if (sortFields.startsWith("*")) {
				String strs = sortFields.substring(1, sortFields.length());
				detail_sql_order = " order by " + "_" + strs + " desc";
				sql_data = detail_sql_select + "and " + detail_sql_listtype + MenuConds + Conditions + detail_sql_order;
			}else {
				detail_sql_order = " order by " + "_" + sortFields + " asc";
				sql_data = detail_sql_select + " and " + detail_sql_listtype + MenuConds + Conditions + detail_sql_order;
			}
		}

		return sql_data;
	}

	/**
	 * True only for index type "OA_" or "XS_" together with form "leave" in "listModifyForm" mode.
	 */
	private boolean isLeaveListModify() {
		String version = MyApp.getIndexType();
		return (version.equals("OA_") || version.equals("XS_")) && formName.equals("leave") && showType.equals("listModifyForm");
	}

	/**
	 * Labels and icons are paired by position, and the listener dispatches on the icon id, so both
	 * arrays must stay the same length and in the same order.
	 */
	public void InitPopupMenu(){
		mPopupMenu = new PopupMenu(this, 
				new String[]{"网络设置", "帮助更新", "设置IP", "系统设置", "刷新", "搜索", "重新登录", "发送离线数据", "退出程序"},
				new int[]{R.drawable.login_net_setting_menu_icon,
				R.drawable.login_help_menu_icon,
				R.drawable.login_ipset_menu_icon,
				R.drawable.login_menu_setting, 
				R.drawable.login_menu_refresh, 
				R.drawable.login_menu_search, 
				R.drawable.login_menu_person_opt, 
				R.drawable.filesystem_doc, 
				R.drawable.login_exit_menu_icon});

	}

	public void InitPopupMenuListener(){
		if (mPopupMenu != null) {
			mPopupMenu.setOnPopupMenuListener(new PopupMenu.PopupMenuListener() {

				@Override
				public void OnClick(int id) {
					// Makes the same MyPopupWindow call the menu button makes, on the same anchor
					// and height, before acting on the chosen item.
					mPopupMenu.MyPopupWindow(findViewById(R.id.main_toolbar), mButtomToolBar.getHeight());

					// menu items are identified by their icon resource
					switch (id) {
					case R.drawable.login_net_setting_menu_icon:
						PopupMenu_Net_Setting();
						break;
					case R.drawable.login_help_menu_icon:
						PopupMenu_Help_Updata();
						break;
					case R.drawable.login_ipset_menu_icon:
						PopupMenu_IP_Set();
						break;
					case R.drawable.login_menu_setting:
						PopupMenu_System_Set();
						break;
					case R.drawable.login_menu_refresh:
						PopupMenu_Refresh();
						break;
					case R.drawable.login_menu_search:
						PopupMenu_SearchHandle("搜索");
						break;
					case R.drawable.login_menu_person_opt:
						PopupMenu_Re_Login();
						break;
					case R.drawable.filesystem_doc:
						SendOfflineData();
						break;
					case R.drawable.login_exit_menu_icon:
						PopupMenu_CloseProject();
						break;
					}
				}
			});
		}
	}

	public void PopupMenu_Net_Setting() {
		// Going to system settings on purpose must not post the running notification when this
		// page stops.
		showNotification = false;
		startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
	}

	public void PopupMenu_Help_Updata() {
		VersionUpdate appService = new VersionUpdate(this);
		appService.WithDialog();
	}

	public void PopupMenu_IP_Set() {
		SetServiceDialog dialog = new SetServiceDialog(this);
		dialog.Show();
	}

	public void PopupMenu_System_Set() {
		showNotification = false;
		startActivityForResult(new Intent(this, SystemSettingsActivity.class), 0);
	}

	/**
	 * Stops the application's service, relaunches the package's launch activity with
	 * FLAG_ACTIVITY_CLEAR_TOP, removes the menu icon and finishes this page.
	 */
	public void PopupMenu_Re_Login() {

		MyApp.ColseSerivce();

		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		showNotification = false;
		MyApp.DeleteMenuIcon();
		finish();
	}

	public void PopupMenu_CloseProject() {
		MyApp.MyCloseProjectDialog(this);
	}

	/**
	 * Opens the search dialog for the loaded forms: a single form uses its own search fields, and
	 * several forms use the fixed name "keyWords". The dialog's field definitions always come from
	 * the first form. The returned where fragment is placed before each form's stored list-type,
	 * condition and order parts, and the queries run through GetData in "Search" mode.
	 */
	public void PopupMenu_SearchHandle(String Title) {

		if (mDefineForms == null || mDefineForms.size() == 0) {
			Toast.makeText(this, "没有找到数据表单", Toast.LENGTH_SHORT).show();
		}else {

			String searchFields;
			if (mDefineForms.size() == 1) {
				searchFields = mDefineForms.get(0).getSearchFields();
			}else {
				searchFields = "keyWords";
			}

			System.out.println(searchFields);
			// An empty search-field setting shows a toast and opens no dialog.
			if(searchFields.equals(""))
			{
				Toast.makeText(this, "此表单没有设置搜索字段", Toast.LENGTH_SHORT).show();
			}else {
				String strs[] = TextUtils.split(searchFields, ",");
				SearchHandle searchHandle = new SearchHandle(this, strs, mDefineFieldss.get(0));
				searchHandle.setOnSearchHandle(new SearchHandle.OnSearchHandle() {

					@Override
					public void OnSQL(String ComeBackSql) {

						System.out.println("ComeBackSql>>>"+ComeBackSql);
						String[] Sql = new String[formNames.length];

						for (int i = 0; i < Sql.length; i ++) {
							// With ComeBackSql "_name like '%x%'", form A becomes "select * from A
							// where _name like '%x%' and _listType in (…)" followed by the menu
							// conditions, the conditions and the order clause.
							Sql[i] = sql_select[i] + " where " + ComeBackSql + " and " + sql_listtype[i] + MenuConds + Conditions + sql_order[i];
							System.out.println(Sql[i]);
						}
						new GetData().execute(Sql,new String[]{"Search"});
					}

				});
				searchHandle.Show();
			}
		}
	}

	public void PopupMenu_Refresh(){
		String names = "";
		// Joins the names with a trailing comma, e.g. "A,B,", and passes the result as one array
		// element; the callback reloads the page from scratch.
		for (int i = 0; i < formNames.length; i ++) {
			names = names + formNames[i] + ",";
		}
		final UpdateOneFormDefine uofd = new UpdateOneFormDefine(this, new String[]{names}, "ALL");
		uofd.GetDataStart(true, new UpdateOneFormDefine.UpdateDataCallback() {
			@Override
			public void OnRefresh(String result) {
				System.out.println(">>>>>>>>>"+result);
				LoadData();
			}
		});
	}

	public void PopupMenu_Refresh_bak() {
		LoadData();
	}

	/**
	 * Default bar: a blank left button (id -1), the menu in the middle (id 4) and back on the
	 * right (id 5).
	 */
	public void mButtomToolBarType() {
		mButtomToolBar.SetButtonPic(new int[] {R.drawable.controlbar_nor,
				R.drawable.controlbar_menu, R.drawable.controlbar_back_btn });
		mButtomToolBar.SetButtonPicID(new int[] { -1, 4, 5 });
		mButtomToolBar.Show();
	}

	/**
	 * Custom bar: named left and right buttons with ids 6 and 7 around the same menu button, and
	 * no back button.
	 */
	public void mButtomToolBarType(String LeftButton, String RightButton) {
		mButtomToolBar.SetButtonPic(new int[] { R.drawable.button_bg,
				R.drawable.controlbar_menu, R.drawable.button_bg });
		mButtomToolBar.SetButtonPicID(new int[] { 6, 4, 7 });
		mButtomToolBar.SetButtonName(new String[] { LeftButton, null,
				RightButton });
		mButtomToolBar.Show();
	}

	/**
	 * Always resets to the default bar first, then switches to the custom bar only when both
	 * custom names resolve from TLB.
	 */
	public void CheckBottomButton() {
		mButtomToolBarType();
		UsedCustomButton = false;
		String[] BLBs = Left_Right_ButtonName(TLB);
		if (BLBs != null) {
			mButtomToolBarType(BLBs[0], BLBs[1]);
		}
	}

	/**
	 * Splits the code list and looks up each code by mCode: the first code gives the left name,
	 * the second the right, and any further codes are looked up but ignored. It returns {left,
	 * right} only when both were found; otherwise it returns null and clears UsedCustomButton. For
	 * "L1,R1", it returns the two stored button names if both rows exist.
	 */
	public String[] Left_Right_ButtonName(String ButtonCode)
	{
		String LeftButtonName = null;
		String RightButtonName = null;
		String[] BLBButton = TextUtils.split(ButtonCode, ",");
		for (int s = 0; s < BLBButton.length; s++) {
			sout("BLBButton: " + BLBButton[s]);
			SQLite lite = new SQLite(this);
			CreateButton mCreateButton = lite
					.GetDisPlayButton("where mCode ='" + BLBButton[s] + "'");
			if (mCreateButton != null && s == 0) {
				LeftButtonName = mCreateButton.getButtonName();
				UsedCustomButton = true;
			} else if (mCreateButton != null && s == 1) {
				RightButtonName = mCreateButton.getButtonName();
				UsedCustomButton = true;
			}
		}
		String[] Str =null;
		if (LeftButtonName != null && RightButtonName != null) {
			Str = new String[] { LeftButtonName,RightButtonName };
		}else{
			UsedCustomButton=false;
		}
		return Str;
	}

	/**
	 * Looks the button up by its visible text in the mButton column, then opens the target page
	 * for that button's go type with this page's MenuConds. Request code 1 makes onActivityResult
	 * reload the list when that page returns without data.
	 */
	private void PointCustomButton(View v) {
		CreateButton mCreateButton = new SQLite(this)
		.GetDisPlayButton("where mButton ='"
				+ ((Button) v).getText() + "'");

		if (mCreateButton != null) {
			Bundle b = new Bundle();
			b.putString("Title", mCreateButton.getButtonName());
			b.putString("formName", mCreateButton.getGoName());
			b.putString("showType", mCreateButton.getGoType());
			b.putString("MenuConds", MenuConds);
			b.putString("Conditions", "");
			b.putBoolean("OnlyCloseThisPage", true);
			Intent intent = new Intent();
			if (mCreateButton.getGoType().equals("newForm")) {
				intent.setClass(this, DisplayFormNewActivity.class);
			} else if (mCreateButton.getGoType().equals("searchForm")) {
				intent.setClass(this, DisplayFormSearchActivity.class);
			} else {
				intent.setClass(this, DisplayFormListActivity.class);
			}
			intent.putExtras(b);
			showNotification = false;
			startActivityForResult(intent, 1);
		}
	}

	public String GetConditions(String GoName) {
		return "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
		// The back key matches mButtomToolBarBack; the menu key opens the same popup as the bar's
		// menu button; the method returns false for every key.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK :
			showNotification = false;
			if (!OnlyCloseThisPage) {
				Intent intent = new Intent();
				intent.setClass(this, MainMenuAct.class);
				startActivity(intent);
			}
			finish();
			break;
		case KeyEvent.KEYCODE_MENU:
			if (mPopupMenu != null) {
				mPopupMenu.MyPopupWindow(findViewById(R.id.main_toolbar), mButtomToolBar.getHeight());
			}
			break;
		}
		return false;
	}


	// shows the "app running" notification unless the page was left on purpose
	private void handleStop() {
		if (!showNotification) {
			showNotification = true;
		}  else if (MyApp.IsColseProject()) {
			MyApp.SetColseProject(false);
		}  else if(MyApp.getString("IsUpdata").equals("YES")) {
			finish();
		}else {
			MyApp.showNotification(getString(R.string.app_name),
					getString(R.string.app_name),
					getString(R.string.apprunning), ComeBackNotification.class);
		}
	}

	@Override
	protected void onStop() {
		handleStop();
		System.out.println("onStop");
		super.onStop();
	}

	/**
	 * Builds the title beans for the current page of fieldsValue: begin = 20 × (page − 1) and the
	 * end is capped at the list size, so 45 rows on page 3 give indexes 40–44. Each row uses its
	 * own form's list fields, reads each value from the column "_" + name, applies the first
	 * matching data replacer, and joins the values with line breaks. The read flag comes from
	 * MyApp.SaveRecord, keyed by form name plus row _id.
	 */
	public void getTitleData(){


		mDispTitle = new ArrayList<DisplayContentTitleBean>();
		if (fieldsValue != null){
			int begin=OnePageMaxDataNum*(NowHaspage-1);
			DataNum=(begin+OnePageMaxDataNum)>fieldsValue.size()?fieldsValue.size():(begin+OnePageMaxDataNum);

			for (int i =begin;i<DataNum;i++) {
				SaveDatafieldsValue sdv = fieldsValue.get(i);
				String id = sdv.GetFieldValue("_id");
				int formNameNum = sdv.getFormNameNum();
				DefineForm defineForm = mDefineForms.get(formNameNum);

				String titleNames = defineForm.getListFields();
				String strs[] = TextUtils.split(titleNames, ",");

				String Content ="";
				String ts = "";
				String dataReplacer;

				List<DefineFields> defineFieldss = mDefineFieldss.get(formNameNum);

				for (int j = 0; j <strs.length; j ++) {

					ts = sdv.GetFieldValue("_" + strs[j]);
					for (DefineFields defineFields : defineFieldss) {
						// The match is a substring test on the list-field name and stops at the
						// first hit, so a definition named "dept" also matches "deptName" if it
						// comes first.
						if (strs[j].contains(defineFields.getName())) {
							dataReplacer = defineFields.getDataReplacer();
							if (!dataReplacer.equals("")) {
								ts = MyApp.getdataReplacer(this, dataReplacer, ts, 1);
							}
							break;
						}
					}
					Content = Content+ ts + "\n";
				}

				System.out.println(Content);

				DisplayContentTitleBean dcb = new DisplayContentTitleBean();
				dcb.setTitle(Content);

				Boolean isRead = MyApp.SaveRecord(formNames[formNameNum] + id, true, "");

				dcb.setIsRead(isRead);
				mDispTitle.add(dcb);
			}
		}

	}

	/**
	 * i selects the column list in Fieldss and is passed to the query helper along with it; the
	 * returned rows are appended to fieldsValue.
	 */
	public void GetData(String sql, int i) {
		if (Fieldss.size() >= i) {
			System.out.println(sql);
			SQLite sqLite = new SQLite(this);
			List<SaveDatafieldsValue> sdfvs = sqLite.GetDataFieldsValue(sql, Fieldss.get(i), i);

			for (int k = 0; k < sdfvs.size(); k ++) {
				fieldsValue.add(sdfvs.get(k));
			}

			// The rows have already been added to fieldsValue, so clearing the helper's list does
			// not remove them.
			sdfvs.clear();
		}
	}

	/**
	 * Same as GetData for the detail table: it uses DetailFields with form index 0 and appends to
	 * detailFieldsValue.
	 */
	public void GetDetailData(String sql) {
		System.out.println(sql);
		SQLite sqLite = new SQLite(this);
		List<SaveDatafieldsValue> sdfvs = sqLite.GetDataFieldsValue(sql,DetailFields, 0);

		for (int k = 0; k < sdfvs.size(); k++) {
			detailFieldsValue.add(sdfvs.get(k));
		}

		sdfvs.clear();
	}



	/**
	 * Has the same body as GetData: it works on the master rows in fieldsValue and uses the same
	 * "Search" and "LoadListView" modes.
	 */
	public class GetDetailData extends AsyncTask<String[], String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			mTopToolBar.startLoadImage();
		}

		@Override
		protected String doInBackground(String[]... params) {
			String mLoadStyle = params[1][0];

			if (mLoadStyle.equals("Search")) {
				String[] tempStrings = params[0];
				NowHaspage = 1;
				fieldsValue=new ArrayList<SaveDatafieldsValue>();
				ClearScreen = true;

				for (int i = 0; i < tempStrings.length; i ++) {
					GetData(tempStrings[i], i);
				}

			}else if (mLoadStyle.equals("LoadListView")) {
				ClearScreen =false;
				LoadingListView=true;
				NowHaspage++;
			}

			getTitleData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			mTopToolBar.closeLoadImage();
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					LoadingScreenOk(ClearScreen);
				}
			}, 500);
		}


	}

	// params[0]: queries, params[1][0]: "Search" or "LoadListView"
	public class GetData extends AsyncTask<String[], String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			mTopToolBar.startLoadImage();
		}

		@Override
		protected String doInBackground(String[]... params) {
			String mLoadStyle = params[1][0];

			if (mLoadStyle.equals("Search")) {
				String[] tempStrings = params[0];
				NowHaspage = 1;
				// A fresh list is used so results from the previous search or load do not mix with
				// the new ones.
				fieldsValue=new ArrayList<SaveDatafieldsValue>();
				ClearScreen = true;

				for (int i = 0; i < tempStrings.length; i ++) {
					GetData(tempStrings[i], i);
				}

			}else if (mLoadStyle.equals("LoadListView")) {
				ClearScreen =false;
				LoadingListView=true;
				NowHaspage++;
			}

			getTitleData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			mTopToolBar.closeLoadImage();
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					LoadingScreenOk(ClearScreen);
				}
			}, 500);
		}


	}

	/**
	 * Restarts paging at page 1 before loading the detail form.
	 */
	public void LoadDetailData() {
		NowHaspage = 1;
		new LoadDetailTask().execute("gogo");
	}

	/**
	 * Loads the detail form named by detailFormName: its definition, columns, field definitions
	 * and button codes. Then, unless the mode is new or search, it queries the rows linked to
	 * masterFieldValue and builds their titles. The result string chooses the same UI paths as
	 * LoadFormTask.
	 */
	private class LoadDetailTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			mTopToolBar.startLoadImage();

			detailFieldsValue=new ArrayList<SaveDatafieldsValue>();
			mDetailDispTitle=new ArrayList<DisplayContentTitleBean>();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			SQLite sqlLite = new SQLite(DisplayMainFormActivity.this);
			List<DefineForm> defineForms = sqlLite.getDefineFormScrollData("select * from OaDefineForm where formName = ?", new String[]{detailFormName});

			if (defineForms.isEmpty()) {
				result = "DefineDataEmpty";
			}else {
				mDetailDefineFields = new ArrayList<DefineFields>();
				mDetailDefineForm = defineForms.get(0);
				DetailFields = sqlLite.GetFields("select * from " + detailFormName.trim(), null);
				mDetailDefineFields = sqlLite.getDefineFieldsScrollData( "select * from OaDefineFields where formName = ?", new String[]{detailFormName});
				DetailTLB = mDetailDefineForm.getTLB();
				DetailBLB = mDetailDefineForm.getBLB();

				// Only the exact mode "newForm" counts as new here; the master/detail new modes
				// fall through to the search check and the list load.
				if (showType.equals("newForm")) {
					result = "IsNewForm";
				}else if (showType.toLowerCase().startsWith("searchform") && !showType.toLowerCase().equals("searchform_local")) {
					result = "IsSearchForm";
				}else {
					String sql = buildDetailSql();
					GetDetailData(sql);

					// The detail titles are written into mDispTitle, the same list the master
					// titles use, so they replace whatever master page was built.
					getDetailTitleData();
					result = "OK";
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			CheckBottomButton();
			mTopToolBar.closeLoadImage();

			if (result.equals("IsNewForm")) {
				InitNewForm();
			}else if (result.equals("IsSearchForm")) {
				InitIsSearchForm();
			}else {
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run(){
						ClearScreen = true;
						LoadingScreenOk(ClearScreen);
					}
				}, 500);
			}
		}

	}

	/**
	 * Pages detailFieldsValue the same way getTitleData pages the master rows, but every row uses
	 * the detail form's list fields, values are joined with spaces, and the read key is
	 * detailFormName plus row _id.
	 */
	public void getDetailTitleData() {

		mDispTitle=new ArrayList<DisplayContentTitleBean>();
		if (detailFieldsValue != null) {
			int begin=OnePageMaxDataNum*(NowHaspage-1);
			DataNum=(begin+OnePageMaxDataNum)>detailFieldsValue.size()?detailFieldsValue.size():(begin+OnePageMaxDataNum);

			for (int i = begin; i<DataNum;i++) {
				SaveDatafieldsValue sdv = detailFieldsValue.get(i);
				String id = sdv.GetFieldValue("_id");
				int formNameNum = sdv.getFormNameNum();

				String titleNames = mDetailDefineForm.getListFields();
				String strs[] = TextUtils.split(titleNames, ",");

				String Content = "";
				String ts="";
				String dataReplacer;

				for(int j = 0;j<strs.length;j++) {

					ts = sdv.GetFieldValue("_" + strs[j]);
					for (DefineFields defineFields : mDetailDefineFields) {
						if (strs[j].contains(defineFields.getName())) {

							dataReplacer = defineFields.getDataReplacer();
							if (!dataReplacer.equals("")) {
								ts = MyApp.getdataReplacer(this, dataReplacer, ts, 1);
							}
							break;
						}
					}

					Content = Content + ts + " ";
				}

				System.out.println(Content);
				DisplayContentTitleBean dcb = new DisplayContentTitleBean();
				dcb.setTitle(Content);
				Boolean isRead = MyApp.SaveRecord(detailFormName + id, true, "");
				dcb.setIsRead(isRead);
				mDispTitle.add(dcb);
			}
		}
	}

	/**
	 * After a load, only the bottom bar is rebuilt from the current TLB.
	 */
	public void LoadingScreenOk(boolean IsClearScreen) {
		CheckBottomButton();
	}

	// conditions are "sourceKey=targetKey" pairs separated by ","
	public void SetCustomButtonContent(String GoName) {
		// With GoName "deptId=parent,name=title" and Key_Value holding deptId "7" only, it appends
		// just "parent=7". Pairs without exactly one "=" or with no source value are skipped, and
		// the list is appended to, not cleared.
		if (!GoName.equals("")) {
			String strs[] = TextUtils.split(GoName, ",");
			for (int i = 0; i < strs.length; i ++) {
				String index[] = TextUtils.split(strs[i], "=");

				if (index.length == 2) {
					String value=Key_Value.get(index[0]);
					if (value != null) {
						CustomButtonContent.add(index[1] + "=" + value);
					}
				}
			}
		}
	}

	/**
	 * Returns the value of the first pair whose key equals str, e.g. "7" for "parent" in
	 * "parent=7"; it returns "" when there is no match or the list is null or empty.
	 */
	public String GetCustomButtonContent(String str) {
		if (CustomButtonContent != null && !CustomButtonContent.isEmpty()) {
			for (int i = 0; i < CustomButtonContent.size(); i ++) {
				String index[] = TextUtils.split(CustomButtonContent.get(i), "=");
				
				if (index.length == 2 && index[0].equals(str)) {
						return index[1];
				}
			}
			return "";
		}else {
			return "";
		}
	}

	public void SendOfflineData() {
		
	}






	/**
	 * Blue label ending in a colon, hidden when Content is empty. If Necessary contains "true" in
	 * any letter case, a smaller red required-field marker is appended after the label.
	 */
	public View addTextView(String Content, String Necessary) {
		TextView toView = new TextView(this);
		toView.setTextSize(20);
		if (Content.equals("")) {
			toView.setVisibility(View.GONE);
		}else {
			toView.setText(Content + ":");
		}
		toView.setTextColor(Color.BLUE);
		if (!TextUtils.isEmpty(Necessary)) {
			if (Necessary.toLowerCase().indexOf("true") != -1) {
				SpannableStringBuilder builder = new SpannableStringBuilder("(*必填)");
				int end = "(*必填)".length();
				builder.setSpan(new StyleSpan(Typeface.NORMAL), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(new RelativeSizeSpan(0.7f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(new ForegroundColorSpan(Color.RED), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				toView.append(builder);
			}
		}
		return toView;
	}


	/**
	 * Button labelled with the file path that opens FileSystem in mode 1 with that path to
	 * download.
	 */
	public View addButtonDownFile(final String DownLoLink) {

		Button MybButton = new Button(this);
		MybButton.setBackgroundResource(R.drawable.white_nom_bg);
		MybButton.setMinimumHeight(45);
		MybButton.setText(DownLoLink);
		MybButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DisplayMainFormActivity.this, FileSystem.class);
				Bundle b = new Bundle();
				b.putInt("Type", 1);
				b.putString("DownloadPath", DownLoLink);
				intent.putExtras(b);
				showNotification = false;
				DisplayMainFormActivity.this.startActivityForResult(intent, 0);
			}
		});
		return MybButton;
	}

	public View addProcessButtonDownFile(final String DownLoLink) {
		Button MybButton = new Button(this);
		MybButton.setBackgroundResource(R.drawable.white_nom_bg);
		MybButton.setMinimumHeight(45);
		MybButton.setText("查看流程文档");
		MybButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DisplayMainFormActivity.this, WebViewDemo.class);
				Bundle b = new Bundle();
				// String.replace changes every ".doc" in the link, so "x/a.doc" opens as
				// "x/a.html".
				b.putString("url", DownLoLink.replace(".doc", ".html"));
				b.putString("Title", "文件审批");
				intent.putExtras(b);
				showNotification = false;
				DisplayMainFormActivity.this.startActivityForResult(intent, 0);
			}
		});
		return MybButton;
	}


	public View addMapButton(final String point) {
		Button MybButton = new Button(this);
		MybButton.setBackgroundResource(R.drawable.white_nom_bg);
		MybButton.setMinimumHeight(45);
		MybButton.setText("查看地图");
		MybButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DisplayMainFormActivity.this,MapViewActivity.class);
				// The map page receives a one-element points array holding this field's point.
				intent.putExtra("points", new String[] { point });
				showNotification = false;
				DisplayMainFormActivity.this.startActivityForResult(intent, 0);
			}
		});

		return MybButton;
	}

	/**
	 * Builds an attachment field. The button is stored in MyApp under the current subnum, but the
	 * image grid is what gets returned and registered for submission. For the "image" type,
	 * tapping the grid launches the camera with request code 1001; other types open a chooser
	 * whose file-system option starts FileSystem in mode 0, carrying this field's subnum.
	 */
	public View addButtonSetfile(String SubName, final String ShowName,final String type, boolean UsedReplacer, String ReplacerName, String CutOffInput, String HideAndShowData) {

		mCameraDialog = new CameraDialog(this);

		final Button MybButton = new Button(this);
		MybButton.setText("添加文件");
		MybButton.setBackgroundResource(R.drawable.white_nom_bg);
		MybButton.setMinimumHeight(45);
		MyApp.SetButton(subnum + "", MybButton);

		final Bundle b = new Bundle();

		b.putInt("Type", 0);
		b.putString("subnum", subnum + "");

		MybButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("image")) {
					MybButton.setText(ShowName);
					imageName = ShowName;
					launchImageCapture();

				} else {

					String[] item = null;
					// While the label is still the initial one only the file-system option is
					// offered; once it has changed, a second option resets the label to the
					// initial text.
					if (MybButton.getText().equals("添加文件")) {
						item = new String[] { "文件系统" };
					} else {
						item = new String[] { "文件系统", "删除附件" };
					}

					LayoutInflater factory = LayoutInflater
							.from(DisplayMainFormActivity.this);
					final View mybutton = factory.inflate(
							R.layout.myview_alertdialog_onebutton_bobylistview,
							null);

					Dialog dialog = new Dialog(DisplayMainFormActivity.this,
							R.style.dialog);

					dialog.setContentView(mybutton);
					dialog.show();

					TextView title = (TextView) mybutton.findViewById(R.id.title);
					title.setText("添加附件");

					ListView list = (ListView) mybutton.findViewById(R.id.bodyVG_list);

					List<String> listStr = new ArrayList<String>();
					for (int i = 0; i < item.length; i++) {
						listStr.add(item[i]);
					}

					ArrayAdapter<String> mFirstList;
					mFirstList = new ArrayAdapter<String>(
							DisplayMainFormActivity.this,
							R.layout.myspinner_dropdown, listStr);

					list.setAdapter(mFirstList);

					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position == 0) {

								Intent intent = new Intent();
								intent.setClass(
										DisplayMainFormActivity.this,
										FileSystem.class);
								intent.putExtras(b);
								showNotification = false;
								DisplayMainFormActivity.this.startActivityForResult(intent, 0);
							} else if (position == 1) {
								MybButton.setText("添加文件");
							}
						}
					});
				}
			}
		});

		// imageGrid is a single field, so when a form has several such fields, the grid created
		// last is the one request 1001 updates.
		imageGrid = new GridView(this);
		imageGrid.setNumColumns(5);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (type.equals("image")) {
					MybButton.setText(ShowName);
					imageName = ShowName;
					launchImageCapture();

				} else {

					String[] item = null;
					if (MybButton.getText().equals("添加文件")) {
						item = new String[] { "文件系统" };
					} else {
						item = new String[] { "文件系统", "删除附件" };
					}

					LayoutInflater factory = LayoutInflater
							.from(DisplayMainFormActivity.this);
					final View mybutton = factory.inflate(
							R.layout.myview_alertdialog_onebutton_bobylistview,
							null);

					Dialog dialog = new Dialog(DisplayMainFormActivity.this,
							R.style.dialog);

					dialog.setContentView(mybutton);
					dialog.show();

					TextView title = (TextView) mybutton.findViewById(R.id.title);
					title.setText("添加附件");

					ListView list = (ListView) mybutton.findViewById(R.id.bodyVG_list);

					List<String> listStr = new ArrayList<String>();
					for (int i = 0; i < item.length; i++) {
						listStr.add(item[i]);
					}

					ArrayAdapter<String> mFirstList;
					mFirstList = new ArrayAdapter<String>(
							DisplayMainFormActivity.this,
							R.layout.myspinner_dropdown, listStr);

					list.setAdapter(mFirstList);

					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position == 0) {

								Intent intent = new Intent();
								intent.setClass(
										DisplayMainFormActivity.this,
										FileSystem.class);
								intent.putExtras(b);
								showNotification = false;
								DisplayMainFormActivity.this.startActivityForResult(intent, 0);
							} else if (position == 1) {
								MybButton.setText("添加文件");
							}
						}
					});
				}

				// Sets the grid's current layout params back on it, which makes it ask for a new
				// layout.
				ViewGroup.LayoutParams params = imageGrid.getLayoutParams();
				imageGrid.setLayoutParams(params);
			}
		});

		cameraIcon = BitmapFactory.decodeResource(getResources(),android.R.drawable.ic_menu_camera);

		// Each field starts with an empty bitmap list, so refreshImageGrid shows only the camera
		// cell.
		imageBitmaps = new ArrayList<Bitmap>();
		refreshImageGrid();

		SaveSubmitData testData = new SaveSubmitData();

		testData.SetNum(subnum++);
		testData.SetSubName(ShowName);
		testData.SetThisView(imageGrid);
		testData.SetUsedReplacer(UsedReplacer, ReplacerName);
		testData.SetNameType(type);
		testData.setIsNull(CutOffInput);
		testData.setTitle(HideAndShowData);
		Submit.add(testData);

		return imageGrid;
	}



	// the camera icon is always the last cell of the grid
	private void refreshImageGrid() {
		// The icon is added only to an empty list; onActivityResult keeps it last by removing it
		// before adding a photo and appending it again afterwards. A new adapter is built on each
		// call.
		if (imageBitmaps.size() == 0)
			imageBitmaps.add(cameraIcon);
		imageAdapter = new ImageAdapter(this, imageBitmaps);
		imageGrid.setAdapter(imageAdapter);
	}

	/**
	 * Positions in imageBitmaps must match the image list kept by MyApp, because the same index is
	 * removed from both.
	 */
	public void delete(int index) {
		imageBitmaps.remove(index);
		imageAdapter.notifyDataSetChanged();
		
		MyApp.GetCamer_Iamge();
		MyApp.DelelCamer_Iamge(index);
	}

	/**
	 * Scan field: the button is stored under its subnum and starts the scanner with request code
	 * 1. ScanNum is set when the field is built and set again on each tap from the bundle, so the
	 * result goes to the button tapped last.
	 */
	public View addButtonScan(String locationType, String SubName, String ShowName, boolean UsedReplacer, String ReplacerName, String CutOffInput, String HideAndShowData) {
		final Button MybButton = new Button(this);

		MybButton.setText("扫描");
		MybButton.setBackgroundResource(R.drawable.white_nom_bg);
		MybButton.setMinimumHeight(45);

		MyApp.SetButton(subnum + "", MybButton);
		ScanNum = subnum;

		final Bundle b = new Bundle();

		b.putInt("Type", 0);
		b.putString("subnum", subnum + "");

		MybButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(DisplayMainFormActivity.this,
						CaptureActivity.class);
				showNotification = false;
				ScanNum = Integer.parseInt(b.getString("subnum"));
				DisplayMainFormActivity.this.startActivityForResult(intent, 1);
			}

		});

		SaveSubmitData testData = new SaveSubmitData();

		testData.SetNum(subnum++);
		testData.SetSubName(SubName);
		testData.SetThisView(MybButton);
		testData.SetUsedReplacer(UsedReplacer, ReplacerName);
		testData.SetNameType(ShowName);
		testData.setIsNull(CutOffInput);
		testData.setTitle(HideAndShowData);
		Submit.add(testData);

		return MybButton;
	}

	public View addButtonTakePhoto(String SubName, final String ShowName,final String type,boolean UsedReplacer, String ReplacerName, String CutOffInput, String HideAndShowData) {
		final Button MybButton = new Button(this);

		MybButton.setText("拍照");
		MybButton.setBackgroundResource(R.drawable.white_nom_bg);
		MybButton.setMinimumHeight(45);
		MyApp.SetButton(subnum + "", MybButton);

		final Bundle b = new Bundle();

		b.putInt("Type", 0);
		b.putString("subnum", subnum + "");

		MybButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For the "image" type the label changes and the camera dialog opens; other types
				// show the same attachment chooser as addButtonSetfile.
				if (type.equals("image")) {
					MybButton.setText("拍摄照片");
					imageName = ShowName;

					openCameraDialog();
				} else {

					String[] item = null;
					if (MybButton.getText().equals("添加文件")) {
						item = new String[] { "文件系统" };
					} else {
						item = new String[] { "文件系统", "删除附件" };
					}

					LayoutInflater factory = LayoutInflater
							.from(DisplayMainFormActivity.this);
					final View mybutton = factory.inflate(
							R.layout.myview_alertdialog_onebutton_bobylistview,
							null);

					Dialog dialog = new Dialog(DisplayMainFormActivity.this,
							R.style.dialog);

					dialog.setContentView(mybutton);
					dialog.show();

					TextView title = (TextView) mybutton.findViewById(R.id.title);
					title.setText("添加附件");

					ListView list = (ListView) mybutton.findViewById(R.id.bodyVG_list);

					List<String> listStr = new ArrayList<String>();
					for (int i = 0; i < item.length; i++) {
						listStr.add(item[i]);
					}

					ArrayAdapter<String> mFirstList;
					mFirstList = new ArrayAdapter<String>(
							DisplayMainFormActivity.this,
							R.layout.myspinner_dropdown, listStr);

					list.setAdapter(mFirstList);

					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position == 0) {

								Intent intent = new Intent();
								intent.setClass(
										DisplayMainFormActivity.this,
										FileSystem.class);
								intent.putExtras(b);
								showNotification = false;
								DisplayMainFormActivity.this.startActivityForResult(intent, 0);
							} else if (position == 1) {
								MybButton.setText("添加文件");
							}
						}
					});
				}
			}
		});

		SaveSubmitData testData = new SaveSubmitData();
		testData.SetNum(subnum++);
		testData.SetSubName(ShowName);
		testData.SetThisView(MybButton);
		testData.SetUsedReplacer(UsedReplacer, ReplacerName);
		testData.SetNameType(type);
		testData.setIsNull(CutOffInput);
		testData.setTitle(HideAndShowData);
		Submit.add(testData);

		return MybButton;
	}

	/**
	 * Video field: tapping starts VideoActivity with this field's subnum; unlike the file fields,
	 * the bundle carries no mode value.
	 */
	public View addButtonView(String SubName, String ShowName,String type, boolean UsedReplacer, String ReplacerName, String CutOffInput, String HideAndShowData) {
		final Button MybButton = new Button(this);

		MybButton.setText("录制视频");
		MyApp.SetButton(subnum + "", MybButton);
		MybButton.setBackgroundResource(R.drawable.white_nom_bg);
		MybButton.setMinimumHeight(45);

		final Bundle b = new Bundle();

		b.putString("subnum", subnum + "");

		MybButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DisplayMainFormActivity.this,
						VideoActivity.class);
				intent.putExtras(b);
				showNotification = false;
				DisplayMainFormActivity.this.startActivityForResult(intent, 0);
			}
		});

		SaveSubmitData testData = new SaveSubmitData();

		testData.SetNum(subnum++);
		testData.SetSubName(ShowName);
		testData.SetThisView(MybButton);
		testData.SetUsedReplacer(UsedReplacer, ReplacerName);
		testData.SetNameType(type);
		testData.setIsNull(CutOffInput);
		testData.setTitle(HideAndShowData);
		Submit.add(testData);

		return MybButton;
	}

	/**
	 * A "date" type (any letter case) starts with MyTools.GetNowTime() and opens a date picker;
	 * any other type uses GetNowTime(true) and a time picker. The chosen value is written back
	 * into the button, and the button is the view registered for submission.
	 */
	public View addButtonSetTime(String SubName, String ShowName,final String type, boolean UsedReplacer, String ReplacerName, String CutOffInput, String HideAndShowData) {
		final Button MybButton= new Button(this);
		if (type.toLowerCase().equals("date"))
			MybButton.setText(MyTools.GetNowTime());
		else
			MybButton.setText(MyTools.GetNowTime(true));
		MybButton.setBackgroundResource(R.drawable.white_nom_bg);
		MybButton.setMinimumHeight(45);

		MybButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseTime mChooseTime = new ChooseTime(
						DisplayMainFormActivity.this,
						type.toLowerCase().equals("date"));
				mChooseTime.SetTime(MybButton.getText().toString());
				mChooseTime
				.setOnChooseTimeHandle(new ChooseTime.OnChooseTimeHandle() {

					@Override
					public void OnComeBackTime(String time) {
						MybButton.setText(time);
					}

				});
				mChooseTime.show();
			}
		});

		SaveSubmitData testData = new SaveSubmitData();

		testData.SetNum(subnum++);
		testData.SetSubName(ShowName);
		testData.SetThisView(MybButton);
		testData.SetUsedReplacer(UsedReplacer, ReplacerName);
		testData.SetNameType(type);
		testData.setIsNull(CutOffInput);
		testData.setTitle(HideAndShowData);
		Submit.add(testData);

		return MybButton;
	}


	// field name used in the file name of the next captured photo
	String imageName = "";


	/**
	 * Underlined, read-only text registered for submission with its name, type and replacer only,
	 * without the null-check or title settings the input fields get.
	 */
	public View addfieldTransform(String SubMitString, String SubName, String SubNameType, boolean UsedReplacer, String ReplacerName) {
		TextView MybButton = new TextView(this);

		MybButton.setText(Html.fromHtml("<u>" + SubMitString + "</u>"));
		MybButton.setTextSize(23);

		final SaveSubmitData testData = new SaveSubmitData();

		testData.SetNum(subnum++);
		testData.SetSubName(SubName);
		testData.SetThisView(MybButton);
		testData.SetUsedReplacer(UsedReplacer, ReplacerName);
		testData.SetNameType(SubNameType);
		Submit.add(testData);
		return MybButton;
	}





	/**
	 * The dialog's camera action writes the photo to "k<offline image count>_<imageName>_f<camera
	 * image count>.jpg" in the app folder on external storage and uses request code 10000.
	 * onActivityResult builds the name again from the same counts, so those counts must not change
	 * while the camera is open.
	 */
	private void openCameraDialog() {

		mCameraDialog = new CameraDialog(this);
		mCameraDialog.setOnCameraListener(new CameraDialog.CameraListener() {

			@Override
			public void OnCliskCamera() {
				

				String sdcardPath=MyTools.GetSdcardPath();
				System.out.println(">>>>>>>>>"+sdcardPath);
				if (sdcardPath == null) {
					Toast.makeText(DisplayMainFormActivity.this, "存储卡不存在，不能进行该操作",Toast.LENGTH_LONG).show();
				} else {
					MyTools.bIfExistRingtoneFolder();
					Intent cameraintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					DisplayMainFormActivity.this.showNotification = false;
					cameraintent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(sdcardPath
									+ "/redyd", "k"
									+ MyApp.offline_Camer_Image_List.size()
									+ "_"
									+ imageName
									+ "_f"
									+ MyApp.GetCamer_Iamge().size()
									+ ".jpg")));
					DisplayMainFormActivity.this.startActivityForResult(cameraintent, 10000);
				}
			}
		});

		mCameraDialog.Show();
	}

	/**
	 * Same capture as the camera dialog, but with request code 1001, whose result goes into the
	 * image grid.
	 */
	private void launchImageCapture() {
		
	
		String sdcardPath = MyTools.GetSdcardPath();
		System.out.println(">>>>>>>>>"+sdcardPath);
		if (sdcardPath == null) {
			Toast.makeText(DisplayMainFormActivity.this, "存储卡不存在，不能进行该操作",Toast.LENGTH_LONG).show();
		} else {
			MyTools.bIfExistRingtoneFolder();
			
			Intent cameraintent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			this.showNotification = false;
			cameraintent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(sdcardPath
							+ "/redyd", "k"
							+ MyApp.offline_Camer_Image_List.size()
							+ "_"
							+ imageName
							+ "_f"
							+ MyApp.GetCamer_Iamge().size()
							+ ".jpg")));
			startActivityForResult(cameraintent, 1001);
		}
	}








	/**
	 * Request codes: 1 for scanner and sub-page returns, 274 for a dialog thumbnail, 1001 for a
	 * grid photo, 10000 for a dialog photo and 10009 for a select window. resultCode is not
	 * checked, so a cancelled launch is handled like a successful one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;

		switch (requestCode) {
		case 1:
			// Code 1 is shared: any data is taken as a scan result, while a return with no data
			// clears the titles and reloads the whole list.
			if (data != null){
				String Message = data.getStringExtra("SCAN_RESULT_ALL");
				Button MybButton = MyApp.GetButton(ScanNum+"");
				if (MybButton != null) {
					MybButton.setText(Message);
				}else {
					System.out.println("=====================");
				}
			}else {
				mDispTitle.clear();
				LoadingScreenOk(true);

				LoadData();
			}
			break;
		case 274:
			try {
				// A null data intent makes getExtras throw, and the catch only logs a message.
				bundle = data.getExtras();
				if (bundle != null) {
					mCameraDialog.RefreshCameraDialog((Bitmap) bundle.get("data"));
				}
			} catch (Exception e) {
				System.out.println("照片出错！！");
			}
			break;
		case 1001:
			// Builds the same file name launchImageCapture wrote and reads it through ResizeBitmap
			// with the value 320.
			Bitmap bi = MyTools.ResizeBitmap(
					MyTools.GetRennoniaMoblie(
							MyTools.GetSdcardPath()
							+ "/redyd/k"
							+ MyApp.offline_Camer_Image_List.size()
							+ "_"
							+ imageName
							+ "_f"
							+ MyApp.GetCamer_Iamge().size()
							+ ".jpg"), 320);

			if (bi != null && mCameraDialog != null) {
				System.out.println(bi.getHeight());
				System.out.println(bi.getWidth());

				mCameraDialog.RefreshCameraDialog(bi);
				// Keeps the camera cell last: [camera] becomes [thumbnail, camera], with the
				// thumbnail decoded at 150×150.
				imageBitmaps.remove(imageBitmaps.size()-1);

				imageBitmaps.add(MyTools.decodeResource(bi, 150, 150));

				imageBitmaps.add(cameraIcon);
				refreshImageGrid();
			}
			// Deletes the file whose _f suffix is one less than the current camera image count;
			// with a count of 3 that is "_f2".
			File f = new File(
					MyTools.GetSdcardPath()
					+ "/redyd/k"
					+ MyApp.offline_Camer_Image_List.size()
					+ "_"
					+ imageName
					+ "_f"
					+ (MyApp.GetCamer_Iamge().size() - 1)
					+ ".jpg");
			if (f.exists()) {
				f.delete();
			}
			break;
		case 10000:
			Bitmap bitmap = MyTools.ResizeBitmap(
					MyTools.GetRennoniaMoblie(
							MyTools.GetSdcardPath()
							+ "/redyd/k"
							+ MyApp.offline_Camer_Image_List.size()
							+ "_"
							+ imageName
							+ "_f"
							+ MyApp.GetCamer_Iamge().size()
							+ ".jpg"), 320);

			if (bitmap != null && mCameraDialog != null) {
				System.out.println(bitmap.getHeight());
				System.out.println(bitmap.getWidth());

				mCameraDialog.RefreshCameraDialog(bitmap);
			}
			File f1 = new File(
					MyTools.GetSdcardPath()
					+ "/redyd/k"
					+ MyApp.offline_Camer_Image_List.size()
					+ "_"
					+ imageName
					+ "_f"
					+ (MyApp.GetCamer_Iamge().size() - 1)
					+ ".jpg");
			if (f1.exists()) {
				f1.delete();
			}
			break;
		case 10009:
			if (data != null){
				String Message = data.getStringExtra("SelectWindowText");
				// selectWindow was stored by the window's click listener just before launch, so
				// the text goes to the window that was tapped.
				selectWindow.setText(Message);
			}
			break;
		}
	}



	/**
	 * Text input tagged with its submit name. A type starting with "int" gives a single-line field
	 * that accepts only digits and "." on the phone keypad; "multi" gives at least five lines; any
	 * other type is single-line.
	 */
	public View addEditText(int WhoLastActivity,String InviteShowContent, String SubName, final String ShowName, boolean UsedReplacer, String ReplacerName, String CutOffInput, String HideAndShowData) {

		final EditText MybButton = new EditText(this);
		MybButton.setTag(SubName);
		MybButton.setBackgroundResource(R.drawable.input);
		MybButton.setText(InviteShowContent);

		if (ShowName.toLowerCase().startsWith("int")) {
			MybButton.setMinLines(1);
			MybButton.setMaxLines(1);
			MybButton.setKeyListener(new NumberKeyListener() {

				@Override
				protected char[] getAcceptedChars() {
					// No minus sign is accepted, so negative numbers cannot be typed, and more
					// than one "." is still allowed.
					char[] numberChars = { '1', '2', '3', '4', '5', '6',
							'7', '8', '9', '0', '.' };
					return numberChars;
				}

				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_PHONE;
				}
			});

			MybButton.setHeight(45);
		} else if (ShowName.toLowerCase().startsWith("multi")) {
			MybButton.setMinLines(5);
		} else {
			MybButton.setMinLines(1);
			MybButton.setMaxLines(1);
			MybButton.setHeight(45);
		}

		SaveSubmitData testData = new SaveSubmitData();

		testData.SetNum(subnum++);
		testData.SetSubName(SubName);
		testData.SetThisView(MybButton);
		testData.SetUsedReplacer(UsedReplacer, ReplacerName);
		testData.SetNameType(ShowName);
		testData.setIsNull(CutOffInput);
		testData.setTitle(HideAndShowData);
		Submit.add(testData);

		return MybButton;

	}





	/**
	 * Drop-down filled in list order from commit, using the standard item layout for the closed
	 * state and the app's layout for the open list.
	 */
	public View addSpinner(List<String> commit,String SubName, String ShowName, boolean UsedReplacer, String ReplacerName, String CutOffInput) {
		final ArrayAdapter<String> mFirstList;
		final Spinner mySpinner = new Spinner(this);
		mySpinner.setMinimumHeight(45);
		mySpinner.setBackgroundResource(R.drawable.select);
		mFirstList = buildFirstList(commit,android.R.layout.simple_spinner_item);
		mFirstList
		.setDropDownViewResource(R.layout.myspinner_dropdown);
		mySpinner.setAdapter(mFirstList);

		SaveSubmitData testData = new SaveSubmitData();
		testData.SetNum(subnum++);
		testData.SetSubName(SubName);
		testData.SetThisView(mySpinner);
		testData.SetUsedReplacer(UsedReplacer, ReplacerName);
		testData.SetNameType(ShowName);
		testData.setIsNull(CutOffInput);
		Submit.add(testData);


		return mySpinner;
	}

	public View addCheckBox(List<String> commit, String SubName, String ShowName, boolean UsedReplacer, String ReplacerName, String CutOffInput) {
		// Only the exact type "checkbox" (any letter case) gets the multi-choice spinner, whose
		// inner view is what gets registered.
		if (ShowName.toLowerCase().equals("checkbox")) {
			MultichoiceSpinner multichoiceSpinner = new MultichoiceSpinner(this);
			multichoiceSpinner.setBackgroundResource(R.drawable.select);
			multichoiceSpinner.setListItem(commit);

			SaveSubmitData testData = new SaveSubmitData();
			testData.SetNum(subnum++);
			testData.SetSubName(SubName);
			testData.SetThisView(multichoiceSpinner.getView());
			testData.SetUsedReplacer(UsedReplacer, ReplacerName);
			testData.SetNameType(ShowName);
			testData.setIsNull(CutOffInput);
			Submit.add(testData);
			return multichoiceSpinner.getView();
		}
		// a type ending in "_s" is single choice
		CheckBoxDisplay cbd = new CheckBoxDisplay(this,ShowName.toLowerCase().endsWith("_s") ? 0 : 1);
		cbd.setChooseItems(commit);
		cbd.notifyDataSetChanged();

		SaveSubmitData testData = new SaveSubmitData();
		testData.SetNum(subnum++);
		testData.SetSubName(SubName);
		testData.SetThisView(cbd);
		testData.SetUsedReplacer(UsedReplacer, ReplacerName);
		testData.SetNameType(ShowName);
		testData.setIsNull(CutOffInput);
		Submit.add(testData);
		return cbd;
	}

	/**
	 * Pop-up multi-choice field; no items are set here, and its inner view is what gets
	 * registered.
	 */
	public View addPop(String SubName, String ShowName, boolean UsedReplacer, String ReplacerName, String CutOffInput) {
		MultichoicePop mc = new MultichoicePop(this);
		mc.setBackgroundResource(R.drawable.select);

		SaveSubmitData testData = new SaveSubmitData();
		testData.SetNum(subnum++);
		testData.SetSubName(SubName);
		testData.SetThisView(mc.getView());
		testData.SetUsedReplacer(UsedReplacer, ReplacerName);
		testData.SetNameType(ShowName);
		testData.setIsNull(CutOffInput);
		Submit.add(testData);
		return mc.getView();
	}

	/**
	 * The linked button is looked up once, by LinkView code, when the field is built. Tapping
	 * stores this window for the 10009 result and opens the select page for that button's form.
	 * The window itself is returned, while its inner view is the one registered.
	 */
	public View addSelectWindows(String SelectWindowsName, String SelectWindowsType,boolean UsedReplacer, String LinkView, String CutOffOutput) {
		SQLite sqLite = new SQLite(this);
		final CreateButton createButton = sqLite.GetDisPlayButton("where mCode ='" + LinkView + "'");
		final SelectWindow window = new SelectWindow(this);
		window.setOnSelectWindowListener(new SelectWindow.SelectWindowListener() {
			@Override
			public void onClick(View view) {
				selectWindow = window;
				showNotification = false;

				Bundle b = new Bundle();
				b.putString("Title", createButton.getButtonName());
				b.putString("formName", createButton.getGoName());
				b.putString("showType", createButton.getGoType());
				b.putString("MenuConds", "");
				b.putString("Conditions", "");
				b.putBoolean("OnlyCloseThisPage", true);
				Intent intent = new Intent();
				intent.setClass(DisplayMainFormActivity.this,DisplayFromSelectWindows.class);

				intent.putExtras(b);
				startActivityForResult(intent, 10009);
			}
		});

		SaveSubmitData testData = new SaveSubmitData();
		testData.SetNum(subnum++);
		testData.SetSubName(SelectWindowsName);
		testData.SetThisView(window.getView());
		testData.SetNameType(SelectWindowsType);
		testData.setIsNull(CutOffOutput);
		Submit.add(testData);
		return window;
	}

	public View addTextViewUnderline(String SubName, final String HideAndShowData, List<DefineFields> list) {
		TextView MybButton = new TextView(this);
		MybButton.setAutoLinkMask(Linkify.WEB_URLS);

		MybButton.setText(Html.fromHtml("<u>"+SubName+"</u>"));
		MybButton.setPadding(10, 0, 0, 0);
		MybButton.setTextSize(18);
		MybButton.setTextColor(Color.BLACK);

		// Empty text or the exact value "true" leaves plain black text with no action. One code is
		// used directly; with two codes, the second is used if the first is "true", otherwise the
		// first; three or more also return plain text. For example, "true,B1" gives "B1".
		if (HideAndShowData != null && !TextUtils.isEmpty(HideAndShowData) && !HideAndShowData.toLowerCase().equals("true")) {
			String buttonCodes[] = TextUtils.split(HideAndShowData, ",");
			String buttonCode = "";

			int length = buttonCodes.length;
			if (length == 1) {
				buttonCode = buttonCodes[0];
			}else if (length == 2) {
				if (buttonCodes[0].toLowerCase().equals("true")) {
					buttonCode = buttonCodes[1];
				}else{
					buttonCode = buttonCodes[0];
				}
			}else {
				return MybButton;
			}

			MybButton.setTextColor(Color.RED);
			SQLite sqLite = new SQLite(this);
			final CreateButton createButton = sqLite.GetDisPlayButton("where mCode ='" + buttonCode + "'");

			MybButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (createButton != null) {
						// Rebuilds the forwarded pairs from this button's conditions on each tap,
						// so values from an earlier tap are not carried over.
						CustomButtonContent.clear();
						SetCustomButtonContent(createButton.getConditions());
						Bundle b = new Bundle();
						b.putString("Title", createButton.getButtonName());
						b.putString("formName", createButton.getGoName());
						b.putString("showType", createButton.getGoType());
						b.putString("MenuConds", "");
						b.putString("Conditions", "");
						b.putBoolean("OnlyCloseThisPage", true);
						b.putStringArrayList("CustomButtonContent",CustomButtonContent);
						Intent intent = new Intent();
						if (createButton.getGoType().equals("newForm")) {
							intent.setClass(DisplayMainFormActivity.this,DisplayFormNewActivity.class);
						} else if (createButton.getGoType().toLowerCase().startsWith("searchform")) {
							intent.setClass(DisplayMainFormActivity.this,DisplayFormSearchActivity.class);
						} else {
							intent.setClass(DisplayMainFormActivity.this,DisplayFormListActivity.class);
						}
						intent.putExtras(b);

						showNotification = false;
						DisplayMainFormActivity.this.startActivityForResult(intent, 1);
					}
				}
			});
		}

		return MybButton;

	}


	// true: call the number, false: send a message
	boolean callChosen = true;
	/**
	 * Phone field: the number is shown underlined, and when HideAndShowData passes the same code
	 * parsing as addTextViewUnderline, tapping lets the user choose between calling and messaging
	 * SubName.
	 */
	public View addTele(final String SubName, final String HideAndShowData, List<DefineFields> list) {
		TextView MybButton = new TextView(this);
		MybButton.setAutoLinkMask(Linkify.WEB_URLS);

		MybButton.setText(Html.fromHtml("<u>"+SubName+"</u>"));
		MybButton.setPadding(10, 0, 0, 0);
		MybButton.setTextSize(18);
		MybButton.setTextColor(Color.BLACK);

		if (HideAndShowData != null && !TextUtils.isEmpty(HideAndShowData) && !HideAndShowData.toLowerCase().equals("true")) {
			String buttonCodes[] = TextUtils.split(HideAndShowData, ",");
			String buttonCode = "";

			int length = buttonCodes.length;
			if (length == 1) {
				buttonCode = buttonCodes[0];
			}else if (length == 2) {
				if (buttonCodes[0].toLowerCase().equals("true")) {
					buttonCode = buttonCodes[1];
				}else{
					buttonCode = buttonCodes[0];
				}
			}else {
				return MybButton;
			}

			MybButton.setTextColor(Color.RED);
			SQLite sqLite = new SQLite(this);
			sqLite.GetDisPlayButton("where mCode ='" + buttonCode + "'");

			MybButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Reset on every tap because the dialog preselects the first choice, while the
					// flag keeps its value between dialogs.
					callChosen = true;
					new AlertDialog.Builder(DisplayMainFormActivity.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(new String[]{"打电话","发信息"},
							0,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							switch (which) {
							case 0:
								callChosen = true;
								break;
							default:
								callChosen = false;
								break;
							}
						}
					}).setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {

							if (callChosen) {
								Intent intent = new Intent();
								// Starts a direct call to tel:SubName; the messaging branch opens
								// smsto:SubName with an empty body.
								intent.setAction("android.intent.action.CALL");
								intent.setData(Uri.parse("tel:" + SubName));

								DisplayMainFormActivity.this.startActivityForResult(intent, 12);
							} else {
								Uri uri = Uri.parse("smsto:" + SubName);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);

								intent.putExtra("sms_body", "");
								DisplayMainFormActivity.this.startActivity(intent);
							}
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
				}

			});
		}

		return MybButton;

	}

	/**
	 * Adapter over the given list and item layout, used by addSpinner.
	 */
	public ArrayAdapter<String> buildFirstList(List<String> temp, int simpleSpinnerItem) {
		return new ArrayAdapter<String>(DisplayMainFormActivity.this, simpleSpinnerItem, temp);
	}








	

	/**
	 * Deletes the file at the given path if it exists; a missing file is ignored.
	 */
	public void DeleteTheAttachment(String CacheFile){
		File f = new File(CacheFile);
		if (f.exists())
			f.delete();
	}


	/**
	 * Passes the user id, form name, record id, show type and the registered fields in Submit, in
	 * subnum order, to SubmitData along with this activity, then starts the submission.
	 */
	public void Submit(){
		SubmitData submitData=new SubmitData(this);
		submitData.SetBackClass(this);
		submitData.SetSubUrl(submitUrl);
		submitData.SetUserid(MyApp.getUserID());
		submitData.SetFormName(formName);
		submitData.SetID(id);
		submitData.SetShowType(showType);
		submitData.SetSubData(Submit);
		submitData.SubMitData();
	}

	/**
	 * Leaves for the main menu regardless of OnlyCloseThisPage, and suppresses the stop
	 * notification first.
	 */
	public void ComeBack() {
		showNotification = false;
		Intent intent = new Intent();
		intent.setClass(DisplayMainFormActivity.this, MainMenuAct.class);
		startActivity(intent);
		finish();
	}

}
