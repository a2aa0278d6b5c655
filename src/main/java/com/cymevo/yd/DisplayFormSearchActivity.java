/*
 * Builds a search form from the first form's field definitions, sends the entered conditions to
 * the server as "&name=value" parameters with a 20-row page range, and lists the matching records
 * page by page. InitIsSearchForm sets up the views. GetSearchConditionsFields then either builds
 * input views or, when only fixed "notext" conditions exist, submits at once.
 * SubmitSearchConditions collects the values into searchParams. Its callback hands the XML reply
 * to GetAllCount, which reads the total, advances pageStart and starts LoadSearchResultTask to
 * append rows to fieldsValue for the adapter. The scroll listener and the footer tap share
 * pageStart, canLoadMore and the footer's child visibility to request later pages.
 */
package com.cymevo.yd;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DisPlayContent;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.location.GetLocations;
import com.rennonia.base.location.OnGetLocationListener;
import com.rennonia.base.service.BasicDataServices;
import com.rennonia.base.service.SubmitSearchData;
import com.rennonia.base.viewitems.ItemsHandler;
import com.rennonia.base.viewitems.LoadingDialog;
import com.rennonia.base.viewitems.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayFormSearchActivity extends DisplayMainFormActivity
{
	LinearLayout bodyLayout;
	private ScrollView scrollView;
	private Context context;
	private View footerView;
	private SearchFormListAdapter adapter;
	/**
	 * Reset to true on every submission and set false once an empty reply arrives after AllCount
	 * rows are already loaded; the scroll listener only reveals the footer while it is true.
	 */
	private boolean canLoadMore = true;
	private List<DefineFields> defineFields;
	/**
	 * Column names from the first form's comma-separated list-field setting; buildListTitle joins
	 * their values into each row's title.
	 */
	private String[] listFields = null;
	/**
	 * fieldViews, fieldNames and fieldTypes are keyed by field name and filled by buildDetailSql;
	 * SubmitSearchConditions walks fieldNames in order to look up the other two.
	 */
	private HashMap<String, View> fieldViews = new HashMap<String, View>();
	private List<String> fieldNames = new ArrayList<String>();
	private HashMap<String, String> fieldTypes = new HashMap<String, String>();
	private ItemsHandler itemsHandler;
	/**
	 * Query fragments, each "&name=value", with the page range appended last; callers replace the
	 * list before each new submission so old values and ranges do not pile up.
	 */
	private List<String> searchParams = new ArrayList<String>();
	/**
	 * One-based first row of the next page; for example it starts at 1 and sends "&page=1,20",
	 * then becomes 21 after a successful reply, so the next request sends "&page=21,40".
	 */
	private int pageStart = 1;
	private GetLocations locator;
	private boolean locationGot = false;
	private double latitude, longitude;
	private String address;
	private LoadingDialog loadingDialog;
	/**
	 * Total row count taken from the reply's pagecount element, compared with the loaded count to
	 * decide when paging ends.
	 */
	public int AllCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApp.putString("SubMitOK", "");
		MyApp.DeleteActivity.add(this);
		// Kept for ItemsHandler.init and for the data replacer used when building list titles.
		context = this;
	}

	@Override
	public void InitIsSearchForm()
	{
		if (mDefineFieldss != null)
		{
			InitItemsHandler();
			scrollView = (ScrollView) findViewById(R.id.bodyScrollView);
			scrollView.setVisibility(View.VISIBLE);
			bodyLayout = (LinearLayout) findViewById(R.id.bodyVG);
			bodyLayout.setBackgroundResource(R.drawable.white_searchform_bg);
			// Only the first form's field definitions drive the search inputs and the list titles.
			defineFields = mDefineFieldss.get(0);
			listFields = TextUtils
					.split(mDefineForms.get(0).getListFields(), ",");
			// GetSearchConditionsFields may submit at once and hide the form, so scrollView and
			// itemsHandler must already be set above.
			GetSearchConditionsFields();
			initViews();
			myListView.addFooterView(footerView);
			myListView.setOnScrollListener(new OnScrollListener());
			myListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// Positions at or past fieldsValue.size() belong to the footer row, so taps
					// there do not open a record.
					if (position < fieldsValue.size())
					{
						// The record's form number selects the matching entry in formNames,
						// mDefineForms and mDefineFieldss for the detail screen.
						int i = fieldsValue.get(position).getFormNameNum();
						Intent BackIntent = new Intent();
						BackIntent.setClass(DisplayFormSearchActivity.this,
								DispalyFormContextActivity.class);
						DisPlayContent mDisPlayContent = new DisPlayContent();
						mDisPlayContent.setTitle(Title);
						mDisPlayContent.setFormName(formNames[i]);
						mDisPlayContent.setShowType(showType);
						mDisPlayContent.setMenuConds(MenuConds);
						mDisPlayContent.setOnlyCloseThisPage(OnlyCloseThisPage);
						mDisPlayContent.setmDefineForm(mDefineForms.get(i));
						mDisPlayContent
								.setDefineFields(mDefineFieldss.get(i));
						mDisPlayContent.setData_Value(fieldsValue.get(position));

						BackIntent.putExtra("mDisPlayContent", mDisPlayContent);

						showNotification = false;
						startActivity(BackIntent);
					}
				}
			});
		}
	}

	/**
	 * Fields whose show type contains "searchform" are search conditions. A "notext" type adds its
	 * fixed value from GetCustomButtonContent straight to searchParams. Any other type means the
	 * user must fill in a form. With no searchform fields at all, searchParams stays empty, so
	 * SubmitSearchConditions shows a toast and returns false.
	 */
	public void GetSearchConditionsFields()
	{
		boolean FoundSearchConditionsField = false;
		for (DefineFields field : defineFields)
		{
			String showType = field.getShowType().toLowerCase();
			String valueType = field.getType().toLowerCase();
			if (showType.indexOf("searchform") != -1)
			{
				if (valueType.equals("notext"))
				{ // 自定义按钮的查询条件
					String fieldName = field.getName();
					String defaultValue = GetCustomButtonContent(fieldName);
					searchParams.add("&" + fieldName + "=" + defaultValue);
				}
				else
					FoundSearchConditionsField = true;
			}
		}
		if (FoundSearchConditionsField)
			buildDetailSql();
		else
		{
			if (SubmitSearchConditions())
			{
				// A fresh result list makes LoadSearchResultTask.onPreExecute install a new
				// adapter, because the size is zero.
				fieldsValue = new ArrayList<SaveDatafieldsValue>();
				scrollView.setVisibility(View.GONE);
				myListView.setVisibility(View.VISIBLE);
			}
			else
				mTopToolBar.closeLoadImage();
		}

	}

	public void InitItemsHandler()
	{
		itemsHandler = ItemsHandler.getInstance();
		itemsHandler.init(context);

		itemsHandler
				.setOnSearchfooterViewHandle(new ItemsHandler.OnSearchfooterViewHandle()
				{
					@Override
					public void OnClick(int buttonNumber)
					{
						// Button 0 runs the search; button 1 leaves the screen.
						switch (buttonNumber)
						{
						case 0: // 查询
							// Values are re-read from the views. "notext" fields also have views,
							// because buildDetailSql gives any type ending in "text" an edit box.
							searchParams = new ArrayList<String>();
							if (SubmitSearchConditions())
							{
								fieldsValue = new ArrayList<SaveDatafieldsValue>();
								scrollView.setVisibility(View.GONE);
								myListView.setVisibility(View.VISIBLE);
							}
							else
								mTopToolBar.closeLoadImage();
							break;
						case 1: // 返回
							ComeBack();
							break;
						}
					}
				});
	}

	private void initViews()
	{

		// The footer's two children are toggled: child 1 visible marks a page request in flight,
		// and child 0 is shown otherwise.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.more_search_footerview, null);
		RelativeLayout footView = (RelativeLayout) footerView
				.findViewById(R.id.more_property);
		footView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Acts only while child 1 is hidden, so repeated taps during a load do not send
				// duplicate requests.
				if (((RelativeLayout) footerView).getChildAt(1).getVisibility() == View.GONE)
				{
					((RelativeLayout) footerView).getChildAt(0).setVisibility(
							View.GONE);
					((RelativeLayout) footerView).getChildAt(1).setVisibility(
							View.VISIBLE);
					// pageStart is not reset here, so this submission asks for the next page with
					// the same conditions.
					searchParams = new ArrayList<String>();
					// With no form fields, SubmitSearchConditions has no views to read, so the
					// fixed conditions must be re-added or the request would be empty.
					if (fieldNames.isEmpty())
						addFixedConditions();
					// On failure the footer goes back to its idle state so the user can tap again.
					if (!SubmitSearchConditions())
					{
						mTopToolBar.closeLoadImage();
						((RelativeLayout) footerView).getChildAt(1).setVisibility(
								View.GONE);
						((RelativeLayout) footerView).getChildAt(0).setVisibility(
								View.VISIBLE);
					}
				}
			}
		});
		// Hidden until the scroll listener reveals it at the bottom of a full page.
		footerView.setVisibility(View.GONE);

	}

	private void addFixedConditions()
	{
		for (DefineFields field : defineFields)
		{
			if (field.getShowType().toLowerCase().indexOf("searchform") != -1
					&& field.getType().toLowerCase().equals("notext"))
			{
				String fieldName = field.getName();
				searchParams.add("&" + fieldName + "="
						+ GetCustomButtonContent(fieldName));
			}
		}
	}

	private void buildDetailSql()
	{
		itemsHandler.InitSearchTopView(bodyLayout, "查询条件");

		fieldNames = new ArrayList<String>();
		fieldTypes = new HashMap<String, String>();
		// Counts select fields so that each SpinnerView gets its own index, 0, 1, 2 and so on.
		int spinnerId = 0;
		NewFormView = new ArrayList<>();

		for (DefineFields field : defineFields)
		{
			String showType = field.getShowType().toLowerCase();
			if (showType.indexOf("searchform") != -1)
			{
				String fieldName = field.getName();
				String fieldValueType = field.getType();
				fieldNames.add(fieldName);
				String defaultValue = GetCustomButtonContent(fieldName);
				fieldTypes.put(fieldName, fieldValueType);
				View view = null;
				// The text, date and time checks use lower-cased suffixes, while "select" and
				// "tcode" must match exactly. A field of any other type is still recorded in
				// fieldNames and fieldTypes but gets no view, so SubmitSearchConditions skips it.
				if (fieldValueType.toLowerCase().endsWith("text"))
				{
					view = itemsHandler.EditTextView(fieldName, bodyLayout,
							field.getTitle(), defaultValue);
					fieldViews.put(fieldName, view);
				}
				else if (fieldValueType.toLowerCase().endsWith("date")
						|| fieldValueType.toLowerCase().endsWith("time"))
				{
					view = itemsHandler.TimeView(fieldName, field.getTitle(),
							bodyLayout, fieldValueType, defaultValue);
					fieldViews.put(fieldName, view);
				}
				else if (fieldValueType.equals("select"))
				{
					String dataSource = field.getDataSource();
					view = itemsHandler.SpinnerView(fieldName, bodyLayout,
							field.getTitle(), dataSource, spinnerId,
							defaultValue);
					fieldViews.put(fieldName, view);
					spinnerId += 1;
				}
				else if (fieldValueType.equals("tcode"))
				{
					view = itemsHandler.addButtonScan("", fieldName,
							fieldValueType, false, "", "NULL", field.getTitle(),
							this, bodyLayout);
					fieldViews.put(fieldName, view);
				}
			}
		}

		// Clicks on these footer buttons arrive through the handler set in InitItemsHandler.
		itemsHandler.InitSearchButtonfooterView(bodyLayout, "查询");
	}

	@Override
	public void InitPopupMenu()
	{
		// Titles and icons pair up by index, so both arrays must keep the same length and order.
		String[] title_strings = { "网络设置", "帮助更新", "系统设置", "查询", "重新登录",
				"退出程序" };
		int[] icon = { R.drawable.login_net_setting_menu_icon,
				R.drawable.login_help_menu_icon, R.drawable.login_menu_setting,
				R.drawable.login_menu_search, R.drawable.login_menu_person_opt,
				R.drawable.login_exit_menu_icon };
		mPopupMenu = new PopupMenu(this, title_strings, icon);
	}

	/**
	 * Returns to the form: paging restarts at 1, the footer is re-added if the end of the results
	 * removed it, and an empty adapter replaces the old rows.
	 */
	@Override
	public void PopupMenu_SearchHandle(String SendKeyword)
	{
		scrollView.setVisibility(View.VISIBLE);
		pageStart = 1;
		if (myListView.getFooterViewsCount() == 0)
			myListView.addFooterView(footerView);
		adapter = new SearchFormListAdapter(this);
		myListView.setAdapter(adapter); // 设置配置器
		myListView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	@Override
	public void CheckBottomButton()
	{
		mButtomToolBarType();
		UsedCustomButton = false;
		String[] button_string = Left_Right_ButtonName(BLB);
		if (button_string != null)
			mButtomToolBarType(button_string[0], button_string[1]);
	}

	/**
	 * Returns true only when a request was actually sent; callers then clear fieldsValue and
	 * switch to the list. On any false path the load image is closed here or by the caller.
	 */
	public boolean SubmitSearchConditions()
	{
		boolean SendMaessageOK = false;
		canLoadMore = true;
		String SearchStr = "";
		mTopToolBar.startLoadImage();
		for (int i = 0; i < fieldNames.size(); i++)
		{
			String fieldName = fieldNames.get(i);
			String fieldValueType = fieldTypes.get(fieldName);
			View findView = fieldViews.get(fieldName);
			// Hidden views are skipped, so their values are not sent.
			if (findView != null && findView.getVisibility() == View.VISIBLE)
			{
				SearchStr = itemsHandler.GetSearchData(findView, fieldValueType);

				if (!TextUtils.isEmpty(SearchStr))
				{
					// This marker from GetSearchData aborts the whole submission without sending
					// anything.
					if (SearchStr.equals("SUBMIT_SETTIME_ERROR"))
						return SendMaessageOK;
					else
						searchParams.add("&" + fieldName + "=" + SearchStr);
				}
			}
		}
		if (searchParams.isEmpty())
		{
			Toast.makeText(this, "请输入查询条件", Toast.LENGTH_SHORT).show();
			mTopToolBar.closeLoadImage();
		}
		else
		{ // 提交数据
			// The page range is inclusive and 20 rows wide, counted from pageStart.
			searchParams.add("&page=" + pageStart + "," + (pageStart + 20 - 1));
			SubmitSearchData mSubmitSearchData = new SubmitSearchData(this);
			mSubmitSearchData.SetWithDialog(false, "");
			mSubmitSearchData.SetFormParams(formName, MyApp.getUserID(), "",
					showType, searchParams);

			mSubmitSearchData
					.setOnSubmitSearchDataListener(new SubmitSearchData.SubmitSearchDataListener()
					{
						@Override
						public void OnComeBack(String xmlString)
						{
							// "GetXmlDataError" marks a failed request; the footer is reset so the
							// page can be retried.
							if (!xmlString.equals("GetXmlDataError"))
							{
								GetAllCount(xmlString);
							}
							else
							{
								sout("查询失败");
								mTopToolBar.closeLoadImage();
								Toast.makeText(DisplayFormSearchActivity.this,
										"查询数据失败", Toast.LENGTH_SHORT).show();
								((RelativeLayout) footerView).getChildAt(1)
										.setVisibility(View.GONE);
								((RelativeLayout) footerView).getChildAt(0)
										.setVisibility(View.VISIBLE);
							}
						}
					});
			mSubmitSearchData.SubMit();
			SendMaessageOK = true;
		}
		return SendMaessageOK;
	}

	/**
	 * Expects a reply such as "<pagecount>45</pagecount><formData ...>...". Both markers must be
	 * present, with pagecount first. The text before "</pagecount>" with "<pagecount>" removed
	 * gives "45", so AllCount is 45. Each success adds 20 to pageStart: 1 becomes 21 and shows "20
	 * / 45", then 41 shows "40 / 45", then 61 is capped to "45 / 45" and the footer is removed.
	 */
	public void GetAllCount(String xmlString)
	{
		int xmlStartPos = xmlString.indexOf("<formData");
		int AllCountPos = xmlString.indexOf("</pagecount>");
		if (!xmlString.equals("nodata:") && xmlStartPos != -1)
		{
			if (AllCountPos != -1 && AllCountPos < xmlStartPos)
			{ // 表示查询成功
				String AllCountstr = xmlString.substring(0, AllCountPos);
				// The reply is trimmed to start at the first record before it is passed to the
				// parser.
				xmlString = xmlString.substring(xmlStartPos,
						xmlString.length());
				AllCountstr = AllCountstr.replace("<pagecount>", "");
				try
				{
					AllCount = Integer.parseInt(AllCountstr);
				} catch (Exception e)
				{
					// A count that does not parse as an integer is treated as no data, and no
					// records are loaded.
					Toast.makeText(this, "没有查询到数据", Toast.LENGTH_SHORT).show();
					mTopToolBar.closeLoadImage();
					return;
				}

				if (LoadingTopTips.getVisibility() == View.VISIBLE)
					LoadingTopTips.setVisibility(View.GONE);
				LoadingTopTips.setVisibility(View.VISIBLE);

				System.out.println("共查询到" + AllCount + "条数据");

				pageStart += 20;
				int currentCount = pageStart - 1;
				if (currentCount >= AllCount)
				{
					currentCount = AllCount;
					if (footerView.getVisibility() == View.VISIBLE)
					{ // 当前页没有可读数据了，自动清除最后显示的footerView
						myListView.removeFooterView(footerView);
					}
				}
				LoadingTopTipsText.setText("共查询到" + currentCount + " / " + AllCount
						+ "条数据");
				// The count banner hides itself after 8000 ms.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						LoadingTopTips.setVisibility(View.GONE);
					}
				}, 8000);
				sout("查询成功");
				((RelativeLayout) footerView).getChildAt(1)
						.setVisibility(View.GONE);
				((RelativeLayout) footerView).getChildAt(0).setVisibility(
						View.VISIBLE);
				new LoadSearchResultTask().execute(xmlString);
			}
		}
		else
		{
			Toast.makeText(this, "没有查询到数据", Toast.LENGTH_SHORT).show();
			if (AllCount == fieldsValue.size())
			{
				canLoadMore = false;
				if (footerView.getVisibility() == View.VISIBLE)
				{ // 当前页没有可读数据了，自动清除最后显示的footerView
					myListView.removeFooterView(footerView);
				}
			}
			else
			{
				((RelativeLayout) footerView).getChildAt(1).setVisibility(
						View.GONE);
				((RelativeLayout) footerView).getChildAt(0).setVisibility(
						View.VISIBLE);
			}
			mTopToolBar.closeLoadImage();
		}
	}

	/**
	 * Location fetching starts only for a field whose type is exactly "Location" or "lonlat"
	 * (case-sensitive); otherwise the form is built here.
	 */
	public void CheckLocation()
	{
		boolean location = false;
		for (DefineFields field : defineFields)
		{ // 检查是否有类型为Location的字段
			if (field.getType().equals("Location")
					|| field.getType().equals("lonlat"))
			{
				location = true;
				break;
			}
		}
		if (!location)
			buildDetailSql();
		else
		{ // 有就先执行位置的获取
			loadingDialog = new LoadingDialog(this);
			loadingDialog.SetDisPlayMessage("获取地址信息中...");
			loadingDialog
					.setOnCancelLoadingDialog(new LoadingDialog.LoadingDialogCancelListener()
					{
						@Override
						public void CancelLoadingDialog()
						{
							loadingDialog.Cancel();
							System.out.println("Cancel——Dialog");
							System.gc();
						}
					});
			fetchCurrentLocation();
		}

	}

	/**
	 * 获取当前位置的经纬度及地址
	 */
	private void fetchCurrentLocation()
	{
		// At most one locator exists at a time; a new one is made only after the previous one was
		// closed and set to null.
		if (locator == null)
		{ // 使用基站和GPS获取定位信息
			locationGot = false;
			locator = new GetLocations(this);
			locator.BaseStationProvider(5 * 1000);
			locator.GpsProvider();
			locator.NetWorkProvider();
			locator.setOnGetLocationListener(new OnGetLocationListener()
			{
				@Override
				public void OnLocationUpdata(Location location)
				{
					if (location != null)
					{
						// A fix with a zero latitude or zero longitude is ignored and does not
						// close the locator.
						if (location.getLatitude() != 0
								&& location.getLongitude() != 0)
						{
							// Only the first valid fix is stored; locationGot blocks later ones.
							if (!locationGot && locator != null)
							{ // 先获取第一个定位数据
								locationGot = true;
								longitude = location.getLongitude();
								latitude = location.getLatitude();
								Bundle bd = location.getExtras();
								// The address comes from the fix's "address" extra and falls back
								// to "无" when missing or empty.
								if (bd == null)
									address = "无";
								else
								{
									address = bd.getString("address");
									if(address==null||TextUtils.isEmpty(address))
										address = "无";
								}
							}

							// After the first valid fix the locator is shut down and the dialog
							// dismissed, so later updates are not processed.
							if (locator != null)
							{
								locator.CloseGetLocations();
								locator = null;
								loadingDialog.Cancel();
							}
						}
					}
				}

				@Override
				public void OnClose()
				{
					if (locator != null)
					{
						locator.CloseGetLocations();
						locator = null;
					}
				}

				@Override
				public void OnAddressnOkListener(String str)
				{
				}
			});
		}
	}

	/**
	 * getCount returns Count rather than fieldsValue.size(). showResults sets Count right after
	 * appending, and a new adapter starts at 0, so rows appear only once a page is parsed.
	 */
	public class SearchFormListAdapter extends BaseAdapter
	{

		private LayoutInflater inflater;

		public int Count = 0;

		public SearchFormListAdapter(Context mContext)
		{
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount()
		{
			return Count;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2)
		{
			// Recycled rows reuse their holder from the tag instead of looking up the views again.
			ItemViewHolder holder = null;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.displaycontentbean_adpate,
						null);
				holder = new ItemViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.titleView.setTextSize(20f);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.item_time);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Only the title is shown; the time view is always hidden.
			holder.timeView.setVisibility(View.GONE);
			holder.titleView.setText(fieldsValue.get(position).getListTitle());

			return convertView;
		}

		private class ItemViewHolder
		{
			TextView titleView;
			TextView timeView;
		}
	}

	private class LoadSearchResultTask extends
			AsyncTask<String, String, String>
	{
		/**
		 * Filled on the background thread and merged into fieldsValue only in showResults on the
		 * UI thread, so the shared list is not changed during parsing.
		 */
		private final List<SaveDatafieldsValue> parsed = new ArrayList<SaveDatafieldsValue>();

		@Override
		protected String doInBackground(String... searchResult)
		{
			return parseResults(searchResult);
		}

		@Override
		protected void onPostExecute(String result)
		{
			showResults(result);
		}

		@Override
		protected void onPreExecute()
		{
			// An empty result list means a first page, which gets a fresh adapter with Count 0.
			if (fieldsValue.size() == 0)
			{
				adapter = new SearchFormListAdapter(DisplayFormSearchActivity.this);
				myListView.setAdapter(adapter); // 设置配置器
			}
			super.onPreExecute();
		}

		protected String parseResults(String... searchResults)
		{
			String xmlpull = searchResults[0];

			// TextUtils.split keeps the trailing piece after the last "</formData>", so the loop
			// skips the final element. For example "A</formData>B</formData>" gives ["A","B",""]
			// and parses A and B, each with the closing tag added back.
			String[] FormsData = TextUtils.split(xmlpull, "</formData>");
			System.out.println(">>" + FormsData.length);
			for (int i = 0; i < FormsData.length - 1; i++)
			{
				if (!TextUtils.isEmpty(FormsData[i]))
				{
					try
					{
						SaveDatafieldsValue fieldValue = new SaveDatafieldsValue();
						for (Map.Entry<String, String> entry : BasicDataServices
								.ParserXml_Data(FormsData[i]
														+ "</formData>", false, false).entrySet())
						{
							// Keys get a "_" prefix, which buildListTitle also uses when it reads
							// values.
							fieldValue.SetFieldValue("_" + entry.getKey(),
									entry.getValue());
						}
						// 获取列表标题（可支持数据替换）
						parsed.add(buildListTitle(fieldValue));
					} catch (Exception e)
					{
						// A record that fails to parse is dropped, and the rest of the page is
						// still kept.
						e.printStackTrace();
					}
				}
			}
			System.out.println(">>>>>>>>>>>" + parsed.size());
			return "";
		}

		protected void showResults(String result)
		{
			super.onPostExecute(result);
			mTopToolBar.closeLoadImage();
			LoadingListView = false;
			fieldsValue.addAll(parsed);
			adapter.Count = fieldsValue.size();
			adapter.notifyDataSetChanged();
		}

		public SaveDatafieldsValue buildListTitle(
				SaveDatafieldsValue saveDatafieldsValue)
		{
			// With no list fields, every row's title is the literal text "null".
			if (listFields == null)
			{
				saveDatafieldsValue.setListTitle("null");
			}
			else
			{
				String listTitleString = "";
				for (int i = 0; i < listFields.length; i++)
				{
					String fieldName = listFields[i];
					String fieldValue = saveDatafieldsValue
							.GetFieldValue("_" + fieldName);
					// 数据替换
					for (DefineFields field : defineFields)
					{
						// Matching uses contains, so the first definition whose name appears
						// inside the column name supplies the replacer, and the loop stops there.
						if (fieldName.contains(field.getName()))
						{
							String DataReplacer = field.getDataReplacer();
							if (!DataReplacer.equals(""))
								fieldValue = MyApp.getdataReplacer(context,
										DataReplacer, fieldValue, 1);
							break;
						}
					}
					// Each value is followed by a space; columns "a,b" with values "x" and "y"
					// give the title "x y ".
					listTitleString += fieldValue + " ";
				}
				saveDatafieldsValue.setListTitle(listTitleString);
			}
			return saveDatafieldsValue;
		}

	}

	/**
	 * 滚动监听类
	 */
	public class OnScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			/**
			 * SCROLL_STATE_FLING 滑动的时候 SCROLL_STATE_IDLE 停止滚动
			 * SCROLL_STATE_TOUCH_SCROLL 手指拖动着滑动(拿着上下移动的时候)
			 */
			switch (scrollState)
			{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				System.out.println(0);
				int lastVisiblePosition = view.getLastVisiblePosition();
				// The footer is shown only when scrolling stops on the last row, more than 19 rows
				// are present, and more rows may remain; the next page is requested only when the
				// footer is tapped.
				if (lastVisiblePosition == view.getCount() - 1
						&& view.getCount() > 19 && canLoadMore)
				{
					footerView.setVisibility(View.VISIBLE);
					((RelativeLayout) footerView).getChildAt(0)
							.setVisibility(View.VISIBLE);
					((RelativeLayout) footerView).getChildAt(1)
							.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{

		}
	}
}
