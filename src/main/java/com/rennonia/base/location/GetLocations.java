package com.rennonia.base.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Gets the device position from Android's own location providers: GPS, the network provider and,
 * through BaseStationProvider, the last fix the system obtained from cell towers and Wi-Fi.
 * Each fix is looked up with the Geocoder off the main thread; the address found goes into the
 * fix's extras under "address" before OnLocationUpdata is called on the main thread. Nothing is
 * reported after CloseGetLocations.
 */
@SuppressLint("MissingPermission")
public class GetLocations {

	private final String logTag = GetLocations.class.getName();

	private final Context context;
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private OnGetLocationListener listener;
	private volatile boolean closed = false;

	/** Providers started and not yet reported as switched off. */
	private final Set<String> activeProviders = new HashSet<String>();

	private Runnable baseStationTask;

	public GetLocations(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setOnGetLocationListener(OnGetLocationListener listener) {
		this.listener = listener;
	}

	public void GpsProvider() {
		startProvider(LocationManager.GPS_PROVIDER);
	}

	public void NetWorkProvider() {
		startProvider(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Every intervalMillis reports the newest fix the system holds from cell towers and Wi-Fi
	 * (the network provider's last known location), if there is one.
	 */
	public void BaseStationProvider(final int intervalMillis) {
		if (locationManager == null || baseStationTask != null) {
			return;
		}
		baseStationTask = new Runnable() {
			@Override
			public void run() {
				if (closed) {
					return;
				}
				try {
					Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (last != null) {
						deliver(new Location(last));
					}
				} catch (Exception e) {
					Log.w(logTag, e.toString());
				}
				mainHandler.postDelayed(this, intervalMillis);
			}
		};
		mainHandler.post(baseStationTask);
	}

	public void CloseGetLocations() {
		closed = true;
		if (baseStationTask != null) {
			mainHandler.removeCallbacks(baseStationTask);
			baseStationTask = null;
		}
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(locationListener);
			} catch (Exception e) {
				Log.w(logTag, e.toString());
			}
		}
		activeProviders.clear();
	}

	private void startProvider(String provider) {
		if (locationManager == null || closed) {
			return;
		}
		try {
			if (locationManager.getProvider(provider) == null) {
				return;
			}
			locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
			activeProviders.add(provider);
		} catch (Exception e) {
			// No permission or no such provider on this device: this source gives nothing.
			Log.w(logTag, provider + ": " + e.toString());
		}
	}

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
			if (activeProviders.remove(provider) && activeProviders.isEmpty() && baseStationTask == null
					&& !closed && listener != null) {
				listener.OnClose();
			}
		}
	};

	private void deliver(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String address = lookUpAddress(location);
				if (address != null) {
					Bundle extras = location.getExtras() == null ? new Bundle() : location.getExtras();
					extras.putString("address", address);
					location.setExtras(extras);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (closed || listener == null) {
							return;
						}
						listener.OnLocationUpdata(location);
						if (address != null && !closed) {
							listener.OnAddressnOkListener(address);
						}
					}
				});
			}
		}).start();
	}

	/** The first address line for the fix, or null when none is found. */
	private String lookUpAddress(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			Log.w(logTag, e.toString());
		}
		return null;
	}
}
