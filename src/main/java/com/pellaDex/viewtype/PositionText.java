/*
 * Shows the device's current address in a form text field, refreshed through Baidu location. A
 * Handler runnable locates once and reposts itself every five minutes. It is first posted on
 * creation, reposted on attach, and removed on detach, where the active locator is also stopped.
 * Each round replaces any previous locator and accepts only its first callback. That callback
 * takes the third comma-separated part as the address, stops the locators, and writes the address
 * only while isOnTop is set. The static instance refers to the most recently initialised field.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.location.AMapLocationV3_1_0;
import com.rennonia.base.location.BaiduLocationV7_0;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.HashMap;
import java.util.Map;

public class PositionText extends CopView {
	
	private TextView addressText;
	public static PositionText instance;
	private String address;
	/**
	 * Set at the start of each round and cleared by the first accepted result, so later callbacks
	 * in the same round are ignored.
	 */
	private boolean locating;
	/** 百度定位 */
	private BaiduLocationV7_0 baiduLocation;
	private String userId ;
	
	private AMapLocationV3_1_0 amapLocation; 
	
	@Override
	public View createView(Context context, DefineFields fields, RelativeLayout formTableRLyt, Map<String, Object> definedFields) {
		init(context, formTableRLyt,fields, definedFields);
		createCopView();
		addressText = new TextView(context);
		addressText.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));
		// The default style gives a hint and input background; otherwise the configured line
		// count, colour, size and gravity are applied.
		if (attributeBean.isDefault()) {
			addressText.setHint("请输入");
			addressText.setBackgroundResource(R.drawable.input);
		} else {
			String maxLines = attributeBean.getMaxLines();// 行数
			if (!TextUtils.isEmpty(maxLines)) {
				if (maxLines.equals("1")) {// 1行
					addressText.setSingleLine(true);
				} else {
					// Throws NumberFormatException if maxLines is not an integer.
					addressText.setMaxLines(Integer.parseInt(maxLines));
					addressText.setEllipsize(TextUtils.TruncateAt.END);
				}
			} else {
				addressText.setSingleLine(true);// 默认一行
			}
			
			int textColor = attributeBean.getTextColor();// 字体颜色
			if (textColor != 0) {
				addressText.setTextColor(textColor);
			}
			float textSize = attributeBean.getTextSize();// 字体大小
			if (textSize != 0) {
				addressText.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, textSize,MyApplication.densityDPI));
			}
			
			String alignType = attributeBean.getGravity();
			if (!TextUtils.isEmpty(alignType)) {
				addressText.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(alignType));
			}
		}
		copViewLL.addView(addressText);
		initListener(addressText);
		startPeriodicLocation();
		setView(copViewLL,this);
		return copViewLL;
	}
	@Override
	protected void init(Context context,RelativeLayout formTableRLyt,DefineFields fields, Map<String, Object> definedFields) {
		super.init(context, formTableRLyt,fields, definedFields);
		userId = mMyApplication.getString("UserID");
		// showAddress updates the text only while this flag is true.
		isOnTop = true;
		instance = this;
	}
	
	/**
	 * Five minutes: 5 * 60 * 1000 = 300000 ms.
	 */
	private long intervalMillis = 5*60*1000;
	private void startPeriodicLocation() {
		// The first round runs as soon as the main looper gets to it, before the view is attached.
		handler.post(locationTask);
		copViewLL.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Removing first guarantees only one pending chain after re-attaching.
				handler.removeCallbacks(locationTask);
				handler.post(locationTask);
			}
			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacks(locationTask);
				// Detaching stops the current round, so a result arriving afterwards is dropped by
				// the null check in the callback.
				if (baiduLocation != null) {
					baiduLocation.stop();
					baiduLocation = null;
				}
			}
		});
	}
	
	private Handler handler = new Handler();
	
	/** 每隔 intervalMillis 重新定位一次 */
	private Runnable locationTask = new Runnable() {
	    @Override
	    public void run() { 
	    	locateOnce();
	        // Rescheduling from inside run keeps the cycle going until removeCallbacks is called.
	        handler.postDelayed(locationTask, intervalMillis);
	    }
	};
	
	private void locateOnce() {
		locating = true;
		startBaiduLocation();
	}
	
	private void startBaiduLocation() {
		
		// Stopping the previous locator keeps only one active at a time when a round starts before
		// the last one returned.
		if (baiduLocation != null) {
			baiduLocation.stop();
		}
		baiduLocation = new BaiduLocationV7_0(context, userId);
		baiduLocation.star();
		baiduLocation.addEventListener(new BaiduLocationV7_0.BackDataV7_0() {
			
			@Override
			public void backlocation(String string, HashMap<String, String> locationPrams) {
				// Drops results after the locator was stopped or once this round has already
				// produced an address.
				if(baiduLocation==null || !locating) return;
				locating = false;
				System.out.println("locationdata::::::::"+string);
				LogUtils.logI("地址设置", "拿到了百度定位V7.0坐标");
				mMyApplication.SaveRecord("拿到了百度定位V7.0坐标", false, "autoSubmitPositionRecord");
				// For example "a,b,Main St" gives "Main St". A string with fewer than three parts
				// throws ArrayIndexOutOfBoundsException.
				address = string.split(",")[2];
				mMyApplication.setLocationType("b13");//百度13
				showAddress();
			}
		});
	}
	
	private void showAddress() {
		 if(baiduLocation != null){
		    	baiduLocation.stop();
		    	baiduLocation = null;
		  }
		  if (amapLocation != null) {
		     amapLocation.stop();
		     amapLocation = null;
		  }
		// Locators are stopped even when the text is not updated.
		if (isOnTop) {
			addressText.setText(address);
		}
	}
}
