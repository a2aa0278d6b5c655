/*
 * Wraps a plain Android button as a form component whose text, colour, size and gravity come from
 * attributeBean. createView calls init, creates the widget, applies attributes with
 * setChildViewAttribute, then calls setView and initListener. Most lifecycle callbacks are empty;
 * onResetValue passes to the parent.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;

import java.util.Map;

/**
 * The class name hides android.widget.Button, so the widget type is written fully qualified.
 */
public class Button extends ParentView {
	private android.widget.Button button;
	private MyApplication app;

	@Override
	public View createView(Context context, DefineFields dfBean,
			RelativeLayout parentLayout, Map<String, Object> sdv) {
		init(context, parentLayout, dfBean, sdv);
		app= (MyApplication) context.getApplicationContext();
		this.button = new android.widget.Button(context);
		button.setTextColor(context.getResources().getColor(
				android.R.color.black));
		// This overrides the black set just above, so white is the colour unless an attribute
		// supplies another.
		button.setTextColor(Color.WHITE);
		setChildViewAttribute();
		setView(button, this);
		initListener(button);
		return button;
	}

	@Override
	public void setChildViewAttribute() {

		// 设置按钮样式
		if (attributeBean.isDefault()) {
			// Default attributes give only wrap-content sizing and no text.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			button.setLayoutParams(lp);
		} else {
			String content = attributeBean.getContent();
			String title = attributeBean.getTitle();

			// Content is shown in preference to title; title is used only when content is empty.
			if (!TextUtils.isEmpty(content)) {
				button.setText(content);
			} else {
				button.setText(title);
			}
			int textColor = attributeBean.getTextColor();
			// A colour of 0 means none was configured, so the default white stays.
			if (textColor != 0) {
				button.setTextColor(textColor);
			}

			float textSize = attributeBean.getTextSize();
			// A size of 0 keeps the default; any other value is scaled to this screen by
			// sizeTransform.
			if (textSize != 0) {
				button.setTextSize(SetAttributeUtils.sizeTransform(
						app.screenWidth, app.screenHeight,
						textSize, app.densityDPI));
			}

			String gravity = attributeBean.getGravity();
			if (!TextUtils.isEmpty(gravity)) {
				button.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
			}
			// Padding is cleared only in this branch, so buttons with default attributes keep the
			// platform padding.
			button.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void onResetValue(Map<String, Object> resultData) {

		super.onResetValue(resultData);
	}

}
