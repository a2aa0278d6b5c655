package com.rennonia.view.MagicIndicatorLayout;

import android.content.Context;

/**
 * Supplies the tabs of a CommonNavigator: how many, a title view for each, and an optional
 * indicator (null for none).
 */
public abstract class CommonNavigatorAdapter {

	public abstract int getCount();

	public abstract IPagerTitleView getTitleView(Context context, int index);

	public abstract IPagerIndicator getIndicator(Context context);
}
