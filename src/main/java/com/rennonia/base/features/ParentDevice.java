package com.rennonia.base.features;

import android.content.Context;

import com.cymevo.yd.MyApplication;
import com.rennonia.base.service.SQLite;

import net.sf.json.JSONObject;

/**
 * Base of the device managers in com.rennonia.base.features.device. DeviceCommand creates a
 * manager by reflection with its no-argument constructor and then calls
 * init(Context, JSONObject) before the command method, so every field below is set by then.
 * Managers built through their own (Context) constructors set the fields themselves.
 */
public abstract class ParentDevice {

	protected Context mContext;

	protected MyApplication myApplication;

	protected SQLite sqLite;

	/** The JSON part of the command, e.g. {"deviceModel":"f1"}. */
	protected JSONObject jsonObject;

	public void init(Context context, JSONObject jsonObject) {
		this.mContext = context;
		this.myApplication = (MyApplication) context.getApplicationContext();
		this.sqLite = new SQLite(context);
		this.jsonObject = jsonObject;
	}
}
