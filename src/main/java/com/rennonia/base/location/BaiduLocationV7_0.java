/*
 * Wraps a Baidu LocationClient set for high accuracy, bd09ll coordinates, a 3000 ms scan span, and
 * address and POI results. It hands the first usable fix to two listeners and, in "submit" mode,
 * saves it to MyApplication. The constructor creates and configures the client. star() registers
 * this listener and then starts the client. onReceiveLocation handles a fix and then calls stop(),
 * which unregisters the listener and stops the client.
 */
package com.rennonia.base.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cymevo.yd.MyApplication;

import java.util.HashMap;

public class BaiduLocationV7_0 implements BDLocationListener {


	private LocationClient locationClient;
	private LocationClientOption defaultOption;
	private int scanSpan = 10;
	private Context context;

	private String mode = "";			//location action mode
	public LocationReceiveListener mListener = null;//GPS接收器回调接口的变量

	private BackDataV7_0 backDataListener;
	public void addEventListener(BackDataV7_0 listener) {
		this.backDataListener = listener;
	}

	public void LocationReceiveListener(LocationReceiveListener listener) {
		this.mListener = listener;
	}

	/**
	 * @param context
	 * @param mode 为“submit”时将定位结果保存到 MyApplication
	 */
	public BaiduLocationV7_0(Context context, String mode) {
		this.context = context;
		this.mode = mode;

		// lock is declared below, but field initializers run before the constructor body, so it is
		// already non-null here. It is a per-instance object, so it only orders blocks that lock
		// this same instance.
		synchronized (lock) {
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				locationClient.setLocOption(getDefaultLocationClientOption());
			}
		}
	}

	private Object lock = new Object();




	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			System.out.println("BMAP ReceiveListener: " + location + "    locType: " + location.getLocType());
			try {
				// A TypeServerError result is dropped: no listener is called and stop() is not
				// reached, so the client keeps asking for a fix every scan span.
				if (location.getLocType()== BDLocation.TypeServerError) {    		        		

				} else {
					double longitude = location.getLongitude();
					double latitude = location.getLatitude();
					String address = location.getAddrStr();

					HashMap<String,String> hash = new HashMap();
					hash.put("city", location.getCity());
					hash.put("district", location.getDistrict());

					if (mListener != null) {
						// String.valueOf turns a null address into the text "null", both here and
						// in the combined result string.
						mListener.OnReceive(String.valueOf(longitude), String.valueOf(latitude), String.valueOf(address),
								hash);
					}


					// addEventListener must be called before star(). If it was not, the exception
					// here goes to the catch block, which prints it, and stop() is skipped, so the
					// client keeps running.
					backDataListener.backlocation(longitude + "," + latitude + "," + String.valueOf(address), hash);


					// mode must not be null. Only "submit" writes the fix to the application
					// object.
					if (mode.equals("submit")) {
						MyApplication ctx = (MyApplication) context.getApplicationContext();
						ctx.setAddress(address);
						ctx.setLatitude(String.valueOf(latitude));
						ctx.setLongitude(String.valueOf(longitude));
					}
					// Even with a 3000 ms scan span, the session ends after the first successful
					// fix.
					stop();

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


	public void star(){
		if(locationClient!=null) {
			// The listener is registered before start() so that the first fix is delivered.
			locationClient.registerLocationListener(this);

			locationClient.start();
		}
	}

	public interface LocationReceiveListener {
		void OnReceive(String strLongitude, String strLatitude, String AddressInfo, HashMap<String, String> gpsInfoHash);
	}



	/**
	 * The option is built on the first call and stored in defaultOption; later calls return that
	 * same object.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
			defaultOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
			defaultOption.setScanSpan(3000);//设置发起定位请求的间隔（毫秒）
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



	public interface BackDataV7_0 {
		void backlocation(String result, HashMap<String, String> gpsInfoHash);
	}


}
