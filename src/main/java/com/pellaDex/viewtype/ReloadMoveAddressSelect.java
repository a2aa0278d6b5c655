/*
 * Builds an address form field whose stored value has the form
 * "address,longitude,latitude,areaId". When no hint text is configured, it starts a Baidu location
 * client and fills the field from the first fix that carries a city. Tapping the text opens
 * MoveLocationActivity, and the place picked there comes back to onActivityResult as PoiInfo JSON.
 * Both paths look up the city in the local OaAreas table to get an area id, shorten the text
 * shown, and write the URL-coded value to the submit holder and MyApplication.cacheValue.
 * createView must run first, because it sets defineFields, sqLite and addressView, which both
 * callbacks use.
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
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MoveLocationActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.startActivity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * OA地址选择
 */
public class ReloadMoveAddressSelect extends CopView implements BDLocationListener {
	private DefineFields defineFields;
	TextView addressView;
	String requestTag = "";
	/**
	 * Static, so every instance of this field draws from one sequence; it is read and written only
	 * inside the synchronized nextRequestTag.
	 */
	private static long lastRequestTag;

	/**
	 * Returns the current time in milliseconds, or the previous tag plus one if the clock has not
	 * moved past it. For example, two calls within millisecond 1000 return "1000" and then "1001".
	 */
	private static synchronized String nextRequestTag() {
		long now = System.currentTimeMillis();
		lastRequestTag = now > lastRequestTag ? now : lastRequestTag + 1;
		return String.valueOf(lastRequestTag);
	}
	
	/**
	 * Created only when createView finds no hint text; otherwise it stays null and no location
	 * updates arrive.
	 */
	private LocationClient locationClient;
	/**
	 * Set to "address,lon,lat,areaId" by the location path, or to "address+name,lon,lat,areaId" by
	 * the picker path; stays empty until one of them succeeds.
	 */
	String addressValue="";

	String hintText="";
	
	@Override
	public View createView(final Context context, DefineFields dfBean,
					RelativeLayout recordLL, Map<String, Object> propertyData) {
		/*获取父类的相关资源信息*/
		super.createLog(this);
		super.init(context, recordLL, dfBean, propertyData);
		
		/*相关布局*/
		super.createCopView();
		this.defineFields = dfBean;
		this.application = (MyApplication) context.getApplicationContext();
		this.sqLite = new SQLite(context, startActivity.DATABASE_NAME_BACKSTAGE_AREAS);
		final String editable = (String) propertyData.get("editable");//是否允许编辑
		
		addressView = new TextView(context);
		// The tag is the creation time in milliseconds, moved past the last tag handed out so
		// no two fields share one. onActivityResult accepts a result only
		// when its "tag" extra matches, so several address fields sharing request code 1 in one
		// activity each take only their own pick.
		requestTag = nextRequestTag();
		// The cast requires the context passed to createView to be an Activity; the result comes
		// back with request code 1.
		addressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)context).startActivityForResult(
						new Intent(context, MoveLocationActivity.class).putExtra("tag", requestTag),1);
			}
		});
		
		addressView.setMaxLines(2);
		
		//1.1预览样式添加属性
		addressView.setTextSize(SetAttributeUtils.sizeTransform(
				MyApplication.screenWidth, MyApplication.screenHeight, 10, MyApplication.densityDPI));
		addressView.setPadding(0, 0, 0, 0);
		addressView.setBackground(null);
		
		if(!attributeBean.isDefault()){
			//字体颜色
			int textColor = attributeBean.getTextColor();
			if(textColor != 0){
				addressView.setTextColor(textColor);
			}

			//字体大小
			float textSize = attributeBean.getTextSize();
			if(textSize != 0){
				addressView.setTextSize(SetAttributeUtils.sizeTransform(
						MyApplication.screenWidth, MyApplication.screenHeight, textSize, MyApplication.densityDPI));
			}

			//对齐样式
			String gravity=attributeBean.getGravity(); 
			if(!TextUtils.isEmpty(gravity)){
				addressView.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
			}
			
			hintText=attributeBean.getHintContent();

		}

		// With a hint, location is never started, so the field stays empty until the user picks a
		// place.
		if (!TextUtils.isEmpty(hintText)) {
			addressView.setHint(hintText);
		} else {
			addressView.setText("定位中");
			//获取地理位置并显示
			startLocation();
		}
		
		initSaveSubmitData(null, copViewLL, false, "", "", this);
		
		copViewLL.addView(addressView);
		
		initListener(addressView);
		
		super.setView(copViewLL, this);
		
		return copViewLL;
	}

	/**
	 * 获取地理位置信息及街道名称
	 **/
	private void startLocation() {
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		// Coordinates come back in bd09ll. With a 1000 ms scan span the client keeps reporting
		// fixes until stop() is called.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// 设置需要地址描述
		option.setIsNeedLocationDescribe(true);
		// 设置需要POI列表
		option.setIsNeedLocationPoiList(true);
		// 设置定位模式为高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置使用gps
		option.setOpenGps(true);
		// 设置发起定位请求的间隔为1000ms
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored. A fix without a city shows the failure text but leaves the client
		// running, so the next fix a second later tries again.
		if (location != null) {
			String city = location.getCity();
			if (TextUtils.isEmpty(city)) {
				addressView.setText("定位失败");
			} else {
				String locationDescribe = location.getAddress().address;
				double lat = location.getLatitude();//纬度
				double lon = location.getLongitude();//经度
				// The text shown is district plus street, while the stored value uses the full
				// address string.
				String addressName = location.getAddress().district + location.getAddress().street;
				List<OaAreasBean> listAreas = sqLite.getOaAreas("SELECT * FROM OaAreas where areaName = ? ", new String[]{city});
				// An empty area id is used when no OaAreas row matches the city or when the first
				// matching row's id is "-1".
				String areaId = listAreas.isEmpty() || "-1".equals(listAreas.get(0).getAreaId()) ? "" : listAreas.get(0).getAreaId();
				// Text longer than 18 characters is cut to its first 17 plus "...", so a
				// 25-character name shows as 20 characters.
				addressView.setText(addressName.length() > 18 ? addressName.substring(0, 17) + "..." : addressName);
				addressValue = locationDescribe + "," + lon + "," + lat + "," + areaId;
				// Stopped only after a successful fix, so later fixes do not keep overwriting the
				// value every second.
				locationClient.stop();
				
				// Only an isDataItem of exactly "0" skips storing; null, empty and any other value
				// all save.
				if (TextUtils.isEmpty(defineFields.getIsDataItem()) || !defineFields.getIsDataItem().equals("0")) {
					mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(addressValue));
					MyApplication.cacheValue.put(defineFields.getName(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(addressValue));
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
		case 1:{
				// Every address field shares request code 1, so a result whose tag differs belongs
				// to another field and is ignored.
				if(resultCode == Activity.RESULT_OK&&(data.getStringExtra("tag").equals(requestTag))){
					Gson gson = new Gson();
					Type type = new TypeToken<PoiInfo>() {}.getType();
					PoiInfo poiInfo = gson.fromJson(data.getStringExtra("json"),type);
					String city = poiInfo.city;
					String locationDescribe = poiInfo.address;
					List<OaAreasBean> listAreas = sqLite.getOaAreas("SELECT * FROM OaAreas where areaName = ? ", new String[]{city});
					String areaId = listAreas.isEmpty() || "-1".equals(listAreas.get(0).getAreaId()) ? "" : listAreas.get(0).getAreaId();
					
					addressView.setText(locationDescribe.length() > 18 ? locationDescribe.substring(0, 17) + "..." : locationDescribe);
					// Besides the field itself, the application-wide area id (only when it is
					// non-empty) and street are updated.
					if (!TextUtils.isEmpty(areaId)) mMyApplication.setAreaId(areaId);
					mMyApplication.setStreet(locationDescribe);
					
					// Unlike the location path, the address and the POI name are joined here with
					// no separator before the coordinates.
					addressValue = locationDescribe + poiInfo.name + "," + poiInfo.location.longitude + "," + poiInfo.location.latitude + "," + areaId;
					
					if (TextUtils.isEmpty(defineFields.getIsDataItem()) || !defineFields.getIsDataItem().equals("0")) {
						mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(addressValue));
						MyApplication.cacheValue.put(defineFields.getName(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(addressValue));
					}
				}
			break;
		}
		default:
			break;
		}
	}
}
