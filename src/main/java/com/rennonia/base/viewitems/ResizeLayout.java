/*
 * Reports whether the soft keyboard is showing by watching this layout's own height. Each size
 * change is posted to a Handler, and the height drop is passed to the registered
 * InputMethodListener as a shown or hidden flag.
 */
package com.rennonia.base.viewitems;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
	private Handler handler;

	public ResizeLayout(Context context) {
		super(context);
		handler = new Handler();
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}
	
	public void setOnInputMethodListener(InputMethodListener listener)
	{
		mListener=listener;
	}
	
	public InputMethodListener mListener=null;
	public interface InputMethodListener
	{
		public void Displayable(boolean display);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		
		handler.post(new Runnable() {
		
			@Override
			public void run() {
				// Only changes that keep the width, or the first sizing where oldw is 0, are
				// judged. For example, oldh 1200 and h 700 give an offset of 500, which reports
				// true. The first sizing from 0 gives a negative offset, which reports false.
				if(w==oldw||oldw==0){
					int heightoffset=oldh-h;
					//敲键盘时的情况,高度减少超过150视为键盘弹出
					if(null!=mListener){
						mListener.Displayable(heightoffset>150);
					}
				}
			}
		});
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	

}
