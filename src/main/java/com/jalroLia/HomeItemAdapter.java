package com.jalroLia;

import android.content.Context;

import java.util.List;

/**
 * The grid of one category's entries in the category home list: an icon and a title per cell,
 * exactly as ClassifyAdapter draws them.
 */
public class HomeItemAdapter extends ClassifyAdapter {

	public HomeItemAdapter(Context context, List<classifyBean> classifyBeans) {
		super(context, classifyBeans);
	}
}
