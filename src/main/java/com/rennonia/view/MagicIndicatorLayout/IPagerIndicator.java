package com.rennonia.view.MagicIndicatorLayout;

/**
 * The mark under the selected tab of a CommonNavigator. When it is a View the navigator lays it
 * over the titles and passes it the pager's page changes.
 */
public interface IPagerIndicator {

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}
