/*
 * Shows a paged list of form records as titles with a read or unread mark, on top of
 * DisplayMainFormActivity, whose fields, SQL pieces and loading flags it shares. Loaded rows
 * arrive through LoadingScreenOk, which copies mDispTitle into DispTitle and sets the adapter
 * count. Scrolling idle at the bottom, or running a search, calls GetData again. Tapping a row
 * either opens a content activity with a DisPlayContent bean, or copies the selected master row
 * and its child rows between databases and then starts DisplayFormNewActivity.
 */
package com.cymevo.yd;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.DisPlayContent;
import com.rennonia.base.bean.DisplayContentTitleBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SQLite;
import com.rennonia.base.viewitems.SearchHandle;

import java.util.ArrayList;
import java.util.List;

public class DisplayFormListActivity extends DisplayMainFormActivity {
	/**
	 * Created in InitForm; LoadingScreenOk and the click handler notify it after changing
	 * DispTitle.
	 */
	private MyAdapter adapter = null;
	/**
	 * Backing rows for the adapter, indexed by list position just like fieldsValue, so the two
	 * lists must stay aligned row for row.
	 */
	public List<DisplayContentTitleBean> DispTitle = new ArrayList<DisplayContentTitleBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.DeleteActivity.add(this);
		InitForm();
	}

	public void InitForm() {// 初始化表单
		adapter = new MyAdapter(DisplayFormListActivity.this, DispTitle);
		myListView.setVisibility(View.VISIBLE);
		// The divider is one 41st of the second value of getScreenSize(); for example 1230 gives
		// 30.
		myListView.setDividerHeight(MyApp.getScreenSize()[1] / 41);
		myListView.setAdapter(adapter);
		myListView.setOnScrollListener(new OnScrollListener());
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// String comparisons here are case-sensitive: only the lower-case
				// "MDlistmodifyForm" comes here, while the check further down tests "MDlistForm"
				// and the capital-M spelling.
				if (showType.equals("MDlistmodifyForm")) {// 判断是否是明细表单
					// saveSQL drops a column only when this depth is 2, so at depth 1 every
					// defined field is inserted.
					MyApplication.MDnewFormDeep = 1;
					gotoElseActivity(position);

				} else {
					PointWhich = position;// 记录选择了主表单的哪一行
					SaveDatafieldsValue data_value = fieldsValue.get(position);
					String mRecordID = data_value.GetFieldValue("_id");// 获取主表记录ID号
					int ForNameNum = data_value.getFormNameNum();// 主表单序号

					// The record key is the table name followed directly by the row's _id.
					MyApp.SaveRecord(formNames[ForNameNum] + mRecordID, false,
							"");
					// Marks the row read so getView shows "已读" after the notify below.
					DispTitle.get(position).setIsRead(true);
					adapter.notifyDataSetChanged();

					DisPlayContent mBean = new DisPlayContent();// 设置传递数据

					mBean.setTitle(Title);// 表单界面上的标题
					mBean.setFormName(formNames[ForNameNum]);// 主表单表名

					String myFormName = formNames[ForNameNum];
					mBean.setDetailFormName(detailFormName);// 明细表单表名
					mBean.setMasterFieldName(masterFieldName);
					mBean.setDetailFieldName(detailFieldName);
					mBean.setShowType(showType);// 表单显示界面类型
					mBean.setMenuConds(MenuConds);// 菜单的限制条件
					mBean.setOnlyCloseThisPage(OnlyCloseThisPage);// 是否关闭主界面

					mBean.setmDefineForm(mDefineForms.get(ForNameNum));// 主表单信息
					mBean.setDefineFields(mDefineFieldss.get(ForNameNum));// 主表单字段信息
					mBean.setData_Value(fieldsValue.get(position));// 主表单字段数据

					Intent mintent = new Intent();
					if (showType.equals("MDlistForm")
							|| showType.equals("MDlistModifyForm")) {
						mintent.setClass(DisplayFormListActivity.this, DispalyMDFormContextActivity.class);
						// Master-detail types overwrite the form name set above with MDforName.
						mBean.setFormName(MDforName);
					} else {
						mintent.setClass(DisplayFormListActivity.this, DispalyFormContextActivity.class);
					}
					mintent.putExtra("mDisPlayContent", mBean);
					showNotification = false;
					startActivityForResult(mintent, 1);
				}

			}
		});

	}

	@Override
	public void sout(String str) {
		System.out.println(Tag + ">>>》》" + str);
	}

	// 弹出搜索框，搜索结束后按返回的条件重新查询

	@Override
	public void PopupMenu_SearchHandle(String defoultKeyWords) {
		// 如果有表单定义
		if (mDefineForms != null && mDefineForms.size() != 0) {

			String mSearchFields = "";
			// 如果表单是一张表，
			if (mDefineForms.size() == 1) {
				mSearchFields = mDefineForms.get(0).getSearchFields();// 获得搜索字段
			} else {
				// 如果表单表是多张

				// 默认搜索字段关键字
				mSearchFields = "keyWords";
			}
			System.out.println(mSearchFields);

			// With no search fields, only a toast is shown and no search dialog opens.
			if (mSearchFields.equals("")) {
				Toast.makeText(this, "此表单没有设置搜索字段", Toast.LENGTH_SHORT).show();
			} else {

				// Even with several forms, the field definitions of the first form are given to
				// SearchHandle.
				String[] mSearchFields2 = TextUtils.split(mSearchFields, ",");

				SearchHandle mSearchHandle = new SearchHandle(this,
						mSearchFields2, mDefineFieldss.get(0));
				mSearchHandle
						.setOnSearchHandle(new SearchHandle.OnSearchHandle() {

							@Override
							public void OnSQL(String ComeBackSql) {
								System.out.println("ComeBackSql>>>"
										+ ComeBackSql);// 输出搜索后的SQL语句
								String[] IteratorSQL = new String[formNames.length];
								for (int i = 0; i < IteratorSQL.length; i++) {
									// Builds one query per form name. The pieces are joined with
									// no extra spaces after the " and ", so sql_listtype,
									// MenuConds, Conditions and sql_order must carry their own
									// spacing and connectors.
									IteratorSQL[i] = sql_select[i] + " where "
											+ ComeBackSql + " and "
											+ sql_listtype[i] + MenuConds
											+ Conditions + sql_order[i];
									System.out.println(IteratorSQL[i]);
								}
								// The second array carries the mode tag: "Search" here and
								// "LoadListView" for paging.
								new GetData().execute(IteratorSQL, new String[] { "Search" });
							}
						});// 设置搜索的接口回调函数
				mSearchHandle.Show();
			}

		}
	}

	@Override
	public void PopupMenu_Refresh() {

		super.PopupMenu_Refresh();
	}

	// 这个函数是用在用户滑动的时候，LoadingListView==true,正在加载，为false 算作ok了，加载完成
	@Override
	public void LoadingScreenOk(boolean isClear) {
		// A clearing load jumps to the top and empties the list, so the new rows replace the old
		// ones instead of being appended as a further page.
		if (isClear == true) {// 如果是，要讲listview中的内容清空，可能之前有数据残留，这个时候要清空显示。
			myListView.setSelection(0);

			adapter.Count = 0;
			DispTitle.clear();
		}
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
				+ DispTitle.size());
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
				+ mDispTitle.size());
		for (int i = 0; i < mDispTitle.size(); i++) {// 遍历子类的Title数据值，插入到这里

			DispTitle.add(mDispTitle.get(i));
		}
		// getCount returns Count, not DispTitle.size(), so rows added to DispTitle stay invisible
		// until this line runs.
		adapter.Count = DispTitle.size();
		adapter.notifyDataSetChanged();//刷新一下
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
				+ DispTitle.size());

		SmallLoading.setVisibility(View.GONE);
		CheckBottomButton();
		// Clearing the flag lets the scroll listener request the next page again.
		LoadingListView = false;// 标识为加载完成。
	}

	@Override
	public void InitPopupMenu() {
		super.InitPopupMenu();
	}

	@Override
	public void mButtomToolBarType() {
		super.mButtomToolBarType();
	}

	@Override
	public void mButtomToolBarType(String formFlag, String myPageAttr) {
		super.mButtomToolBarType(formFlag, myPageAttr);
	}

	/**
	 * 自定义Adapter类
	 */
	public class MyAdapter extends BaseAdapter {

		Context context;
		private LayoutInflater inflater;
		private ViewHolder viewHolder;
		/**
		 * Row count reported to the ListView; kept in step with DispTitle by LoadingScreenOk.
		 */
		public int Count = 0;// 总共有多少行

		/**
		 * The list argument is not stored; getView reads the outer DispTitle directly.
		 */
		public MyAdapter(Context context,
				List<DisplayContentTitleBean> disTitle) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {// 返回行数
			return Count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// 加载布局
				convertView = inflater.inflate(
						R.layout.displaycontentbean_adpate, null);
				viewHolder = new ViewHolder();
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.item_title);
				viewHolder.titleView.setTextSize(18);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.item_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 获得数据对象，并从数据对象中拿出内容，在一次set到相应的组件中
			DisplayContentTitleBean mBean = DispTitle.get(position);
			// 判断mBean.getTitle()里有无下拉框的id号，如果有那么取出来。如果没有原样输出
			String ids = split(mBean.getTitle());
			// A new SQLite helper is built for every bound row. Whatever split found is looked up
			// with selectBoxForid, and an empty result falls back to the raw title.
			SQLite sqlite = new SQLite(context);
			String fieldValue = sqlite.selectBoxForid(ids);
			Log.e("tag", "mBean.getTitle()=="+mBean.getTitle());
			if ("".equals(fieldValue)) {
				viewHolder.titleView.setText(mBean.getTitle());
			}else{
				viewHolder.titleView.setText(fieldValue);
				
			}
				
			viewHolder.timeView.setText(mBean.isIsRead() ? "已读 " : "未读 ");

			return convertView;
		}

		private class ViewHolder {
			TextView titleView, timeView;
		}

		/**
		 * Returns the first comma-separated piece that equals an integer from 0 to 49, followed by
		 * a comma, and otherwise "". For example, "abc,12,7" gives "12,", and "05" does not match
		 * because "" + 5 is "5".
		 */
		public String split(String mString) {
			StringBuilder builder = new StringBuilder();
			String[] str = mString.split(",");
			for (int i = 0; i < str.length; i++) { // 内层循环
				for (int j = 0; j < 50; j++) {
					if (str[i].equals("" + j)) {
						builder.append(j).append(",");
						return builder.toString();
					}
				}
			}
			return builder.toString();
		}

	}

	// 用来接受滑动到最底端的事件，实时加载数据
	public class OnScrollListener implements AbsListView.OnScrollListener {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		// 这个函数的默认值是scrollState的值是AbsListView.OnScrollState中的一个。
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停下
				// 如果当前下标是最后一个
				// 如果正在加载数据
				// 滑动条的翻页数。也就是看看是否大于一页末的数据量。
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& !LoadingListView
						&& view.getCount() > OnePageMaxDataNum - 1) {
					SmallLoading.setVisibility(View.VISIBLE);
					LoadingListView = true;
					// A null SQL array asks GetData for the next page in paging mode.
					new GetData().execute(new String[][] { null,
							new String[] { "LoadListView" } });
				} else if (view.getFirstVisiblePosition() == 0
						&& !LoadingListView && listViewReachTopEdge) {// 到达顶部边缘
					// 这里是刷新的事件
					if (upCoordinateY > downCoordinateY) {
						// A refresh happens only at the top edge, and only if upCoordinateY is
						// greater than downCoordinateY; both coordinates are set outside this
						// listener.
						PopupMenu_Refresh();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * First empties ClearanceO and Product_In. It then sets masterFieldValue, which both returnStr
	 * and returnTableStr query by, so it must be assigned before they run. Next it copies the
	 * master row and the child rows whose _OrderNumber matches, and finally replaces this screen
	 * with the new-form activity.
	 */
	public void gotoElseActivity(int PointWhich) {

		delTable(new String[] { "ClearanceO", "Product_In"});
		masterFieldValue = fieldsValue.get(PointWhich).GetFieldValue("_id");
		String[] sql1 = returnStr("ClearanceO","id").split(",");
		saveSQL("ClearanceO", sql1);
		returnTableStr("Product_In", "OrderNumber");// 查询子表并写入子表数据
	
		Bundle mBundle = new Bundle();
		Intent intent = null;
		mBundle.putString("Title",Title);
		// Packs the master table, the child table and the link field into one comma-separated
		// value.
		mBundle.putString("formName","ClearanceO,Product_In,OrderNumber");
		mBundle.putString("showType","MDlistmodifyForm");
		mBundle.putString("MenuConds",MenuConds);
		mBundle.putString("Conditions","");
		mBundle.putBoolean("OnlyCloseThisPage",false);
		mBundle.putString("Number","");
		intent = new Intent();
		intent.setClass(this,DisplayFormNewActivity.class);
		intent.putExtras(mBundle);
		// CLEAR_TOP together with finish() leaves this list off the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		showNotification = false;
		finish();
	
	}

	/*
	 * 按 OaDefineFields 中定义的字段顺序，读取表中与 masterFieldValue 对应记录的值，以逗号连接返回
	 */
	public String returnStr(String mTableName, String mKey) {
		// Works in the Get_DbName1 database. For each field name that OaDefineFields lists for the
		// table, it re-runs the row query on _mKey and keeps that column's value from the last
		// matching row, or "" when nothing matches. For example, fields a and b give "va,vb".
		String str = "";
		Key_Value.clear();
		SQLite sqLite = null;
		SQLiteDatabase sld = null;
		Cursor cursor = null;
		Cursor cursor1 = null;
		try {
			
			sqLite = new SQLite(this, MyApp.Get_DbName1());
			sld = sqLite.getReadableDatabase();

			cursor = sld.rawQuery("select * from OaDefineFields where " + "formName=?", new String[] { mTableName });
			while (cursor.moveToNext()) {
				String str1 = cursor.getString(cursor.getColumnIndex("name"));
				String value = "";
				if (cursor1 != null) {
					cursor1.close();
				}
				cursor1 = sld.rawQuery("select * from " + mTableName + " where " + "_" + mKey + "=?",
						new String[] { masterFieldValue });

				while (cursor1.moveToNext()) {
					value = cursor1.getString(cursor1.getColumnIndex("_" + str1));

				}
				str += value + ",";
			}
			// With no field definitions str is "", so substring(0, -1) throws; the catch logs it
			// and "" is returned.
			str = str.substring(0, str.length() - 1);

		} catch (Exception e) {
			Log.i("Master", "e:" + e.toString());
		}
		// The cursors and the database are closed only when the first query produced a cursor.
		if (cursor != null) {
			cursor.close();
			if (cursor1 != null) {
				cursor1.close();
			}
			sld.close();

		}

		return str;
	}

	public void returnTableStr(String mTableName, String mKey) {
		SQLite sqLite = null;
		SQLiteDatabase sld = null;
		Cursor cursor = null;
		Cursor cursor1 = null;
		try {
		
			sqLite = new SQLite(this, MyApp.Get_DbName1());
			sld = sqLite.getReadableDatabase();

			// Each child row whose _mKey equals masterFieldValue is copied as one insert through
			// saveSQL, with its values in OaDefineFields order.
			cursor1 = sld.rawQuery("select * from " + mTableName + " where " + "_" + mKey + "=?",
					new String[] { masterFieldValue });
			while (cursor1.moveToNext()) {
				String getValue = "";
				if (cursor != null) {
					cursor.close();
				}
				cursor = sld.rawQuery("select * from OaDefineFields where " + "formName=?", new String[] { mTableName });
				while (cursor.moveToNext()) {
					String str1 = cursor.getString(cursor.getColumnIndex("name"));
					// A NULL column makes getString return null, which the concatenation turns
					// into the text "null".
					getValue += cursor1.getString(cursor1.getColumnIndex("_" + str1)) + ",";

				}

				saveSQL(mTableName, getValue.substring(0, getValue.length() - 1).split(","));

			}
		} catch (Exception e) {
			Log.i("Master", "e:" + e.toString());
		}
		if (cursor != null) {
			cursor.close();
		}
		if (cursor1 != null) {
			cursor1.close();
			sld.close();
		}
	}

	/**
	 * Works in the Get_DbName3 database. It builds an insert whose columns are "_" plus each field
	 * name defined for the form, so value must hold exactly that many items in the same order.
	 */
	public void saveSQL(String myFormName, Object[] value) {
		SQLiteDatabase sld = null;
		Cursor cursor = null;
		try {
			SQLite sqLite = new SQLite(this, MyApp.Get_DbName3());
			sld = sqLite.getReadableDatabase();

			List<String> DBColumnName = new ArrayList<String>();

			Log.i("Master", "myFormName:" + myFormName);
			cursor = sld.rawQuery("select * from OaDefineFields where " + "formName=?", new String[] { myFormName });
			while (cursor.moveToNext()) {
				String str = cursor.getString(cursor.getColumnIndex("name"));
				// At depth 2, the field equal to the second comma-separated part of formName is
				// left out of the insert.
				if (MyApplication.MDnewFormDeep == 2) {
					if (!str.equals(formName.split(",")[1])) {
						DBColumnName.add(str);
					}
				} else {
					DBColumnName.add(str);
				}
			}

			String mDbColumn = "";
			String mMap = "";
			for (int i = 0; i < DBColumnName.size(); i++) {
				mDbColumn += "_" + DBColumnName.get(i) + ",";
				mMap += "?,";
			}

			// For example, fields id and name give "insert into T (_id,_name)values(?,?)". With no
			// fields, substring throws and the catch logs it.
			String mSql = "insert into " + myFormName + " (" + mDbColumn.substring(0, mDbColumn.length() - 1)
					+ ")values(" + mMap.substring(0, mMap.length() - 1) + ")";

			sqLite.addSQL(mSql, value);

		} catch (Exception e) {
			Log.i("Master", "e:" + e.toString());
		}
		if (cursor != null) {
			cursor.close();
			sld.close();
		}
	}

	public void delTable(String[] mTable) {
		String sql_DelData = "DELETE FROM ";
		for (String data : mTable) {
			SQLite sqLite = new SQLite(this, MyApp.Get_DbName3());
			String sqldata = "select * from " + data;

			// The DELETE runs only when GetFields returns a non-null result for a select on the
			// table.
			String[] groupFdValues = sqLite.GetFields(sqldata, null);
			if (groupFdValues != null) {
				SQLiteDatabase sld = sqLite.getWritableDatabase();
				String sql_Delete = sql_DelData + data;
				sld.execSQL(sql_Delete);
				sld.close();
			}
		}

	}
}
