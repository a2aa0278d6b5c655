/*
 * Shows list-form records as markers on a Baidu map, optionally joined by a textured polyline, or
 * shows a single marker when the transfer parameters carry a lonlat value. setForm builds the
 * layout, reads the OTHER parameters, then either places that one marker or requests data,
 * repeating the request on a Timer when auto-refresh is set. When loading finishes,
 * LoadingScreenOk de-duplicates the fetched rows, adds markers and fits the camera to the box
 * spanned by the collected coordinates; clicking a marker opens an info window built from the row
 * with matching coordinates. The helpers at the end compute great-circle distance and encode
 * geohashes and their eight neighbours, independent of the map state.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc :地图展示类
 */

public class MapForm extends ListForm {

	/**
	 * Geohash alphabet: a character's index is the 5-bit value it encodes, used by charAt when
	 * encoding and by indexOf when decoding.
	 */
	private static String GEOHASH_BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"; // base32
	/**
	 * Multiplied with the central angle in GetDistance, so distances come out in kilometres.
	 */
	private static double EARTH_RADIUS_KM = 6378.137; // 地球赤道半径（千米）
	protected BitmapDescriptor bdTarget;
	protected BaiduMap baiduMap;
	protected BDLocation locations;
	public MapView bMapView;

	/**
	 * One options object shared by every marker; callers set position and icon on it just before
	 * each addOverlay.
	 */
	protected MarkerOptions markerOptions;

	String latitudeText;
	String longitudeText;
	/**
	 * Parallel lists: index i of latitudes, longitudes and points describes the same marker. They
	 * are cleared together on each load and feed computeMapBounds and the polyline.
	 */
	private ArrayList<Double> latitudes = new ArrayList<Double>();
	private ArrayList<Double> longitudes = new ArrayList<Double>();
	private ArrayList<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Midpoint of the bounding box, written by computeMapBounds and passed to moveMap.
	 */
	private double centerLat;
	private double centerLng;
	private BitmapDescriptor pathTexture;

	/**
	 * Text after "needline=" in OTHER; the polyline is drawn when it contains "1".
	 */
	private String needLine = ""; //是否画轨迹
	/**
	 * Seconds as text from "antorefresh=N"; when empty the timer period falls back to 5000 ms.
	 */
	private String refreshInterval = "";
	private boolean autoRefresh = false;
	/**
	 * Set by the timer thread and checked on the UI thread; onDestroy clears it, so a runnable
	 * already posted then skips its request.
	 */
	private boolean pendingRefresh = false;
	/**
	 * Non-null only while waiting for the size broadcast; nulled after unregistering so onDestroy
	 * does not unregister it again.
	 */
	private ReorganizeSizeReceiver receiver;
	private Timer refreshTimer;

	/**
	 * Raw OTHER text; LoadingScreenOk checks it again for lonlat so list drawing is skipped in
	 * single-marker mode.
	 */
	private String otherParams;
	private String conditionStr;
	private Map<String, Object> transferParamMap;

	/**
	 * Order matters: setAttribute creates the map and layouts that later steps draw into, and
	 * initForm creates the lists that loading fills.
	 */
	@Override
	protected void setForm() {

		bitmapShowUtils = new BitmapShowUtils(context);

		setAttribute();
		initLoadingBar();
		initForm();
		getListFilter();
		initTitle();

		Map<String, Object> pTMap = AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, transferParams);

		otherParams = (String) pTMap.get("OTHER//");
		parseOtherParams((String) pTMap.get("OTHER//"));

		// Example: OTHER "lonlat=116.40;39.91" splits case-insensitively into "" and
		// "116.40;39.91", and the second part goes to showMarkerAtLonLat; no data is loaded and no
		// timer starts in this branch.
		if (otherParams.toLowerCase().contains("lonlat=")) {
			String temp[] = otherParams.split("(?i)lonlat=");

			String lonLatStr = temp[1];
			showMarkerAtLonLat(lonLatStr);

		} else {
			getDataMethod();
			if (autoRefresh) {
				int refreshTime = 0;
				if (!TextUtils.isEmpty(refreshInterval)) {
					// Seconds to milliseconds: "10" gives 10000.
					refreshTime = Integer.parseInt(refreshInterval) * 1000;
				}

				refreshTimer = new Timer();
				// Delay 0 makes the first tick run at once, so data is requested again right after
				// the call above.
				refreshTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The timer runs on its own thread, so the request is posted to the UI
						// thread through the Activity; context must be an Activity here.
						pendingRefresh = true;
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pendingRefresh) {
									getDataMethod();
								}
								pendingRefresh = false;
							}
						});
					}
				}, 0, refreshTime > 0 ? refreshTime : 5000);
			}
		}
	}

	/**
	 * Stops the size receiver and the timer; cancelling the Timer ends further ticks, and clearing
	 * pendingRefresh makes a runnable already posted skip its request.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		pendingRefresh = false;
	}

	/**
	 * Replaces the lists with empty ones on each setup; markerOptions is created here so it exists
	 * before any marker is added.
	 */
	@Override
	protected void initForm() {

		dfBeanListToShow = new ArrayList<DefineFields>();
		fieldsValueForDisplay = new ArrayList<SaveDatafieldsValue>();
		tempFieldsValue = new ArrayList<SaveDatafieldsValue>();
		pendingValues = new ArrayList<>();

		layoutValueMap = new HashMap<>();
		stateList = new ArrayList<>();

		markerOptions = new MarkerOptions();
	}

	/**
	 * Builds a horizontal parent holding the left column and a vertical column with classify bar,
	 * header and map view, then attaches the parent to matrix.
	 */
	@Override
	protected void setAttribute() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		parentLayout = new LinearLayout(context);
		parentLayout.setLayoutParams(params);
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 添加表单左侧类别列
		addLeftForm(parentLayout);

		listFormLL = new LinearLayout(context);
		listFormLL.setLayoutParams(params);
		listFormLL.setOrientation(LinearLayout.VERTICAL);
		// 添加分类Layout
		addClassfyLinearLayout(listFormLL);
		parentLayout.addView(listFormLL);

		if (TextUtils.isEmpty(attributeid)) {
			// Without an attribute id, only the no-scroll middle container waits for the size
			// broadcast to set the column height.
			if (CommandCenter.matrixRL == CommandCenter.parentMiddleRL) {
				// 无需等待尺寸广播

			} else if (CommandCenter.matrixRL == CommandCenter.parentNoScrollViewMiddleRL) {
				// 等待尺寸广播后再调整高度
				registerBroadcasterReceiver();
			}
		} else {
			AttributeBean aBean = AnalyzeAttributeUtils.analyzeAttributeId(attributeid, context);
			// 按属性设置布局
			SetAttributeUtils.getInstance(context).setAttribute(parentLayout, null, aBean);
		}

		// 添加页头
		addTopForm(listFormLL);

		// Created after the header so the map sits under it in the vertical column.
		bMapView = new MapView(context);
		baiduMap = bMapView.getMap();

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bMapView.setLayoutParams(params1);
		bMapView.setBackgroundColor(Color.BLACK);

		// 配置普通地图
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 关闭交通图
		baiduMap.setTrafficEnabled(false);
		// 关闭热力图
		baiduMap.setBaiduHeatMapEnabled(false);
		// 启用当前定位点
		baiduMap.setMyLocationEnabled(true);

		// Fixes arrive through myListener, which moves the my-location dot on baiduMap.
		locationClient = new LocationClient(context); // 声明LocationClient类
		locationClient.registerLocationListener(myListener); // 注册监听函数

		listFormLL.addView(bMapView);
		matrix.addView(parentLayout);
	}

	/**
	 * 设置定位参数
	 *
	 */
	protected void setLocationOption() {

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("");// 设置返回的定位结果坐标系
		option.setScanSpan(5000);// 设置发起定位请求的间隔
		option.setIsNeedAddress(true);// 设置是否需要地址信息
		option.setNeedDeviceDirect(true);// 设置是否需要设备方向结果

		locationClient.setLocOption(option);

	}

	/**
	 * Created in setAttribute; null until then.
	 */
	public LocationClient locationClient = null;

	/**
	 * Each fix becomes the map's my-location data with a fixed direction of 100; only the first
	 * fix animates the camera to zoom 16 at that point.
	 */
	public BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation locations) {

			if (locations == null || bMapView == null) {
				return;
			}
			MapForm.this.locations = locations;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(locations.getRadius())
					// 设置方向信息
					.direction(100).latitude(locations.getLatitude())
					.longitude(locations.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			if (isFirstLocate) {

				isFirstLocate = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
						new LatLng(locations.getLatitude(),
								locations.getLongitude()), 16.0f);
				baiduMap.animateMapStatus(u);
			}
		}
	};

	/**
	 * True until the first fix recentres the map; later fixes only move the dot.
	 */
	boolean isFirstLocate = true;

	/**
	 * Listens for "actionReoganizeSize"; the receiver unregisters itself after the first matching
	 * broadcast.
	 */
	@Override
	public void registerBroadcasterReceiver() {
		// 动态注册Broadcast Receiver
		receiver = new ReorganizeSizeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("actionReoganizeSize");
		context.registerReceiver(receiver, filter);
	}

	class ReorganizeSizeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 注意Action的名字必须和注册的时候的一致

			if (intent.getAction().equals("actionReoganizeSize")) {

				// The "keyData" extra is the new column height in pixels, 0 when missing; e.g.
				// 1200 sets listFormLL to 1200 px tall.
				int size = intent.getIntExtra("keyData", 0);

				Log.i("", "" + intent.getIntExtra("keyData", 0));

				ViewGroup.LayoutParams parm = listFormLL.getLayoutParams();
				// 变更高
				parm.height = size;
				// 使设置好的布局参数应用到控件listFormLL
				listFormLL.setLayoutParams(parm);
				context.unregisterReceiver(receiver);
				receiver = null;

			}

		}
	}

	@Override
	public void LoadingScreenOk(boolean hasData) {
		// In lonlat mode nothing is drawn here, so the single marker stays. Otherwise the map and
		// coordinate lists are reset and rebuilt from the loaded rows.
		if (!otherParams.toLowerCase().contains("lonlat=")) {

			if (baiduMap != null) {
				// clear removes every overlay, including markers from the previous refresh, so
				// each refresh redraws from scratch; the three lists are cleared together to stay
				// parallel.
				baiduMap.clear();
				latitudes.clear();
				longitudes.clear();
				points.clear();
			}

			fieldsValueForDisplay.clear();
			Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
					+ tempFieldsValue.size());
			Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
					+ fieldsValueForDisplay.size());
			for (int i = 0; i < tempFieldsValue.size(); i++) {

				fieldsValueForDisplay.add(tempFieldsValue.get(i));
			}

			String key = formName + showType;
			// The map stores this same list object, so later changes by buildDisplayValues are
			// seen through the map as well.
			MyApplication.fieldsValueForDisplayMap.put(key,
					fieldsValueForDisplay);

			Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
					+ fieldsValueForDisplay.size());

			LoadingListView = false;

			if (tempFieldsValue == null || tempFieldsValue.isEmpty()) {
			} else {
				buildDisplayValues();

				addMarkersAndPath();

				// No row had usable coordinates, so there is nothing to frame.
				if (latitudes.isEmpty()) {
					// 如果没有一条取得经纬度
					Toast.makeText(context, "", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Bounds first, then centring, then zoomMap, whose 500 ms delay lets the bounds
				// animation set the final view after the centring starts.
				computeMapBounds();

				// 地图移动到中心点
				moveMap(centerLat, centerLng);

				// 放大缩小地图使所有点都显示在视野中
				zoomMap();
			}
			// Set on every non-lonlat load, also when there is no data.
			setOverLayListener();
		}
	}

	/**
	 * Rebuilds fieldsValueForDisplay from tempFieldsValue. When CONDITION lacks "relateId", only
	 * the first row per relateId value is kept: relateIds a, b, a keep rows one and two. Otherwise
	 * all rows are kept in order.
	 */
	private void buildDisplayValues() {

		transferParamMap = AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, transferParams);

		conditionStr = (String) transferParamMap.get("CONDITION//");

		fieldsValueForDisplay.clear();

		if (TextUtils.isEmpty(conditionStr) || !conditionStr.contains("relateId")) {

			// 按relateId去重
			ArrayList<String> idArray = new ArrayList<String>();
			for (SaveDatafieldsValue sdvItem : tempFieldsValue) {

				if (!idArray.contains(sdvItem.GetFieldValue("relateId"))) {

					fieldsValueForDisplay.add(sdvItem);
					idArray.add(sdvItem.GetFieldValue("relateId"));
				}

			}
		} else {
			fieldsValueForDisplay.addAll(tempFieldsValue);
		}

	}

	/**
	 * @desc :根据经纬度计算中心点及显示范围
	 */
	private void computeMapBounds() {

		if (latitudes.size() == 1) {
			// 只有一组经纬度时，以该点为中心扩展出一个小范围

			double minBL00 = 0.0002;

			double newLat1 = latitudes.get(0) + minBL00;
			double newLat2 = latitudes.get(0) - minBL00;

			double newLon1 = longitudes.get(0) + minBL00;
			double newLon2 = longitudes.get(0) - minBL00;

			centerLat = (newLat1 + newLat2) / 2;
			centerLng = (newLon1 + newLon2) / 2;

			this.northEast = new LatLng(newLat1, newLon1);
			this.southWest = new LatLng(newLat2, newLon2);

		} else {

			double Lat1 = Collections.max(latitudes);
			double Lat2 = Collections.min(latitudes);

			double Lng1 = Collections.max(longitudes);
			double Lng2 = Collections.min(longitudes);

			centerLat = (Lat1 + Lat2) / 2;
			centerLng = (Lng1 + Lng2) / 2;

			this.northEast = new LatLng(Lat1, Lng1);
			this.southWest = new LatLng(Lat2, Lng2);

		}

	}

	/**
	 * Written by computeMapBounds and read later by the delayed runnable in zoomMap.
	 */
	private LatLng northEast;
	private LatLng southWest;

	/**
	 * Posts through a Handler on the calling thread's looper; after 500 ms it animates the map to
	 * fit northEast and southWest.
	 */
	protected void zoomMap() {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				LatLngBounds bounds = new LatLngBounds.Builder()
						.include(northEast).include(southWest).build();

				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLngBounds(bounds));

			}
		}, 500);

	}

	/**
	 * @desc :根据经纬度移动地图到中心点
	 * @param LatString 纬度
	 * @param LngString 经度
	 */
	protected void moveMap(double LatString, double LngString) {

		LatLng recent = new LatLng(LatString, LngString);

		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(recent);
		baiduMap.animateMapStatus(update);

	}

	/**
	 * @desc :根据数据添加标注，需要时画出轨迹
	 */
	private void addMarkersAndPath() {

		for (int i = 0; i < fieldsValueForDisplay.size(); i++) {

			if (!TextUtils.isEmpty(rowCount)
					&& i >= Integer.parseInt(rowCount)) {
				break;
			}

			SaveDatafieldsValue sdv = fieldsValueForDisplay.get(i);

			latitudeText = sdv.GetFieldValue("latitude");
			longitudeText = sdv.GetFieldValue("longitude");


			if (latitudeText.equals("") || longitudeText.equals("")) {
				// 如果取得的是空白，跳过该条
				continue;
			}


			if (!TextUtils.isEmpty(latitudeText) && !TextUtils.isEmpty(longitudeText)) {

				latitudes.add(Double.parseDouble(latitudeText));
				longitudes.add(Double.parseDouble(longitudeText));

				LatLng center = new LatLng(Double.parseDouble(latitudeText), Double.parseDouble(longitudeText));
				points.add(center);
				// The position is set on the shared options before setTargetOverLay adds the icon
				// and the overlay.
				markerOptions.position(center);
				setTargetOverLay(sdv);

			}


		}

		// The path joins the points in row order and needs at least two. textureIndex holds one
		// entry per segment, all 0 pointing at the single bdpath texture: 4 points give 3 segments
		// and index [0, 0, 0]. The colour is ARGB, semi-transparent red.
		if (needLine.contains("1") && points != null) {

			if (points.size() > 1) {
				List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();

				pathTexture = BitmapDescriptorFactory.fromResource(R.drawable.bdpath);
				textureList.add(pathTexture);

				List<LatLng> pointsList = new ArrayList<LatLng>();
				List<Integer> index = new ArrayList<Integer>();

				for (int i = 0; i < points.size(); i++) {
					pointsList.add(points.get(i));
				}

				for (int j = 0; j < points.size() - 1; j++) {
					index.add(0);
				}

				PolylineOptions polylineOption = new PolylineOptions()
						.width(15)
						.color(0xAAFF0000)
						.points(pointsList)
						.customTextureList(
								textureList).textureIndex(index);
				baiduMap.addOverlay(polylineOption);

			}

		}

	}

	/**
	 * On a click, republishes the rows, picks dfBeanListToShow online or dfBeanListForListView
	 * offline, and compares each row's parsed coordinates with the marker position by exact
	 * equality.
	 */
	protected void setOverLayListener() {

		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {

				String key = formName + showType;
				MyApplication.fieldsValueForDisplayMap.put(key, fieldsValueForDisplay);

				List<DefineFields> currentDefineFields;
				if (isOnline) {
					currentDefineFields = dfBeanListToShow;
				} else {
					currentDefineFields = dfBeanListForListView;
				}

				int positionTemp = 0;
				// positionTemp counts every row, also those without coordinates, so selectPosition
				// is an index into fieldsValueForDisplay.
				for (final SaveDatafieldsValue sdv : fieldsValueForDisplay) {


					String latStr = sdv.GetFieldValue("latitude");
					String lngStr = sdv.GetFieldValue("longitude");

					if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {

						if (marker.getPosition().latitude == Double.parseDouble(sdv.GetFieldValue("latitude")) && (marker.getPosition().longitude == Double.parseDouble(sdv.GetFieldValue("longitude")))) {
							// For each matching row the map recentres and an info window of that
							// row's fields is built and shown.
							MyApplication.selectPosition = positionTemp;
							moveMap(marker.getPosition().latitude, marker.getPosition().longitude);
							RelativeLayout temp = new RelativeLayout(context);

							RelativeLayout.LayoutParams depParams = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

							temp.setLayoutParams(depParams);
							temp.setBackgroundResource(R.drawable.button_bg_focused_01);

							temp.removeAllViews();

							View view;

							MapForm.this.sdv = sdv;

							for (int q = 0; q < currentDefineFields.size(); q++) {

								DefineFields dfTemp = currentDefineFields.get(q);

								// These MyApplication flags are set before addOneView for each
								// field and isSetNow is reset after it.
								MyApplication.valueInThisView = sdv.GetFieldValue(dfTemp.getName());
								MyApplication.isSetNow = true;

								String showState = dfTemp.getShowState();
								ArrayList<String> array = new ArrayList<String>();
								if (!TextUtils.isEmpty(showState)) {
									array.addAll(Arrays.asList(showState.split(",")));
								}

								// showState为空、state为空或state在showState中时显示该字段
								if (TextUtils.isEmpty(showState) || TextUtils.isEmpty(sdv.GetFieldValue("state")) || array.contains(sdv.GetFieldValue("state"))) {
									mMap.put("editable", "0");
									view = null;
									MyApplication.isHasAttribute = false;

									view = addOneView(dfTemp, temp);

									if (!MyApplication.isHasAttribute) {
										if (view != null) {
											// View ids follow field order starting at 1.
											view.setId(q + 1);
											MyApplication.idAndView.put("viewKey", q);
										}
									}
								}
								MyApplication.isSetNow = false;
							}
							MyApplication.nowBottomPosition = 0;

							LatLng cur = new LatLng(
									marker.getPosition().latitude,
									marker.getPosition().longitude);
							// The window is anchored at the marker with a vertical offset of -150.
							InfoWindow infoWindow = new InfoWindow(
									temp, cur, -150);
							baiduMap.showInfoWindow(infoWindow);
						}


					}
					positionTemp ++;


				}
				return false;
			}
		});

	}

	/**
	 * Inflates the marker layout, labels it with the row's name at a size scaled from 12, and
	 * sizes the icon square at a tenth of getApplicationSize()[0] (1080 gives 108). The icon comes
	 * from OverLayIcon or an asset; the view is snapshotted into bdTarget and added using the
	 * position the caller set.
	 */
	protected void setTargetOverLay(SaveDatafieldsValue sdv) {

		View view = LayoutInflater.from(context)
				.inflate(R.layout.marker, null);
		ImageView marker_iv = (ImageView) view
				.findViewById(R.id.marker_iv);

		TextView marker_tv = (TextView) view
				.findViewById(R.id.marker_tv);

		marker_tv.setTextSize(SetAttributeUtils.sizeTransform(
				MyApplication.screenWidth,
				MyApplication.screenHeight, 12,
				MyApplication.densityDPI));

		marker_tv.setText(sdv.GetFieldValue("name"));

		LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(
				MyApp.getApplicationSize(context)[0] / 10,
				MyApp.getApplicationSize(context)[0] / 10);

		marker_iv.setLayoutParams(iconLayout);

		if (!TextUtils.isEmpty(sdv.GetFieldValue("OverLayIcon"))) {
			bitmapShowUtils.showImageLoaderBitmap(
					sdv.GetFieldValue("OverLayIcon"), marker_iv);
		} else {
			marker_iv.setImageBitmap(MyApp.getAssetsBitmap(""));
		}

		bdTarget = BitmapDescriptorFactory.fromView(view);

		markerOptions.icon(bdTarget);

		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(markerOptions);
	}

	/**
	 * 在lonlat参数给出的位置添加一个图标，并将地图移动到该处
	 * <p>
	 * 格式：经度;纬度，用英文分号隔开经度与纬度，经度在前，纬度在后
	 *
	 * @param lonLatStr 经纬度字符串
	 */
	private void showMarkerAtLonLat(String lonLatStr) {

		String latStr = lonLatStr.split(";")[1];
		String lngStr = lonLatStr.split(";")[0];

		LatLng center1 = new LatLng(Double.parseDouble(latStr), Double.parseDouble(lngStr));
		markerOptions.position(center1);

		View view = LayoutInflater.from(context)
				.inflate(R.layout.marker, null);
		view.findViewById(R.id.marker_tv).setVisibility(View.GONE);

		ImageView marker_iv = (ImageView) view
				.findViewById(R.id.marker_iv);
		marker_iv.setImageBitmap(MyApp.getAssetsBitmap(""));

		bdTarget = BitmapDescriptorFactory.fromView(view);

		markerOptions.icon(bdTarget);

		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(markerOptions);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LatLng currentLatLng = new LatLng(Double.parseDouble(latStr),
						Double.parseDouble(lngStr));
				MapStatusUpdate centerMap = MapStatusUpdateFactory.newLatLngZoom(currentLatLng, 18.0f);
				baiduMap.animateMapStatus(centerMap);

			}
		}, 500);
	}

	/**
	 * 解析OTHER参数中的needline与antorefresh设置
	 * <p>
	 * needline=1
	 * <p>
	 * needline=1表示要连线,needline=0表示不需要连线
	 * <p>
	 * antorefresh=秒数 表示定时刷新数据
	 *
	 * @param rowCountStr OTHER参数
	 */
	private void parseOtherParams(String rowCountStr) {

		if (TextUtils.isEmpty(rowCountStr)) {
			return;
		}

		String temp[] = rowCountStr.split(",");
		for (String temp2 : temp) {
			if (temp2.toLowerCase().contains("needline")) {
				needLine = temp2.split("=")[1];
				continue;
			}
			if (temp2.toLowerCase().contains("antorefresh")) {
				autoRefresh = true;

				String[] timeInfo = temp2.split("=");
				if (timeInfo.length > 1) {
					refreshInterval = timeInfo[1];
				}
				continue;
			}

		}

	}

	/**
	 * Degrees to radians: 180 gives π.
	 */
	private static double toRadians(double degrees) {
		return Math.PI * degrees / 180.0;
	}

	/**
	 * Concatenates the characters in order; an empty array gives "".
	 */
	public static String convertToString(char[] a) {
		String s = "";
		for (int i = 0; i < a.length; i++) {
			s = s + a[i];
		}
		return s;
	}

	/**
	 * 计算经纬度的距离（千米）
	 * <p>
	 * 可以用来得到合适的Geohash精度
	 */
	public static double GetDistance(double lat0, double lon0, double lat1,
	                                 double lon1) {
		double radLat1 = toRadians(lat0);
		double radLat2 = toRadians(lat1);
		double a = radLat1 - radLat2;
		double b = toRadians(lon0) - toRadians(lon1);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS_KM;
	}

	/**
	 * 将经纬度编码为指定长度的Geohash
	 *
	 * @param latitude_noadjacent  区域中心点的纬度
	 * @param longitude_noadjacent 区域中心点的经度
	 * @param length_noadjacent    Geohash长度
	 * @return Geohash字符串
	 */
	public String encode_geohash(double latitude_noadjacent,
	                             double longitude_noadjacent, int length_noadjacent) {

		char[] chars = new char[length_noadjacent + 1];

		double[] lon = new double[2];
		double[] lat = new double[2];
		// Masks for the five positions of a group, most significant first.
		char[] bits = {16, 8, 4, 2, 1};

		int geohashValue = 0;

		lat[0] = -90.0;
		lat[1] = 90.0;
		lon[0] = -180.0;
		lon[1] = 180.0;

		boolean isEvenTurn = true;

		int count = 0;

		int bitIndex = 0;

		// 循环直到确定的长度
		while (count < length_noadjacent) {

			if (isEvenTurn) {
				double midmul = (lon[0] + lon[1]) / 2;
				if (longitude_noadjacent > midmul) {
					geohashValue |= bits[bitIndex];
					lon[0] = midmul;
				} else {
					lon[1] = midmul;
				}
			} else {

				double midmul = (lat[0] + lat[1]) / 2;
				if (latitude_noadjacent > midmul) {
					geohashValue |= bits[bitIndex];
					lat[0] = midmul;
				} else {
					lat[1] = midmul;
				}
			}

			isEvenTurn = !isEvenTurn;

			if (bitIndex < 4) {
				bitIndex++;
			} else {
				bitIndex = 0;
				chars[count++] = GEOHASH_BASE32.charAt(geohashValue);
				geohashValue = 0;
			}
		}
		chars[length_noadjacent] = 0;

		String geohash = "";

		for (int i = 0; i < length_noadjacent; i++) {

			geohash = geohash + chars[i];
		}

		return geohash;
	}

	/**
	 * 根据该区域中心点计算出相邻八个区域的Geohash
	 *
	 * @param centerGeoHash 中心区域的Geohash
	 * @return 中心区域及相邻区域的Geohash
	 */
	public String[] expand(String centerGeoHash) {

		// 上下左右点
		String left = getEastNeighbour(centerGeoHash);

		String right = getWestNeighbour(centerGeoHash);
		String up = getNorthNeibour(centerGeoHash);
		String down = getSouthNeibour(centerGeoHash);

		// 对角方向点
		String leftup = getNorthNeibour(right);
		String rightup = getNorthNeibour(left);
		String leftdown = getSouthNeibour(right);
		String rightdown = getSouthNeibour(left);

		String center = centerGeoHash;

		// 中心及周围八个点
		String strResult[] = {center, left, right, up, down, leftup, rightup,
				leftdown, rightdown};

		return strResult;
	}

	/**
	 * Decodes the hash, adds 1 to the longitude cell number and re-interleaves it with the
	 * unchanged latitude bits.
	 */
	public String getEastNeighbour(String rAddrHash) {// 获取该Geohash的向东的相邻区域
		Map<String, Object> s1 = extractLonLatFromGeoStr(rAddrHash);
		long currentNum4Lon = (Long) s1.get("lon");
		String latStr = (String) s1.get("latBitStr");
		currentNum4Lon = currentNum4Lon + 1;
		return getGeoStrFrom(currentNum4Lon, latStr, true);
	}

	/**
	 * Same as the east case with the longitude cell number lowered by 1.
	 */
	public String getWestNeighbour(String rAddrHash) {
		Map<String, Object> s1 = extractLonLatFromGeoStr(rAddrHash);
		Long currentNum4Lon = (Long) s1.get("lon");
		String latStr = (String) s1.get("latBitStr");
		currentNum4Lon = currentNum4Lon - 1;
		return getGeoStrFrom(currentNum4Lon, latStr, true);
	}

	/**
	 * Adds 1 to the latitude cell number and keeps the longitude bits; getGeoStrFrom gets false so
	 * it treats the number as latitude.
	 */
	public String getNorthNeibour(String rAddrHash) {
		Map<String, Object> s1 = extractLonLatFromGeoStr(rAddrHash);
		Long currentNum4Lat = (Long) s1.get("lat");
		String lonStr = (String) s1.get("lonBitStr");
		currentNum4Lat = currentNum4Lat + 1;
		return getGeoStrFrom(currentNum4Lat, lonStr, false);
	}

	public String getSouthNeibour(String rAddrHash) {
		Map<String, Object> s1 = extractLonLatFromGeoStr(rAddrHash);
		Long currentNum4Lat = (Long) s1.get("lat");
		String lonStr = (String) s1.get("lonBitStr");
		currentNum4Lat = currentNum4Lat - 1;
		return getGeoStrFrom(currentNum4Lat, lonStr, false);
	}

	/**
	 * Splits the hash bits alternately to longitude and latitude, starting with longitude; the
	 * parity carries across characters. Example "7" (00111): longitude "011" = 3, latitude "01" =
	 * 1.
	 */
	public Map<String, Object> extractLonLatFromGeoStr(String geohashStr) {
		char[] bits = {16, 8, 4, 2, 1};

		int oddeven = 1;

		String lonBitStr = "";
		String latBitStr = "";

		long tempNum4Lon = 0;
		long tempNum4Lat = 0;

		for (int i = 0; i < geohashStr.length(); i++) {
			char ch = geohashStr.charAt(i);
			int ichar = GEOHASH_BASE32.indexOf(ch);

			for (int j = 0; j < 5; j++) {

				int k = bits[j] & ichar;

				if (oddeven == 1) {
					if (k != 0) {
						lonBitStr += "1";
						tempNum4Lon = tempNum4Lon * 2 + 1;
					} else {
						lonBitStr += "0";
						tempNum4Lon = tempNum4Lon * 2;
					}
				} else {
					if (k != 0) {
						latBitStr += "1";
						tempNum4Lat = tempNum4Lat * 2 + 1;
					} else {
						latBitStr += "0";
						tempNum4Lat = tempNum4Lat * 2;
					}
				}

				if (oddeven == 0) {
					oddeven = 1;
				} else {
					oddeven = 0;
				}
			}
		}
		Map<String, Object> s = new HashMap<String, Object>();
		s.put("lonBitStr", lonBitStr);
		s.put("latBitStr", latBitStr);
		s.put("lat", tempNum4Lat);
		s.put("lon", tempNum4Lon);
		return s;
	}

	/**
	 * Pads the changed number to the bit width of the other axis, then interleaves longitude and
	 * latitude five bits per character. With oddeven true the number is longitude and latStr is
	 * latitude bits; with false the number is latitude and latStr is longitude bits.
	 */
	public String getGeoStrFrom(long tempNum4Lon, String latStr, boolean oddeven) {
		String lonBitStr = "", geostr = "";
		int length = 0;
		// 补回高位的0：长度为奇数的Geohash经度比纬度多一位（纬度位数除以5余2，经度位数除以5余3）
		if (oddeven) {
			lonBitStr = Long.toBinaryString(tempNum4Lon);
			// Longitude has one more bit than latitude when the latitude count leaves remainder 2
			// on division by 5. Example: east of "7": longitude 3 + 1 = "100", latitude "01",
			// interleaved 10010 = 18, so "k".
			while (lonBitStr.length() < latStr.length() + (latStr.length() % 5 == 2 ? 1 : 0)) {
				lonBitStr = "0" + lonBitStr;
			}
		} else {
			lonBitStr = latStr;
			latStr = Long.toBinaryString(tempNum4Lon);
			while (latStr.length() < lonBitStr.length() - (lonBitStr.length() % 5 == 3 ? 1 : 0)) {
				latStr = "0" + latStr;
			}
		}
		// Total bits over five is the number of characters to emit.
		length = (lonBitStr.length() + latStr.length()) / 5;
		int i = 0;
		int init = 0;
		boolean flag = true;

		// 交替取经度位与纬度位，每5位组成一个base32字符
		while (i < lonBitStr.length()) {
			init = 0;
			for (int j = 0; j < 5; j++) {
				if (flag) {
					init = init * 2;
					init = init + Integer.parseInt((lonBitStr.charAt(i) + ""));
				} else {
					if (i < latStr.length()) {
						init = init * 2;
						init = init + Integer.parseInt((latStr.charAt(i) + ""));
					} else {
						// When latitude has no bit at this index the slot is refilled rather than
						// counted, so each group still takes five bits.
						j--;
					}
					i++;

				}
				if (flag)
					flag = false;
				else
					flag = true;
			}
			String wei = String.valueOf(GEOHASH_BASE32.charAt(init));
			geostr = geostr + wei;
			// Stops once the expected number of characters is built.
			if (geostr.length() == length) {
				break;
			}
		}
		return geostr;
	}

}
