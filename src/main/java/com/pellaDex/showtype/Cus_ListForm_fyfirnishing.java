/*
 * Reuses the car-pool left panel but hides the button and its line, shows the announcement view,
 * and never relabels the panel on refresh.
 */
package com.pellaDex.showtype;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Cus_ListForm_fyfirnishing extends Cus_ListForm_CoupleTrip {

	@Override
	protected void modifyView() {
		tv_button.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		announcemen.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Lets the panel take its content width while filling the parent's height.
		relativeLayout.setLayoutParams(params);
	}

	@Override
	protected void autoScroll() {
		super.autoScroll();
	}

	/**
	 * 重写，让左侧的数据不刷新
	 */
	@Override
	protected void RefreshLeftForm() {
	}



}
