/*
 * Gets one location fix from an AMapLocationClient and passes it to two listeners. In "submit"
 * mode it also saves the fix to the MyApplication instance. The constructor builds and applies the
 * client options. start() registers this object as the client's listener and starts the client.
 * onLocationChanged hands on each non-null fix and then calls stop(), which stops the client and
 * unregisters the listener. addEventListener must be called before a fix arrives, because
 * onLocationChanged calls that listener without checking it.
 */
package com.rennonia.base.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cymevo.yd.MyApplication;

import java.util.HashMap;

public class AMapLocationV3_1_0 implements AMapLocationListener{

	private AMapLocationClient client;

	private Context context;
	private String mode;


	private BackDataAMapV3_1_0 backDataListener;
	public void addEventListener(BackDataAMapV3_1_0 listener) {
		this.backDataListener = listener;
	}

	private LocationReceiveListener locationReceiveListener;
	/**
	 * Sets the optional second listener; onLocationChanged checks it for null before calling it.
	 */
	public void LocationReceiveListener(LocationReceiveListener listener) {
		this.locationReceiveListener = listener;
	}

	/**
	 * @param context
	 * @param mode 为“submit”时将定位结果保存到 MyApplication
	 */
	public AMapLocationV3_1_0(Context context,String mode){
		this.context = context;
		this.mode = mode;
		if(client == null) {
			client = new AMapLocationClient(context);
			AMapLocationClientOption clientOption = buildOption();
			client.setLocationOption(clientOption);
		}
	}



	/**
	 * 设置option设置定位参数
	 * @return
	 */
	private AMapLocationClientOption buildOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置定位模式为高精度
		mOption.setGpsFirst(false);// 设置是否gps优先
		mOption.setHttpTimeOut(20000);// 设置网络请求超时时间（毫秒）
		mOption.setInterval(2000);// 设置定位间隔（毫秒）
		mOption.setNeedAddress(true);// 设置是否返回逆地理地址信息
		mOption.setOnceLocation(true);// 设置是否单次定位
		mOption.setOnceLocationLatest(true);// 设置是否等待wifi刷新
		// setLocationProtocol is called on the class, not on mOption, so the protocol setting is
		// not held by this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); // 设置网络请求的协议
		mOption.setSensorEnable(false);// 设置是否使用传感器

		return mOption;
	}

	@Override
	public void onLocationChanged(AMapLocation AMapLocation) {
		System.out.println("AMAP ReceiveListener: " + AMapLocation + "    locType: " + (AMapLocation != null ? String.valueOf(AMapLocation.getLocationType()) : "null"));
		if (AMapLocation != null) {

			double longitude = AMapLocation.getLongitude();
			double latitude = AMapLocation.getLatitude();
			String address = AMapLocation.getAddress();
			String city = AMapLocation.getCity();

			// Only "city" is put in this map, while the Baidu wrappers also add "district", so
			// callers that share the map must allow for missing keys.
			HashMap<String,String> hash = new HashMap();
			hash.put("city", city);

			if(locationReceiveListener!=null) {
				locationReceiveListener.OnReceive(String.valueOf(longitude), String.valueOf(latitude),address,
						hash);
			}


			// The result is "longitude,latitude,address", for example "116.4,39.9,Main St".
			// Everything after the second comma is the address, even if the address has commas of
			// its own.
			backDataListener.backlocation(longitude + "," +latitude+","+address, hash);

			// mode must not be null here. Any value other than "submit" skips the save.
			if (mode.equals("submit")) {
				MyApplication ctx = (MyApplication) context.getApplicationContext();
				ctx.setAddress(address);
				ctx.setLatitude(String.valueOf(latitude));
				ctx.setLongitude(String.valueOf(longitude));
			}
			// Stopping here ends the session after the first non-null fix; a new start() is needed
			// to get another one.
			stop();

			System.out.println("latitude:" + latitude + "  longitude:" + longitude + "  address:" + address);

		}

	}

	/**
	 * 开始定位
	 */
	public void start(){
		//判断是否为空
		if(null != client){
			// The listener is registered here, not in the constructor, so it pairs with the
			// unregister in stop() and is registered again on each restart.
			client.setLocationListener(this);
			client.startLocation();
		}

	}

	/**
	 * 停止定位
	 */
	public void stop(){
		//判断是否为空
		if(null != client){
			// 停止定位
			client.stopLocation();
			client.unRegisterLocationListener(this);
		}

	}


	public interface LocationReceiveListener {
		void OnReceive(String strLongitude, String strLatitude, String AddressInfo, HashMap<String, String> gpsInfoHash);
	}


	public interface BackDataAMapV3_1_0 {
		void backlocation(String result, HashMap<String, String> gpsInfoHash);
	}
}
