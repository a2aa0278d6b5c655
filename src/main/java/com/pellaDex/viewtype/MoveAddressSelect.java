/*
 * Shows the current area as single-line text inside the CopView container and lets the user change
 * it. On creation it reads the area id and street cached on mMyApplication. With no area id it
 * starts Baidu location; otherwise it shows the cached street, or the area name from the local
 * OaAreas table. A location fix (onReceiveLocation) or a place picked in MoveLocationActivity
 * (onActivityResult, request code 1) each maps the city to an OaAreas row and writes the area id
 * and street back to mMyApplication.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.service.SQLite;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MoveLocationActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.startActivity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 地址选择控件，支持定位和手动选址
 *
 */
public class MoveAddressSelect extends CopView implements
		BDLocationListener {

	/**
	 * The one text view updated by createView, the location callback and the picker result.
	 */
	TextView addressView;

	// 百度定位客户端
	private LocationClient locationClient;

	@Override
	public View createView(final Context context1, final DefineFields dfBean,
			RelativeLayout fatherView, final Map<String, Object> fatherMap) {
		createLog(this);
		init(context1, fatherView, dfBean, fatherMap);
		createCopView();
		application = (MyApplication) context1
				.getApplicationContext();
		// Every OaAreas lookup in this class uses this database, and it is opened before
		// startLocation, whose callback queries it.
		sqLite = new SQLite(context1,
				startActivity.DATABASE_NAME_BACKSTAGE_AREAS);
		String editable = (String) fatherMap.get("editable");

		addressView = new TextView(context1);
		addressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 must match the case in onActivityResult. The cast requires
				// context1 to be an Activity, and the result is delivered to that Activity, which
				// has to pass it on to this view.
				Intent intent = new Intent(context1,MoveLocationActivity.class);
				((Activity)context1).startActivityForResult(intent,1);
			}
		});
		addressView.setMaxLines(1);
		addressView.setEllipsize(TextUtils.TruncateAt.END);
		addressView.setTextSize(SetAttributeUtils.sizeTransform(
				MyApplication.screenWidth,
				MyApplication.screenHeight, 10,
				MyApplication.densityDPI));
		// An empty area id means no area has been located or picked yet, so location starts;
		// otherwise no location request is made.
		String areaId = mMyApplication.getAreaId();
		if(TextUtils.isEmpty(areaId)){
			addressView.setText("定位中");
			startLocation();
		}else{
			if(!TextUtils.isEmpty(mMyApplication.getStreet())){
				addressView.setText(mMyApplication.getStreet());
			}else{
				// Used when no street is cached: shows the area name for the stored id, or "选址异常"
				// if no row matches.
				List<OaAreasBean> list = sqLite.getOaAreas("SELECT * FROM OaAreas where areaId = ? ",new String[]{areaId});
				if(!list.isEmpty()){
					addressView.setText(list.get(0).getAreaname());
				}else{
					addressView.setText("选址异常");
				}
			}
		}
		addressView.setPadding(0,10,0,10);
		addressView.setBackground(null);

		if (attributeBean.isDefault()) {
			// 使用默认属性
		} else {
			int colorStr2Int = attributeBean.getTextColor();
			if (colorStr2Int != 0) {
				addressView.setTextColor(colorStr2Int);
			}
			float size = attributeBean.getTextSize();
			if (size != 0) {
				addressView.setTextSize(SetAttributeUtils.sizeTransform(
						MyApplication.screenWidth,
						MyApplication.screenHeight, size,
						MyApplication.densityDPI));
			}
			String gravity = attributeBean.getGravity();
			if (!TextUtils.isEmpty(gravity)) {
				addressView.setGravity(SetAttributeUtils.getInstance(context1)
						.analyseGravity(gravity));
			}
		}

		copViewLL.addView(addressView);

		initListener(addressView);
		setView(copViewLL, this);
		return copViewLL;
	}

	private void startLocation() {

		// 声明定位client类
		locationClient = new LocationClient(context);

		// 注册监听函数
		locationClient.registerLocationListener(this);

		// 设置参数
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 定位成功后返回的经纬度的坐标系类型。
		option.setIsNeedAddress(true); // 是否需要包含地址信息
		option.setIsNeedLocationDescribe(true); // 是否需要包含位置描述信息
		option.setIsNeedLocationPoiList(true); // 是否需要包含位置POI信息
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置为高精度
		option.setOpenGps(true); // 是否需要打开GPS
		// With a 1000 ms scan span, the client keeps reporting until onReceiveLocation calls
		// stop().
		option.setScanSpan(1000); // 设置扫描间隔
		locationClient.setLocOption(option);

		// 开始定位
		locationClient.start();
	}


	/**
	 * 定位结果的回调
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {

        if (location != null) {
            String city = location.getCity();
            // An empty city returns without stopping the client, so another fix arrives about a
            // second later and is checked again.
            if (TextUtils.isEmpty(city)) {
                addressView.setText("定位失败");
                return;
            }

            String address = location.getAddress().address;
            double latitude = location.getLatitude();

            double longitude = location.getLongitude();
            // The shown street is district plus street: for example, "海淀区" plus "中关村大街" gives
            // "海淀区中关村大街".
            String street = location.getAddress().district + location.getAddress().street;
            List<OaAreasBean> list = sqLite.getOaAreas("SELECT * FROM OaAreas where areaName = ? ", new String[]{city});
            // The city must match an OaAreas areaName, and the matching id must not be "-1";
            // either failure shows an error and ends location.
            if (list.isEmpty() || "-1".equals(list.get(0).getAreaId())) {
                addressView.setText("选址异常");
                locationClient.stop();
                return;
            }
            String areaId = list.get(0).getAreaId();

            addressView.setText(street);
            // Caching the id and street on the application lets the next createView skip location
            // and show this street directly.
            mMyApplication.setAreaId(areaId);
            mMyApplication.setStreet(street);
            locationClient.stop();
        }
	}

	/**
	 * 选址页面返回结果的回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case 1 :
				if (resultCode==Activity.RESULT_OK){
					Type type = new TypeToken<PoiInfo>() {

					}.getType();
					// MoveLocationActivity is expected to return the chosen PoiInfo as JSON in the
					// "json" extra.
					PoiInfo poiInfo = new Gson().fromJson(data.getStringExtra("json"), type);
					String city = poiInfo.city;
					String address = poiInfo.address;
					List<OaAreasBean> list = sqLite.getOaAreas("SELECT * FROM OaAreas where areaName = ? ", new String[]{city});
					// Same city check as in the location callback; on failure, the cached area id
					// and street are left unchanged.
					if (list.isEmpty() || "-1".equals(list.get(0).getAreaId())) {
						addressView.setText("选址异常");
						break;
					}
					String areaId = list.get(0).getAreaId();
					// For a picked place, the POI address is shown and cached as the street, not
					// district plus street.
					addressView.setText(address);
					mMyApplication.setAreaId(areaId);
					mMyApplication.setStreet(address);
				}
			break;
			default:
			break;
		}
	}
}
