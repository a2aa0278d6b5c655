/*
 * Builds a bare image view for a form field without creating copViewLL, and returns that view
 * itself. The view is a CircleImageView when the attributes ask for a circle, otherwise an
 * ImageView, both sized wrap-content. setView and initListener are then applied to whichever view
 * was made. The lifecycle callbacks do nothing.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.view.CircleImageView;

import java.util.Map;

/**
 * The Class ImageNoTitle.
 */
public class ImageNoTitle extends ParentView {
	ImageView imageView;
	CircleImageView circleImageView;
	boolean isCircle = false;

	@SuppressWarnings("deprecation")
	@Override
	public View createView(final Context context, DefineFields dfBeanParam, RelativeLayout sdvParam, Map<String, Object> hm) {
		createLog(this);
		init(context, sdvParam, dfBeanParam, hm);

		if (!attributeBean.isDefault()) {

			String finalScaleType = attributeBean.getScaleType();
			isCircle = attributeBean.getIsCirculor();

			if (isCircle) {
				circleImageView = new CircleImageView(context);
				circleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				circleImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			} else {

				imageView = new ImageView(context);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

				// An empty value or one starting with "CENTER_INSIDE" gives FIT_CENTER, a "FIT/XY"
				// prefix gives FIT_XY, and any other value, e.g. "MATRIX", gives CENTER_CROP.
				if (!TextUtils.isEmpty(finalScaleType) && !finalScaleType.startsWith("CENTER_INSIDE")) {
					if (finalScaleType.startsWith("FIT/XY")) {

						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					} else {

						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				} else {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
			}
		} else {
			// No scale type is set in this default branch, so the ImageView keeps the platform
			// default.
			imageView = new ImageView(context);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		// isCircle is only set in the non-default branch, so with default attributes the ternary
		// always picks imageView.
		setView(isCircle ? circleImageView : imageView, this);

		initListener(isCircle ? circleImageView : imageView);

		return (isCircle ? circleImageView : imageView);
	}

	@Override
	public void setChildViewAttribute() {

	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void onResetValue(Map<String, Object> hm) {
		super.onResetValue(hm);

	}
}
