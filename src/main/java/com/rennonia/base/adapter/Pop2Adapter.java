package com.rennonia.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.rennonia.base.bean.PersonCheckBoxBean;

import java.util.List;
import java.util.Map;

/**
 * The person picker's user list: one check box per user, checked as the map says for that
 * username. The box takes no touches of its own; a row click goes to the list, whose handler
 * flips the map entry and refreshes this adapter.
 */
public class Pop2Adapter extends BaseAdapter {

	private Context context;
	private List<PersonCheckBoxBean> list;
	private Map<String, Boolean> checkMap;

	public Pop2Adapter(Context context, List<PersonCheckBoxBean> list, Map<String, Boolean> checkMap) {
		this.context = context;
		this.list = list;
		this.checkMap = checkMap;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox checkBox;
		if (convertView instanceof CheckBox) {
			checkBox = (CheckBox) convertView;
		} else {
			checkBox = new CheckBox(context);
			checkBox.setClickable(false);
			checkBox.setFocusable(false);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					context.getResources().getDisplayMetrics());
			checkBox.setPadding(padding, padding, padding, padding);
			checkBox.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		String username = list.get(position).getUsername();
		checkBox.setText(username);
		Boolean checked = checkMap.get(username);
		checkBox.setChecked(checked != null && checked);
		return checkBox;
	}
}
