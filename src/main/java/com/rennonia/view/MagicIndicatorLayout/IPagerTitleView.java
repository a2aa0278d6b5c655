package com.rennonia.view.MagicIndicatorLayout;

/**
 * A tab title of a CommonNavigator. The navigator tells each title when its page is selected or
 * left, and how far a swipe has moved away from it (leave) or towards it (enter), from 0 to 1.
 */
public interface IPagerTitleView {

	void onSelected(int index, int totalCount);

	void onDeselected(int index, int totalCount);

	void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

	void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
