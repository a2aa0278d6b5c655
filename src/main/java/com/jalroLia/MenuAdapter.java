package com.jalroLia;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Left-hand menu of the two-pane category page: one title per entry. The selected entry is drawn
 * white with red text, the others grey; setSelectItem does not redraw, the caller refreshes.
 */
public class MenuAdapter extends BaseAdapter {

	private Context context;
	private List<classifyBean> menus;
	private int selectItem = 0;

	public MenuAdapter(Context context, List<classifyBean> menus) {
		this.context = context;
		this.menus = menus;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView titleView;
		if (convertView instanceof TextView) {
			titleView = (TextView) convertView;
		} else {
			titleView = new TextView(context);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
					context.getResources().getDisplayMetrics());
			titleView.setPadding(padding / 2, padding, padding / 2, padding);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			titleView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		titleView.setText(menus.get(position).getClassifyTitle());
		if (position == selectItem) {
			titleView.setBackgroundColor(Color.WHITE);
			titleView.setTextColor(Color.RED);
		} else {
			titleView.setBackgroundColor(Color.parseColor("#F0F0F0"));
			titleView.setTextColor(Color.DKGRAY);
		}
		return titleView;
	}
}
