package com.pellaDex.interfaces;

import android.widget.LinearLayout;

import com.rennonia.view.InnerScrollView;

/**
 * getLastOrientation can return UP, DOWN or FIRST, so callers must handle all three values.
 */
public interface IAutoScroll {

	public static enum ORIENTATION {
		UP,
		DOWN,
		FIRST;
	}

	/**
	 * start rolling in the scrollview
	 */
	public void startRolling(InnerScrollView mScrollView,
			LinearLayout mScrollViewChild, int rawY, int isContinueTime);

	/**
	 * stop rolling in the scrollview
	 */
	public void stopRolling();

	/**
	 * restart rolling in the scrollview
	 */
	public void restartRolling();

	/**
	 * get Last Orientation
	 */
	public IAutoScroll.ORIENTATION getLastOrientation();


}
