package com.rennonia.base.location;

import android.content.Context;
import android.location.LocationManager;

import com.cymevo.yd.MyApplication;

import java.util.HashMap;

/**
 * One-shot position for the location fields of a form. getNowLocation starts a Baidu fix in
 * "submit" mode, so BaiduLocationV7_0 stores address, latitude and longitude in MyApplication.
 * The same fix also becomes the upload position sent with every submit (interactiveLatitude /
 * interactiveLongitude) and the "百度" entry of MyApplication.mlocationMap. The client stops after
 * the first usable fix.
 */
public class RedLocationManager {

	/** Key of the Baidu fix in MyApplication.mlocationMap. */
	public static final String BAIDU = "百度";

	private final Context context;
	private final MyApplication app;

	public RedLocationManager(Context context) {
		this.context = context;
		this.app = (MyApplication) context.getApplicationContext();
	}

	public void getNowLocation() {
		final BaiduLocationV7_0 baiduLocation = new BaiduLocationV7_0(context, "submit");
		baiduLocation.addEventListener(new BaiduLocationV7_0.BackDataV7_0() {
			@Override
			public void backlocation(String result, HashMap<String, String> gpsInfoHash) {
				// result is "longitude,latitude,address"; the address may itself hold commas.
				String[] parts = result.split(",", 3);
				String longitude = parts[0];
				String latitude = parts.length > 1 ? parts[1] : "";
				String address = parts.length > 2 ? parts[2] : "";
				app.setUploadLongitudeLOC(longitude);
				app.setUploadLatitudeLOC(latitude);

				AddressBean bean = new AddressBean();
				bean.setLocationType(BAIDU);
				bean.setGetLongitude(longitude);
				bean.setGetLatitude(latitude);
				// The SDK gives the address as one line, so it fills the first level.
				bean.setCountryName(address);
				app.mlocationMap.put(BAIDU, bean);
			}
		});
		baiduLocation.star();
	}

	/**
	 * Whether the GPS provider is switched on in the system settings.
	 */
	public static boolean isGpsEnable(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
