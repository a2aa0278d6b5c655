/*
 * An activity that shows loaded form records two ways: as a title list and as markers on a map,
 * with a toggle switch to move between them. The superclass loads data and calls LoadingScreenOk,
 * which appends the new titles to the adapter's list and calls setData. setData rebuilds the
 * coordinate, address and id-index lists from fieldsValue and fits the map's center and zoom to
 * all points. Tapping a row either copies a master record and its detail rows into a second
 * database and opens a new form screen, or shows just that record's marker. InitForm must call MAP
 * before any setData call, because setData uses mapView and mapController.
 */
package com.cymevo.yd;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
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

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.rennonia.base.bean.DisplayContentTitleBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.location.OverItemT;
import com.rennonia.base.service.SQLite;
import com.rennonia.base.viewitems.SearchHandle;
import com.rennonia.view.WiperSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayFormMapListActivity extends DisplayMainFormMapActivity implements WiperSwitch.OnChangedListener {
	private MyAdapter adapter = null;
	public List<DisplayContentTitleBean> DispTitle = new ArrayList<DisplayContentTitleBean>();
	MapView mapView = null;
	/**
	 * coordinates, addresses and indexById are filled together in setData from fieldsValue, so
	 * list index i refers to fieldsValue row i; each coordinate string has the form
	 * "latitude;longitude".
	 */
	List<String> coordinates = new ArrayList<String>();
	List<String> addresses = new ArrayList<String>();
	/**
	 * Maps a record's _id to its row index, stored as a string; for a duplicate _id the later row
	 * overwrites the earlier one.
	 */
	Map<String,String> indexById = new HashMap();
	/**
	 * Used until setData computes a zoom that fits all points; the switch handler reapplies it.
	 */
	int zoomLevel=12;
	MapController mapController;
	GeoPoint[] points;
	Drawable locationIcon;
	WiperSwitch wiperSwitch;
	/**
	 * Midpoint of the bounding box of all points, computed in setData.
	 */
	GeoPoint center;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.DeleteActivity.add(this);
		this.locationIcon = getResources().getDrawable(
                R.drawable.my_location_hong);
		// Must be found before InitForm, which sets the switch's visibility, state and listener.
		wiperSwitch = (WiperSwitch) findViewById(R.id.homepage_wiperswitch);
		InitForm();
	}
	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
	}
	/**
	 * Sets up the list, the click and scroll handlers, and the switch, then calls MAP last so
	 * mapView and mapController exist before the first data load reaches setData.
	 */
	public void InitForm() {

		this.adapter = new MyAdapter(this, DispTitle);
		myListView.setVisibility(View.VISIBLE);
		myListView.setAdapter(adapter);
		myListView.setOnScrollListener(new OnScrollListener());
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// In MDlistmodifyForm mode a tap opens the editing flow; in any other mode it
				// narrows the map to the tapped record.
				if (showType.equals("MDlistmodifyForm")) {
					MyApplication.MDnewFormDeep=1;
					gotoElseActivity(position);
				} else {
					PointWhich=position;
					String id=fieldsValue.get(position).GetFieldValue("_id");
					myListView.setVisibility(View.INVISIBLE);
					mapView.setVisibility(View.VISIBLE);
					// The row's _id is mapped back to an index into the coordinate lists; this
					// equals position unless _id values repeat.
					int nth=Integer.parseInt(indexById.get(id));
					List<String> ts=new ArrayList<String>();
					ts.add(name.get(nth));
					List<String> ads=new ArrayList<String>();
					ads.add(addresses.get(nth));
					GeoPoint[] pt=new GeoPoint[1];
					String lonlat = coordinates.get(nth);
					// The first part is the latitude and the second the longitude, and both are
					// scaled to micro-degrees with the longitude passed first; "39.5;116.5" gives
					// GeoPoint(116500000, 39500000).
					String[] tmp = lonlat.toString().split(";");
					Double Latitude = Double.parseDouble(tmp[0]);
					Double Longitude = Double.parseDouble(tmp[1]);
					GeoPoint point = new GeoPoint((int) (Longitude * 1E6),
							(int) (Latitude * 1E6));
					pt[0]=point;
					// Clearing the overlays first leaves only the tapped record's marker on the
					// map.
					mapView.getOverlays().clear();
					mapView.getOverlays().add(
							new OverItemT(DisplayFormMapListActivity.this, locationIcon, pt, ts, ads));
					if (point != null) {
						mapController.setCenter(point);
					}
				}

			}

		});
		wiperSwitch.setVisibility(View.VISIBLE);
		wiperSwitch.setChecked(false);
		wiperSwitch.setOnChangedListener(this);
		MAP();
		
	}

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		// When checked, the handler rebuilds the markers for all points, restores the center and
		// zoom from setData, and ends with the map visible and the list hidden.
		if (checkState) {
			  mapView.setVisibility(View.INVISIBLE);
			  myListView.setVisibility(View.VISIBLE);
			  mapView.getOverlays().clear();
			  
			  mapView.getOverlays().add(
						new OverItemT(this, locationIcon, points, name, addresses));
			  
			  
			  if (center != null) {
				mapController.setCenter(center);
			}
			  mapController.setZoom(zoomLevel);	
			  
			  myListView.setVisibility(View.INVISIBLE);
			  mapView.setVisibility(View.VISIBLE);
		} else {
			// When unchecked, the list is shown and the overlay is reset to all markers, so the
			// map does not stay on a single tapped record.
			mapView.setVisibility(View.INVISIBLE);
			myListView.setVisibility(View.VISIBLE);
			 mapView.getOverlays().clear();
			 mapView.getOverlays().add(
						new OverItemT(this, locationIcon, points, name, addresses));
			
		}

	}

	@Override
	public void sout(String msg) {
		System.out.println(Tag+">>>》》"+msg);
	}

	@Override
	public void PopupMenu_SearchHandle(String oaDefineMenuConds) {
		
		if (this.mDefineForms == null || this.mDefineForms.size()==0) {
			return;
		}else{
			String SearchFields="";
			// A single form uses its own configured search fields; with several forms the literal
			// field "keyWords" is used.
			if (mDefineForms.size()==1) 
				SearchFields=mDefineForms.get(0).getSearchFields();
			else {
				SearchFields="keyWords";
			}
			System.out.println(SearchFields);
			if (SearchFields.equals("")) {
				Toast.makeText(this,
						"此表单没有设置搜索字段", Toast.LENGTH_SHORT)
						.show();
			} else {
				String[] sField = TextUtils.split(SearchFields, ",");
				SearchHandle sh = new SearchHandle(
						this, sField, mDefineFieldss.get(0));
				sh.setOnSearchHandle(new SearchHandle.OnSearchHandle() {
					
					@Override
					public void OnSQL(String comeBackSql) {
						System.out.println("ComeBackSql>>>"+comeBackSql);
						// Builds one query per form by joining its select, the returned condition,
						// its list type, the menu conditions, the extra conditions and its order
						// clause; GetData runs them under the "Search" tag.
						String[] mtempArr = new String[formNames.length];
						for (int i = 0; i < mtempArr.length; i++) {
							mtempArr[i] = sql_select[i]
									+ " where "+comeBackSql+" and " + sql_listtype[i]
									+ MenuConds+ Conditions + sql_order[i];
							System.out.println(mtempArr[i]);
						}
						new GetData().execute(mtempArr, new String[]{"Search"});
					}
				});
				sh.Show();
			}
		}
	
	}

	@Override
	public void PopupMenu_Refresh() {
		super.PopupMenu_Refresh();
	}

	@Override
	public void LoadingScreenOk(boolean b_clear) {
		// A clearing load scrolls to the top and empties the list before appending; a paging load
		// only appends.
		if (b_clear) {
			myListView.setSelection(0);
			adapter.Count = 0;
			DispTitle.clear();
		}
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+DispTitle.size());
		System.out
				.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + mDispTitle.size());
		for (int i = 0; i < mDispTitle.size(); i++) {
			
				DispTitle.add(mDispTitle.get(i));
		}
		// The adapter reports Count, not the list size, so Count must be updated before
		// notifyDataSetChanged.
		adapter.Count = DispTitle.size();
		adapter.notifyDataSetChanged();
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+DispTitle.size());
		SmallLoading.setVisibility(View.GONE);
		CheckBottomButton();
		// Resetting this flag lets the scroll listener ask for the next page.
		LoadingListView = false;	
		setData();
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
	public void mButtomToolBarType(String ClickSettingWhat,
			String SubFormClickSettingWhat) {
		super.mButtomToolBarType(ClickSettingWhat, SubFormClickSettingWhat);
	}

	/**
	 * Order matters: both target tables are emptied, masterFieldValue is set to the row's _id for
	 * the queries that follow, then the master row and its detail rows are copied before the new
	 * screen opens and this one finishes.
	 */
	public void gotoElseActivity(int position) {
		delTable(new String[]{"ClearanceO","Product_In"});
		masterFieldValue=fieldsValue.get(position).GetFieldValue("_id");
		saveSQL("ClearanceO",returnStr("ClearanceO","id").split(","));
		returnTableStr("Product_In","OrderNumber");
		Bundle bundle = new Bundle();
		bundle.putString("Title", Title);
		bundle.putString("formName", "ClearanceO,Product_In,OrderNumber");
		bundle.putString("showType", "MDlistmodifyForm");
		bundle.putString("MenuConds", MenuConds);
		bundle.putString("Conditions", "");
		bundle.putBoolean("OnlyCloseThisPage", false);
		bundle.putString("Number", "");
		Intent intent = new Intent();
		intent.setClass(this, DisplayFormNewActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		this.showNotification = false;
		this.finish();
	}
	
	/**
	 * For each field that OaDefineFields lists for formName, queries formName for rows whose
	 * _field equals masterFieldValue and takes that field's column from the last matching row, or
	 * "" when none match. The values are joined with commas, so fields a and b with values x and y
	 * give "x,y". With no defined fields the substring call throws; the exception is caught and ""
	 * is returned.
	 */
	public String returnStr(String formName,String field) {
		String str="";
		Key_Value.clear();
		SQLiteDatabase sqLite = null;
		Cursor curField = null;
		Cursor curData=null;
		try {
			SQLite sLite = new SQLite(this, MyApp.Get_DbName1());
			sqLite = sLite.getReadableDatabase();
			curField = sqLite
					.rawQuery(
							"select * from OaDefineFields where formName=?",new String[]{formName});
			while (curField.moveToNext()) {
				String content = curField.getString(curField
						.getColumnIndex("name"));
				String mdata="";
				if (curData != null) {
					curData.close();
				}
				curData=sqLite.rawQuery("select * from " + formName + " where _"+field+"=?", new String[]{masterFieldValue});
				while (curData.moveToNext()) {
					mdata=curData.getString(curData.getColumnIndex("_"+content));
				}
				str+=mdata+",";
				
			}
			str=str.substring(0,str.length()-1);

		} catch (Exception e) {
			Log.i("Master", "e:" + e.toString());
		}
		// The database is closed only when the field cursor was opened.
		if (curField != null) {
			curField.close();
			if (curData != null) {
				curData.close();
			}
			sqLite.close();
		}
		return str;
	}
	/**
	 * Copies every row of formName whose _field equals masterFieldValue, one saveSQL insert per
	 * row. The field cursor is opened once and rewound with moveToPosition(-1) for each later data
	 * row.
	 */
	public void returnTableStr(String formName,String field) {
		SQLiteDatabase sqLite = null;
		Cursor curField = null;
		Cursor curData=null;
		try {
			SQLite sLite = new SQLite(this, MyApp.Get_DbName1());
			sqLite = sLite.getReadableDatabase();
			curData=sqLite.rawQuery("select * from " + formName + " where _"+field+"=?", new String[]{masterFieldValue});
			while (curData.moveToNext()) {
				String mdata="";
				if (curField == null) {
					curField = sqLite
							.rawQuery(
									"select * from OaDefineFields where formName=?",new String[]{formName});
				} else {
					curField.moveToPosition(-1);
				}
				while (curField.moveToNext()) {
					String content = curField.getString(curField
							.getColumnIndex("name"));
					
					mdata+=curData.getString(curData.getColumnIndex("_"+content))+",";
					
				}
				String str=mdata.substring(0,mdata.length()-1);
				// Values are rejoined and then split on commas, so a value containing a comma
				// produces more elements than there are columns.
				saveSQL(formName,str.split(","));
			}
			
			

		} catch (Exception e) {
			Log.i("Master", "e:" + e.toString());
		}
		if (curField != null) {
			curField.close();
		}
		if (curData != null) {
			curData.close();
			sqLite.close();
		}
	}
	/**
	 * Reads formName's field names from OaDefineFields in the third database and builds an insert
	 * with "_"-prefixed columns and one placeholder each; fields id and qty give "insert into T
	 * (_id,_qty)values(?,?)". The length of o must match the column count.
	 */
	public void saveSQL(String formName,Object[] o){
		Cursor cursor=null;
		SQLiteDatabase sLite = null;
		try {
			SQLite sqLite=new SQLite(this, MyApp.Get_DbName3());
			sLite = sqLite.getReadableDatabase();
			List<String> strArr=new ArrayList();
			Log.i("Master", "myFormName:"+formName);
			cursor=sLite.rawQuery("select * from OaDefineFields where formName=?", new String[]{formName});
			while (cursor.moveToNext()) {
				String name=cursor.getString(cursor.getColumnIndex("name"));
				if(MyApplication.MDnewFormDeep==2){
					// compares against the activity's own form name list, not the table being saved
					if (!name.equals(this.formName.split(",")[1])) {
						strArr.add(name);
					}
				}else{
					strArr.add(name);
				}
				
			}
			String columns="";
			String placeholders="";
			for (int i = 0; i < strArr.size(); i++) {
				columns+="_"+strArr.get(i)+",";
				placeholders+="?,";
			}
			sqLite.addSQL("insert into "+formName+" ("+columns.substring(0, columns.length()-1)+")values("+placeholders.substring(0, placeholders.length()-1)+")",o);
		} catch (Exception ex) {
			Log.i("Master", "e:" + ex.toString());
		}
		if (cursor != null) {
			cursor.close();
			sLite.close();
		}
		
	}
	/**
	 * Each named table in the third database is emptied only when GetFields returns non-null for a
	 * select on it.
	 */
	public void delTable(String[] formName) {
		for (int i = 0; i < formName.length; i++) {
			SQLite sqLite=new SQLite(this, MyApp.Get_DbName3());
			if (sqLite.GetFields("select * from "+formName[i], null)!=null) {
				SQLiteDatabase deldb =sqLite.getWritableDatabase();
			    deldb.execSQL("DELETE FROM "+formName[i]);
			    deldb.close();
			}
		}
		
	}

	
	/**
	 * The min and max start at the sentinels -9999 and 9999, so any real coordinate replaces them.
	 * points is sized by name.size() but reads coordinates, so name must not have more entries
	 * than fieldsValue.
	 */
	public void setData() {		
		double maxLat=-9999;double maxLon=-9999;double minLat=9999;double minLon=9999;
		coordinates.clear();
		addresses.clear();
		indexById.clear();
		for(int i=0;i<fieldsValue.size();i++){
			SaveDatafieldsValue one=fieldsValue.get(i);
	    	coordinates.add(one.GetFieldValue("_LongiLati"));
	    	addresses.add(one.GetFieldValue("_address"));
	    	String id=one.GetFieldValue("_id");
	    	indexById.put(id,""+i);
	       
	    }
		points = new GeoPoint[name.size()];
		for (int i = 0; i < name.size(); i++) {
			String lonlat = coordinates.get(i);
			String[] tmp = lonlat.toString().split(";");
			Double Latitude = Double.parseDouble(tmp[0]);
			if (Latitude < minLat) {
				minLat = Latitude;
			}
			if (Latitude > maxLat) {
				maxLat = Latitude;
			}
			Double Longitude = Double.parseDouble(tmp[1]);
			if (Longitude < minLon) {
				minLon = Longitude;
			}
			if (Longitude > maxLon) {
				maxLon = Longitude;
			}
			GeoPoint point = new GeoPoint((int) (Longitude * 1E6),
					(int) (Latitude * 1E6));
			points[i]=point;
		}
		// spans converted from degrees to metres
		double latSpan=(maxLat-minLat)*111000;
        double lonSpan=(maxLon-minLon)*111000;
        double x=0;
        // The larger span chooses the zoom. Latitudes 39.0 to 39.1 and longitudes 116.0 to 116.3
        // give spans of about 11100 and 33300 metres; 33300 is first at or above the 20000
        // threshold, so the zoom is 12.
        if (lonSpan>latSpan) {
			x=lonSpan;
		}else {
			x=latSpan;
		}
	    center=new GeoPoint((int) (1000000 * ((minLon + maxLon) / 2)),
					(int) (1000000 * ((minLat + maxLat) / 2)));
		
		mapController.setCenter(center);
		zoomLevel=getZoomLevel(x);
		// A single point, or an empty list where the sentinels leave the spans negative, gives
		// zoom 18, which is lowered to 17.
		if(zoomLevel==18){
			zoomLevel=17;
		}
		mapController.setZoom(zoomLevel);
		mapView.getOverlays().clear();		
	    mapView.getOverlays().add(
				new OverItemT(this, locationIcon, points, name, addresses));
		
		
	}

	/**
	 * Binds the map view, enables its built-in zoom buttons and caches the controller that setData
	 * and the handlers use.
	 */
	public void MAP() {

		mapView = (MapView) findViewById(R.id.map2);
		
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();

	}

	public void zxd(double latitude2, double longitude2) {
		int count = name.size();
		for (int i = 0; i < count; i++) {

		}
	}

	/**
	 * 计算地图放大层级
	 * 
	 * @param num
	 *            地图上两点间距离（单位为：米）
	 * @return 地图放大层级
	 */
	int getZoomLevel(double num) {
		// Each row pairs a zoom level with the smallest distance for it, in descending order of
		// distance.
		int line[][] = { { 1, 25000000 }, { 2, 20000000 }, { 3, 10000000 },
				{ 4, 5000000 }, { 5, 2000000 }, { 6, 1000000 },
				{ 7, 500000 }, { 8, 250000 }, { 9, 200000 }, { 10, 100000 },
				{ 11, 50000 }, { 12, 20000 }, { 13, 10000 }, { 14, 5000 },
				{ 15, 2000 }, { 16, 1000 }, { 17, 500 }, { 18, 200 }, };
		int i = 0;
		int zoom = 18;
		// Returns the level of the first row whose distance num reaches: 1500 m fails 2000 and
		// passes 1000, giving 16. Only the first 17 rows are checked, so anything under 500 m
		// falls through to 18.
		for (i = 0; i < 17; i++) {

			if (num >= line[i][1]) {
				zoom = line[i][0];
				break;
			}
		}

		return zoom;
	}
	/**
	 * Rows come from the outer DispTitle, not the constructor argument, and the row count comes
	 * from Count, which LoadingScreenOk keeps in step with that list.
	 */
	public class MyAdapter extends BaseAdapter {
		public int Count = 0;
		private LayoutInflater inflater = null;
		private ViewHolder holder;

		private class ViewHolder {
			TextView titleView;
			TextView timeView;
		}

		public MyAdapter(Context context,
				List<DisplayContentTitleBean> dispTitle) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return Count;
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

			// Views are inflated only when no recycled view is given; a recycled view brings its
			// holder back through its tag.
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.displaycontentbean_adpate, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.titleView.setTextSize(20);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DisplayContentTitleBean displaytitle = DispTitle.get(position);
			holder.titleView.setText(displaytitle.getTitle());
			// The read flag picks between the two status texts.
			holder.timeView.setText(displaytitle.isIsRead() ? "已读" : "未读");
			return convertView;
		}

	}

	public class OnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			// The next page loads only when scrolling stops on the last item, no load is running,
			// and the list holds at least OnePageMaxDataNum items. The flag is set before GetData
			// starts and is cleared in LoadingScreenOk.
			case SCROLL_STATE_IDLE:// 当前屏幕停止滚动
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !LoadingListView
						&& view.getCount() > (OnePageMaxDataNum - 1)) {
					SmallLoading.setVisibility(View.VISIBLE);
					LoadingListView = true;
					new GetData().execute(null, new String[]{"LoadListView"});
				}
				break;
			default:
				break;
			}
		}

	}

}
