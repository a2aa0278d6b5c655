/*
 * Shows a list form whose left panel is inflated from nursingworkstations_listform and carries the
 * qcph_gn image.
 */
package com.pellaDex.showtype;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cymevo.yd.R;

public class Cus_ListForm_nursingWorkstations extends ListForm {

	protected RelativeLayout relativeLayout;
	protected ImageView announcemenimg;
	/**
	 * 添加左侧布局模板
	 */
	@Override
	protected void addLeftForm(LinearLayout parentLayout) {
		View view = LayoutInflater.from(context).inflate(R.layout.nursingworkstations_listform, null);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		announcemenimg = (ImageView)view.findViewById(R.id.announcemenimg);
		// Hook for subclasses, called after the view fields are found but before the image is set,
		// so an image set in an override is overwritten.
		modifyView();
		announcemenimg.setImageResource(R.drawable.qcph_gn);
		parentLayout.addView(view);

	}


	protected void modifyView() {


	}


	@Override
	protected void autoScroll() {
		super.autoScroll();
	}

}
