/*
 * A Baidu location wrapper for ongoing tracking. The caller sets the scan span, and
 * onReceiveLocation never calls stop(), so each fix that is not a server error is passed on until
 * the caller calls stop(). Both listeners take strings only and are checked for null before use.
 * In "submit" mode each fix overwrites the address, latitude and longitude in MyApplication, so it
 * keeps only the latest fix.
 */
package com.rennonia.base.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cymevo.yd.MyApplication;

public class BaiduLocationV7_0_MissionV2 implements BDLocationListener {


	private LocationClient locationClient;
	private LocationClientOption defaultOption;
	private int scanSpan = 10;
	private Context context;

	private String mode = "";			//location action mode
	public LocationReceiveListener_MissionV2 mListener = null;//GPS接收器回调接口的变量

	private BackDataV7_0_MissionV2 backDataListener;
	public void addEventListener(BackDataV7_0_MissionV2 listener) {
		this.backDataListener = listener;
	}

	public void LocationReceiveListener(LocationReceiveListener_MissionV2 listener) {
		this.mListener = listener;
	}

	/**
	 * @param context
	 * @param mode 为“submit”时将定位结果保存到 MyApplication
	 * @param scanSpan 发起定位请求的间隔（毫秒）
	 */
	public BaiduLocationV7_0_MissionV2(Context context, String mode, int scanSpan) {
		this.context = context;
		this.mode = mode;

		synchronized (lock) {
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				// This is the first call on a new instance, so the scanSpan argument is the one
				// applied to the client.
				locationClient.setLocOption(getDefaultLocationClientOption(scanSpan));
			}
		}
	}

	private Object lock = new Object();




	@Override
	public void onReceiveLocation(BDLocation location) {
		// This prints every callback, including null locations, before the null check.
		System.out.println("ReceiveListener: " + location);

		if (location != null) {
			try {
				// A server error skips this fix only; the client keeps running, so the next scan
				// can still deliver.
				if (location.getLocType()== BDLocation.TypeServerError) {

				} else {
					double longitude = location.getLongitude();
					double latitude = location.getLatitude();
					String address = location.getAddrStr();

					if (mListener != null) {
						// A null address reaches the listener as the text "null".
						mListener.OnReceive(String.valueOf(longitude), String.valueOf(latitude), String.valueOf(address));
					}


					if (backDataListener != null) {
						// The result is "longitude,latitude,address", for example "116.4,39.9,Main
						// St".
						backDataListener.backlocation(longitude + "," + latitude + "," + String.valueOf(address));
					}


					// mode must not be null; any value other than "submit" leaves MyApplication
					// unchanged.
					if (mode.equals("submit")) {
						MyApplication ctx = (MyApplication) context.getApplicationContext();
						ctx.setAddress(address);
						ctx.setLatitude(String.valueOf(latitude));
						ctx.setLongitude(String.valueOf(longitude));
					}

					System.out.println("latitude:" + latitude + "  longitude:" + longitude + "  address:" + address);

				}
			} catch (Exception e) {
				System.out.println(e);
				System.out.println("没有取到GPS数据");
			}

		}

	}



	/**
	 * 停止定位
	 */
	public void stop(){
		//判断是否为空
		if(null != locationClient){
			// 停止定位
			locationClient.unRegisterLocationListener(this);
			locationClient.stop();
		}

	}


	/**
	 * Registers the listener and then starts the client. Calling stop() and then star() resumes
	 * tracking with the same option.
	 */
	public void star(){
		if(locationClient!=null) {
			locationClient.registerLocationListener(this);

			locationClient.start();
		}
	}

	public interface LocationReceiveListener_MissionV2 {
		public void OnReceive(String strLongitude, String strLatitude, String AddressInfo);
	}



	/**
	 * ScanSpan is used only when the option is first built. If the first call passes 5000 and a
	 * later call passes 1000, the later call still returns the cached option with 5000.
	 */
	public LocationClientOption getDefaultLocationClientOption(int ScanSpan) {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
			defaultOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
			defaultOption.setScanSpan(ScanSpan);//设置发起定位请求的间隔（毫秒）
			defaultOption.setIsNeedAddress(true);//设置是否需要地址信息
			defaultOption.setIsNeedLocationDescribe(true);//设置是否需要地址描述
			defaultOption.setNeedDeviceDirect(false);//设置是否需要设备方向结果
			defaultOption.setLocationNotify(false);//设置是否输出卫星定位通知
			defaultOption.setIgnoreKillProcess(true);//设置是否忽略杀死定位进程
			defaultOption.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
			defaultOption.setIsNeedLocationPoiList(true);//设置是否需要poi结果
			defaultOption.SetIgnoreCacheException(false);//设置是否忽略缓存异常
		}
		return defaultOption;
	}



	public interface BackDataV7_0_MissionV2 {
		public void backlocation(String result);
	}


}
