/*
 * ScrollView that remembers the latest over-scroll state and, when a touch is released, reports to
 * an optional listener whether the view was clamped at the bottom or at the top.
 */
package com.rennonia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，判断 ScrollView是否到底部和顶部
 *
 */
public class TopBottomScrollView extends ScrollView {
	boolean clampedY;
	private int scrollY;
	int touchAction;

	public TopBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopBottomScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// clampedY is true when the last scroll hit a bound; both values persist until the next
		// over-scroll callback, so ACTION_UP reports whatever was last recorded.
		this.clampedY = clampedY;
		this.scrollY = scrollY;
	}
	
	/**
	 * 设置滑动接口监听
	 * @param listener
	 */
	public void setOnScrollToTopBottomLintener(OnScrollToBottomListener listener) {
		scrollListener = listener;
	}
	
	private OnScrollToBottomListener scrollListener;

	/**
	 * 判断是否达到ScrollView的顶部或者底部的监听接口,根据需求使用
	 *
	 */
	public interface OnScrollToBottomListener {
		public void onScrollBottomListener(boolean isBottom);
		public void onScrollTopListener(boolean isTop);
	}

	/**
	 * 监听事件传递
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		touchAction = event.getAction();
		if (touchAction == MotionEvent.ACTION_UP) {
			// A positive scroll offset counts as the bottom end and zero or negative as the top,
			// so exactly one callback fires per release.
			if (scrollY > 0) {
				if(scrollListener != null) scrollListener.onScrollBottomListener(clampedY);//滚动到了底部
			}
			if (scrollY == 0 || scrollY < 0) {
				if(scrollListener != null) scrollListener.onScrollTopListener(clampedY);//滚动到了顶部
			}
		}
		return super.onTouchEvent(event);
	}
}
