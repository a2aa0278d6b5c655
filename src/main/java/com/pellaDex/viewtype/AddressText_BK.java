/*
 * Shows the current address as a read-only, labelled text view. The address comes from the "百度"
 * entry of the application's location map, read right after a new location request is issued. When
 * the map is null or the address is empty, an error text is shown and no submit data is set up.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.location.RedLocationManager;
import com.cymevo.yd.MyApplication;

import java.util.Map;

/**
 * 文本视图显示控件(添加我的位置)
 * 
 * 
 */
public class AddressText_BK extends Lonlat {

	private MyApplication app;

	@Override
	public View createView(Context ctx, DefineFields dfBean, RelativeLayout rl,
			Map<String, Object> mapp) {
		this.createLog(this);
		this.init(ctx, rl, dfBean, mapp);
		app = (MyApplication) ctx.getApplicationContext();
		TextView view = new TextView(ctx);

		new RedLocationManager(ctx).getNowLocation();

		if (app.mlocationMap != null) {

			String strValue = app.mlocationMap.get("百度").getAddress();

			if (!TextUtils.isEmpty(strValue)) {
				view.setText("当前定位:" + strValue);
				this.initSaveSubmitData(null, view, false, "",
						"", this);
			} else {
				view.setText("位置获取异常");
			}

		} else {
			view.setText("位置获取异常");

		}

		this.setView(view, this);
		this.initListener(view);

		return view;
	}

}
