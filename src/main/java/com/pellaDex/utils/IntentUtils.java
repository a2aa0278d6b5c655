/*
 * Opens a page chosen by the map's showType and hands it the whole map. jumpToWhere wraps the map
 * in a SerializableHashMap under the Bundle key "data" and starts the page for a result with
 * request code 0. getIntentData and getFragmentData unwrap the same key on the receiving side.
 */
package com.pellaDex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pellaDex.control.AllTabActivity;
import com.pellaDex.control.BaiduOfflineMapManageActivity;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.control.BleDeviceSearchActivity;
import com.pellaDex.control.DFRF1LinkActivity;
import com.pellaDex.control.DevelopOperationActivity;

import java.util.Map;

public class IntentUtils {
	
	/**
	 * 跳转到其它页面 
	 * @param context : 上下文对象
	 * @param dataMap : 传输的数据 
	 * 
	 * @return void
	 */
	public static void jumpToWhere(Context context, Map<String, Object> dataMap){
		//序列化
		SerializableHashMap serializableHashMap=new SerializableHashMap();  
		serializableHashMap.setMap(dataMap); 

		Intent intent = null;
		// showType must be present: a null value fails at endsWith with NullPointerException,
		// which the catch below does not handle.
		String showType = (String) dataMap.get("showType");
		try {
			// Names ending in "Activity" are loaded by reflection from com.pellaDex.control.
			// An unknown name is only printed, and no page opens.
			if (showType.endsWith("Activity")) {
				Class<?> classes = Class.forName("com.pellaDex.control."+ showType);
				intent = new Intent(context, classes);
			} else if (TextUtils.equals(showType, "tabBarForm")) {
				intent = new Intent(context, AllTabActivity.class);
			} else if (TextUtils.equals(((String) dataMap.get("showType"))
					.toLowerCase(), "bledevicesearchController".toLowerCase())) {
				// This branch and the next compare names case-insensitively, unlike the rest, so
				// "BleDeviceSearchController" matches as well.
				intent = new Intent(context, BleDeviceSearchActivity.class);
			} else if (TextUtils.equals(((String) dataMap.get("showType"))
					.toLowerCase(), "baiduofflinemapmanagecontroller"
					.toLowerCase())) {
				intent = new Intent(context, BaiduOfflineMapManageActivity.class);
			} else if (TextUtils.equals(showType,
					"DFRF1LinkController")) {
				intent = new Intent(context, DFRF1LinkActivity.class);
			} else if (TextUtils.equals(showType,
					"DevelopOperationController")) {
				intent = new Intent(context, DevelopOperationActivity.class);
			} else{
				// Any other showType opens the generic BaseActivity.
				intent = new Intent(context, BaseActivity.class);
			}

			//先用Bundle携带数据， 然后用Intent携带Bundle  传输
			Bundle bundle=new Bundle(); 
			// The key "data" must match the one read in getIntentData and getFragmentData. The
			// start call that follows requires context to be an Activity; otherwise the cast
			// throws ClassCastException.
			bundle.putSerializable("data", serializableHashMap);
			intent.putExtras(bundle);

			((Activity) context).startActivityForResult(intent, 0);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据上下文获取页面 传入的数据
	 * @param context
	 * @return 数据Map 集合
	 */
	public static Map<String, Object> getIntentData(Context context){
		// Only works in an Activity started by jumpToWhere or otherwise given the same "data"
		// extra; without it the extra is null and getMap throws NullPointerException.
		Intent intent=((Activity) context).getIntent();
		SerializableHashMap serializableHashMap =(SerializableHashMap)intent.getSerializableExtra("data");
		Map<String, Object> dataMap = serializableHashMap.getMap();
		return dataMap;
	}
	
	

	/**
	 * 根据Fragment获取传入的数据
	 * @param fragment
	 * @return 数据Map 集合
	 */
	public static Map<String, Object> getFragmentData(Fragment fragment){
		// The fragment's arguments must carry a SerializableHashMap under "data"; missing
		// arguments or a missing entry lead to NullPointerException.
		Bundle bundle =fragment.getArguments(); 
		SerializableHashMap serializableHashMap =(SerializableHashMap)bundle.getSerializable("data");
		Map<String, Object> dataMap = serializableHashMap.getMap();
		return dataMap;
	}
	

}
