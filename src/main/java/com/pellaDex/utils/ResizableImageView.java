/*
 * An ImageView that takes its width from the measure spec and sets its height to match the
 * drawable's aspect ratio; without a drawable it measures like a plain ImageView.
 */
package com.pellaDex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 可重新设置宽高的图片
 */
public class ResizableImageView extends ImageView {
	public ResizableImageView(Context context) {
		super(context);
	}

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null) {
			// ceil not round - avoid thin vertical gaps along the left/right
			// edges
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// E.g. width 1080 and a 400 by 300 drawable give ceil(1080 * 300 / 400) = 810.
			int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
