package com.rennonia.view.MagicIndicatorLayout;

import android.support.v4.view.ViewPager;

/**
 * Joins a MagicIndicator to a ViewPager.
 */
public class ViewPagerHelper {

	/**
	 * Passes the pager's page changes to the indicator, and selects the pager's current page in it
	 * at once.
	 */
	public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				magicIndicator.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				magicIndicator.onPageScrollStateChanged(state);
			}
		});
		magicIndicator.onPageSelected(viewPager.getCurrentItem());
	}
}
