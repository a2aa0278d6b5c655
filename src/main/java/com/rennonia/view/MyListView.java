package com.rennonia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lists of the multi-choice popup, which sit in a ScrollView: like NoScrollListView they show
 * all rows at full height.
 */
public class MyListView extends NoScrollListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
