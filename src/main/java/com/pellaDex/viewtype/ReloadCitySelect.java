/*
 * Keeps the located-city button of ReloadAreaSelect, but when the field has no target a click
 * opens CitySelectActivity instead of the spinner dialog. The activity's result is read from the
 * extras AREANAME and AREAID, which set the button text and the application-wide area id. The
 * context must be an Activity, since it is cast to start the picker.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.rennonia.view.CitySelect.CitySelectActivity;

/**
 * 继承ReloadAreaSelect，但是重写了响应点击事件，不再弹窗获得地区，直接调到自己的activity并返回结果
 */
public class ReloadCitySelect extends ReloadAreaSelect {
	/**
	 * Request code for the city picker; onActivityResult matches on it.
	 */
	public static final int GETADDRESS = 1;

	@Override
	protected void initListener(View tempView) {
        String target = dfBean.getTarget();
        if (!TextUtils.isEmpty(target)) {
            tempView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    executeTarget(target, context, sdv);
                }
            });
        } else {
            tempView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

			((Activity) context).startActivityForResult(new Intent(
                    (Activity) context, CitySelectActivity.class), GETADDRESS);
                }
            });
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == GETADDRESS && resultCode == Activity.RESULT_OK) {
			// A null intent leaves the button and area id unchanged.
			if (intent != null) {
				String addressName = intent.getExtras().getString("AREANAME");
				String areaID = intent.getExtras().getString("AREAID");
				((Button) view).setText(addressName);
                mMyApplication.setAreaId(areaID);
			}
		}
        // Every result, whether matched here or not, is also passed to the inherited handler.
        super.onActivityResult(requestCode, resultCode, intent);
	}
}
